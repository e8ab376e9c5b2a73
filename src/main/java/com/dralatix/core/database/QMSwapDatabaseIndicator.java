package com.dralatix.core.database;

import com.dralatix.core.data.QMDBContext;

/**
 * Marks that a downloaded full database waits in the temporary file to replace the conference database.
 */
public interface QMSwapDatabaseIndicator {

    public long getSwapDBNewVintageTimestamp(QMDBContext dbContext);

    public void markSwapDBNewVintageTimestamp(QMDBContext dbContext, long vintageTimestamp);

    public boolean isSwapDBAvailable(QMDBContext dbContext);

    public void unmarkSwapDBNewVintageTimestamp(QMDBContext dbContext);
}
