/*
 * Implements the attendee–meeting link DAO on the AttendeeMeetingLinks table of the UserInfoDB
 * database. The basic init overloads wrap the DAO's database context and manager into a
 * QMAttendeeMeetingsLink, built empty or from a cursor row, object id or row id. The JSON and
 * meeting/attendee forms build on these. The two listing queries return open cursors that are not
 * closed here, so the caller owns them.
 */
package com.dralatix.conference.quickmeetings.dao;

import android.database.Cursor;

import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public class AttendeeMeetingsLinkDAOImpl extends AttendeeMeetingsLinkDAO{

	public AttendeeMeetingsLinkDAOImpl(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
		super(qmContext, QMLocaleAccessor, databaseManager);
	}

	@Override
	public QMAttendeeMeetingsLink init() {
		return new QMAttendeeMeetingsLink(getDbContext(), getDBManager());
	}

	@Override
	public QMAttendeeMeetingsLink init(Cursor c) {
		return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(), c);
	}
	
	@Override
	public QMAttendeeMeetingsLink init(Cursor c, int position) {
		return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(), c, position);
	}

	@Override
	public QMAttendeeMeetingsLink init(String objectId) {
		return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMAttendeeMeetingsLink init(long _id) {
		return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(), _id);
	}

	@Override
	public QMAttendeeMeetingsLink init(JSONObject jsonObject) throws UnknownTableColumnException {
		// Starts from an empty link, then fills its fields from the JSON object.
		QMAttendeeMeetingsLink qpObj = init();
		qpObj.setWithJSONObject(jsonObject);
		return qpObj;
	}
	
	@Override
	public QMAttendeeMeetingsLink init(String meetingId, String attendeeId) {
		// Matches the link between this attendee and this meeting, without any qmActive filter.
		Cursor mCursor = createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.setFrom("AttendeeMeetingLinks")
				.setWhereClause("attendeeId", attendeeId)
				.setWhereClause("meetingId", meetingId)
				.execute();
			// The link is built from the cursor before the cursor is closed, and the close happens
			// whether or not a row matched.
			QMAttendeeMeetingsLink qpObj = init(mCursor);
		if (mCursor != null) {
			mCursor.close();
		}
		return qpObj;
	}
	
	@Override
    public Cursor getListingData() {
        // Lists only links whose qmActive is 1, with no ordering given.
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("AttendeeMeetingLinks")
                .setWhereClause("qmActive", "1")
                .setOrderBy("")
                .execute();
    }

	@Override
	public Cursor getAttendeeMeetingLinkForMeeting(String meetingId) {
		// Returns every link of the meeting, active or not, with the highest attendeeMeetingLinkId
		// first.
		return createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.setFrom("AttendeeMeetingLinks")
				.setWhereClause("meetingId", meetingId)
				.setOrderBy("attendeeMeetingLinkId DESC")
				.execute();
	}
}
