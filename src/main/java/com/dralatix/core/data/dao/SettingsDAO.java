/*
 * Abstract DAO over QMSettings rows that also serves as the typed settings store; subclasses add a
 * factory that builds a new row from a setting id and a value.
 */
package com.dralatix.core.data.dao;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMSettings;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class SettingsDAO extends QMBaseDAO<QMSettings> implements QMEventSharedPreferences {

    public SettingsDAO(QMContext qmContext, QMLocaleAccessor locale, QMDatabaseManager dbManager) {
        super(qmContext, locale, dbManager);
    }

    /**
     * Used by setters to create a row when no row exists yet for the setting id.
     */
    protected abstract QMSettings init(String settingId, String value);

}
