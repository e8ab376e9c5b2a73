/*
 * Abstract data-access class for QMUiString rows that adds one lookup, getValue, which LocalerCore
 * calls to turn a locale key into its stored text.
 */
package com.dralatix.quickstart.localization;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class UIStringDAO extends QMBaseDAO<QMUiString> {

    public UIStringDAO(QMContext QMContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(QMContext, localeAccessor, databaseManager);
    }
    public abstract String getValue(String key);
}
