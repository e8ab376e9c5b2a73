/*
 * Implements the meeting DAO as SQL over the Meetings table, inner-joined to AttendeeMeetingLinks
 * on meetingId, in UserInfoDB. Each listing method returns an open cursor that the caller owns.
 * The two count methods run a listing query, take its row count and close the cursor themselves.
 * Attendee ids enter hand-written WHERE text only through quote, and status values come from the
 * QMMeeting enums.
 */
package com.dralatix.conference.quickmeetings.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MeetingDAOImpl extends MeetingDAO{

	public MeetingDAOImpl(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
		super(qmContext, QMLocaleAccessor, databaseManager);
	}

	/**
	 * The init overloads wrap the DAO's context and manager into a QMMeeting, either empty or
	 * loaded from a cursor row, object id or row id.
	 */
	@Override
	public QMMeeting init() {
		return new QMMeeting(getDbContext(), getDBManager());
	}

	@Override
	public QMMeeting init(Cursor c) {
		return new QMMeeting(getDbContext(), getDBManager(), c);
	}
	
	@Override
	public QMMeeting init(Cursor c, int position) {
		return new QMMeeting(getDbContext(), getDBManager(), c, position);
	}

	@Override
	public QMMeeting init(String objectId) {
		return new QMMeeting(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMMeeting init(long _id) {
		return new QMMeeting(getDbContext(), getDBManager(), _id);
	}
	
	@Override
    public Cursor getListingData() {
        // Lists meetings whose qmActive is 1, with no ordering given.
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("Meetings")
                .setWhereClause("qmActive", "1")
                .setOrderBy("")
                .execute();
    }

	@Override
	public Cursor getAllOwnedMeetingsByAttendeeId(String ownerAttendeeId) {

		// Returns each active meeting with status Activated that the attendee owns, or has joined
		// with a response other than Declined or Pending. Because of the inner join, a meeting
		// with no link rows is never returned. DISTINCT over Meetings.* collapses the
		// one-row-per-link join, so an owned meeting with three links yields one row, not three.
		return createQuery(getDbContext(), "UserInfoDB")
				.setSelect("Meetings.*")
				.addDistinct()
				.setFrom("Meetings")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, 
						"AttendeeMeetingLinks", 
						"meetingId")
				.setWhereClause("AttendeeMeetingLinks.qmActive", "1")
				.setWhereClause("Meetings.qmActive", "1")
				.setWhereClause("Meetings.status", QMMeeting.MEETING_STATUS.Activated.name())
				.setWhere(String.format("(Meetings.attendeeId = %s OR "
						+ "(AttendeeMeetingLinks.attendeeId = %s AND AttendeeMeetingLinks.status <> '"+QMMeeting.MEETING_RESPONSE.Declined+"' "
								+ "AND AttendeeMeetingLinks.status <> '"+QMMeeting.MEETING_RESPONSE.Pending+"'))",
						quote(ownerAttendeeId), quote(ownerAttendeeId)))
			    .setOrderBy("meetingDate")
				.execute();
	}

	@Override
	public Cursor getMeetingsWithAttendeeId(String attendeeId) {
		// Yields one joined row per link of this attendee, with no filter on status or qmActive,
		// so both meeting and link columns are present.
		return createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.setFrom("Meetings")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, 
						"AttendeeMeetingLinks", 
						"meetingId")
				.setWhereClause("AttendeeMeetingLinks.attendeeId", attendeeId)
				.setOrderBy("meetingDate")
				.execute();
	}
	
	@Override
	public Cursor getMeetingsAcceptedAndActiveWithAttendeeId(String attendeeId) {
		// Keeps meetings the attendee is linked to or owns that are not Cancelled, with the link
		// status compared against Accepted. Results are ordered by date, then start time, then end
		// time.
		return createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.setFrom("Meetings")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, 
						"AttendeeMeetingLinks", 
						"meetingId")
				.setWhere("(AttendeeMeetingLinks.attendeeId" 
						+ " = " + quote(attendeeId) + " or Meetings.attendeeId" 
						+ " = " + quote(attendeeId) + ")")
				.setWhere("Meetings.status" 
						+ " <> '"+QMMeeting.MEETING_STATUS.Cancelled.name() + "'")
				.setWhere("AttendeeMeetingLinks.status", 
						QMMeeting.MEETING_RESPONSE.Accepted.name())
				.setOrderBy("meetingDate", 
						"startTime", 
						"endTime")
				.execute();
	}

	@Override
	public Cursor getMeetingInvitesForAttendee(String attendeeId) {
		// An invite is this attendee's active link to a meeting someone else owns. It either is
		// still Pending on an Activated meeting, or is Accepted or CancelPending on a Cancelled
		// meeting. For example, an invite that was accepted and whose meeting was then cancelled
		// matches the second branch, so the cancelled meeting still appears.
		return createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.setFrom("Meetings")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, 
						"AttendeeMeetingLinks", 
						"meetingId")
				.setWhere(String.format(
						"Meetings.attendeeId != %s AND "
						+"AttendeeMeetingLinks.attendeeId = %s AND "
						+ "("
						+ "("
						+ "Meetings.status = '%s' AND AttendeeMeetingLinks.status = '%s'"
						+ ")"
						+ " OR "
						+ "("
						+ "Meetings.status = '%s' AND "
						+ "(AttendeeMeetingLinks.status = '%s' OR AttendeeMeetingLinks.status = '%s')"
						+ ")"
						+ ")",
						quote(attendeeId), 
						quote(attendeeId),
						QMMeeting.MEETING_STATUS.Activated.name(),
						QMMeeting.MEETING_RESPONSE.Pending.name(),
						QMMeeting.MEETING_STATUS.Cancelled.name(),
						QMMeeting.MEETING_RESPONSE.Accepted.name(),
						QMMeeting.MEETING_RESPONSE.CancelPending.name()))
				.setWhereClause("AttendeeMeetingLinks", "attendeeId", attendeeId)
				.setWhereClause("AttendeeMeetingLinks", "qmActive", "1")
				.setOrderBy("meetingDate", "startTime", "title")
				.execute();
	}

	/**
	 * Same invites as getMeetingInvitesForAttendee, limited to those not read yet.
	 */
	public Cursor getUnseenMeetingInvitesForAttendee(String attendeeId) {
		return createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.setFrom("Meetings")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, 
						"AttendeeMeetingLinks", 
						"meetingId")
				.setWhere(String.format(
						"Meetings.attendeeId != %s AND "
						+"AttendeeMeetingLinks.attendeeId = %s AND "
						+ "("
						+ "("
						+ "Meetings.status = '%s' AND AttendeeMeetingLinks.status = '%s'"
						+ ")"
						+ " OR "
						+ "("
						+ "Meetings.status = '%s' AND "
						+ "(AttendeeMeetingLinks.status = '%s' OR AttendeeMeetingLinks.status = '%s')"
						+ ")"
						+ ")",
						quote(attendeeId), 
						quote(attendeeId),
						QMMeeting.MEETING_STATUS.Activated.name(),
						QMMeeting.MEETING_RESPONSE.Pending.name(),
						QMMeeting.MEETING_STATUS.Cancelled.name(),
						QMMeeting.MEETING_RESPONSE.Accepted.name(),
						QMMeeting.MEETING_RESPONSE.CancelPending.name()))
				.setWhereClause("AttendeeMeetingLinks", "attendeeId", attendeeId)
				.setWhereClause("AttendeeMeetingLinks", "qmActive", "1")
				.setWhereClause("AttendeeMeetingLinks", "isRead", "0")
				.setOrderBy("meetingDate", "startTime", "title")
				.execute();
	}

	@Override
	public int getNumberOfUnansweredInvites(String mCurrentAttendeeId) {
		// A null cursor counts as zero; otherwise the cursor is closed once its rows are counted.
		Cursor cursor = getUnseenMeetingInvitesForAttendee(mCurrentAttendeeId);
		int responseCount = 0;
		if(cursor != null) {
			responseCount = cursor.getCount();
			cursor.close();
		}
		return responseCount;
	}
	
	/**
	 * A response count is only entry that is new the owner of the meeting has not seen.
	 */
	@Override
	public int getNumberOfUnseenResponsesForAttendee(String attendeeId) {
		Cursor cursor = getMeetingInviteResponseForOwnerAttendee(attendeeId);
		int responseCount = 0;
		if(cursor != null) {
			responseCount = cursor.getCount();
			cursor.close();
		}
		return responseCount;
	}

	@Override
	public Cursor getMeetingInviteResponseForOwnerAttendee(String attendeeId) {
		// Rows are meetings the attendee owns with status Activated, joined to other attendees'
		// active links answered Accepted or Declined whose ownerHasViewedResponse is 0. SELECT *
		// includes link columns, so DISTINCT does not merge two answers to one meeting: two
		// invitees replying to the same meeting give two rows.
		return createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.addDistinct()
				.setFrom("Meetings")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, 
						"AttendeeMeetingLinks", 
						"meetingId")
				.setWhereClause("AttendeeMeetingLinks.qmActive", "1")
				.setWhereClause("Meetings.qmActive", "1")
				.setWhereClause("AttendeeMeetingLinks.ownerHasViewedResponse", "0")
				.setWhere(String.format("(Meetings.attendeeId = %s AND "+
											"AttendeeMeetingLinks.attendeeId != %s AND "+
											"Meetings.status = '%s' AND "+
											"(AttendeeMeetingLinks.status = '%s' OR "+
												"AttendeeMeetingLinks.status = '%s')"+
											")",
						quote(attendeeId),
						quote(attendeeId),
						QMMeeting.MEETING_STATUS.Activated.name(),
						QMMeeting.MEETING_RESPONSE.Accepted.name(),
						QMMeeting.MEETING_RESPONSE.Declined.name()))
			    .setOrderBy("meetingDate","startTime","title")
				.execute();
	}

	/**
	 * sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so O'Neil
	 * becomes 'O''Neil'. A null id first becomes the text null through String.valueOf.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

}
