package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

/**
 * Helper Class for retrieving the association between any interactive map filterable object type
 */
public abstract class LandmarkObjectBaseDAO {
	
	protected LandmarkDAO landmarkDAO;
	protected LandmarkFilterableDAO objectDAO;

	//Constructs
	protected LandmarkObjectBaseDAO(QMQuickEvent qmQuickEvent, QMDatabaseManager databaseManager, LandmarkFilterableDAO objectDAO) {
		this.objectDAO = objectDAO;
		landmarkDAO = new LandmarkDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager(), databaseManager);
	}

	/**
	 * Returns the objects linked to the given landmark on the landmark's map.
	 * 
	 * @param landmarkId
	 * @return Cursor
	 */
    public Cursor getNearbyObjectsToLandmark(String landmarkId) {
		QMLandmark landmark = landmarkDAO.init(landmarkId);
		QMDatabaseQuery query = getListingDataAssociatedWithLandmarkAndMapQuery();
		query.setWhereClause("Landmarks", "landmarkId", landmarkId);
		if(landmark != null) {
			String mapId = landmark.getMapId();
			query.setWhereClause("Landmarks", "mapId", mapId);
			landmark.invalidate();
		}
		return query.execute();
	}
	
	/**
	 * Returns the objects linked to a landmark whose search columns contain the constraint,
	 * limited to the given map when a map id is passed.
	 * 
	 * @param constraint
	 * @param mapId
	 * @return Cursor
	 */
    public Cursor getNearbyObjectsToLandmarkFilteredBy(String constraint, String mapId) {
		QMDatabaseQuery query = getListingDataAssociatedWithLandmarkAndMapQuery();
		// quotes are doubled so the constraint stays inside the LIKE literal
		String escapedConstraint = constraint == null ? null : constraint.replace("'", "''");
		String[] columnSearches = new String[objectDAO.getSearchColumnNames().length];
		for(int i = 0; i  < columnSearches.length; i++){
			columnSearches[i] = String.format("%s.%s LIKE '%%%s%%'", objectDAO.getTableName(), objectDAO.getSearchColumnNames()[i], escapedConstraint);
		}
		if(columnSearches.length > 0) {
			query.setWhereOr(columnSearches);
		}
		//filter for the current maps Id
		if(!TextUtility.isEmpty(mapId)) {
			query.setWhereClause("Landmarks", "mapId", mapId);
		}
		return query.execute();
	}

	/**
	 * Gets the landmarks associated with the object that has the param id
	 * @param objectId
	 * @return a Cursor of landmarks, may be empty if nothing associated with it
	 */
	public Cursor getLandmarksByObjectId(String objectId) {
		QMDatabaseQuery query = getLandmarkDataAssociatedWithLandmarkAndMapQuery();
		query.setWhereClause(getLandmarkLinkTableName(), getLandmarkLinkColumnName(), objectId);
		return query.execute();
	}
	
	/**
	 * Executes the {@link #getLandmarksByObjectId(String)} method, returns the first Landmark Found, else null
	 * @param objectId - the id of then CORE object Name (Event, Note, Session, etc)
	 * @return the first Landmark found or null if the event isn't linked, calling function should check for null
	 */
	public QMLandmark getFirstLandmarkByObjectId(String objectId){
		Cursor cursor = getLandmarksByObjectId(objectId);
		boolean empty = (cursor.getCount()<= 0);
		QMLandmark qmLandmark = null;
		if(cursor!= null && !empty){
			cursor.moveToFirst();
			qmLandmark = landmarkDAO.init(cursor);
			cursor.close();
		}else{
			if(empty){
				cursor.close();
			}
			qmLandmark = null;
		}
		return qmLandmark;
	}
	
	/**
	 * Checks to see if the objectId that was passed in can be found in the set of linked object to a landmark.
	 * @param objectId
	 * @return true of the object is linked 
	 */
	public boolean isObjectAssociatedWithLandmark(String objectId) { 
		boolean associatedWithLandmark = false;
		if (!TextUtils.isEmpty(objectId)) {
			Cursor results = getLandmarksByObjectId(objectId);
			if(results.getCount() > 0) {
                associatedWithLandmark = true;
                results.close();
            }else{
            	results.close();
            }
		}
		return associatedWithLandmark;
	}
	
    public QMDatabaseQuery getListingDataAssociatedWithLandmarkAndMapQuery() {
        QMDatabaseQuery query = objectDAO.getListingQuery();
        query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, getLandmarkLinkTableName(), getLandmarkLinkColumnName());
        query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Landmarks", "landmarkId", getLandmarkLinkTableName(), "landmarkId");
        query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Maps", "mapId", "Landmarks", "mapId");
        //only Area Maps
        query.setWhereClause("Maps", "type", QMMap.MapType.AREA_MAP.getText());
        //active links
        query.setWhereClause(getLandmarkLinkTableName(), "qmActive", "1");
        //active landmarks
        query.setWhereClause("Landmarks", "qmActive", "1");
        //active maps
        query.setWhereClause("Maps", "qmActive", "1");
        //which are published
        query.setWhereClause("Maps", "publish", "1");
		return query;
    }
	
	public QMDatabaseQuery getLandmarkDataAssociatedWithLandmarkAndMapQuery() {
        QMDatabaseQuery query = landmarkDAO.getListingQuery();
        query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, getLandmarkLinkTableName(), "landmarkId");
        query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, objectDAO.getTableName(), objectDAO.getObjectIdColumnName(), getLandmarkLinkTableName(), objectDAO.getObjectIdColumnName());
        query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Maps", "mapId", "Landmarks", "mapId");
        //only Area Maps
        query.setWhereClause("Maps", "type", QMMap.MapType.AREA_MAP.getText());
        //active links
        query.setWhereClause(getLandmarkLinkTableName(), "qmActive", "1");
        //active objects
        query.setWhereClause(objectDAO.getTableName(), "qmActive", "1");
        //active maps
        query.setWhereClause("Maps", "qmActive", "1");
        //which are published
        query.setWhereClause("Maps", "publish", "1");
		return query;
    }

    public String getObjectIdColumnName() {
        return objectDAO.getObjectIdColumnName();
    }

    public abstract String getLandmarkLinkTableName();

    public abstract String getLandmarkLinkColumnName();

}
