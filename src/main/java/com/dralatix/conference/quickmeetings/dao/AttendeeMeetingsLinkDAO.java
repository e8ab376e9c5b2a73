/*
 * Declares the data access contract for rows that link attendees to meetings. On top of the base
 * DAO's construction methods, it adds building a link from JSON, looking up one attendee's link to
 * one meeting, and a cursor over all links of a meeting.
 */
package com.dralatix.conference.quickmeetings.dao;

import android.database.Cursor;

import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public abstract class AttendeeMeetingsLinkDAO extends QMBaseDAO<QMAttendeeMeetingsLink>{

	public AttendeeMeetingsLinkDAO(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
		super(qmContext, QMLocaleAccessor, databaseManager);
	}

	public abstract QMAttendeeMeetingsLink init(JSONObject jsonObject)
			throws UnknownTableColumnException;

	/**
	 * Argument order is meeting first, then attendee.
	 */
	public abstract QMAttendeeMeetingsLink init(String meetingId, String attendeeId);

	public abstract Cursor getAttendeeMeetingLinkForMeeting(String meetingId);

}
