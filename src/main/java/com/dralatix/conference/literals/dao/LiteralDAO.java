/*
 * Declares two key-based lookups of localized literal records on top of the generic base DAO. One
 * returns the model and the other returns resolved display text, and implementations build with
 * the same context, locale accessor and database manager.
 */
package com.dralatix.conference.literals.dao;

import com.dralatix.conference.literals.model.QMLiteral;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class LiteralDAO extends QMBaseDAO<QMLiteral> {

	public LiteralDAO(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
		super(qmContext, QMLocaleAccessor, databaseManager);
	}

	public abstract QMLiteral getLiteralByKey(String key);
	
	public abstract String getLiteralStringByKey(String key);
	
}
