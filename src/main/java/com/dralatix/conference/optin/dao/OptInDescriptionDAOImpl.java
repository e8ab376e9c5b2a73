/*
 * Concrete opt-in description DAO. Each init overload forwards to the matching QMOptInDescription
 * constructor, passing this DAO's database context and manager.
 */
package com.dralatix.conference.optin.dao;

import android.database.Cursor;

import com.dralatix.conference.optin.model.QMOptInDescription;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class OptInDescriptionDAOImpl extends OptInDescriptionDAO{

	public OptInDescriptionDAOImpl(QMContext dbContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
		super(dbContext, qmLocaleAccessor, databaseManager);
	}

	@Override
	public QMOptInDescription init() {
		return new QMOptInDescription(getDbContext(), getDBManager());	
	}

	@Override
	public QMOptInDescription init(Cursor cursor) {
		return new QMOptInDescription(getDbContext(), getDBManager(), cursor);	
	}

	@Override
	public QMOptInDescription init(Cursor cursor, int countOffset) {
		return new QMOptInDescription(getDbContext(), getDBManager(), cursor, countOffset);	
	}

	@Override
	public QMOptInDescription init(String id) {
		return new QMOptInDescription(getDbContext(), getDBManager(), id);	
	}
	
	@Override
	public QMOptInDescription init(long qmId) {
		return new QMOptInDescription(getDbContext(), getDBManager(), qmId);	
	}
	
	/**
	 * Selects every column from OptIns in ConferenceDB, restricted to rows with qmActive equal to
	 * 1, and returns the open cursor. The caller owns it and must close it; an empty cursor means
	 * there is no active description.
	 */
	@Override
	public Cursor getListingData(){
		return createQuery(getDbContext(), "ConferenceDB")
				  .setSelect("*")
				  .setFrom(QMOptInDescription.TABLE_NAME)
				  .setWhereClause("qmActive", "1")
				  .execute();
	}
}
