/*
 * Maps one row of the LandmarkExhibitorLinks table in ConferenceDB, linking a landmarkId to an
 * exhibitorId, plus a landmarkExhibitorLinkId column. Every getter and setter goes through the
 * data mapper inherited from QMObject, using the string constants as column keys, and all values
 * are handled as strings.
 */
package com.dralatix.conference.interactivemaps.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QPLandmarkExhibitorLink extends QMObject {

    /**
     * Returned by getTableName, so it must match the LandmarkExhibitorLinks table in ConferenceDB.
     */
    public static final String TABLE_NAME = "LandmarkExhibitorLinks";

    public static final String LandmarkExhibitorLinkId = "landmarkExhibitorLinkId";
    public static final String LandmarkId = "landmarkId";
    public static final String ExhibitorId = "exhibitorId";


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    /**
     * Each constructor forwards to the QMObject constructor of the same shape: empty, from a
     * cursor, from a cursor at an index, by objectId, by _id, or around an existing data mapper.
     */
    public QPLandmarkExhibitorLink(QMDBContext context, QMDatabaseManager databaseManager){
        super(context, databaseManager);
    }

    public QPLandmarkExhibitorLink(QMDBContext context, QMDatabaseManager databaseManager, Cursor c){
        super(context, databaseManager, c);
    }

    public QPLandmarkExhibitorLink(QMDBContext context, QMDatabaseManager databaseManager, Cursor c, int index){
        super(context, databaseManager, c, index);
    }

    public QPLandmarkExhibitorLink(QMDBContext context, QMDatabaseManager databaseManager, String objectId){
        super(context, databaseManager, objectId);
    }

    public QPLandmarkExhibitorLink(QMDBContext context, QMDatabaseManager databaseManager, long _id){
        super(context, databaseManager, _id);
    }

    public QPLandmarkExhibitorLink(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper){
        super(context, databaseManager, dataMapper);
    }

    public String getLandmarkExhibitorLinkId() {
        return getDataMapper().getString(LandmarkExhibitorLinkId);
    }

    public void setLandmarkExhibitorLinkId(String landmarkExhibitorLinkId) {
        getDataMapper().setValue(LandmarkExhibitorLinkId, landmarkExhibitorLinkId);
    }

    public String getLandmarkId() {
        return getDataMapper().getString(LandmarkId);
    }

    public void setLandmarkId(String landmarkId) {
        getDataMapper().setValue(LandmarkId, landmarkId);
    }

    /**
     * Returns the stored exhibitorId string as is; no exhibitor row is loaded.
     */
    public String getExhibitorId() {
        return getDataMapper().getString(ExhibitorId);
    }

    public void setExhibitorId(String exhibitorId) {
        getDataMapper().setValue(ExhibitorId, exhibitorId);
    }
}
