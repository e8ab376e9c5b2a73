/*
 * Row model for the LastServerUpdates table, kept in UserInfoDB rather than SnapAppDB. For a type
 * and an optional attendee, it records the time of the last server update as a long. The
 * find-or-init constructor queries by type and attendee and installs a mapper on the result. When
 * no row exists, it seeds the id, type, attendee, a zero timestamp and the active flag.
 */
package com.dralatix.core.data.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

public class QMLastServerUpdate extends QMObject {

	public static final String TABLE_NAME = "LastServerUpdates";
	
	public static final String LastServerupdateId = "lastServerUpdateId";
	public static final String AttendeeId = "attendeeId";
	public static final String Type = "type";
	public static final String LastServerUpdateTimestamp = "lastServerUpdateTimestamp";
	
	public QMLastServerUpdate(QMDBContext context, QMDatabaseManager qmDatabaseManager, long _id) {
		super(context, qmDatabaseManager, _id);
	}

	public QMLastServerUpdate(QMDBContext context, QMDatabaseManager qmDatabaseManager, Cursor setCursor) {
		super(context, qmDatabaseManager, setCursor);
	}

	public QMLastServerUpdate(QMDBContext context, QMDatabaseManager qmDatabaseManager, Cursor cursor, int cursorIndex) {
		super(context, qmDatabaseManager, cursor, cursorIndex);
	}

	public QMLastServerUpdate(QMDBContext context, QMDatabaseManager qmDatabaseManager, String lastServerUpdateId) {
		super(context, qmDatabaseManager, lastServerUpdateId);
	}

	public QMLastServerUpdate(QMDBContext context, QMDatabaseManager qmDatabaseManager) {
		super(context, qmDatabaseManager);
	}


	public QMLastServerUpdate(QMDBContext context, QMDatabaseManager qmDatabaseManager, QMDatabaseDataMapper dataMapper) {
		super(context, qmDatabaseManager, dataMapper);
	}

	public QMLastServerUpdate(QMDBContext context, QMDatabaseManager qmDatabaseManager, String tableName, String dbName) {
		super(context, qmDatabaseManager, tableName, dbName);
	}

	/**
	 * Constructor created for checking if a row already exists with specified attendeeId and type.
	 * If none - then initialize essential values
	 *
	 * </br>NOTE: Params can be null.</br>
	 *
	 * @param context
	 * @param qmDatabaseManager
	 * @param attendeeId
	 * @param type
	 */
	public QMLastServerUpdate(QMDBContext context, QMDatabaseManager qmDatabaseManager, String attendeeId, String type, String... args) {
		super(context, qmDatabaseManager);
		// Extra arguments extend the type with underscores, e.g. type "sync" with args "a" and "b"
		// becomes "sync_a_b"; the query uses the extended type, and the seeding step stores it.
		if(args!=null && args.length>0){
			for(String str : args){
				type += "_"+str;
			}
		}
		QMDatabaseQuery query = new QMDatabaseQuery(context, getDbName(),qmDatabaseManager)
		.setSelect("*")
		.setFrom(getTableName())
		.setWhereClause(QMLastServerUpdate.Type, type);
		// A null or empty attendee id leaves the query filtered by type alone.
		if(!TextUtils.isEmpty(attendeeId)){
			query.setWhereClause(QMLastServerUpdate.AttendeeId, attendeeId);
		}
		Cursor cursor = query.execute();
		
		QMDatabaseDataMapper dataMapper = new QMDatabaseDataMapper(context,qmDatabaseManager, mTableName, mDbName, cursor);
		setDataMapper(dataMapper);
		// exists() is not overridden here, so the inherited check runs against the mapper just
		// installed.
		if(exists()==false){
			// The id joins the extended type and the attendee with a hyphen, e.g. "sync_a_b-42"; a
			// null attendee id yields "sync_a_b-null" through string concatenation.
			setLastServerupdateId(type+"-"+attendeeId);
			if(!TextUtils.isEmpty(attendeeId)){
				setAttendeeId(attendeeId);
			}
			// Called without extra arguments, so the already extended type is stored unchanged
			// rather than suffixed twice.
			setType(type);
			setLastServerUpdateTimestamp(0l);
			setIsActive(true);
		}
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public String getDbName() {
		return "UserInfoDB";
	}
	
	public String getLastServerupdateId() {
		return getDataMapper().getString(LastServerupdateId);
	}

	public void setLastServerupdateId(String lastServerupdateId) {
		getDataMapper().setValue(LastServerupdateId, lastServerupdateId);
	}

	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}

	public String getType() {
		return getDataMapper().getString(Type);
	}

	/**
	 * Applies the same underscore suffix rule as the find-or-init constructor, so setType("sync",
	 * "a") stores "sync_a".
	 */
	public void setType(String type, String... args) {
		if(args!=null && args.length>0){
			for(String str : args){
				type += "_"+str;
			}
		}
		getDataMapper().setValue(Type, type);
	}

	/**
	 * @return The timestamp associated with the update check.
	 */
	public long getLastServerUpdateTimestamp() {
		return getDataMapper().getLong(LastServerUpdateTimestamp);
	}

	public void setLastServerUpdateTimestamp(long lastServerUpdate) {
		// The cast boxes the long to a Long, so the call resolves to a setValue overload taking
		// Object; getLastServerUpdateTimestamp reads the value back with getLong.
		getDataMapper().setValue(LastServerUpdateTimestamp, (Object) lastServerUpdate);
	}

}
