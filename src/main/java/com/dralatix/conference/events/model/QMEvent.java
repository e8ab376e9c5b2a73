/*
 * Maps one row of the Events table in ConferenceDB. Each property reads or writes its column
 * through the base class's data mapper, using the public string constants as column names. The
 * QMTestColumn annotations record each column's type and, for some, a default value given as a
 * string. Because no property is stored in a field of its own, a value set here is only visible to
 * getters that go through the same data mapper.
 */
package com.dralatix.conference.events.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMEvent extends QMObject {

    /**
     * Table name returned by getTableName below.
     */
    public static final String TABLE_NAME = "Events";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName(){
        return "ConferenceDB";
    }


    /**
     * All six constructors only delegate to QMObject; how each source (cursor, cursor row, string
     * id, numeric id or data mapper) is loaded is decided there.
     */
    @SuppressWarnings("unused")
    public QMEvent(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }
    
    @SuppressWarnings("unused")
    public QMEvent(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }
    
    @SuppressWarnings("unused")
    public QMEvent(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
        super(dbContext, databaseManager, cursor, position);
    }
    
    @SuppressWarnings("unused")
    public QMEvent(QMDBContext dbContext, QMDatabaseManager databaseManager, String qpId) {
        super(dbContext, databaseManager, qpId);
    }
    
    @SuppressWarnings("unused")
    public QMEvent(QMDBContext dbContext, QMDatabaseManager databaseManager, long id) {
        super(dbContext, databaseManager, id);
    }


    @SuppressWarnings("unused")
    public QMEvent(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, databaseManager, dataMapper);
    }
    
	// =================================================================================
	// Table Columns and Properties
	// =================================================================================

	// Columns
	
	@QMTestColumn(type = String.class)
	public static final String EventId = "eventId";
    /**
     * String event key, separate from the numeric getId; PopularEventsFeedItem queries speakers by
     * this key but puts getId into detail intents.
     */
    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String value) {
        getDataMapper().setValue(EventId, value);
    }
    
	@QMTestColumn(type = String.class)
	public static final String Title = "title";
    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String value) {
        getDataMapper().setValue(Title, value);
    }
    
	@QMTestColumn(type = String.class)
	public static final String EventDate = "eventDate";
    /**
     * Date string that PopularEventsFeedItem pairs with the start and end times when converting
     * them to Unix timestamps.
     */
    public String getEventDate() {
        return getDataMapper().getString(EventDate);
    }

    public void setEventDate(String value) {
        getDataMapper().setValue(EventDate, value);
    }
    
	@QMTestColumn(type = String.class)
	public static final String Description = "description";
    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(String value) {
        getDataMapper().setValue(Description, value);
    }
    
	@QMTestColumn(type = String.class)
	public static final String Location = "location";
    public String getLocation() {
        return getDataMapper().getString(Location);
    }

    public void setLocation(String value) {
        getDataMapper().setValue(Location, value);
    }
    
	@QMTestColumn(defaultStringValue = "5", type = Integer.class)
	public static final String SortOrder = "sortOrder";
    /**
     * Stored as an integer; the test default "5" is written as a string and typed Integer.
     */
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int value) {
        getDataMapper().setValue(SortOrder, value);
    }
    
	@QMTestColumn(defaultStringValue = "true", type = Boolean.class)
	public static final String AllowSessionQA = "allowSessionQA";
    /**
     * Read through getBoolean; the test default is the string "true".
     */
    public boolean getAllowSessionQA() {
        return getDataMapper().getBoolean(AllowSessionQA);
    }

    public void setAllowSessionQA(boolean value) {
        getDataMapper().setValue(AllowSessionQA, value);
    }
    
	@QMTestColumn(type = String.class)
	public static final String StartTime = "startTime";
    /**
     * Time string that PopularEventsFeedItem parses with the "H:mm" pattern.
     */
    public String getStartTime() {
        return getDataMapper().getString(StartTime);
    }

    public void setStartTime(String value) {
        getDataMapper().setValue(StartTime, value);
    }
    
	@QMTestColumn(type = String.class)
	public static final String EndTime = "endTime";
    /**
     * Read together with getEventDate to compute the end of the card's time window.
     */
    public String getEndTime() {
        return getDataMapper().getString(EndTime);
    }

    public void setEndTime(String value) {
        getDataMapper().setValue(EndTime, value);
    }
    
	@QMTestColumn(defaultStringValue = "false", type = Boolean.class)
	public static final String LimitedVisibility = "limitedVisibility";
    public int getLimitedVisibility() {
        return getDataMapper().getInt(LimitedVisibility);
    }

    public void setLimitedVisibility(int value) {
        getDataMapper().setValue(LimitedVisibility, value);
    }
    
	@QMTestColumn(type = String.class)
	public static final String AdditionalField1 = "additionalField1";
    /**
     * AdditionalField1 to AdditionalField5 are plain string columns with the same accessor pattern
     * and no defaults.
     */
    public String getAdditionalField1() {
        return getDataMapper().getString(AdditionalField1);
    }

    public void setAdditionalField1(String value) {
        getDataMapper().setValue(AdditionalField1, value);
    }
    
	@QMTestColumn(type = String.class)
	public static final String AdditionalField2 = "additionalField2";
    public String getAdditionalField2() {
        return getDataMapper().getString(AdditionalField2);
    }

    public void setAdditionalField2(String value) {
        getDataMapper().setValue(AdditionalField2, value);
    }
    
	@QMTestColumn(type = String.class)
	public static final String AdditionalField3 = "additionalField3";
    public String getAdditionalField3() {
        return getDataMapper().getString(AdditionalField3);
    }

    public void setAdditionalField3(String value) {
        getDataMapper().setValue(AdditionalField3, value);
    }
    
	@QMTestColumn(type = String.class)
	public static final String AdditionalField4 = "additionalField4";
    public String getAdditionalField4() {
        return getDataMapper().getString(AdditionalField4);
    }

    public void setAdditionalField4(String value) {
        getDataMapper().setValue(AdditionalField4, value);
    }
    
	@QMTestColumn(type = String.class)
	public static final String AdditionalField5 = "additionalField5";
    public String getAdditionalField5() {
        return getDataMapper().getString(AdditionalField5);
    }

    public void setAdditionalField5(String value) {
        getDataMapper().setValue(AdditionalField5, value);
    }
    

}
