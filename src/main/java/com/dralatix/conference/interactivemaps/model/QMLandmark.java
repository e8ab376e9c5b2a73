/*
 * Maps one row of the Landmarks table in ConferenceDB to an object whose fields are read and
 * written through the data mapper inherited from QMObject. The public string constants are column
 * names, and each getter and setter passes its constant as the key, so changing a constant changes
 * which column is touched. A landmark row holds a mapId that ties it to a map, a name,
 * tableReference and tableId strings, and an x and y position stored as longs.
 */
package com.dralatix.conference.interactivemaps.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMLandmark extends QMObject {

    /**
     * Returned by getTableName, so it must match the Landmarks table name in ConferenceDB.
     */
    public static final String TABLE_NAME = "Landmarks";

    public static final String LandmarkId = "landmarkId";
    public static final String Name = "name";
    public static final String MapId = "mapId";
    public static final String TableReference = "tableReference";
    public static final String TableId = "tableId";
    public static final String X = "x";
    public static final String Y = "y";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    /**
     * Each constructor only forwards its arguments to the QMObject constructor of the same shape:
     * empty, from a cursor, from a cursor at an index, by objectId, by _id, or around an existing
     * data mapper.
     */
    public QMLandmark(QMDBContext context, QMDatabaseManager databaseManager){
        super(context, databaseManager);
    }

    public QMLandmark(QMDBContext context, QMDatabaseManager databaseManager, Cursor c){
        super(context, databaseManager, c);
    }

    public QMLandmark(QMDBContext context, QMDatabaseManager databaseManager, Cursor c, int index){
        super(context, databaseManager, c, index);
    }

    public QMLandmark(QMDBContext context, QMDatabaseManager databaseManager, String objectId){
        super(context, databaseManager, objectId);
    }

    public QMLandmark(QMDBContext context, QMDatabaseManager databaseManager, long _id){
        super(context, databaseManager, _id);
    }

    public QMLandmark(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper){
        super(context, databaseManager, dataMapper);
    }

    public String getLandmarkId() {
        return getDataMapper().getString(LandmarkId);
    }

    public void setLandmarkId(String landmarkId) {
        getDataMapper().setValue(LandmarkId, landmarkId);
    }

    public String getName() {
        return getDataMapper().getString(Name);
    }

    public void setName(String name) {
        getDataMapper().setValue(Name, name);
    }

    public String getMapId() {
        return getDataMapper().getString(MapId);
    }

    public void setMapId(String mapId) {
        getDataMapper().setValue(MapId, mapId);
    }

    public String getTableReference() {
        return getDataMapper().getString(TableReference);
    }

    /**
     * The argument goes to the tableReference column; setTableId below writes the separate tableId
     * column.
     */
    public void setTableReference(String tableId) {
        getDataMapper().setValue(TableReference, tableId);
    }

    public String getTableId() {
        return getDataMapper().getString(TableId);
    }

    public void setTableId(String tableId) {
        getDataMapper().setValue(TableId, tableId);
    }

    /**
     * X and Y are read with getLong and written as long, so positions are whole numbers and a
     * fractional coordinate cannot be kept here.
     */
    public long getX() {
        return getDataMapper().getLong(X);
    }

    public void setX(long x) {
        getDataMapper().setValue(X, x);
    }

    public long getY() {
        return getDataMapper().getLong(Y);
    }

    public void setY(long y) {
        getDataMapper().setValue(Y, y);
    }

}
