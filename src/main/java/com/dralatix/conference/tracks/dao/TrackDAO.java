/*
 * Base DAO for tracks: it passes the context, locale accessor and database manager to QMBaseDAO
 * and keeps the quick event so subclasses can build event-scoped queries.
 */
package com.dralatix.conference.tracks.dao;

import com.dralatix.conference.tracks.model.QMTrack;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public abstract class TrackDAO extends QMBaseDAO<QMTrack> {

	protected QMQuickEvent qmQuickEvent;

	public TrackDAO(QMContext dbContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager dbManager, QMQuickEvent qmQuickEvent) {
		super(dbContext, qmLocaleAccessor, dbManager);
		this.qmQuickEvent = qmQuickEvent;
	}

}
