/*
 * Abstract DAO base that binds the base DAO to QMOptInStatement and reports the OptInStatements
 * table name as its object type name. Construction and queries are left to subclasses.
 */
package com.dralatix.conference.optin.dao;

import com.dralatix.conference.optin.model.QMOptInStatement;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class OptInStatementDAO extends QMBaseDAO<QMOptInStatement> implements QMObjectTypeNameProvider{
	
	public OptInStatementDAO(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
		super(dbContext, localeAccessor, databaseManager);
	}

	@Override
	public String getObjectTypeName(){
		return QMOptInStatement.TABLE_NAME;
	}
	
}
