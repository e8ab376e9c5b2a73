/*
 * Maps one row of the ExhibitorDocumentLinks table, which pairs an exhibitor id with a document id
 * under its own link id. As in the exhibitor model, each accessor reads or writes one column
 * through the inherited data mapper, keyed by a column-name constant, and each of the six
 * constructors only forwards its arguments to QMObject.
 */
package com.dralatix.conference.exhibitors.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMExhibitorDocumentLink extends QMObject {

    public static final String TABLE_NAME = "ExhibitorDocumentLinks";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Column-name keys for the data mapper; ExhibitorId uses the same column name, exhibitorId, as
     * the constant of that name in QMExhibitor.
     */
    public static final String QmActive = "qmActive";
    public static final String ExhibitorDocumentLinkId = "exhibitorDocumentLinkId";
    public static final String ExhibitorId = "exhibitorId";
    public static final String DocumentId = "documentId";

    public QMExhibitorDocumentLink(QMDBContext dbContext, QMDatabaseManager dbManager,
            long _id) {
        super(dbContext, dbManager, _id);
    }
    public QMExhibitorDocumentLink(QMDBContext dbContext, QMDatabaseManager dbManager,
            QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbManager, dataMapper);
    }

    public QMExhibitorDocumentLink(QMDBContext context,
            QMDatabaseManager databaseManager, Cursor cursor, int position) {
        super(context, databaseManager, cursor, position);
    }

    public QMExhibitorDocumentLink(QMDBContext context,
            QMDatabaseManager databaseManager, Cursor cursor) {
        super(context, databaseManager, cursor);
    }

    public QMExhibitorDocumentLink(QMDBContext dbContext, QMDatabaseManager dbManager,
            String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMExhibitorDocumentLink(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public String getExhibitorDocumentLinkId(){
        return getDataMapper().getString(ExhibitorDocumentLinkId);
    }
    public void setExhibitorDocumentLinkId(String exhibitorDocumentLinkId){
        getDataMapper().setValue(ExhibitorDocumentLinkId, exhibitorDocumentLinkId);
    }

    public String getExhibitorId(){
        return getDataMapper().getString(ExhibitorId);
    }
    public void setExhibitorId(String exhibitorId){
        getDataMapper().setValue(ExhibitorId, exhibitorId);
    }

    public String getDocumentId(){
        return getDataMapper().getString(DocumentId);
    }
    public void setDocumentId(String documentId){
        getDataMapper().setValue(DocumentId, documentId);
    }

    /**
     * Read as an int, unlike the string id columns; the class-qualified constant here is the same
     * key setQmActive writes.
     */
    public int getQmActive(){
        return getDataMapper().getInt(QMExhibitorDocumentLink.QmActive);
    }
    public void setQmActive(int qmActive){
        getDataMapper().setValue(QmActive, qmActive);
    }

    /**
     * Same database name as QMExhibitor, so both tables are reported under ConferenceDB.
     */
    @Override
    public String getDbName() {
        return "ConferenceDB";
    }
}
