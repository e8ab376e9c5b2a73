/*
 * Abstract DAO type for QMActivityFeed records; it passes the context, locale accessor and
 * database manager unchanged to QMBaseDAO.
 */
package com.dralatix.conference.activityfeed.dao;

import com.dralatix.conference.activityfeed.model.QMActivityFeed;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class ActivityFeedDAO extends QMBaseDAO<QMActivityFeed> {

	public ActivityFeedDAO(QMContext dbContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager dbManager) {
		super(dbContext, qmLocaleAccessor, dbManager);
	}
	
}
