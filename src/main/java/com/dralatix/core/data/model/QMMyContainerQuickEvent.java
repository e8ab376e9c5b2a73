/*
 * Keeps the events the user has added in the MySnapEvents table of SnapAppDB. It reuses the
 * columns of QMContainerQuickEvent and adds mySnapEventId. The copy constructor turns a container
 * event into an object of this table. exists() checks by appId for an active row, rather than by
 * the object's own row.
 */
package com.dralatix.core.data.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;

/**
 * An event the user added to "My events": a copy of its SnapEvents row in MySnapEvents,
 * keyed by mySnapEventId (= appID).
 */
public class QMMyContainerQuickEvent extends QMContainerQuickEvent {

	public static final String TABLE_NAME = "MySnapEvents";

	/**
	 * Column filled by the copy constructor with the source event's appId.
	 */
	public static final String MySnapEventId = "mySnapEventId";

	public QMMyContainerQuickEvent(QMDBContext context, QMDatabaseManager qmDatabaseManager) {
		super(context, qmDatabaseManager);
	}

	public QMMyContainerQuickEvent(QMDBContext context, QMDatabaseManager qmDatabaseManager, String appId) {
		super(context, qmDatabaseManager, appId);
	}

	public QMMyContainerQuickEvent(QMDBContext context, QMDatabaseManager qmDatabaseManager, Cursor cursor) {
		super(context, qmDatabaseManager, cursor);
	}

	public QMMyContainerQuickEvent(QMDBContext context, QMDatabaseManager qmDatabaseManager, Cursor cursor, int position) {
		super(context, qmDatabaseManager, cursor, position);
	}

	public QMMyContainerQuickEvent(QMDBContext context, QMDatabaseManager qmDatabaseManager, long _id) {
		super(context, qmDatabaseManager, _id);
	}

	public QMMyContainerQuickEvent(QMDBContext context, QMDatabaseManager qmDatabaseManager, QMDatabaseDataMapper dataMapper) {
		super(context, qmDatabaseManager, dataMapper);
	}

	/**
	 * A new MySnapEvents row holding the columns of the given SnapEvents row.
	 */
	public QMMyContainerQuickEvent(QMDBContext context, QMDatabaseManager qmDatabaseManager, QMContainerQuickEvent sourceCopy) {
		super(context, qmDatabaseManager);
		// Only these listed columns are copied; any other column of the source is not carried over
		// to this object.
		String[] columns = {Name, Access, AppId, Description, DirectSelectId, EffectiveDate, ExpiryDate, Languages,
				SnapAppVersion, Status, TimeZone, Url, StartDate, EndDate, ThumbnailUrl, Location, Platforms, Locales,
				SnapEventId};
		for (String column : columns) {
			getDataMapper().setValue(column, sourceCopy.getDataMapper().getValue(column));
		}
		setMySnapEventId(sourceCopy.getAppId());
		// Marks the copy active, which is the flag exists() filters on.
		setIsActive(true);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "SnapAppDB";
	}

	public String getMySnapEventId() {
		return getDataMapper().getString(MySnapEventId);
	}

	public void setMySnapEventId(String mySnapEventId) {
		getDataMapper().setValue(MySnapEventId, mySnapEventId);
	}

	/**
	 * With an appId, succeeds only if some MySnapEvents row has that appId and QM_ACTIVE "1", so
	 * an inactive row counts as absent. Without an appId, it falls back to the data mapper's own
	 * check.
	 */
	@Override
	public boolean exists() {
		String appId = getAppId();
		if (TextUtils.isEmpty(appId)) {
			return getDataMapper().exists();
		}
		Cursor cursor = new QMDatabaseQuery(mDBContext, getDbName(), getDatabaseManager())
				.setSelect(MySnapEventId)
				.setFrom(TABLE_NAME)
				.setWhereClause(AppId, appId)
				.setWhereClause(QM_ACTIVE, "1")
				.execute();
		boolean itExists = cursor.getCount() > 0;
		// Closed before returning, so the count query leaves no cursor open.
		cursor.close();
		return itExists;
	}
}
