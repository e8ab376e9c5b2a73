/*
 * Concrete disclaimer DAO. Each init overload builds a QMDisclaimer bound to this DAO's database
 * context and manager: an empty record, one read from a cursor (optionally at a given position),
 * or one looked up by string object id or numeric _id. getListingData queries the Disclaimers
 * table in ConferenceDB, and getColumnNames lists the columns those records carry.
 */
package com.dralatix.conference.disclaimer.dao;

import android.database.Cursor;

import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class DisclaimerDAOImpl extends DisclaimerDAO {

	public DisclaimerDAOImpl(QMContext context,
			QMLocaleAccessor localeManager,
			QMDatabaseManager databaseManager) {
		super(context, localeManager, databaseManager);
	}

	@Override
	public QMDisclaimer init() {
		return new QMDisclaimer(getDbContext(), getDBManager());
	}

	@Override
	public QMDisclaimer init(Cursor c) {
		return new QMDisclaimer(getDbContext(), getDBManager(), c);
	}

	@Override
	public QMDisclaimer init(Cursor c, int position) {
		return new QMDisclaimer(getDbContext(), getDBManager(), c, position);
	}

	@Override
	public QMDisclaimer init(String objectId) {
		return new QMDisclaimer(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMDisclaimer init(long _id) {
		return new QMDisclaimer(getDbContext(), getDBManager(), _id);
	}

	@Override
	public Cursor getListingData() {

		// Selects all columns but only rows whose qmActive equals "1", so inactive disclaimers
		// never appear in the returned cursor.
		Cursor c = createQuery(getDbContext(), "ConferenceDB")
			.setSelect("*")
			.setFrom(QMDisclaimer.TABLE_NAME)
			.setWhereClause("qmActive", "1")
			.execute();
		return c;
	}

	@Override
	public String[] getColumnNames() {
		// The two bookkeeping columns come first, followed by the four field-name constants
		// declared on QMDisclaimer.
		return new String[]{
			"_id",
			"qmActive",
			
			QMDisclaimer.DisclaimerId,
			QMDisclaimer.Title,
			QMDisclaimer.Body,
			QMDisclaimer.Required,
		};
	}

	
}
