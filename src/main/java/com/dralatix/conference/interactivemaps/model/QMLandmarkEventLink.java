/*
 * Maps one row of the LandmarkEventLinks table in ConferenceDB, pairing a landmarkId with an
 * eventId, plus a landmarkEventLinkId column. Getters and setters go through the inherited data
 * mapper using the string constants as column keys, and every value is handled as a string.
 */
package com.dralatix.conference.interactivemaps.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMLandmarkEventLink extends QMObject {

    /**
     * Returned by getTableName, so it must match the LandmarkEventLinks table in ConferenceDB.
     */
    public static final String TABLE_NAME = "LandmarkEventLinks";

    public static final String LandmarkEventLinkId = "landmarkEventLinkId";
    public static final String LandmarkId = "landmarkId";
    public static final String EventId = "eventId";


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
    public QMLandmarkEventLink(QMDBContext context, QMDatabaseManager databaseManager){
        super(context, databaseManager);
    }

    public QMLandmarkEventLink(QMDBContext context, QMDatabaseManager databaseManager, Cursor c){
        super(context, databaseManager, c);
    }

    public QMLandmarkEventLink(QMDBContext context, QMDatabaseManager databaseManager, Cursor c, int index){
        super(context, databaseManager, c, index);
    }

    public QMLandmarkEventLink(QMDBContext context, QMDatabaseManager databaseManager, String objectId){
        super(context, databaseManager, objectId);
    }

    public QMLandmarkEventLink(QMDBContext context, QMDatabaseManager databaseManager, long _id){
        super(context, databaseManager, _id);
    }

    public QMLandmarkEventLink(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper){
        super(context, databaseManager, dataMapper);
    }

    public String getLandmarkEventLinkId() {
        return getDataMapper().getString(LandmarkEventLinkId);
    }

    public void setLandmarkEventLinkId(String landmarkEventLinkId) {
        getDataMapper().setValue(LandmarkEventLinkId, landmarkEventLinkId);
    }

    public String getLandmarkId() {
        return getDataMapper().getString(LandmarkId);
    }

    public void setLandmarkId(String landmarkId) {
        getDataMapper().setValue(LandmarkId, landmarkId);
    }

    /**
     * Returned as the stored string with no lookup of the event itself.
     */
    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String eventId) {
        getDataMapper().setValue(EventId, eventId);
    }
}
