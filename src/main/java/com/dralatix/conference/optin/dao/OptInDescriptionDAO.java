/*
 * Abstract DAO base that binds the base DAO to QMOptInDescription. It reports the OptIns table
 * name as its object type name, so type lookups and the model's table stay in step. Construction
 * and queries are left to subclasses.
 */
package com.dralatix.conference.optin.dao;

import com.dralatix.conference.optin.model.QMOptInDescription;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class OptInDescriptionDAO extends QMBaseDAO<QMOptInDescription> implements QMObjectTypeNameProvider{

	public OptInDescriptionDAO(QMContext dbContext,	QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
		super(dbContext, localeAccessor, databaseManager);
	}
	
	@Override
	public String getObjectTypeName(){
		return QMOptInDescription.TABLE_NAME;
	}
	
}
