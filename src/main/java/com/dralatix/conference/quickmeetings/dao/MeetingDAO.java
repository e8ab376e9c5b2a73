/*
 * Declares the meeting DAO contract. It covers cursor queries for meetings an attendee owns, takes
 * part in, has accepted or is invited to. It also covers counts of unread invites and unseen
 * responses, and reports Meeting as the object type name.
 */
package com.dralatix.conference.quickmeetings.dao;

import android.database.Cursor;

import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MeetingDAO extends QMBaseDAO<QMMeeting> implements QMObjectTypeNameProvider {

	public MeetingDAO(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
		super(qmContext, QMLocaleAccessor, databaseManager);
	}

	public abstract Cursor getAllOwnedMeetingsByAttendeeId(String ownerAttendeeId);

	public abstract Cursor getMeetingsWithAttendeeId(String attendeeId);

	public abstract Cursor getMeetingsAcceptedAndActiveWithAttendeeId(String attendeeId);

	public abstract Cursor getMeetingInvitesForAttendee(String attendeeId);

	/**
	 * Counts the invites the attendee has not read yet.
	 */
	public abstract int getNumberOfUnansweredInvites(String mCurrentAttendeeId);

	/**
	 * Counts replies to the attendee's own meetings that the owner has not yet viewed.
	 */
	public abstract int getNumberOfUnseenResponsesForAttendee(String attendeeId);

	/**
	 * Returns the rows that getNumberOfUnseenResponsesForAttendee counts.
	 */
	public abstract Cursor getMeetingInviteResponseForOwnerAttendee(String attendeeId);
	
	/**
	 * Method to get object type name
	 * @return
	 */
	@Override
	public String getObjectTypeName() {
		// Fixed name reported for every meeting object handled by this DAO.
		return "Meeting";
	}
}
