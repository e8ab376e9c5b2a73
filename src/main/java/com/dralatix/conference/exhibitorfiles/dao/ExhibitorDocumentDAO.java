/*
 * Defines the exhibitor-file queries that the component and network helper call: counts, the
 * per-attendee document list, local PIN unlocking and storing of scanned files from JSON. It also
 * supplies two helpers for subclasses: a query builder bound to this DAO's database context and
 * manager, and a step that attaches the conference database.
 */
package com.dralatix.conference.exhibitorfiles.dao;

import android.database.Cursor;
import android.util.Pair;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.documents.dao.DocumentDAOImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ExhibitorDocumentDAO extends DocumentDAOImpl {

    protected ExhibitorDocumentDAO(QMContext qmContext,
                                   QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    public abstract int getAllExhibitorLockedDocumentCount(String exhibitorId, String attendeeId);

    public abstract Cursor getDocumentsByExhibitorId(String exhibitorId, String attendeeId);

    public abstract boolean insertScannedDocumentFromJSON(JSONObject document, String exhibitorId) throws JSONException;

    public abstract Pair<Boolean, Boolean> unlockDocumentsLocally(String pin, String exhibitorId);

    /**
     * Binds the table name to this DAO's db context and manager, so subclasses never handle either
     * directly.
     */
    protected QMDatabaseQuery createQuery(String table) {
        return new QMDatabaseQuery(getDbContext(), table, getDBManager());
    }

    /**
     * Queries that read MyExhibitorFiles alongside Documents in one statement call this first, so
     * both databases are reachable from one connection.
     */
    protected void attachDBs(){
        QMDatabaseManagerImpl.getInstance(QMApplication.context).getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");
    }

    public abstract int getAllExhibitorDocumentCount(String exhibitorId);

}
