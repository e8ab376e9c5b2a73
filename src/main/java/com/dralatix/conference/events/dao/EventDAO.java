/*
 * Defines the data-access contract for conference events on top of the generic base DAO. Concrete
 * subclasses implement the queries by track, date, speaker, attendee, title search, session Q&A,
 * check-in and popularity. This class keeps the quick-event reference for them and reports the
 * object type name "Events". It also builds a reusable SQL condition that limits events to those
 * visible to the current attendee.
 */
package com.dralatix.conference.events.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.interactivemaps.dao.LandmarkFilterableDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public abstract class EventDAO extends QMBaseDAO<QMEvent>  implements  QMObjectTypeNameProvider, LandmarkFilterableDAO {


	/**
	 * Set once in the constructor and held for subclasses.
	 */
	protected QMQuickEvent qmQuickEvent;

	public EventDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager, QMQuickEvent quickEvent){
		super(context, localeAccessor, databaseManager);
		this.qmQuickEvent = quickEvent;
	}
	
	abstract public Cursor getEventTrackEvents(String trackId);
	abstract public Cursor getEventsWhatsOnNow(int offsetInMinutes);
	abstract public Cursor getEventsListBySpeakerId(String speakerId);
	abstract public Cursor getEventsByDate(String date, String trackId);
	abstract public QMEvent getEventByField(String field, String value);
	abstract public Cursor getAllDates(String trackId);
	abstract public Cursor getEventsListFilterByTitle(String searchQuery);
	abstract public Cursor getEventsListFilterByTitleAndTrack(String searchQuery, String trackId);
	abstract public Cursor getEventsListWithSessionQAOrderByTitle();
	abstract public Cursor getEventsListWithSessionQAFilterByTitle(String searchQuery);
	abstract public Cursor getEventsByAttendeeId(String attendeeId);
	abstract public boolean isEventOnNow(String eventId, int offsetMinutes);
	abstract public boolean isCheckInEnabled(String eventId);
	abstract public QMEvent getEventWithCheckInCode(String checkInCode);
	abstract public Cursor getPopularEvents(long startTime, int offsetInMinutes, boolean limited, int pagination, int limit);
    @Override
    public String getObjectTypeName() {
        return "Events";
    }

	// Events visible to everyone, or limited ones that are on the current attendee's schedule
	public static String getLimitedVisibilityQuery(QMQuickEvent quickEvent){
		String attendeeId = quickEvent.getQMUserManager().getUserAttendeeId();


		String blockQuery = "";
		// Column reference for Events.limitedVisibility, reused in both branches of the condition.
		String blockParamter = QMDatabaseQuery.createParameter("Events", "limitedVisibility");
		
		blockQuery += blockParamter + " = 0";
		blockQuery += " OR ";
		blockQuery += "(" + blockParamter + " = 1";
		blockQuery += " AND ";
		String eventColumn = QMDatabaseQuery.createParameter("Events", "eventId");
		// The subquery collects objectId values from the MySchedules table under the UserInfoDB
		// prefix, restricted to the current attendee.
		blockQuery += eventColumn + " IN (SELECT UserInfoDB." + QMDatabaseQuery.createParameter("MySchedules", "objectId");
		blockQuery += " FROM " + QMDatabaseQuery.createParameter("UserInfoDB", "MySchedules");
		// sqlEscapeString wraps the value in single quotes and doubles any inner quotes.
		// String.valueOf turns a null attendee id into the text "null", which is then matched
		// literally.
		blockQuery += " WHERE UserInfoDB." + QMDatabaseQuery.createParameter("MySchedules", "attendeeId") + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(attendeeId)) + ")";
		blockQuery += ")";
		
		// The outer parentheses keep the OR grouped when callers combine this fragment with other
		// conditions. The result reads (lv = 0 OR (lv = 1 AND id IN (SELECT ...))).
		blockQuery = "(" + blockQuery + ")";
		return blockQuery;
	}
}
