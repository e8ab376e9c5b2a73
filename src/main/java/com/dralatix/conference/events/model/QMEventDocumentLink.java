/*
 * Maps one row of the EventDocumentLinks table in ConferenceDB, tying an event id to a document
 * id. Like the other models, every property goes through the base class's data mapper. Both JSON
 * insert overrides have empty bodies, so JSON passed to this type through them is not stored.
 */
package com.dralatix.conference.events.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class QMEventDocumentLink extends QMObject {

    public static final String TABLE_NAME = "EventDocumentLinks";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName(){
        return "ConferenceDB";
    }
    

    /**
     * Every constructor here only delegates to QMObject with the same arguments.
     */
    @SuppressWarnings("unused")
    public QMEventDocumentLink(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    
    @SuppressWarnings("unused")
    public QMEventDocumentLink(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }
    
    @SuppressWarnings("unused")
    public QMEventDocumentLink(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
        super(dbContext, databaseManager, cursor, position);
    }
    
    @SuppressWarnings("unused")
    public QMEventDocumentLink(QMDBContext dbContext, QMDatabaseManager databaseManager, String qpId) {
        super(dbContext, databaseManager, qpId);
    }
    
    @SuppressWarnings("unused")
    public QMEventDocumentLink(QMDBContext dbContext, QMDatabaseManager databaseManager, long id) {
        super(dbContext, databaseManager, id);
    }


    @SuppressWarnings("unused")
    public QMEventDocumentLink(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, databaseManager, dataMapper);
    }

    // Document links are not imported from JSON
    @Override
    public void insertJSONArray(JSONArray array) {}

    /**
     * Empty like insertJSONArray; a JSON object passed here is ignored.
     */
    @Override
    public void insertJSONObject(JSONObject jsonObject) {}
    
	// =================================================================================
	// Table Columns and Properties
	// =================================================================================

	// Columns
	
	public static final String EventDocumentLinkId = "eventDocumentLinkId";
    /**
     * String id of the link row itself.
     */
    public String getEventDocumentLinkId() {
        return getDataMapper().getString(EventDocumentLinkId);
    }

    public void setEventDocumentLinkId(String value) {
        getDataMapper().setValue(EventDocumentLinkId, value);
    }
    
	/**
	 * Same column name, "eventId", that QMEvent uses for its string event key.
	 */
	public static final String EventId = "eventId";
    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String value) {
        getDataMapper().setValue(EventId, value);
    }
    
	/**
	 * String id of the linked document.
	 */
	public static final String DocumentId = "documentId";
    public String getDocumentId() {
        return getDataMapper().getString(DocumentId);
    }

    public void setDocumentId(String value) {
        getDataMapper().setValue(DocumentId, value);
    }
    

}
