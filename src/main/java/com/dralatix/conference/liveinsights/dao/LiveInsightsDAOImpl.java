/*
 * Reads live insights settings rows (event and session ids, and the anonymity, poll and discussion
 * flags) from ConferenceDB. The init overloads build QMLiveInsight models. init(String) looks a
 * row up by event id through getLivePollForEvent rather than by object id.
 */
package com.dralatix.conference.liveinsights.dao;

import android.database.Cursor;

import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class LiveInsightsDAOImpl extends LiveInsightsDAO {

	public LiveInsightsDAOImpl(QMContext context,
			QMLocaleAccessor localeManager,
			QMDatabaseManager databaseManager) {
		super(context, localeManager, databaseManager);
	}

	@Override
	public QMLiveInsight init() {
		return new QMLiveInsight(getDbContext(), getDBManager());
	}

	@Override
	public QMLiveInsight init(Cursor c) {
		return new QMLiveInsight(getDbContext(), getDBManager(), c);
	}

	@Override
	public QMLiveInsight init(Cursor c, int position) {
		return new QMLiveInsight(getDbContext(), getDBManager(), c, position);
	}

	/**
	 * Returns the live insights of the event with the given id, or null if the event has none
	 */
	@Override
	public QMLiveInsight init(String eventId) {
		QMLiveInsight liveInsight = null;
		Cursor c = getLivePollForEvent(eventId);
		// When an event has several active rows, the first is taken. With none, null is returned,
		// and the cursor is closed in both cases.
		if (c.getCount() > 0) {
			c.moveToFirst();
			liveInsight = init(c);
		}
		c.close();
		return liveInsight;
	}

	@Override
	public QMLiveInsight init(long _id) {
		return new QMLiveInsight(getDbContext(), getDBManager(), _id);
	}

	@Override
	public Cursor getListingData() {
		return createQuery(getDbContext(), "ConferenceDB")
			.setSelect("*")
			.setFrom(QMLiveInsight.TABLE_NAME)
			.setWhereClause("qmActive", "1")
			.execute();
	}

	@Override
	public Cursor getLivePollForEvent(String eventId) {
		// Same as getListingData, but narrowed to a single event id.
		return createQuery(getDbContext(), "ConferenceDB")
			.setSelect("*")
			.setFrom(QMLiveInsight.TABLE_NAME)
			.setWhereClause(QMLiveInsight.EventId, eventId)
			.setWhereClause("qmActive", "1")
			.execute();
	}

	@Override
	public String[] getColumnNames() {
		// Columns of this table as known to the DAO: row id, active flag, event and session ids,
		// and the three flags.
		return new String[]{
			"_id",
			"qmActive",

			QMLiveInsight.EventId,
			QMLiveInsight.SessionId,
			QMLiveInsight.IsAnonymous,
			QMLiveInsight.IsPoll,
			QMLiveInsight.IsDiscussion,
		};
	}

}
