/*
 * Settings DAO that also acts as a key/value preference store through QMEventSharedPreferences,
 * keyed by setting id.
 */
package com.dralatix.core.data.dao;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMContainerSettings;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class ContainerSettingsDAO extends QMBaseDAO<QMContainerSettings> 
implements QMEventSharedPreferences {

	public ContainerSettingsDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
		super(qmContext, qmLocaleAccessor, databaseManager);
	}

	/**
	 * Builds a setting record for an id and value; the implementation uses it in setStringValue
	 * when the key has no record yet.
	 */
	protected abstract QMContainerSettings init(String settingId, String value);
}
