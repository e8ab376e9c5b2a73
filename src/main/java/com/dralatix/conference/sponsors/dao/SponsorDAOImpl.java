/*
 * Implements sponsor data access on the ConferenceDB database. Each init overload wraps its
 * argument in a new QMSponsor together with this DAO's context and database manager. Both listing
 * queries select every column of active rows from Sponsors and sort them the same way.
 */
package com.dralatix.conference.sponsors.dao;

import android.database.Cursor;

import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SponsorDAOImpl extends SponsorDAO {

	public SponsorDAOImpl(QMContext qmContext,
			QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
		super(qmContext, localeAccessor, databaseManager);
	}

	@Override
	public QMSponsor init() {
		return new QMSponsor(getDbContext(), getDBManager());
	}

	@Override
	public QMSponsor init(Cursor cursor) {
		return new QMSponsor(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMSponsor init(Cursor cursor, int position) {
		return new QMSponsor(getDbContext(), getDBManager(), cursor, position);
	}

	@Override
	public QMSponsor init(String id) {
		return new QMSponsor(getDbContext(), getDBManager(), id);
	}

	@Override
	public QMSponsor init(long id) {
		return new QMSponsor(getDbContext(), getDBManager(), id);
	}

	@Override
	public Cursor getListingData() {
		// Rows sort by sponsorTypeOrder, then sponsorType ignoring case, then sortOrder, then
		// company ignoring case, which keeps sponsors of one type together under the adapter's
		// headers.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Sponsors")
				.setWhereClause("qmActive", "1")
				.setOrderBy("sponsorTypeOrder", QMDatabaseQuery.noCase("sponsorType"),
						"sortOrder", QMDatabaseQuery.noCase("company")).execute();
	}

	@Override
	public Cursor getSponsorsListFilterByName(String searchText) {
		// Escape single quotes so the search text cannot break out of the SQL literal
		String escapedText = searchText == null ? null : searchText.replace("'", "''");
		// For the text "Ace's" the filter becomes company like '%Ace''s%', matching it anywhere in
		// the company name; each %% in the format string yields one literal %.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*").setFrom("Sponsors")
				.setWhereClause("qmActive", "1")
				.setWhere(String.format("company like '%%%s%%' ", escapedText))
				.setOrderBy("sponsorTypeOrder", QMDatabaseQuery.noCase("sponsorType"),
						"sortOrder", QMDatabaseQuery.noCase("company")).execute();
	}

}
