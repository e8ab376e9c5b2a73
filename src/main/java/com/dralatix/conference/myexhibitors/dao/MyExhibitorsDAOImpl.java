/*
 * Exhibitor favourites DAO that reuses the generic favourites queries in MyFavoriteBaseDAO. It
 * only overrides the four-argument lookup so that exhibitor favourite rows are fetched with an
 * exhibitor-specific column expression.
 */
package com.dralatix.conference.myexhibitors.dao;

import android.database.Cursor;

import com.dralatix.conference.myfavourites.dao.MyFavoriteBaseDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MyExhibitorsDAOImpl extends MyFavoriteBaseDAO implements MyExhibitorsDAO {

    public MyExhibitorsDAOImpl(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, QMLocaleAccessor, databaseManager);
    }

    @Override
    public Cursor getFavouritesWithTable(String objType, String objTableName, String objId, String attendeeId) {
        // Delegates to the base six-argument overload, filling the extra arguments with an empty
        // string and the expression QMDatabaseQuery.noCase builds over the Exhibitors.company
        // column.
        return getFavouritesWithTable(objType, objTableName, objId, attendeeId, "", QMDatabaseQuery.noCase("Exhibitors.company"));
    }
}
