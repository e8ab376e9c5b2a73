/*
 * Links exhibitors to map landmarks through the exhibitor link table, and lists the exhibitors at
 * a landmark by company name, ignoring case.
 */
package com.dralatix.conference.interactivemaps.dao;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMQuickEvent;

@SuppressWarnings("unused")
public class LandmarkExhibitorDAO extends LandmarkObjectBaseDAO {

	/**
	 * The parameter order differs from the event variant, so objectDAO and databaseManager are
	 * swapped back when passed to the base constructor.
	 */
	public LandmarkExhibitorDAO(QMQuickEvent qpSnapEvent, LandmarkFilterableDAO objectDAO, QMDatabaseManager databaseManager) {
		super(qpSnapEvent, databaseManager, objectDAO);
	}

	@Override
	public String getLandmarkLinkTableName() {
		return "LandmarkExhibitorLinks";
	}

	@Override
	public String getLandmarkLinkColumnName() {
		return "exhibitorId";
	}

	@Override
	public QMDatabaseQuery getListingDataAssociatedWithLandmarkAndMapQuery() {
        QMDatabaseQuery query = super.getListingDataAssociatedWithLandmarkAndMapQuery();
		query.setOrderBy(QMDatabaseQuery.upperFunction(QMDatabaseQuery.createParameter("Exhibitors", "company")));
		return query;
	}
	

}
