/*
 * Maps one row of the EventSpeakerLinks table in ConferenceDB, joining an event id to a speaker id
 * and adding a speaker category and a sort order. Each accessor reads or writes its column through
 * the base class's data mapper, and the QMTestColumn annotations record column types and the sort
 * order's test default. Constructors only forward their arguments to QMObject.
 */
package com.dralatix.conference.events.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMEventSpeakerLink extends QMObject {

    public static final String TABLE_NAME = "EventSpeakerLinks";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName(){
        return "ConferenceDB";
    }
    


    /**
     * Each of the six constructors passes its arguments unchanged to the matching QMObject
     * constructor.
     */
    @SuppressWarnings("unused")
    public QMEventSpeakerLink(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    
    @SuppressWarnings("unused")
    public QMEventSpeakerLink(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }
    
    @SuppressWarnings("unused")
    public QMEventSpeakerLink(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
        super(dbContext, databaseManager, cursor, position);
    }
    
    @SuppressWarnings("unused")
    public QMEventSpeakerLink(QMDBContext dbContext, QMDatabaseManager databaseManager, String qpId) {
        super(dbContext, databaseManager, qpId);
    }
    
    @SuppressWarnings("unused")
    public QMEventSpeakerLink(QMDBContext dbContext, QMDatabaseManager databaseManager, long id) {
        super(dbContext, databaseManager, id);
    }


    @SuppressWarnings("unused")
    public QMEventSpeakerLink(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, databaseManager, dataMapper);
    }
    
	// =================================================================================
	// Table Columns and Properties
	// =================================================================================

	// Columns
	
	@QMTestColumn(type = String.class)
	public static final String EventSpeakerLinkId = "eventSpeakerLinkId";
    /**
     * String id of the link row, distinct from the event and speaker ids it joins.
     */
    public String getEventSpeakerLinkId() {
        return getDataMapper().getString(EventSpeakerLinkId);
    }

    public void setEventSpeakerLinkId(String value) {
        getDataMapper().setValue(EventSpeakerLinkId, value);
    }
    
	@QMTestColumn(type = String.class)
	public static final String EventId = "eventId";
    /**
     * Holds the same kind of string key that QMEvent.getEventId returns.
     */
    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String value) {
        getDataMapper().setValue(EventId, value);
    }
    
	@QMTestColumn(type = String.class)
	public static final String SpeakerCategoryId = "speakerCategoryId";
    /**
     * Category of the speaker within this event link, kept as a string id.
     */
    public String getSpeakerCategoryId() {
        return getDataMapper().getString(SpeakerCategoryId);
    }

    public void setSpeakerCategoryId(String value) {
        getDataMapper().setValue(SpeakerCategoryId, value);
    }
    
	@QMTestColumn(defaultStringValue = "22", type = Integer.class)
	public static final String SortOrder = "sortOrder";
    /**
     * Integer order of this link; the test default "22" is given as a string and typed Integer.
     */
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int value) {
        getDataMapper().setValue(SortOrder, value);
    }
    
	@QMTestColumn(type = String.class)
	public static final String SpeakerId = "speakerId";
    /**
     * String id of the linked speaker; together with eventId it forms the join.
     */
    public String getSpeakerId() {
        return getDataMapper().getString(SpeakerId);
    }

    public void setSpeakerId(String value) {
        getDataMapper().setValue(SpeakerId, value);
    }
    

}
