/*
 * Maps one row of the MySchedules table in the UserInfoDB database onto a QMObject, and also
 * defines the two tabs of a schedule-and-meetings screen. All constructors pass their arguments
 * straight to QMObject. Every getter and setter goes through getDataMapper() keyed by one of the
 * column name constants, so the constants and the stored column names must agree. Times and the
 * date are kept as plain strings; no parsing or validation happens here.
 */
package com.dralatix.conference.myschedule.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.quickstart.localization.L;

public class QMMySchedule extends QMObject {

    /**
     * Two fixed tabs, in declaration order; each pairs a literal English label with a localization
     * key from L.
     */
    public enum MY_SCHEDULE_AND_MEETINGS_TAB {

        MyScheduleAndMeetingsListFragment("My Schedule", L.LABEL_MY_SCHEDULE),
        MeetingInvitationsAndResponsesListFragment("Invites", L.LABEL_INVITES_TITLE);

        private String label;
        private L labelStringKey;

        /**
         * Both values are set once here and never changed, since the enum has no setters.
         */
        MY_SCHEDULE_AND_MEETINGS_TAB(String label, L labelStringKey){
            this.label = label;
            this.labelStringKey = labelStringKey;
        }

        public String getLabel() {
            return label;
        }
        public L getLabelStringKey() {
            return labelStringKey;
        }

    }

    @Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public String getDbName() {
		return "UserInfoDB";
	}

	/**
	 * Declared after getTableName, which still works because static constants are initialized
	 * before any instance exists.
	 */
	public static final String TABLE_NAME = "MySchedules";

    /**
     * QMTestColumn with type String is applied only to MyScheduleId, Title and ObjectId; the other
     * columns carry no annotation.
     */
    @QMTestColumn(type = String.class)
	public static final String MyScheduleId = "myScheduleId";
	public static final String StartTime = "startTime";
	public static final String EndTime = "endTime";
    @QMTestColumn(type = String.class)
	public static final String Title = "title";
	/**
	 * Read and written as an int, like QmActive; every other column uses strings.
	 */
	public static final String UserAdded = "userAdded";
	public static final String Date = "date";
	public static final String AttendeeId = "attendeeId";
    @QMTestColumn(type = String.class)
	public static final String ObjectId = "objectId";
	public static final String ObjectType = "objectType";
	public static final String QmActive = "qmActive";
	public static final String CreatedBy = "createdBy";


    public QMMySchedule(QMDBContext dbContext,
			QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}

	public QMMySchedule(QMDBContext dbContext,
			QMDatabaseManager databaseManager, Cursor cursor) {
		super(dbContext, databaseManager, cursor);
	}

	public QMMySchedule(QMDBContext dbContext,
			QMDatabaseManager databaseManager, Cursor cursor, int columnOffset) {
		super(dbContext, databaseManager, cursor, columnOffset);
	}

	public QMMySchedule(QMDBContext dbContext,
			QMDatabaseManager databaseManager, String qmObjectId) {
		super(dbContext, databaseManager, qmObjectId);
	}

	public QMMySchedule(QMDBContext dbContext,
			QMDatabaseManager databaseManager, long rowId) {
		super(dbContext, databaseManager, rowId);
	}
	
	/**
	 * Builds the object from an existing data mapper instead of a cursor, id or row id.
	 */
	public QMMySchedule(QMDBContext dbContext,
			QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, databaseManager, dataMapper);
	}

	public String getMyScheduleId() {
		return this.getDataMapper().getString(MyScheduleId);
	}

	public void setMyScheduleId(String myScheduleId) {
		this.getDataMapper().setValue(MyScheduleId, myScheduleId);
	}

	/**
	 * Accessor name differs from its key: this reads the objectId column, not myScheduleId.
	 */
	public String getMyScheduleObjectId() {
		return this.getDataMapper().getString(ObjectId);
	}

	public void setMyScheduleObjectId(String objectId) {
		this.getDataMapper().setValue(ObjectId, objectId);
	}
	
	/**
	 * Returned exactly as stored; callers that need a time value must parse the string themselves.
	 */
	public String getStartTime() {
		return this.getDataMapper().getString(StartTime);
	}

	public void setStartTime(String startTime) {
		this.getDataMapper().setValue(StartTime, startTime);
	}
	
	public String getEndTime() {
		return this.getDataMapper().getString(EndTime);
	}

	public void setEndTime(String endTime) {
		this.getDataMapper().setValue(EndTime, endTime);
	}
	
	public String getTitle() {
		return this.getDataMapper().getString(Title);
	}

	public void setTitle(String title) {
		this.getDataMapper().setValue(Title, title);
	}
	
	/**
	 * Uses getInt, so the value comes back as an int rather than a string.
	 */
	public int getUserAdded() {
		return this.getDataMapper().getInt(UserAdded);
	}

	public void setUserAdded(int userAdded) {
		this.getDataMapper().setValue(UserAdded, userAdded);
	}
	
	public String getDate() {
		return this.getDataMapper().getString(Date);
	}

	public void setDate(String date) {
		this.getDataMapper().setValue(Date, date);
	}
	
	public String getAttendeeId() {
		return this.getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String attendeeId) {
		this.getDataMapper().setValue(AttendeeId, attendeeId);
	}
	
	public String getObjectType() {
		return this.getDataMapper().getString(ObjectType);
	}

	public void setObjectType(String objectType) {
		this.getDataMapper().setValue(ObjectType, objectType);
	}
	
	/**
	 * Same int handling as QMAttendeeEventLink.getQmActive, using the same column name.
	 */
	public int getQmActive(){
		return this.getDataMapper().getInt(QmActive);
	}
	
	public void setQmActive(int qmActive){
		this.getDataMapper().setValue(QmActive, qmActive);
	}
	

	public String getCreatedBy(){
        return this.getDataMapper().getString(CreatedBy);
    }
	
	public void setCreatedBy(String createdBy){
		this.getDataMapper().setValue(CreatedBy, createdBy);
	}
	
}
