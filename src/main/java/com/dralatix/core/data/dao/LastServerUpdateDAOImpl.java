/*
 * Stores and reads last-server-update timestamps in the LastServerUpdates table of the UserInfoDB
 * database, using QMLastServerUpdate models built by the init overloads. The setter and getter
 * each build a model from attendee id, type and type argument, write or read its timestamp, then
 * invalidate the model. clearTable removes every row.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.model.QMLastServerUpdate;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class LastServerUpdateDAOImpl extends LastServerUpdateDAO {

	public LastServerUpdateDAOImpl(QMContext qmContext,
								   QMLocaleAccessor locale,
								   QMDatabaseManager dbManager) {
		super(qmContext, locale, dbManager);
	}
	@Override
	public QMLastServerUpdate init(String objectId) {
		return new QMLastServerUpdate(getDbContext(), getDBManager(), objectId);
	}

	/**
	 * Both setLastServerUpdate and getLastServerUpdate build their model through this overload, so
	 * a read reaches a stored value only when it passes the same attendeeId, type and typeArg as
	 * the write.
	 */
	public QMLastServerUpdate init(String attendeeId, String type, String typeArg) {
		return new QMLastServerUpdate(getDbContext(), getDBManager(), attendeeId, type, typeArg);
	}

	@Override
	public QMLastServerUpdate init() {
		return new QMLastServerUpdate(getDbContext(), getDBManager());
	}

	@Override
	public QMLastServerUpdate init(long _id) {
		return new QMLastServerUpdate(getDbContext(), getDBManager(), _id);
	}

	@Override
	public QMLastServerUpdate init(Cursor cursor) {
		return new QMLastServerUpdate(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMLastServerUpdate init(Cursor cursor, int index) {
		return new QMLastServerUpdate(getDbContext(), getDBManager(), cursor, index);
	}

	@Override
	public Cursor getListingData() {
		// Selects every column of every row, with no filter or ordering; the caller receives the
		// open cursor.
		QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.setFrom("LastServerUpdates");
		Cursor cursor = query.execute();
		return cursor;
	}

	@Override
	public void setLastServerUpdate(String attendeeId, String type, String typeArg, long lastServerUpdateTimestamp) {
		QMLastServerUpdate lastServerUpdate = init(attendeeId, type, typeArg);
		lastServerUpdate.setLastServerUpdateTimestamp(lastServerUpdateTimestamp);
		// A failed save is only logged, and the method returns normally either way.
		try {
			lastServerUpdate.save();
		} catch (Exception e) {
			QL.with(getQMContext(), this).e(String.format("Could not save last update timestamp for type=%s and time %s", type, "" + lastServerUpdate));
		}
		// Runs after the try/catch, so the model is invalidated whether or not the save threw.
		lastServerUpdate.invalidate();
	}

	@Override
	public long getLastServerUpdate(String attendeeId, String type, String typeArg) {
		QMLastServerUpdate lastServerUpdate = init(attendeeId, type, typeArg);
		// The timestamp is copied out before invalidate, because the model is released before
		// returning.
		long lastServerUpdateTimeStamp = lastServerUpdate.getLastServerUpdateTimestamp();
		lastServerUpdate.invalidate();
		return lastServerUpdateTimeStamp;
	}

	@Override
	public void clearTable() {
		// Deletes all rows but keeps the table; any exception is printed and swallowed.
		String query = String.format("DELETE FROM %s ", "LastServerUpdates");
		QMDatabase userDatabase = getDBManager().getQMDatabase(getDbContext(), "UserInfoDB");
		try {
			userDatabase.execSQL(query);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
