/*
 * Declares the landmark data-access contract on top of the base DAO. It covers listing landmarks,
 * resolving an object's first landmark through per-component landmark-object DAOs, and checking
 * attendee-event seating links. It also gathers objects near a landmark into single or merged
 * cursors.
 */
package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;
import android.database.MergeCursor;
import android.util.Pair;

import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.Map;

public abstract class LandmarkDAO extends QMBaseDAO<QMLandmark> {

    public LandmarkDAO(QMContext qpContext,
            QMLocaleAccessor qpLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qpContext, qpLocaleAccessor, databaseManager);
    }

    public abstract Cursor getListingData(String mapId);

    public abstract QMDatabaseQuery getListingQuery();

    /**
     * In these methods, landmarkMap maps a component name to the DAO that links that component's
     * objects to landmarks.
     */
    public abstract QMLandmark getFirstLandmarkForObject(String componentName,
            String objectId, Map<String, LandmarkObjectBaseDAO> landmarkMap);

    public abstract boolean isLandmarkAssociatedWithObject(String componentName,
            String objectId, Map<String, LandmarkObjectBaseDAO> landmarkMap);

    public abstract boolean isLandmarkAssociatedWithAttendeeEvent(
            String attendeeId, String eventId);

    public abstract Cursor getLandmarkAssociatedWithAttendeeEvent(
            String attendeeId, String eventId);

    /**
     * The implementation of both methods reads the cursor's current row, so the caller positions
     * it first.
     */
    public abstract Pair<String, Long> getComponentNameAndObjectIdFrom(
            Map<String, LandmarkObjectBaseDAO> landmarkMap, Cursor landmarkCursor);

    public abstract String getLandmarkComponentType(
            Map<String, QMComponent> componentMap,
            Map<String, LandmarkObjectBaseDAO> landmarkMap, Cursor landmarkCursor);

    public abstract Cursor getNearbyObjectsToLandmark(String componentName,
            String landmarkId, Map<String, LandmarkObjectBaseDAO> landmarkMap);

    /**
     * Unlike the overload above, this one covers every component in landmarkMap and returns one
     * cursor over all of them.
     */
    public abstract MergeCursor getNearbyObjectsToLandmark(String landmarkId,
            Map<String, LandmarkObjectBaseDAO> landmarkMap);

    public abstract MergeCursor getNearbyObjectsToLandmarkFilteredBy(
            String constraint, String mapId,
            Map<String, LandmarkObjectBaseDAO> landmarkMap);

    /**
     * Returns active landmark rows whose tableReference and tableId match, as a raw cursor rather
     * than a model.
     */
    public abstract Cursor init(String tableReference, String tableId);
}
