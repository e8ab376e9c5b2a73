/*
 * Abstract data-access base for disclaimer records that hands its context, locale accessor and
 * database manager to QMBaseDAO and names the object type, leaving record creation and queries to
 * subclasses.
 */
package com.dralatix.conference.disclaimer.dao;

import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class DisclaimerDAO extends QMBaseDAO<QMDisclaimer> implements QMObjectTypeNameProvider {

	public DisclaimerDAO(QMContext context,
			QMLocaleAccessor localeManager,
			QMDatabaseManager databaseManager) {
		super(context, localeManager, databaseManager);
	}

	@Override
	public String getObjectTypeName() {
		// Same string as QMDisclaimer.TABLE_NAME.
		return "Disclaimers";
	}
	
}
