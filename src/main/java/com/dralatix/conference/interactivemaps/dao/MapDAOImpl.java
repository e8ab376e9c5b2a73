/*
 * Builds map models and queries the Maps table of ConferenceDB, keeping only active, published
 * area maps. The init overloads build a QMMap from nothing, a cursor row, an object id or a record
 * id. The listing queries go through createDatabaseQuery.
 */
package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;

import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public class MapDAOImpl extends MapDAO {

	public MapDAOImpl(QMContext qpContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qpDatabaseManager) {
        super(qpContext, qmLocaleAccessor, qpDatabaseManager);
	}

	@Override
	public QMMap init() {
		return new QMMap(getDbContext(), getDBManager());
	}

	@Override
	public QMMap init(Cursor cursor) {
		return new QMMap(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMMap init(Cursor cursor, int qpDepth) {
		return new QMMap(getDbContext(), getDBManager(), cursor, qpDepth);
	}
	
	@Override
	public QMMap init(String objectId) {
		return new QMMap(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMMap init(long _id) {
		return new QMMap(getDbContext(), getDBManager(), _id);
	}

	@Override
	public Cursor getListingData() {
		// Sorts by sortOrder first, and maps that share a sortOrder then fall back to name
		// ignoring case.
		return createDatabaseQuery("ConferenceDB")
				.setSelect("*")
				.setFrom("Maps")
				.setWhereClause("qmActive", "1")
				.setWhereClause("publish", "1")
				.setWhereClause("type", QMMap.MapType.AREA_MAP.getText())
				.setOrderBy("sortOrder",
						QMDatabaseQuery.noCase("name"))
				.execute();
	}

	@Override
	public ArrayList<QMMap> convertToList(Cursor cursor) {
		ArrayList<QMMap> maps = new ArrayList<QMMap>();
		// Because the null check is in the loop condition, a null cursor gives an empty list. Each
		// loop counter is passed as the qpDepth argument.
		for (int i = 0; cursor != null && i < cursor.getCount(); i++) {
			maps.add(init(cursor, i));
		}
		return maps;
	}

	@Override
	public Cursor getAllMaps() {
		// Uses the same filters as getListingData but with no ordering, so the row order is left
		// to the database.
		return createDatabaseQuery("ConferenceDB")
				.setSelect("*")
				.setFrom("Maps")
				.setWhereClause("qmActive", "1")
				.setWhereClause("publish", "1")
				.setWhereClause("type", QMMap.MapType.AREA_MAP.getText())
				.execute();
	}
	
	@Override
	public String getMapIdByRecordId(long recordID){
		String objectID = "";
		// A negative record id skips the lookup and returns the empty string. invalidate is called
		// after the id has been read.
		if(recordID >= 0){
			QMMap qMap = init(recordID);
			if(qMap != null){
				objectID = qMap.getMapId();
				qMap.invalidate();
			}
		}
    	return objectID;  	
    }


	/**
	 * Creates a new QMDatabaseQuery on the given database.
	 * 
	 * @param dbName
	 * @return QMDatabaseQuery
	 */
	protected QMDatabaseQuery createDatabaseQuery(String dbName){
		return createQuery(getDbContext(), dbName);
	}
}
