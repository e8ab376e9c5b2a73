/*
 * Declares the sponsor data access contract: the shared base DAO plus a name-filtered listing
 * query, with objects reported under the type name "Sponsor".
 */
package com.dralatix.conference.sponsors.dao;

import android.database.Cursor;

import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class SponsorDAO extends QMBaseDAO<QMSponsor> implements
		QMObjectTypeNameProvider {

	public SponsorDAO(QMContext qmContext,
			QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
		super(qmContext, localeAccessor, databaseManager);
	}

	/**
	 * SponsorDAOImpl answers this with active sponsors whose company contains the text.
	 */
	public abstract Cursor getSponsorsListFilterByName(String searchText);

	@Override
	public String getObjectTypeName() {
		return "Sponsor";
	}
}
