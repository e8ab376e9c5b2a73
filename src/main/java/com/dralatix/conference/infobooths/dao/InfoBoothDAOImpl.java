/*
 * Concrete info-booth DAO. Each init overload builds a QMInfoBooth from the database context and
 * manager plus one source: nothing for a new object, the current cursor row, a cursor with an
 * index, a string object id, or a numeric row id. getListingData returns the booths for the list
 * screen.
 */
package com.dralatix.conference.infobooths.dao;

import android.database.Cursor;

import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class InfoBoothDAOImpl extends InfoBoothDAO {

    public InfoBoothDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor,
            QMDatabaseManager databaseManager) {
        super(qmContext, localeAccessor, databaseManager);
    }

    @Override
    public QMInfoBooth init() {
        return new QMInfoBooth(getDbContext(), getDBManager());
    }

    @Override
    public QMInfoBooth init(Cursor cursor) {
        return new QMInfoBooth(getDbContext(), getDBManager(), cursor);
    }
    
    @Override
    public QMInfoBooth init(Cursor cursor, int index) {
        return new QMInfoBooth(getDbContext(), getDBManager(), cursor, index);
    }

    @Override
    public QMInfoBooth init(String objectId) {
        return new QMInfoBooth(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMInfoBooth init(long _id) {
        return new QMInfoBooth(getDbContext(), getDBManager(), _id);
    }
    

    /**
     * Queries all columns of the InfoBooths table in ConferenceDB, with where clauses qmActive = 1
     * and publish = 1. Results are ordered by sortOrder, then by title through noCase. For
     * example, sortOrder values 2, 1, 1 come back as 1, 1, 2, with the two rows at 1 ordered by
     * title.
     */
    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "ConferenceDB")
			        .setSelect("*")
			        .setFrom("InfoBooths")
			        .setWhereClause("qmActive", "1")
			        .setWhereClause("publish", "1")
			        .setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"))
		        .execute();
    }

}
