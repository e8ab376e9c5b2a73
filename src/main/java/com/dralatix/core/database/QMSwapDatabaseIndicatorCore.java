/*
 * Records the timestamp of a newly swapped database in shared preferences, keyed by app id and
 * locale. The presence of that entry is what marks a swap database as available, and unmarking
 * removes it.
 */
package com.dralatix.core.database;

import android.content.Context;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import javax.inject.Inject;

public class QMSwapDatabaseIndicatorCore implements QMSwapDatabaseIndicator {

    private QMSharedPreferenceManager spUtility;
    private Context mContext;

    @Inject
    public QMSwapDatabaseIndicatorCore(Context context){
        mContext = context;
        spUtility = new QMSPManagerImpl(context);
    }

    public long getSwapDBNewVintageTimestamp(QMDBContext dbContext) {
        // Returns 0 when no timestamp has been stored for this context.
        return spUtility.getLongSharedPreferences(getMarkSwapDBVintageTimeSharedPreferenceKey(dbContext), 0l);
    }

    public void markSwapDBNewVintageTimestamp(QMDBContext dbContext, long vintageTimestamp) {
        spUtility.putLongSharedPreferences(getMarkSwapDBVintageTimeSharedPreferenceKey(dbContext), vintageTimestamp);
    }

    public boolean isSwapDBAvailable(QMDBContext dbContext) {
        return spUtility.containsKey(getMarkSwapDBVintageTimeSharedPreferenceKey(dbContext));
    }

    public void unmarkSwapDBNewVintageTimestamp(QMDBContext dbContext) {
        spUtility.removeKey(getMarkSwapDBVintageTimeSharedPreferenceKey(dbContext));
    }

    private String getMarkSwapDBVintageTimeSharedPreferenceKey(QMDBContext dbContext) {
        // Key example: app id "7" and locale "en" give "dbSwapNewVintagTime__7_en"; changing this
        // format would orphan values already stored under the old keys.
        return "dbSwapNewVintagTime__" + dbContext.getAppId() + "_" + dbContext.getLocale();
    }
}
