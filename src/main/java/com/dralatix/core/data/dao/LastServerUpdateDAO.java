package com.dralatix.core.data.dao;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMLastServerUpdate;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class LastServerUpdateDAO extends QMBaseDAO<QMLastServerUpdate> {

	public LastServerUpdateDAO(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
		super(qmContext, QMLocaleAccessor, databaseManager);
	}

	public abstract void setLastServerUpdate(String appId, String timeSensitiveValue, String type, long fileUpdateTime);

	public abstract long getLastServerUpdate(String appId, String timeSensitiveValue, String type);

	public abstract void clearTable();
	
	public enum LASTSERVERUPDATE_TYPE {
		messaging,
		myNotes,
		quickMeeting,
		dbUpdate, survey, project
	}
}
