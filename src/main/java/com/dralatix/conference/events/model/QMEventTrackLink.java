/*
 * Maps one row of the EventTrackLinks table in ConferenceDB, pairing an event id with a track id.
 * Each constructor hands its source straight to the QMObject base: nothing, a cursor, a cursor and
 * index, a string id, a numeric _id, or an existing data mapper. Each getter and setter reads or
 * writes one column through the inherited data mapper, using the column-name constants below as
 * keys.
 */
package com.dralatix.conference.events.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMEventTrackLink extends QMObject{

    /**
     * Returned by getTableName, so it must match the table's real name in ConferenceDB.
     */
    public static final String TABLE_NAME = "EventTrackLinks";

    /**
     * The three id columns carry a test-column annotation that declares them String. The qmActive
     * column below has no annotation.
     */
    @QMTestColumn(type = String.class)
    public static final String EventTrackLinkId = "eventTrackLinkId";
    @QMTestColumn(type = String.class)
    public static final String EventId = "eventId";
    @QMTestColumn(type = String.class)
    public static final String TrackId = "trackId";

    /**
     * Read and written as an int, not a boolean, so callers pass and compare numeric flag values.
     */
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMEventTrackLink(QMDBContext context,
            QMDatabaseManager databaseManager) {
        super( context, databaseManager);
    }

    public QMEventTrackLink(QMDBContext context,
            QMDatabaseManager databaseManager, Cursor cursor) {
        super( context, databaseManager, cursor);
    }

    /**
     * The index is passed to the base constructor together with the cursor, so it cannot be used
     * without one.
     */
    public QMEventTrackLink(QMDBContext context,
            QMDatabaseManager databaseManager, Cursor cursor, int index) {
        super( context, databaseManager, cursor, index);
    }

    public QMEventTrackLink(QMDBContext context,
            QMDatabaseManager databaseManager, String id) {
        super( context, databaseManager, id);
    }

    public QMEventTrackLink(QMDBContext context,
            QMDatabaseManager databaseManager, long _id) {
        super( context, databaseManager, _id);
    }

    public QMEventTrackLink(QMDBContext context,
            QMDatabaseManager databaseManager,
            QMDatabaseDataMapper databaseDataMapper) {
        super( context, databaseManager, databaseDataMapper);
    }

    public String getEventTrackLinkId() {
        // The value comes from the mapper's getString for the eventTrackLinkId key. It is not a
        // separate field on this object.
        return getDataMapper().getString(EventTrackLinkId);
    }

    public void setEventTrackLinkId(String eventTrackLinkId) {
        getDataMapper().setValue(EventTrackLinkId, eventTrackLinkId);
    }

    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String eventId) {
        getDataMapper().setValue(EventId, eventId);
    }

    public String getTrackId() {
        return getDataMapper().getString(TrackId);
    }

    public void setTrackId(String trackId) {
        getDataMapper().setValue(TrackId, trackId);
    }

    public int getQmActive() {
        // Read with getInt, to match the int stored by setQmActive.
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }

}
