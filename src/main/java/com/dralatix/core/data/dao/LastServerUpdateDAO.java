/*
 * DAO contract for storing and reading last-server-update timestamps, keyed by attendee id, type
 * and typeArg, plus a call that clears the table.
 */
package com.dralatix.core.data.dao;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMLastServerUpdate;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class LastServerUpdateDAO extends QMBaseDAO<QMLastServerUpdate> {

	public LastServerUpdateDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
		super(qmContext, qmLocaleAccessor, databaseManager);
	}

	public abstract void setLastServerUpdate(String attendeeId, String type, String typeArg, long lastServerUpdateTimestamp);

	public abstract long getLastServerUpdate(String attendeeId, String type, String typeArg);

	public abstract void clearTable();
	
	/**
	 * Six constants listing the update kinds this DAO tells apart.
	 */
	public enum LASTSERVERUPDATE_TYPE {
		messaging,
		myNotes,
		quickMeeting,
		dbUpdate, survey, project
	}
}
