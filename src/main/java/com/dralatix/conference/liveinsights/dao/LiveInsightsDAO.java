package com.dralatix.conference.liveinsights.dao;

import android.database.Cursor;

import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class LiveInsightsDAO extends QMBaseDAO<QMLiveInsight> {

	public LiveInsightsDAO(QMContext context,
			QMLocaleAccessor localeManager,
			QMDatabaseManager databaseManager) {
		super(context, localeManager, databaseManager);
	}

	/**
	 * Returns the live insights rows (live poll and discussion settings) of the given event
	 */
	public abstract Cursor getLivePollForEvent(String eventId);

}
