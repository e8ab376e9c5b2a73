/*
 * Abstract set of exhibitor queries, each returning a Cursor, including the landmark-based queries
 * used by interactive maps. The shared object type name is the value that matching Landmarks rows
 * carry in tableReference.
 */
package com.dralatix.conference.exhibitors.dao;

import android.database.Cursor;

import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.interactivemaps.dao.LandmarkFilterableDAO;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class ExhibitorDAO extends QMBaseDAO<QMExhibitor> implements QMObjectTypeNameProvider, LandmarkFilterableDAO {

	public ExhibitorDAO(QMContext qpContext, QMLocaleAccessor qpLocaleAccessor, QMDatabaseManager databaseManager) {
		super(qpContext, qpLocaleAccessor, databaseManager);
	}

	public abstract Cursor getExhibitorsListSortedByCompany();
	
	public abstract Cursor getExhibitorsFilter( String filter, String constraint);
		
	public abstract Cursor getUniversalExhibitorsFilter(String constraint);

	public abstract Cursor getExhibitorsWithLandmarkFilterByName(String constraint, QMMap qpMap);
	
	public abstract Cursor getExhibitorsWithLandmarkFilterByBoothNumber(String constraint, QMMap qpMap);
	
	/**
	 * Looks up exhibitors linked to one landmark id.
	 */
	public abstract Cursor getExhibitorsWithValidLandmark(String landmarkId);

	@Override
	public String getObjectTypeName() {
		// Also used by the implementation as the Landmarks.tableReference value, so it must stay
		// equal to what landmark rows store for exhibitors.
		return "Exhibitors";
	}
	
}
