/*
 * Reads and builds an attendee's schedule entries from the MySchedules table of UserInfoDB,
 * linking event entries to the Events table of ConferenceDB. Entries carry one of two object type
 * names given at construction, one for events and one for meetings, and these names drive both the
 * lookups and the listing filters. Listing queries return cursors that the convert methods walk
 * into lists. Entries built from an event or a meeting are handed back with userAdded set to 1,
 * and no save call is made here.
 */
package com.dralatix.conference.myschedule.dao;

import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class MyScheduleDAOImpl extends MyScheduleDAO {

	/**
	 * Object type written into entries built from events, and used as the filter in the event
	 * lookups and listings.
	 */
	private String mEventObjectTypeName;
	private String mMeetingObjectTypeName;
	
	public MyScheduleDAOImpl(QMContext context,
			QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbmgr,
			QMQuickEvent qmQuickEvent, String eventObjectTypeName, String meetingObjectTypeName) {
		super(context, QMLocaleAccessor, dbmgr, qmQuickEvent);
		mEventObjectTypeName = eventObjectTypeName;
		mMeetingObjectTypeName = meetingObjectTypeName;
	}

	/**
	 * Creates a blank entry bound to this DAO's context and manager; the overloads below load one
	 * from a cursor row, an object id or a row id instead.
	 */
	public QMMySchedule init() {
		return new QMMySchedule(getDbContext(), getDBManager());
	}

	public QMMySchedule init(Cursor cursor) {
		return new QMMySchedule(getDbContext(), getDBManager(), cursor);
	}

	public QMMySchedule init(Cursor cursor, int position) {
		return new QMMySchedule(getDbContext(), getDBManager(), cursor, position);
	}
	
	public QMMySchedule init(String objectId) {
		return new QMMySchedule(getDbContext(), getDBManager(), objectId);
	}

	public QMMySchedule init(long _id) {
		return new QMMySchedule(getDbContext(), getDBManager(), _id);
	}

	/**
	 * Finds this attendee's entry for the event id, matching only rows tagged with the event type;
	 * the cursor, which may be empty, goes straight into the constructor.
	 */
	public QMMySchedule init(String eventId, String attendeeId) {
		QMDatabaseQuery queryBuilder = createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.setFrom("MySchedules")
				.setWhereClause("objectId", eventId)
				.setWhereClause("objectType", mEventObjectTypeName)
				.setWhereClause("attendeeId", attendeeId);
		
		Cursor cursor = queryBuilder.execute();
		return new QMMySchedule(getDbContext(), getDBManager(), cursor);
	}
	
	/**
	 * Same lookup with a caller-chosen type, such as the meeting type name to find a meeting
	 * entry.
	 */
	public QMMySchedule init(String objectId, String objectType, String attendeeId) {
		QMDatabaseQuery queryBuilder = createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.setFrom("MySchedules")
				.setWhereClause("objectId", objectId)
				.setWhereClause("objectType", objectType)
				.setWhereClause("attendeeId", attendeeId);
		
		Cursor cursor = queryBuilder.execute();
		return new QMMySchedule(getDbContext(), getDBManager(), cursor);
	}
	
	/**
	 * Builds a fresh entry from the meeting without looking for an existing one.
	 */
	public QMMySchedule init(QMMeeting meeting, String attendeeId) {
		QMMySchedule mySchedule = init();

        mySchedule.setAttendeeId(attendeeId);
        mySchedule.setMyScheduleObjectId(meeting.getMeetingId());
        mySchedule.setDate(meeting.getMeetingDate());
        mySchedule.setStartTime(meeting.getStartTime());
        mySchedule.setEndTime(meeting.getEndTime());
        mySchedule.setTitle(meeting.getTitle());
        // The id is the clock time in milliseconds as text, e.g. a reading of 1234 gives "1234".
        mySchedule.setMyScheduleId(String.valueOf(new Long(System.currentTimeMillis())));
        mySchedule.setObjectType(mMeetingObjectTypeName);
        mySchedule.setUserAdded(1);
		return mySchedule;
	}

	/**
	 * Reuses the attendee's entry for this event if the lookup finds one; otherwise it copies the
	 * event's date, times and title into a new entry.
	 */
	public QMMySchedule init(QMEvent event, String attendeeId) {
		QMMySchedule mySchedule = init(event.getObjectId(), attendeeId);
        if(mySchedule == null || !mySchedule.exists()){
            mySchedule = init();
            mySchedule.setAttendeeId(attendeeId);
            mySchedule.setMyScheduleObjectId(event.getEventId());
            mySchedule.setDate(event.getEventDate());
            mySchedule.setStartTime(event.getStartTime());
            mySchedule.setEndTime(event.getEndTime());
            mySchedule.setTitle(event.getTitle());
            mySchedule.setMyScheduleId(String.valueOf(new Long(System.currentTimeMillis())));
            mySchedule.setObjectType(mEventObjectTypeName);
            mySchedule.setUserAdded(1);
        } else {
            // a session removed before (qmActive 0) is added again
            mySchedule.setIsActive(true);
        }
		return mySchedule;
	}

	/**
     * {@inheritDoc}
     */
	public Cursor getListingData() {
		// Takes the attendee id of the current user from qmQuickEvent, which must therefore be set
		// first.
		String attendeeId = qmQuickEvent.getQMUserManager()
				.getUserAttendeeId();

		return getListingData(attendeeId);
	}
	
	public Cursor getListingData(String attendeeId){
		getDBManager().getQPDatabaseWithAttachedDB(
    			getDbContext(), 
				"UserInfoDB");
        
		QMDatabaseQuery queryBuilder = createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.setFrom("MySchedules")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "ConferenceDB.Events",
						"eventId", "objectId")
				.setWhereClause("attendeeId", attendeeId)
				.setWhereClause("MySchedules", "qmActive", "1")
				.setWhereOr("("+QMDatabaseQuery.createParameter("MySchedules", "objectType")+" != '"+mEventObjectTypeName+"')",
						"("+QMDatabaseQuery.createParameter("MySchedules", "objectType", mEventObjectTypeName)
						+" AND "+QMDatabaseQuery.createParameter("Events", "qmActive", "1")+")")
				.setOrderByWithOverride("date", "MySchedules")
				.setOrderByWithOverride("startTime", "MySchedules")
				.setOrderByWithOverride("endTime", "MySchedules")
				.setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "MySchedules");

		return queryBuilder.execute();
	}

	/**
     * {@inheritDoc}
     */
	public Cursor getEventsListingData(String attendeeId) {
		
		getDBManager().getQPDatabaseWithAttachedDB(
    			getDbContext(), 
				"ConferenceDB");
		
        
		// The inner join returns only events the attendee has an active entry for, and only while
		// the event is active; each row adds myScheduleId to the event columns.
		QMDatabaseQuery queryBuilder = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("Events.*, myScheduleId")
				.setFrom("Events")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "UserInfoDB.MySchedules",
						"objectId", "eventId")
				.setWhereClause("MySchedules", "objectType", mEventObjectTypeName)
				.setWhereClause("attendeeId", attendeeId)
				.setWhereClause("MySchedules", "qmActive", "1")
				.setWhereClause("Events", "qmActive", "1")
				.setOrderByWithOverride("date", "MySchedules")
				.setOrderByWithOverride("startTime", "MySchedules")
				.setOrderByWithOverride("endTime", "MySchedules")
		        .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "MySchedules");

		return queryBuilder.execute();
	}

	/**
     * {@inheritDoc}
     */
	public ArrayList<QMMySchedule> convertToList(Cursor cursor) {
		// An empty cursor gives an empty list; otherwise each row from the first becomes an entry,
		// and the cursor is left past its last row and still open.
		ArrayList<QMMySchedule> mySchedules = new ArrayList<QMMySchedule>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				QMMySchedule mySchedule = init(cursor);
				mySchedules.add(mySchedule);
				cursor.moveToNext();
			}
		}
		return mySchedules;
	}

	/**
     * {@inheritDoc}
     */
	public ArrayList<QMEvent> convertToEventList(Cursor cursor) {
		ArrayList<QMEvent> mySchedules = new ArrayList<QMEvent>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				// The loop index is passed as the row position while the cursor also moves, so row
				// i becomes the i-th event.
				QMEvent mySchedule = new QMEvent(getDbContext(), getDBManager(), cursor, i);
				mySchedules.add(mySchedule);
				cursor.moveToNext();
			}
		}
		return mySchedules;
	}

	/** 
     * {@inheritDoc}
     */
	public void deleteMySchedulesByObjectType(String objectType) {
	    
	    // Removes MySchedules rows of this type for every attendee, because no attendee filter is
	    // applied.
	    QMDatabase qmDatabase = getDBManager().getQMDatabase(
                getDbContext(), "UserInfoDB");
	    
	    try {
            qmDatabase.delete(
                    "MySchedules",
                    "objectType",
                    objectType);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
