/*
 * Concrete activity feed DAO. Every init overload builds a QMActivityFeed from this DAO's database
 * context and manager plus the given source: nothing, a cursor row, a cursor with a starting
 * index, an object id or a row _id.
 */
package com.dralatix.conference.activityfeed.dao;

import android.database.Cursor;

import com.dralatix.conference.activityfeed.model.QMActivityFeed;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class ActivityFeedDAOImpl extends ActivityFeedDAO{

	public ActivityFeedDAOImpl(QMContext dbContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager dbManager) {
		super(dbContext, qmLocaleAccessor, dbManager);
	}

	@Override
	public QMActivityFeed init() {
		return new QMActivityFeed(getDbContext(), getDBManager());
	}

	@Override
	public QMActivityFeed init(Cursor cursor) {
		return new QMActivityFeed(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMActivityFeed init(Cursor cursor, int startingIndex) {
		return new QMActivityFeed(getDbContext(), getDBManager(), cursor, startingIndex);
	}

	@Override
	public QMActivityFeed init(String objectId) {
		return new QMActivityFeed(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMActivityFeed init(long _id) {
		return new QMActivityFeed(getDbContext(), getDBManager(), _id);
	}

	@Override
	public Cursor getListingData() {
		return null;
	}

}
