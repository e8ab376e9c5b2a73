/*
 * Maps one row of the EventVenueLinks table in ConferenceDB, linking an event id to a venue id,
 * and mirrors the event–track link class in shape. The constructors pass their source (cursor,
 * cursor and index, string id, numeric _id, or data mapper) unchanged to QMObject. Each accessor
 * reads or writes one column through the inherited data mapper, keyed by the constants declared
 * here.
 */
package com.dralatix.conference.events.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMEventVenueLink extends QMObject{

    /**
     * getTableName returns this value, so renaming it changes which table the base class works on.
     */
    public static final String TABLE_NAME = "EventVenueLinks";
    
    /**
     * Unlike the track-link class, these column constants have no test-column annotations.
     */
    public static final String EventVenueLinkId = "eventVenueLinkId";
    public static final String EventId = "eventId";
    public static final String VenueId = "venueId";

    /**
     * Stored and read as an int through setValue and getInt.
     */
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMEventVenueLink(QMDBContext context,
            QMDatabaseManager databaseManager) {
        super( context, databaseManager);
    }

    public QMEventVenueLink(QMDBContext context,
            QMDatabaseManager databaseManager, Cursor cursor) {
        super( context, databaseManager, cursor);
    }

    public QMEventVenueLink(QMDBContext context,
            QMDatabaseManager databaseManager, Cursor cursor, int index) {
        super( context, databaseManager, cursor, index);
    }

    public QMEventVenueLink(QMDBContext context,
            QMDatabaseManager databaseManager, String id) {
        super( context, databaseManager, id);
    }

    public QMEventVenueLink(QMDBContext context,
            QMDatabaseManager databaseManager, long _id) {
        super( context, databaseManager, _id);
    }

    /**
     * Builds the object around a data mapper that already exists, without a cursor or id.
     */
    public QMEventVenueLink(QMDBContext context,
            QMDatabaseManager databaseManager,
            QMDatabaseDataMapper databaseDataMapper) {
        super( context, databaseManager, databaseDataMapper);
    }

    public String getEventVenueLinkId() {
        return getDataMapper().getString(EventVenueLinkId);
    }

    public void setEventVenueLinkId(String eventVenueLinkId) {
        getDataMapper().setValue(EventVenueLinkId, eventVenueLinkId);
    }

    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String eventId) {
        getDataMapper().setValue(EventId, eventId);
    }

    public String getVenueId() {
        // Returns the mapper's string value for the venueId key.
        return getDataMapper().getString(VenueId);
    }

    public void setVenueId(String venueId) {
        getDataMapper().setValue(VenueId, venueId);
    }

    public int getQmActive() {
        // Uses getInt, so this column is treated as numeric on read.
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }

}
