/*
 * Active-record model for one favourite, stored in the MyFavorites table of UserInfoDB. Every
 * accessor reads or writes a named column through the inherited data mapper, and each constructor
 * passes its source (nothing, a cursor row, an id or a mapper) straight to QMObject.
 */
package com.dralatix.conference.myfavourites.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMMyFavorite extends QMObject {

    public QMMyFavorite(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    public QMMyFavorite(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }

    public QMMyFavorite(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int index) {
        super(dbContext, databaseManager, cursor, index);
    }

    public QMMyFavorite(QMDBContext dbContext, QMDatabaseManager databaseManager, String objectId) {
        super(dbContext, databaseManager, objectId);
    }

    public QMMyFavorite(QMDBContext dbContext, QMDatabaseManager databaseManager, long _id) {
        super(dbContext, databaseManager, _id);
    }

    public QMMyFavorite(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper databaseDataMapper) {
        super(dbContext, databaseManager, databaseDataMapper);
    }

    /**
     * Table and column names shared with the DAO queries, which filter and join on these same
     * strings.
     */
    public static final String TABLE_NAME = "MyFavorites";
    /**
     * Holds the composite key the DAO builds from type, object id and attendee id joined by
     * hyphens.
     */
    public static final String MyFavoriteId = "myFavoriteId";
    public static final String ObjectId = "objectId";
    public static final String AttendeeId = "attendeeId";
    public static final String ObjectType = "objectType";

    public String getMyFavouriteId() {
        return getDataMapper().getString(MyFavoriteId);
    }

    public void setMyFavouriteId(String myFavouriteId) {
        getDataMapper().setValue(MyFavoriteId, myFavouriteId);
    }

    /**
     * Reads the objectId column, the same column the DAO lookup and join match on.
     */
    public String getMyFavouriteObjectId() {
        return getDataMapper().getString(ObjectId);
    }

    public void setMyFavouriteObjectId(String objectId) {
        getDataMapper().setValue(ObjectId, objectId);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getObjectType() {
        return getDataMapper().getString(ObjectType);
    }

    public void setObjectType(String objType) {
        getDataMapper().setValue(ObjectType, objType);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

}
