/*
 * Database record linking a document to an attendee and an exhibitor, kept in the MyExhibitorFiles
 * table of UserInfoDB. Every constructor hands its arguments straight to QMObject, which owns the
 * data mapper that all accessors share. Each getter and setter pair reads or writes one value in
 * that mapper under the key held in the string constant just above it. Both JSON insert overrides
 * have empty bodies, so values arrive only through the setters or through what the QMObject
 * constructors load.
 */
package com.dralatix.conference.exhibitorfiles.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class QMMyExhibitorFile extends QMObject {

	/**
	 * getTableName returns this same constant, so the two can never disagree.
	 */
	public final static String TABLE_NAME = "MyExhibitorFiles";

	public QMMyExhibitorFile(QMDBContext context, QMDatabaseManager databaseManager,
			String objectId) {
		super(context, databaseManager, objectId);
	}

	public QMMyExhibitorFile(QMDBContext context, QMDatabaseManager databaseManager,
			long objectId) {
		super(context, databaseManager, objectId);
	}

	public QMMyExhibitorFile(QMDBContext context,
			QMDatabaseManager databaseManager,
			QMDatabaseDataMapper databaseDataMapper) {
		super(context, databaseManager, databaseDataMapper);
	}

	public QMMyExhibitorFile(QMDBContext context, QMDatabaseManager databaseManager, String tableName, String dbName) {
		super(context, databaseManager, tableName, dbName);
	}

	public QMMyExhibitorFile(QMDBContext context, QMDatabaseManager databaseManager) {
		super(context, databaseManager);
	}

	public QMMyExhibitorFile(QMDBContext context, QMDatabaseManager databaseManager, Cursor curs) {
		super(context, databaseManager, curs);
	}

	public QMMyExhibitorFile(QMDBContext context, QMDatabaseManager databaseManager, Cursor curs, int position) {
		super(context, databaseManager, curs, position);
	}

	/**
	 * Mapper key for this record's own id; the getter returns whatever the mapper holds under it.
	 */
	public static final String MyExhibitorFileId = "myExhibitorFileId";
	public String getMyExhibitorFileId() {
		return getDataMapper().getString(MyExhibitorFileId);
	}
	public void setMyExhibitorFileId(String myExhibitorFileId) {
		getDataMapper().setValue(MyExhibitorFileId, myExhibitorFileId);
	}

	public static final String DocumentId = "documentId";
	public String getDocumentId() {
		return getDataMapper().getString(DocumentId);
	}
	public void setDocumentId(String documentId) {
		getDataMapper().setValue(DocumentId, documentId);
	}

	public static final String AttendeeId = "attendeeId";
	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}
	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}

	public static final String ExhibitorId = "exhibitorId";
	public String getExhibitorId() {
		return getDataMapper().getString(ExhibitorId);
	}
	public void setExhibitorId(String exhibitorId) {
		getDataMapper().setValue(ExhibitorId, exhibitorId);
	}

	@Override
	public String getDbName() {
		return "UserInfoDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void insertJSONObject(JSONObject jobj) {

	}

	@Override
	public void insertJSONArray(JSONArray jArray) {

	}
}
