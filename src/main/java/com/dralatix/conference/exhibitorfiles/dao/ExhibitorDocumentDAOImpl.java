/*
 * Reads and writes exhibitor documents. Document and link tables are queried in ConferenceDB, and
 * per-attendee unlock records live in MyExhibitorFiles, queried in UserInfoDB. Counting and
 * listing join these. Unlocking by PIN finds matching locked documents and records each one
 * through insertScannedDocument, the same path used for records parsed from server JSON. That
 * method also reports whether a record already existed.
 */
package com.dralatix.conference.exhibitorfiles.dao;

import android.database.Cursor;
import android.util.Pair;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.exhibitorfiles.model.QMMyExhibitorFile;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorDocumentDAOImpl extends ExhibitorDocumentDAO {


    public ExhibitorDocumentDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    public QMMyExhibitorFile initScannedDocument(Cursor cursor){
        return new QMMyExhibitorFile(getDbContext(), getDBManager(), cursor);
    }

    /**
     * The result is the number of joined rows, so a document is counted once per active link row
     * it has to this exhibitor.
     */
    @Override
    public int getAllExhibitorDocumentCount(String exhibitorId) {
        // Run the query
        QMDatabaseQuery documentCountExhibitorQuery = createQuery(getDbContext(), "ConferenceDB");
        documentCountExhibitorQuery
                .setSelect("*")
                .setFrom("Documents")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ExhibitorDocumentLinks", "documentId")
                .setWhereClause("Documents", "qmActive", "1")
                .setWhereClause("Documents", "documentType", QMDocument.DOCUMENT_TYPE.exhibitor.name())
                .setWhereClause("ExhibitorDocumentLinks", "qmActive", "1")
                .setWhereClause("publish", "1")
                .setWhereClause("exhibitorId", exhibitorId);

        Cursor cursor = documentCountExhibitorQuery.execute();
        int retVal = cursor.getCount();
        cursor.close();

        return retVal;
    }

    /**
     * Counts locked documents (securityType 1) that this attendee has not yet unlocked for this
     * exhibitor. For example, 3 locked documents with 1 active MyExhibitorFiles row for the
     * attendee gives 2.
     */
    @Override
    public int getAllExhibitorLockedDocumentCount(String exhibitorId, String attendeeId) {
        // NOT IN ( SUBSET )
        String subSetString = "Documents" + "." + "documentId" + " NOT IN " +
                "(Select " + "MyExhibitorFiles" + "." + "documentId" + " " +
                "FROM "+"MyExhibitorFiles"+" " +
                "WHERE "+"MyExhibitorFiles"+"."+"attendeeId"+"='"+escapeQuotes(attendeeId)+"' " +
                "AND "+"MyExhibitorFiles"+"."+"qmActive"+"='"+"1"+"' " +
                "AND "+"MyExhibitorFiles"+"."+"exhibitorId"+"='"+escapeQuotes(exhibitorId)+"')";

        // Attaches the other database first because the NOT IN subquery reads MyExhibitorFiles.
        attachDBs();

        // Run the query
        QMDatabaseQuery documentCountExhibitorQuery = createQuery(getDbContext(), "ConferenceDB");
        documentCountExhibitorQuery
                .setSelect("Documents" + "." + "documentId")
                .setFrom("Documents")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ExhibitorDocumentLinks", "documentId")
                .setWhereClause("Documents", "qmActive", "1")
                .setWhereClause("Documents", "documentType", QMDocument.DOCUMENT_TYPE.exhibitor.name())
                .setWhereClause("ExhibitorDocumentLinks", "qmActive", "1")
                .setWhereClause("publish", "1")
                .setWhereClause("securityType", "1")
                .setWhereClause("exhibitorId", exhibitorId)
                .setWhere(subSetString);

        Cursor cursor = documentCountExhibitorQuery.execute();
        int retVal = cursor.getCount();
        cursor.close();

        return retVal;
    }

    /**
     * Returns open documents (securityType 0) plus documents this attendee has an active unlock
     * record for. They are ordered by sortOrder, then by title ignoring case. The caller owns the
     * returned cursor and must close it.
     */
    @Override
    public Cursor getDocumentsByExhibitorId(String exhibitorId, String attendeeId) {

        String tableDoc = "Documents"+".";
        String tableMyDoc = "MyExhibitorFiles"+".";

        // doc is in My Docs
        String where = "(";
        where += "("+tableMyDoc+ "attendeeId"+"='"+escapeQuotes(attendeeId)+"'" +
                " AND "+tableMyDoc+ "qmActive"+"='"+ "1" +"'" +
                " AND "+tableMyDoc+"exhibitorId"+"='" + escapeQuotes(exhibitorId) + "') OR ";
        // doc is not locked in document table
        where += "("+tableDoc+"securityType"+"='"+"0"+"')";
        where += ")";

        attachDBs();

        QMDatabaseQuery query = createQuery("ConferenceDB");
        // The left outer join keeps open documents that have no MyExhibitorFiles row. A locked
        // document unlocked only by another attendee joins with that attendee's id, fails both OR
        // branches and is dropped.
        query.setSelect("*").addDistinct().setFrom("Documents")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ExhibitorDocumentLinks", "documentId", "documentId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "MyExhibitorFiles", "documentId", "documentId")
                .setWhereClause("ExhibitorDocumentLinks", "qmActive", "1")
                .setWhereClause("Documents", "qmActive", "1")
                .setWhereClause("Documents", "publish", "1")
                .setWhereClause("Documents", "documentType", QMDocument.DOCUMENT_TYPE.exhibitor.name())
                .setWhereClause("ExhibitorDocumentLinks", "exhibitorId", exhibitorId)
                .setWhere(where)
                .setOrderBy(tableDoc + "sortOrder", QMDatabaseQuery.noCase(tableDoc + "title"));

        return query.execute();

    }

    /**
     * The first value is true if any matched document was already saved, and the second is true if
     * the PIN matched at least one locked document. For example, a PIN matching 2 documents with 1
     * already saved gives (true, true), and no match gives (false, false).
     */
    @Override
    public Pair<Boolean, Boolean> unlockDocumentsLocally(String pin, String exhibitorId) {
        boolean alreadyInMyDocs = false;
        QMDatabaseQuery query = createQuery("ConferenceDB");
        query.setSelect("*")
                .addDistinct()
                .setFrom("Documents")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ExhibitorDocumentLinks", "documentId", "documentId")
                .setWhereClause("ExhibitorDocumentLinks", "qmActive", "1")
                .setWhereClause("Documents", "qmActive", "1")
                .setWhereClause("Documents", "publish", "1")
                .setWhereClause("Documents", "documentType", QMDocument.DOCUMENT_TYPE.exhibitor.name())
                .setWhereClause("Documents", "securityType", "1")
                .setWhereClause("Documents", "pinCode", pin)
                .setWhereClause("ExhibitorDocumentLinks", "exhibitorId", exhibitorId);

        boolean docLocked = false;
        Cursor cursor = query.execute();
        if (null != cursor && cursor.getCount() > 0) {
            docLocked = true;
        }
        if (null != cursor) {
            // On an empty cursor the loop body never runs, so nothing is inserted.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                String documentId = cursor.getString(cursor.getColumnIndex("documentId"));
                // Both joined tables are filtered to qmActive 1, so this read yields 1 whichever
                // column it resolves to.
                int active =  cursor.getInt(cursor.getColumnIndex("qmActive"));
                // Local unlocks use documentId + exhibitorId as the record id and an empty
                // attendee id.
                alreadyInMyDocs |= this.insertScannedDocument(documentId + exhibitorId,
                        "",
                        exhibitorId,
                        documentId,
                        active == 1);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return new Pair<Boolean, Boolean>(alreadyInMyDocs, docLocked);
    }

    /**
     * getString throws JSONException for a missing key, so a partial record stops before anything
     * is written. qmActive counts as active only for the string "1".
     */
    @Override
    public boolean insertScannedDocumentFromJSON(JSONObject document, String exhibitorId)
            throws JSONException {
        String documentId = document.getString("documentId");
        String myDocumentId = document.getString("exhibitorFileLogId");
        String idAttendeeId = document.getString("requesterIdentifier");
        boolean isActive = document.getString("qmActive").equalsIgnoreCase("1") ? true : false;
        return this.insertScannedDocument(myDocumentId, idAttendeeId, exhibitorId, documentId, isActive);
    }

    /**
     * Looks up an active record for the same document, attendee and exhibitor. The identifying
     * fields are set only for a new record, but the active flag is set and saved in both cases. A
     * save failure is logged, not thrown, and the return value still reports only whether the
     * record existed beforehand.
     */
    protected boolean insertScannedDocument(String myDocumentId, String attendeeId, String exhibitorId, String documentId, boolean isActive){
        QMMyExhibitorFile document = getScannedDocument(documentId, attendeeId, exhibitorId);
        boolean alreadyInMyDocs = document.exists();

        if (!alreadyInMyDocs) {

            document.setMyExhibitorFileId(myDocumentId);
            document.setDocumentId(documentId);
            document.setAttendeeId(attendeeId);
            document.setExhibitorId(exhibitorId);

        }

        document.setIsActive(isActive);

        try {

            document.save();

        } catch (Exception e) {

            String message = "Duplicate scanned exhibitor document: " + documentId + " for attendee id:" + attendeeId;
            QL.with(getQMContext(), this).e(message, e);

        }

        // cleanup - no longer using this object
        if (document != null){
            document.invalidate();
        }

        return alreadyInMyDocs;
    }

    /**
     * Matches only rows with qmActive 1, so an inactive earlier record counts as absent for
     * insertScannedDocument.
     */
    protected QMMyExhibitorFile getScannedDocument(String documentId, String attendeeId, String exhibitorId){
        QMDatabaseQuery query = createQuery("UserInfoDB");
        query.setSelect("*")
                .setFrom("MyExhibitorFiles")
                .setWhereClause("documentId", documentId)
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("exhibitorId", exhibitorId)
                .setWhereClause("qmActive", "1");
        Cursor cursor = query.execute();
        return initScannedDocument(cursor);
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeQuotes(String value) {
        // Null is returned unchanged. For example, it's becomes it''s.
        return value == null ? null : value.replace("'", "''");
    }

}
