/*
 * Wraps one row of the AttendeeMeetingLinks table in UserInfoDB, linking a meeting id to an
 * attendee id along with response, status, read and active values. Each getter and setter reads or
 * writes one named column through the data mapper inherited from QMObject, so this class holds no
 * fields of its own. Every column is read and written as a string except qmActive, which is an
 * int. The six constructors only forward to the matching QMObject constructor: none, cursor,
 * cursor with position, primary key string, row id, or an existing data mapper.
 */
package com.dralatix.conference.quickmeetings.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMAttendeeMeetingsLink extends QMObject {

	/**
	 * Returned by getTableName, so the inherited persistence code addresses this table.
	 */
	public static final String TABLE_NAME = "AttendeeMeetingLinks";

	// QMAttendeeMeetingsLink columns
	public static final String AttendeeMeetingLinkId = "attendeeMeetingLinkId";
	/**
	 * These constants are the keys handed to the data mapper, so renaming one changes which stored
	 * column its getter and setter touch.
	 */
	public static final String MeetingId = "meetingId";
	public static final String AttendeeId = "attendeeId";
	public static final String Response = "response";
	/**
	 * OwnerHasViewedResponse and IsRead are kept as text rather than booleans, so callers compare
	 * string values.
	 */
	public static final String OwnerHasViewedResponse = "ownerHasViewedResponse";
	public static final String Status = "status";
	public static final String IsRead = "isRead";
	/**
	 * The only integer column in this table, read with getInt and written with an int.
	 */
	public static final String QmActive = "qmActive";

	public QMAttendeeMeetingsLink(QMDBContext context,
			QMDatabaseManager databaseManager) {
		super(context, databaseManager);
	}

	public QMAttendeeMeetingsLink(QMDBContext context,
			QMDatabaseManager databaseManager, Cursor cursor) {
		super(context, databaseManager, cursor);
	}

	public QMAttendeeMeetingsLink(QMDBContext context,
			QMDatabaseManager databaseManager, Cursor cursor, int position) {
		super(context, databaseManager, cursor, position);
	}

	public QMAttendeeMeetingsLink(QMDBContext context,
			QMDatabaseManager databaseManager, String primaryKey) {
		super(context, databaseManager, primaryKey);
	}

	public QMAttendeeMeetingsLink(QMDBContext context,
			QMDatabaseManager databaseManager, long rowId) {
		super(context, databaseManager, rowId);
	}

	public QMAttendeeMeetingsLink(QMDBContext context,
			QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(context, databaseManager, dataMapper);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * The database name is a literal rather than coming from the context, and it matches
	 * QMMeeting, so links and meetings resolve to the same database name.
	 */
	@Override
	public String getDbName() {
		return "UserInfoDB";
	}

	public String getAttendeeMeetingLinkId() {
		return getDataMapper().getString(AttendeeMeetingLinkId);
	}

	public void setAttendeeMeetingLinkId(String id) {
		getDataMapper().setValue(AttendeeMeetingLinkId, id);
	}

	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}

	public String getMeetingId() {
		return getDataMapper().getString(MeetingId);
	}

	public void setMeetingId(String meetingId) {
		getDataMapper().setValue(MeetingId, meetingId);
	}

	public String getStatus() {
		return getDataMapper().getString(Status);
	}

	public void setStatus(String status) {
		getDataMapper().setValue(Status, status);
	}

	public String getResponse() {
		return getDataMapper().getString(Response);
	}

	public void setResponse(String response) {
		getDataMapper().setValue(Response, response);
	}

	public String getOwnerHasViewedResponse() {
		return getDataMapper().getString(OwnerHasViewedResponse);
	}

	public void setOwnerHasViewedResponse(String hasViewed) {
		getDataMapper().setValue(OwnerHasViewedResponse, hasViewed);
	}

    public String getIsRead() {
        return getDataMapper().getString(IsRead);
    }

    public void setIsRead(String read) {
        getDataMapper().setValue(IsRead, read);
    }

	/**
	 * Uses getInt, unlike every other accessor here, which reads a string.
	 */
	public int getQmActive() {
		return getDataMapper().getInt(QmActive);
	}

	public void setQmActive(int qmActive) {
		getDataMapper().setValue(QmActive,qmActive);
	}

}
