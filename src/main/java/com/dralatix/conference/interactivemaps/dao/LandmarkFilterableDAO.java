/*
 * Gives landmark lookups the table, id column, searchable columns and base listing query to join.
 */
package com.dralatix.conference.interactivemaps.dao;

import com.dralatix.core.database.QMDatabaseQuery;

public interface LandmarkFilterableDAO{

	String getTableName();
	
	String getObjectIdColumnName();
	
	String[] getSearchColumnNames();
	
	QMDatabaseQuery getListingQuery(); 
}
