/*
 * Reads a user's document favourites by joining the documents table with the favourites table
 * through the shared favourites base DAO. It supplies only the document-specific arguments: the
 * "publish" argument and the ordering columns.
 */
package com.dralatix.conference.mydocuments.dao;

import android.database.Cursor;

import com.dralatix.conference.myfavourites.dao.MyFavoriteBaseDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MyDocumentDAOImpl extends MyFavoriteBaseDAO implements MyDocumentDAO {

    public MyDocumentDAOImpl(QMContext context, QMLocaleAccessor eventLocaleManager, QMDatabaseManager databaseManager) {
        super(context, eventLocaleManager, databaseManager);
    }

    @Override
    public Cursor getFavouritesWithTable(String documentsTable, String myFavoriteTable, String documentId, String attendeeId) {
        return getFavouritesWithTable(documentsTable, myFavoriteTable, documentId, attendeeId,
                                        "publish",
                                        "Documents.categoryTypeOrder",
                                        QMDatabaseQuery.noCase("Documents.categoryType"),
                                        "Documents.sortOrder",
                                        QMDatabaseQuery.noCase("Documents.title"));
    }
}
