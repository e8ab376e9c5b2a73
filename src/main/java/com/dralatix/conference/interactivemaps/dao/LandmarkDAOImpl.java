/*
 * Implements the landmark DAO against the Landmarks table in ConferenceDB. Single-object lookups
 * go through the per-component landmark-object DAOs in landmarkMap. Multi-component queries run
 * one sub-query per map entry and join the results with a MergeCursor. Before reading the
 * LandmarkAttendeeEventLinks table, the code checks sqlite_master for it. Cursors opened only to
 * count or scan are closed here; cursors returned to callers are left open for them.
 */
package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;
import android.util.Pair;

import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;
import java.util.Map;

public class LandmarkDAOImpl extends LandmarkDAO {

    public LandmarkDAOImpl(QMContext qpContext,
            QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qpContext, qmLocaleAccessor, databaseManager);
    }

    /**
     * Asks sqlite_master for a row with the link table's name; a count above zero means the table
     * exists. The cursor is closed before returning.
     */
    private boolean isLandmarkAttendeeEventLinksTableExisting() {
        QMDatabaseQuery checkLinkTableQuery = createDatabaseQuery("ConferenceDB")
                .setSelect("name").setFrom("sqlite_master")
                .setWhere("name = 'LandmarkAttendeeEventLinks'");
        Cursor checkTable = checkLinkTableQuery.execute();
        boolean tableExist = checkTable.getCount() > 0;
        checkTable.close();
        return tableExist;
    }

    @Override
    public QMLandmark init() {
        return new QMLandmark(getDbContext(), getDBManager());
    }

    @Override
    public QMLandmark init(Cursor cursor) {
        return new QMLandmark(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMLandmark init(Cursor cursor, int columnIndex) {
        return new QMLandmark(getDbContext(), getDBManager(), cursor,
                columnIndex);
    }

    @Override
    public QMLandmark init(String objectId) {
        return new QMLandmark(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMLandmark init(long _id) {
        return new QMLandmark(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor init(String tableReference, String tableId) {
        QMDatabaseQuery query = createDatabaseQuery("ConferenceDB")
                .setSelect("*").setFrom("Landmarks")
                .setWhereClause("qmActive", "1")
                .setWhereClause("tableReference", tableReference)
                .setWhereClause("tableId", tableId);
        return query.execute();
    }

    /**
     * Walks this object's landmark rows and keeps the first whose map exists. Each rejected
     * landmark and every probe map are invalidated. Example: if the rows' maps are missing,
     * present and present, the second row is returned; if no map exists, the result is null.
     */
    public QMLandmark getLandmarkByObjectTypeAndId(String landmarkType,
            String objectId) {

        QMLandmark qLandmark = null;
        boolean hasFoundLandmark = false;
        Cursor exhibitorLandmark = init(landmarkType, objectId);
        // The loop condition stops at the first match, so qLandmark is not replaced by a later
        // row.
        for (int i = 0; i < exhibitorLandmark.getCount() && !hasFoundLandmark; i++) {
            qLandmark = new QMLandmark(getDbContext(), getDBManager(), exhibitorLandmark, i);
            QMMap qMap = new QMMap(getDbContext(), getDBManager(), qLandmark.getMapId());
            if (qMap.exists()) {
                hasFoundLandmark = true;
            } else {
                qLandmark.invalidate();
                qLandmark = null;
            }
            // The map only probes for existence, so it is invalidated in both branches.
            qMap.invalidate();
        }
        exhibitorLandmark.close();
        return qLandmark;
    }

    @Override
    public Cursor getListingData() {
        QMDatabaseQuery query = createDatabaseQuery("ConferenceDB")
                .setSelect("*").setFrom("Landmarks")
                .setWhereClause("qmActive", "1");
        return query.execute();
    }

    @Override
    public Cursor getListingData(String mapId) {
        // Same as the method above, but limited to the landmarks of one map.
        QMDatabaseQuery query = createDatabaseQuery("ConferenceDB")
                .setSelect("*").setFrom("Landmarks")
                .setWhereClause("qmActive", "1")
                .setWhereClause("mapId", mapId);
        
        return query.execute();
    }

    @Override
    public QMDatabaseQuery getListingQuery() {
        // Returns the unexecuted query, with the qmActive filter qualified by the Landmarks table
        // name, so callers can add clauses before running it.
        QMDatabaseQuery query = createQuery(getDbContext(),
                "ConferenceDB").setSelect("*").setFrom("Landmarks")
                .setWhereClause("Landmarks", "qmActive", "1");
        return query;
    }

    /**
     * Every query in this class is built here; a subclass can override it to redirect them.
     */
    protected QMDatabaseQuery createDatabaseQuery(String databaseName) {
        QMDatabaseQuery query = createQuery(getDbContext(), databaseName);
        return query;
    }

    @Override
    public ArrayList<QMLandmark> convertToList(Cursor landmarkCursor) {
        ArrayList<QMLandmark> llandmarks = new ArrayList<QMLandmark>();
        // An empty cursor skips the loop and yields an empty list. Each model is built from row
        // index i while the cursor is also advanced in step.
        if (landmarkCursor.getCount() > 0) {
            landmarkCursor.moveToFirst();
            for (int i = 0; i < landmarkCursor.getCount(); i++) {
                QMLandmark d = new QMLandmark(getDbContext(),
                        getDBManager(), landmarkCursor, i);
                llandmarks.add(d);
                landmarkCursor.moveToNext();
            }
        }
        return llandmarks;
    }

    @Override
    public QMLandmark getFirstLandmarkForObject(String componentName,
            String objectId, Map<String, LandmarkObjectBaseDAO> landmarkMap) {

        QMLandmark qLandmark = null;
        // A blank component name or object id, or a component with no entry in landmarkMap, yields
        // null without a query.
        if (!TextUtils.isEmpty(componentName) && !TextUtils.isEmpty(objectId)) {
            LandmarkObjectBaseDAO qLandmarkObjectDAO = landmarkMap
                    .get(componentName);
            if (qLandmarkObjectDAO != null) {
                qLandmark = qLandmarkObjectDAO.getFirstLandmarkByObjectId(objectId);
            }
        }

        return qLandmark;
    }

    @Override
    public boolean isLandmarkAssociatedWithObject(String componentName,
            String objectId, Map<String, LandmarkObjectBaseDAO> landmarkMap) {

        boolean hasLandmark = false;
        // The landmark is loaded only to test whether it is present, and it is invalidated at
        // once.
        QMLandmark qLandmark = getFirstLandmarkForObject(componentName,
                objectId, landmarkMap);

        hasLandmark = qLandmark != null;

        if (hasLandmark) {
            qLandmark.invalidate();
        }

        return hasLandmark;
    }

    @Override
    public boolean isLandmarkAssociatedWithAttendeeEvent(String UserId,
            String eventId) {
        boolean hasLandmark = false;

        // When the link table is missing, the answer is false and no join is attempted.
        if (isLandmarkAttendeeEventLinksTableExisting()) {
            Cursor linkTableData = getLandmarkAssociatedWithAttendeeEvent(
                    UserId, eventId);
            hasLandmark = linkTableData.getCount() > 0;
            linkTableData.close();
        }

        return hasLandmark;

    }

    @Override
    public Cursor getLandmarkAssociatedWithAttendeeEvent(String UserId,
            String eventId) {
        // The query below reads UserInfoDB.MySchedules, which is outside ConferenceDB, so this
        // call comes first; its result is not kept.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");

        // Selects distinct landmark ids linked to the attendee's schedule entry for the event.
        // Only rows that are active in every joined table, and whose map is a seating map, are
        // kept.
        QMDatabaseQuery landmarkAttendeeEventQuery = createDatabaseQuery(
                "ConferenceDB").setSelect("Landmarks.landmarkId").addDistinct()
                .setFrom("Landmarks")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        "LandmarkAttendeeEventLinks", "landmarkId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        "UserInfoDB.MySchedules", "myScheduleId",
                        "LandmarkAttendeeEventLinks", "attendeeEventLinkId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Maps", "mapId",
                        "Landmarks", "mapId")
                .setWhereClause("attendeeId", UserId)
                .setWhereClause("objectId", eventId)
                .setWhereClause("Landmarks", "qmActive", "1")
                .setWhereClause("MySchedules", "qmActive", "1")
                .setWhereClause("Maps", "qmActive", "1")
                .setWhereClause("Maps", "type",
                        QMMap.MapType.SEATING_MAP.getText())
                .setWhereClause("LandmarkAttendeeEventLinks", "qmActive", "1");

        return landmarkAttendeeEventQuery.execute();
    }

    @Override
    public Pair<String, Long> getComponentNameAndObjectIdFrom(
            Map<String, LandmarkObjectBaseDAO> landmarkMap, Cursor landmarkCursor) {
        // An empty name and -1 are returned when no entry's object id column appears in the
        // cursor.
        String componentType = "";
        Long objectId = -1l;
        // The first map entry, in iteration order, whose object id column exists in the cursor
        // wins; the id then comes from _id on the current row. Example: a matching column and _id
        // = 12 yield that entry's key and 12.
        for (String key : landmarkMap.keySet()) {
            LandmarkObjectBaseDAO landmarkObjectDAO = landmarkMap.get(key);
            int colIndex = landmarkCursor.getColumnIndex(landmarkObjectDAO
                    .getObjectIdColumnName());
            if (colIndex >= 0) {
                componentType = key;
                int objIdIndex = landmarkCursor.getColumnIndex("_id");
                objectId = landmarkCursor.getLong(objIdIndex);
                break;
            }
        }
        return new Pair<String, Long>(componentType, objectId);
    }

    @Override
    public String getLandmarkComponentType(
            Map<String, QMComponent> componentMap,
            Map<String, LandmarkObjectBaseDAO> landmarkMap,
            Cursor landmarkCursor) {
        Pair<String, Long> componentNameObjectId = getComponentNameAndObjectIdFrom(
                landmarkMap, landmarkCursor);
        // Returns an empty string when the detected name has no component in componentMap,
        // including when no name was detected.
        QMComponent qMComponent = componentMap.get(componentNameObjectId.first);
        if (qMComponent != null) {
            return qMComponent.getComponentId();
        }
        return "";
    }

    @Override
    public Cursor getNearbyObjectsToLandmark(String objectComponent,
            String landmarkId, Map<String, LandmarkObjectBaseDAO> landmarkMap) {
        Cursor cursor = null;
        // Blank arguments, or a component absent from landmarkMap, return null rather than a
        // cursor.
        if (TextUtils.isEmpty(objectComponent) || TextUtils.isEmpty(landmarkId)) {
            return cursor;
        }
        LandmarkObjectBaseDAO landmarkObjectDAO = landmarkMap
                .get(objectComponent);
        if (landmarkObjectDAO != null) {
            cursor = landmarkObjectDAO.getNearbyObjectsToLandmark(landmarkId);
        }
        return cursor;
    }

    @Override
    public MergeCursor getNearbyObjectsToLandmark(String landmarkId,
            Map<String, LandmarkObjectBaseDAO> landmarkMap) {
        MergeCursor mergedCursor;
        if (TextUtils.isEmpty(landmarkId)) {
            // With no landmark id, a merge over two null slots is returned, so every path returns
            // a MergeCursor.
            mergedCursor = new MergeCursor(new Cursor[2]);
        } else {
            ArrayList<Cursor> nearbyCursors = new ArrayList<Cursor>();
            // Collects one cursor per landmarkMap entry; an entry can contribute null. The rows
            // follow the map's iteration order.
            for (String componentType : landmarkMap.keySet()) {
                Cursor nearbyCursor = getNearbyObjectsToLandmark(componentType,
                        landmarkId, landmarkMap);
                nearbyCursors.add(nearbyCursor);
            }
            // An empty landmarkMap falls back to the same two-slot merge.
            if (nearbyCursors.size() > 0) {
                Cursor[] cursorArray = new Cursor[nearbyCursors.size()];
                for (int i = 0; i < nearbyCursors.size(); i++) {
                    cursorArray[i] = nearbyCursors.get(i);
                }
                mergedCursor = new MergeCursor(cursorArray);
            } else {
                mergedCursor = new MergeCursor(new Cursor[2]);
            }
        }
        return mergedCursor;
    }

    @Override
    public MergeCursor getNearbyObjectsToLandmarkFilteredBy(
            String constraint, String mapId,
            Map<String, LandmarkObjectBaseDAO> landmarkMap) {
        MergeCursor mergedCursor;
        // A blank search constraint returns the two-slot merge without querying any component.
        if (TextUtils.isEmpty(constraint)) {
            mergedCursor = new MergeCursor(new Cursor[2]);
        } else {
            ArrayList<Cursor> nearbyCursors = new ArrayList<Cursor>();
            for (String componentType : landmarkMap.keySet()) {

                LandmarkObjectBaseDAO landmarkDAO = landmarkMap
                        .get(componentType);
                // Each component's DAO filters its own objects by the constraint within mapId.
                Cursor nearbyCursor = landmarkDAO
                        .getNearbyObjectsToLandmarkFilteredBy(
                                constraint, mapId);
                nearbyCursors.add(nearbyCursor);

            }
            if (nearbyCursors.size() > 0) {
                Cursor[] cursorArray = new Cursor[nearbyCursors.size()];
                for (int i = 0; i < nearbyCursors.size(); i++) {
                    cursorArray[i] = nearbyCursors.get(i);
                }
                mergedCursor = new MergeCursor(cursorArray);
            } else {
                mergedCursor = new MergeCursor(new Cursor[2]);
            }

        }
        return mergedCursor;
    }

}
