/*
 * Builds SQL queries over the Events table of the "ConferenceDB" database and returns cursors or
 * QMEvent objects for schedule listings, track and speaker views, title search, "on now" checks,
 * popular events and check-in lookups. Most methods follow the same order: call
 * getQPDatabaseWithAttachedDB for its side effect, get the visibility clause from
 * getLimitedVisibilityQuery(qmQuickEvent), then chain QMDatabaseQuery setters and execute.
 * Listings usually keep only rows with qmActive = 1 and often left-join UserInfoDB.MySchedules to
 * expose myScheduleId. Returned cursors are left open for the caller, except in the two boolean
 * checks, which close their own.
 */
package com.dralatix.conference.events.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Concrete EventDAO; every init overload passes the inherited context and database manager to the
 * matching QMEvent constructor, so the only difference between them is where the event's data
 * comes from: nothing, a cursor, a cursor column offset, an objectId or a row _id.
 */
public class EventDAOImpl extends EventDAO {

	public EventDAOImpl(QMContext dbContext, QMLocaleAccessor localeAccessor,
			QMDatabaseManager dbManager, QMQuickEvent quickEvent) {
		super(dbContext, localeAccessor, dbManager, quickEvent);
	}

	// Doubles single quotes so a value can be placed inside a quoted SQL literal.
	private static String escapeSqlLiteral(String value) {
		// A null value comes back as null, and String.format then writes it as the text "null";
		// for example, a date of null gives eventDate = 'null'. A value such as Bob's becomes
		// Bob''s.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public QMEvent init() {
		return new QMEvent(getDbContext(), getDBManager());
	}

	@Override
	public QMEvent init(Cursor cursor) {
		return new QMEvent(getDbContext(), getDBManager(),
				cursor);
	}

	@Override
	public QMEvent init(Cursor cursor, int initColumnIndex) {
		return new QMEvent(getDbContext(), getDBManager(),
				cursor, initColumnIndex);
	}

	@Override
	public QMEvent init(String objectId) {
		return new QMEvent(getDbContext(), getDBManager(),
				objectId);
	}

	@Override
	public QMEvent init(long _id) {
		return new QMEvent(getDbContext(), getDBManager(),
				_id);
	}

	@Override
	public Cursor getListingData() {
		// The returned database is discarded; the call is made only so the attach happens before
		// the query runs.
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(),
				"ConferenceDB");

		// Every query below that adds this clause applies the same visibility rule; it is passed
		// to setWhere as returned.
		String limitedVisibilityQuery = getLimitedVisibilityQuery(qmQuickEvent);
		QMDatabaseQuery query = createQuery(getDbContext(),
				"ConferenceDB")
				.setSelect("*")
				.setFrom("Events")
				.setWhereClause("Events","qmActive","1")
				.setWhere(limitedVisibilityQuery)
				.setOrderBy("eventDate","sortOrder",
						"startTime", "endTime",
						QMDatabaseQuery.noCase("title"));
		Cursor cursor = query.execute();

		return cursor;
	}

	@Override
	public Cursor getEventsByDate(String date, String id) {
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(),
				"ConferenceDB");
		String limitedVisibilityQuery = getLimitedVisibilityQuery(qmQuickEvent);

		QMDatabaseQuery query = createQuery(getDbContext(),
				"ConferenceDB")
				.setSelect("*, myScheduleId")
				.setFrom("Events")
				.setJoinClause(
						QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN,
						"UserInfoDB.MySchedules",
						"objectId",
						"eventId")
				.setWhere(String.format("%s = '%s'",
						"eventDate", escapeSqlLiteral(date)))
				.setWhereClause("Events","qmActive","1")
				.setWhere(limitedVisibilityQuery)
				.setOrderBy("eventDate","sortOrder",
						"startTime", "endTime",
						QMDatabaseQuery.noCase("title"));
		// A track filter is added only for a non-empty id; the inner join then drops events that
		// have no EventTrackLinks row for that track.
		if (!TextUtils.isEmpty(id)) {
			query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventTrackLinks",
					"eventId")
					.setWhereClause("EventTrackLinks.trackId", id);
		}

		Cursor cursor = query.execute();
		return cursor;
	}

	@Override
	public Cursor getEventsListWithSessionQAOrderByTitle() {
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(),
				"ConferenceDB");
		String limitedVisibilityQuery = getLimitedVisibilityQuery(qmQuickEvent);

		Cursor cursor = createQuery(getDbContext(),
				"ConferenceDB")
				.setSelect("*")
				.setFrom("Events")
				.setWhereClause("allowSessionQA", "1")
				.setWhereClause("qmActive", "1")
				.setWhere(limitedVisibilityQuery)
				.setOrderBy("eventDate",
						"startTime",
						"endTime",
						QMDatabaseQuery.noCase("title"))
				.execute();
		return cursor;
	}

	@Override
	public Cursor getEventTrackEvents(String id) {
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(),
				"ConferenceDB");
		String limitedVisibilityQuery = getLimitedVisibilityQuery(qmQuickEvent);

		return createQuery(getDbContext(),
				"ConferenceDB")
				.setSelect("Events.*")
				.setFrom("Events")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN,
						"EventTrackLinks",
						"eventId")
				.setWhereClause("Events",
						"qmActive", "1")
				.setWhereClause("EventTrackLinks.trackId", id)
				.setWhere(limitedVisibilityQuery)
				.setOrderBy("eventDate",
						"sortOrder",
						"startTime",
						"endTime",
						QMDatabaseQuery.noCase("title"))
				.execute();

	}

	@Override
	public Cursor getEventsByAttendeeId(String id) {
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(),
				"ConferenceDB");
		String limitedVisibilityQuery = getLimitedVisibilityQuery(qmQuickEvent);

		return createQuery(getDbContext(),
				"ConferenceDB")
				.setSelect("*", "myScheduleId")
				.setFrom("Events")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "UserInfoDB.MySchedules",
						"objectId",
						"eventId")
				.setWhereClause("attendeeId", id)
				.setWhereClause("MySchedules",
						"objectType",
						getObjectTypeName())
				.setWhereClause("Events",
						"qmActive", "1")
				.setWhere(limitedVisibilityQuery)
				.setOrderBy("sortOrder",
						"Events.eventDate",
						"Events.startTime",
						"Events.endTime").execute();

	}

	@Override
	public Cursor getEventsListFilterByTitle(String titleFilter) {
		// Passing an empty track id means no track join or track filter is added.
		return getEventsListFilterByTitleAndTrack(titleFilter, "");
	}

	@Override
	public Cursor getEventsListFilterByTitleAndTrack(String titleFilter,
			String trackId) {
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(),
				"ConferenceDB");
		String limitedVisibilityQuery = getLimitedVisibilityQuery(qmQuickEvent);

		QMDatabaseQuery query = createQuery(getDbContext(),
				"ConferenceDB")
				.setSelect("Events.*, myScheduleId")
				.setFrom("Events")
				.setJoinClause(
						QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN,
						"UserInfoDB.MySchedules",
						"objectId",
						"eventId")
				.setWhereClause("Events",
						"qmActive", "1")
				.setWhere(limitedVisibilityQuery)
				.setWhereOr(String.format("%s.%s LIKE '%%%s%%' ",
				"Events", "title",
						escapeSqlLiteral(titleFilter)))
				.setOrderBy("eventDate",
						"sortOrder",
						"startTime",
				"endTime",
				QMDatabaseQuery.noCase("title"));

		// TextUtils.isEmpty treats null and "" alike, so either one skips the track join.
		if (!TextUtils.isEmpty(trackId)) {
			query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventTrackLinks",
					"eventId");
			query.setWhereClause("EventTrackLinks.trackId",
					trackId);
		}

		return query.execute();
	}

	@Override
	public Cursor getEventsListWithSessionQAFilterByTitle(String titleFilter) {
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(),
				"ConferenceDB");
		String limitedVisibilityQuery = getLimitedVisibilityQuery(qmQuickEvent);

		Cursor cursor = createQuery(getDbContext(),
				"ConferenceDB")
				.setSelect("*")
				.setFrom("Events")
				.setWhereClause("allowSessionQA", "1")
				.setWhere(String.format("%s.%s LIKE '%%%s%%' ",
						"Events", "title",
						escapeSqlLiteral(titleFilter)))
				.setWhereClause("qmActive", "1")
				.setWhere(limitedVisibilityQuery)
				.setOrderBy("eventDate",
						"sortOrder",
						"startTime",
						"endTime",
						QMDatabaseQuery.noCase("title"))
				.execute();
		return cursor;
	}

	@Override
	public Cursor getEventsWhatsOnNow(int offsetInMinutes) {
		QMDatabaseQuery query = getEventsWhatsOnNowQuery(offsetInMinutes);
		Cursor cursor = query.execute();
		return cursor;
	}

	@Override
	public boolean isEventOnNow(String eventObjectId, int offsetMinutes) {
		QMDatabaseQuery query = getEventsWhatsOnNowQuery(offsetMinutes);
		// Narrows the shared "on now" query to one event, so the row count tells whether that
		// event falls within the time window.
		query.setWhereClause("eventId", eventObjectId);

		Cursor cursor = query.execute();
		// The result is true when at least one matching row exists.
		boolean result = (cursor != null && cursor.getCount() > 0);
		cursor.close();
		return result;
	}

	/**
	 * Finds events that overlap the window from now to now plus offsetInMinutes. Times are
	 * compared as "HH:mm" text, which matches time order because the hours are zero-padded on a
	 * 24-hour clock.
	 */
	private QMDatabaseQuery getEventsWhatsOnNowQuery(int offsetInMinutes) {
		Date now = new Date();
		Calendar offsetCal = new GregorianCalendar();
		offsetCal.setTime(now);
		offsetCal.add(Calendar.MINUTE, offsetInMinutes);
		final String dateTimeFormat = "yyyy-MM-dd";
		String currentDate = DateTimeExtensions.formatTime(now, dateTimeFormat);
		String offsetDate = DateTimeExtensions.formatTime(offsetCal.getTime(),
				dateTimeFormat);
		// The comparison is true only when adding the offset moves into a later day; because the
		// date text is yyyy-MM-dd, text order is the same as date order. A zero or negative offset
		// never spans two days.
		boolean spanTwoDays = offsetDate.compareTo(currentDate) > 0;
		final String timeFormat = "HH:mm";
		String currentTime = DateTimeExtensions.formatTime(now, timeFormat);
		String offsetTime = DateTimeExtensions.formatTime(offsetCal.getTime(),
				timeFormat);
		String cStime = "Events.startTime";
		String cEndTime = "Events.endTime";

		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(),
				"ConferenceDB");
		String limitedVisibilityQuery = getLimitedVisibilityQuery(qmQuickEvent);

		QMDatabaseQuery query = createQuery(getDbContext(),
				"ConferenceDB")
				.setSelect("*")
				.setFrom("Events")
				.setWhere(limitedVisibilityQuery)
				.setWhereClause("Events.qmActive", "1");
		if (spanTwoDays) {
			// Example: at 23:30 with an offset of 60, the offset time is 00:30 on the next day.
			// The clause then matches events today that end after 23:30, or events tomorrow that
			// start before 00:30.
			query.setWhere(String.format(
					"((%s = '%s' AND '%s' < %s) OR (%s = '%s' AND '%s' > %s))",
					"eventDate", currentDate, currentTime,
					cEndTime, "eventDate", offsetDate,
					offsetTime, cStime));
		} else {
			// Example: at 10:00 with an offset of 30, the clause keeps today's events that start
			// before 10:30 and end after 10:00, meaning any event that overlaps that half hour.
			query.setWhereClause("eventDate", currentDate);
			query.setWhere(String.format("('%s' > %s) AND ('%s' < %s)",
					offsetTime, cStime, currentTime, cEndTime));
		}
		query.setOrderBy("eventDate",
				"sortOrder", "startTime",
				"endTime",
				QMDatabaseQuery.noCase("title"));

		return query;
	}

	@Override
	public Cursor getEventsListBySpeakerId(String speakerId) {
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(),
				"ConferenceDB");
		String limitedVisibilityQuery = getLimitedVisibilityQuery(qmQuickEvent);

		return createQuery(getDbContext(),
				"ConferenceDB")
				.setSelect("Events.*, myScheduleId")
				.setFrom("EventSpeakerLinks")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Events",
						"eventId")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Speakers",
						"speakerId")
				.setJoinClause(
						QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN,
						"UserInfoDB.MySchedules",
						"objectId",
						"eventId")
				.setWhere(
						String.format("speakers.speakerId='%s' AND events.qmActive='1'",
								escapeSqlLiteral(speakerId)))
				.setWhere(limitedVisibilityQuery)
				.setOrderByWithOverride("eventDate",
						"Events")
				.setOrderByWithOverride("sortOrder",
						"Events")
				.setOrderByWithOverride("startTime",
						"Events")
				.setOrderByWithOverride("endTime",
						"Events")
				.setOrderByWithOverride(
						QMDatabaseQuery.noCase("title"),
						"Events").execute();
	}

	@Override
	public Cursor getAllDates(String trackId) {
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(),
				"ConferenceDB");
		String limitedVisibilityQuery = getLimitedVisibilityQuery(qmQuickEvent);

		QMDatabaseQuery query = createQuery(getDbContext(),
				"ConferenceDB")
				.setSelect("*")
				.setFrom("Events")
				.setWhereClause("Events",
						"qmActive", "1")
				.setWhere(limitedVisibilityQuery)
				.setOrderBy("eventDate")
				.setGroupBy("eventDate");
		if (!TextUtils.isEmpty(trackId)) {
			query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventTrackLinks",
					"eventId");
			query.setWhereClause("EventTrackLinks.trackId",
					trackId);
		}
		Cursor cursor = query.execute();
		return cursor;
	}


	@Override
	public Cursor getPopularEvents(long startTime,
			int offsetInMinutes, boolean limited, int pagination, int limit) {

		// Both values are in seconds: the offset in minutes is multiplied by 60 and added to
		// startTime.
		long UNIX_timestamp = startTime + (offsetInMinutes * 60);
		// check against midnight
		Calendar date = new GregorianCalendar();
		// reset hour, minutes, seconds and millis
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		// next day
		date.add(Calendar.DAY_OF_MONTH, 1);
		// This is the start of the next day on the device's current date, converted from
		// milliseconds to seconds. It is based on the device clock, not on startTime.
		long midnight_UNIX_timestamp = date.getTimeInMillis() / 1000;
		if (UNIX_timestamp > midnight_UNIX_timestamp) {
			// The bound is clamped to one second before midnight, so it formats as 23:59 and never
			// rolls over to an early time such as 00:30.
			UNIX_timestamp = midnight_UNIX_timestamp - 1;
		}
		final String eventDateFormat = "yyyy-MM-dd";
		String day = "Events.eventDate";
		// The day comes from the unclamped startTime, while the time bound comes from the clamped
		// timestamp.
		String schedule_date = DateTimeExtensions.formatTime(startTime,
				eventDateFormat);

		final String eventTimeFormat = "HH:mm";
		String stime = "Events.startTime";
		String timestamp_str = DateTimeExtensions.formatTime(UNIX_timestamp,
				eventTimeFormat);

		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(),
				"ConferenceDB");
		String limitedVisibilityQuery = getLimitedVisibilityQuery(qmQuickEvent);

		// The inner join keeps only events that have ActivityFeed rows. Its condition joins two
		// createParameter terms with AND, one on entityTableName and one on entityId.
		QMDatabaseQuery qb = createQuery(getDbContext(),
				"ConferenceDB")
				.setSelect("*")
				.setFrom("Events")
				.setJoinClause(
						QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
						"ActivityFeed",
						QMDatabaseQuery.createParameter("ActivityFeed",
								"entityTableName",
								"Events")
								+ " AND "
								+ QMDatabaseQuery.createParameter("ActivityFeed",
										"entityId",
										"Events",
										"eventId"), true)
				.setWhere(limitedVisibilityQuery)
				.setWhereClause("Events.qmActive", "1")
				.setWhereClause("ActivityFeed", "qmActive", "1")
				.setWhere(
						String.format("(('%s' > %s) OR ('%s' = %s AND '%s' >= %s))",
								schedule_date, day, schedule_date, day,
								timestamp_str, stime))
				.setOrderBy("sortOrder", "eventDate", "startTime",
						"endTime",
						QMDatabaseQuery.noCase("title"));
		// Paging is applied only when limited is true; otherwise all matching rows are returned.
		if (limited) {
			qb.setLimit(pagination, limit);
		}
		Cursor cursor = qb.execute();
		return cursor;
	}

	@Override
	public QMDatabaseQuery getListingQuery() {
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(),
				"ConferenceDB");
		String limitedVisibilityQuery = getLimitedVisibilityQuery(qmQuickEvent);

		// The query is returned without being executed and has no qmActive filter, so callers can
		// add their own conditions before running it.
		QMDatabaseQuery query = createQuery(getDbContext(),
				"ConferenceDB")
				.setSelect("*").setFrom("Events")
				.setWhere(limitedVisibilityQuery);
		return query;
	}

	@Override
	public String getTableName() {
		return "Events";
	}

	@Override
	public String getObjectIdColumnName() {
		return "eventId";
	}

	@Override
	public String[] getSearchColumnNames() {
		// Only the title column is searched.
		return new String[] { "title" };
	}

	@Override
	public QMEvent getEventByField(String fieldName, String fieldValue) {
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(),
				"ConferenceDB");
		String limitedVisibilityQuery = getLimitedVisibilityQuery(qmQuickEvent);

		QMDatabaseQuery query = createQuery(getDbContext(),
				"ConferenceDB")
				.setSelect("*").setFrom("Events")
				.setWhere(limitedVisibilityQuery)
				.setWhereClause(fieldName, fieldValue)
				.setWhereClause("qmActive", "1");
		Cursor cursor = query.execute();
		return init(cursor);
	}

	@Override
	public QMEvent getEventWithCheckInCode(String code) {
		// Unlike the other queries, this one does not call the attach step and adds no visibility
		// clause. The code must match an active EventCheckIns row linked to an active event.
		QMDatabaseQuery query = createQuery(getDbContext(),
				"ConferenceDB")
				.setSelect("*")
				.setFrom("Events")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventCheckIns",
						"eventId")
				.setWhereClause("EventCheckIns",
						"checkInCode", code)
				.setWhereClause("Events", "qmActive", "1")
				.setWhereClause("EventCheckIns", "qmActive", "1");
		Cursor cursor = query.execute();
		return init(cursor);
	}

	@Override
	public boolean isCheckInEnabled(String eventObjectId) {
		// Returns true when the event is active and has at least one active EventCheckIns row. The
		// cursor is closed before returning.
		QMDatabaseQuery query = createQuery(getDbContext(),
				"ConferenceDB")
				.setSelect("*")
				.setFrom("Events")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventCheckIns",
						"eventId")
				.setWhereClause("Events",
						"eventId", eventObjectId)
				.setWhereClause("Events", "qmActive", "1")
				.setWhereClause("EventCheckIns", "qmActive", "1");
		Cursor cursor = query.execute();
		boolean result = (cursor != null && cursor.getCount() > 0);
		cursor.close();
		return result;
	}
}
