/*
 * Concrete opt-in statement DAO. Each init overload builds a QMOptInStatement from this DAO's
 * database context and manager, and listing queries read only active rows.
 */
package com.dralatix.conference.optin.dao;

import android.database.Cursor;

import com.dralatix.conference.optin.model.QMOptInStatement;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class OptInStatementDAOImpl extends OptInStatementDAO{
	
	public OptInStatementDAOImpl(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
		super(dbContext, localeAccessor, databaseManager);
	}

	@Override
	public QMOptInStatement init() {
		return new QMOptInStatement(getDbContext(), getDBManager());	
	}

	@Override
	public QMOptInStatement init(Cursor cursor) {
		return new QMOptInStatement(getDbContext(), getDBManager(), cursor);	
	}

	@Override
	public QMOptInStatement init(Cursor cursor, int countOffset) {
		return new QMOptInStatement(getDbContext(), getDBManager(), cursor, countOffset);	
	}

	@Override
	public QMOptInStatement init(String id) {
		return new QMOptInStatement(getDbContext(), getDBManager(), id);	
	}
	
	@Override
	public QMOptInStatement init(long qmId) {
		return new QMOptInStatement(getDbContext(), getDBManager(), qmId);	
	}
	
	@Override
	public Cursor getListingData(){
		// Selects every column of OptInStatements rows whose qmActive is 1; the caller must close
		// the returned cursor.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom(QMOptInStatement.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.execute();
	}
	
	/**
	 * Opens a fresh listing cursor only to count it. A null cursor counts as no statements, and
	 * the finally block closes the cursor even if getCount throws. For example, two active rows
	 * give true, and zero rows give false.
	 */
	public boolean hasOptInStatement(){
		Cursor cursor = getListingData();
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}
	
}
