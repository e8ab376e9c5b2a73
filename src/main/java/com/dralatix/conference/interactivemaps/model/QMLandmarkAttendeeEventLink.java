/*
 * Maps one row of the LandmarkAttendeeEventLinks table in ConferenceDB, which pairs a landmarkId
 * with an attendeeEventLinkId and also carries a landmarkAttendeeEventLinkId column. Each accessor
 * reads or writes its column through the inherited data mapper, keyed by the matching string
 * constant, and all three columns are handled as strings.
 */
package com.dralatix.conference.interactivemaps.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMLandmarkAttendeeEventLink extends QMObject {

    /**
     * Unlike the other constructors, this one passes a caller-chosen table and database name to
     * QMObject, while the getTableName and getDbName overrides below still return the fixed
     * LandmarkAttendeeEventLinks and ConferenceDB names.
     */
    public QMLandmarkAttendeeEventLink(QMDBContext context,
                                       QMDatabaseManager databaseManager, String tableName,
                                       String dbName) {
        super(context, databaseManager, tableName, dbName);
    }

    /**
     * Although declared after a constructor, this is a compile-time constant string, so its place
     * in the class has no effect on when it is available.
     */
    public static final String TABLE_NAME = "LandmarkAttendeeEventLinks";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    /**
     * Column names used as data mapper keys; they must match the table's column names.
     */
    public static final String AttendeeEventLinkId = "attendeeEventLinkId";
    public static final String LandmarkId = "landmarkId";
    public static final String LandmarkAttendeeEventLinkId = "landmarkAttendeeEventLinkId";

    /**
     * The remaining constructors forward to the QMObject constructor of the same shape: empty, by
     * objectId, from a cursor, from a cursor at an index, by _id, or around an existing data
     * mapper.
     */
    public QMLandmarkAttendeeEventLink(QMDBContext context, QMDatabaseManager databaseManager) {
        super(context, databaseManager);
    }

    public QMLandmarkAttendeeEventLink(QMDBContext context, QMDatabaseManager databaseManager, String objectId) {
        super(context, databaseManager, objectId);
    }

    public QMLandmarkAttendeeEventLink(QMDBContext context, QMDatabaseManager databaseManager, Cursor c) {
        super(context, databaseManager, c);
    }

    public QMLandmarkAttendeeEventLink(QMDBContext context, QMDatabaseManager databaseManager, Cursor c, int index) {
        super(context, databaseManager, c, index);
    }

    public QMLandmarkAttendeeEventLink(QMDBContext context, QMDatabaseManager databaseManager, long _id) {
        super(context, databaseManager, _id);
    }

    public QMLandmarkAttendeeEventLink(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(context, databaseManager, dataMapper);
    }

    public String getAttendeeEventLinkId() {
        return getDataMapper().getString(AttendeeEventLinkId);
    }

    public void setAttendeeEventLinkId(String attendeeEventLinkId) {
        getDataMapper().setValue(AttendeeEventLinkId, attendeeEventLinkId);
    }

    public String getLandmarkId() {
        return getDataMapper().getString(LandmarkId);
    }

    public void setLandmarkId(String landmarkId) {
        getDataMapper().setValue(LandmarkId, landmarkId);
    }

    public String getLandmarkAttendeeEventLinkId() {
        return getDataMapper().getString(LandmarkAttendeeEventLinkId);
    }

    public void setLandmarkAttendeeEventLinkId(String landmarkAttendeeEventLinkId) {
        getDataMapper().setValue(LandmarkAttendeeEventLinkId, landmarkAttendeeEventLinkId);
    }

}
