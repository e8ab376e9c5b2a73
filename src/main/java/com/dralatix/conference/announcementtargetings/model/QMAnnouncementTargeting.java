/*
 * Maps one row of the AnnouncementTargetings table in the ConferenceDB database to an object. Each
 * constructor hands its context, database manager and source (nothing, a cursor, a cursor
 * position, an object id, an SQL id or an existing data mapper) to the QMObject base. Each getter
 * and setter then reads or writes one column through the base class's data mapper, keyed by the
 * string constants below.
 */
package com.dralatix.conference.announcementtargetings.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMAnnouncementTargeting extends QMObject {

	/**
	 * Table name returned by getTableName; the constants after it are the column keys passed to
	 * the data mapper.
	 */
	public static final String TABLE_NAME = "AnnouncementTargetings";
	public static final String AnnouncementId = "announcementId";
	public static final String AnnouncementTargetingId = "announcementTargetingId";
	public static final String Operation = "operation";
	public static final String Field = "field";
	public static final String Value = "value";
	public static final String Condition = "condition";
	public static final String QmActive = "qmActive";

	public QMAnnouncementTargeting(QMDBContext qmDBContext,
			QMDatabaseManager databaseManager) {
		super(qmDBContext, databaseManager);
	}

	/**
	 * Builds the object from the cursor handed in; the variant below also takes a row position
	 * within that cursor.
	 */
	public QMAnnouncementTargeting(QMDBContext qmDBContext,
			QMDatabaseManager databaseManager, Cursor cursor) {
		super(qmDBContext, databaseManager, cursor);
	}

	public QMAnnouncementTargeting(QMDBContext qmDBContext,
			QMDatabaseManager databaseManager, Cursor cursor, int position) {
		super(qmDBContext, databaseManager, cursor, position);
	}

	/**
	 * Loads the row by its string object id, while the next constructor looks it up by its numeric
	 * SQL id.
	 */
	public QMAnnouncementTargeting(QMDBContext qmDBContext,
			QMDatabaseManager databaseManager, String objectId) {
		super(qmDBContext, databaseManager, objectId);
	}

	public QMAnnouncementTargeting(QMDBContext qmDBContext,
			QMDatabaseManager databaseManager, long sqlId) {
		super(qmDBContext, databaseManager, sqlId);
	}

	public QMAnnouncementTargeting(QMDBContext qmDBContext,
			QMDatabaseManager databaseManager,
			QMDatabaseDataMapper databaseDataMapper) {
		super(qmDBContext, databaseManager, databaseDataMapper);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;

	}

	/**
	 * The database name is fixed here, so every instance of this model is read from and written to
	 * ConferenceDB.
	 */
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}
	
	/**
	 * Returns whatever string the data mapper holds for this column; what it returns when the
	 * column was never set depends on QMDatabaseDataMapper.
	 */
	public String getAnnouncementTargetingId() {
		return getDataMapper().getString(AnnouncementTargetingId);
	}

	public void setAnnouncementTargetingId(String announcementTargetingId) {
		getDataMapper().setValue(AnnouncementTargetingId, announcementTargetingId);
	}
	
	public String getAnnouncementId() {
		return getDataMapper().getString(AnnouncementId);
	}

	public void setAnnouncementId(String announcementId) {
		getDataMapper().setValue(AnnouncementId, announcementId);
	}

	public String getOperation() {
		return getDataMapper().getString(Operation);
	}

	public void setOperation(String operation) {
		getDataMapper().setValue(Operation, operation);
	}
	
	public String getField() {
		return getDataMapper().getString(Field);
	}

	public void setField(String field) {
		getDataMapper().setValue(Field, field);
	}
	
	public String getValue() {
		return getDataMapper().getString(Value);
	}

	public void setValue(String value) {
		getDataMapper().setValue(Value, value);
	}
	
	public String getCondition() {
		return getDataMapper().getString(Condition);
	}

	public void setCondition(String condition) {
		getDataMapper().setValue(Condition, condition);
	}
	

}
