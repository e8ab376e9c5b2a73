/*
 * Reads and builds favourite records kept in the MyFavorites table of UserInfoDB and joins them
 * onto conference content tables. The init overloads wrap a blank state, a cursor row, an id or a
 * lookup query into a QMMyFavorite bound to this DAO's context and manager. isMyFavouriteInDB
 * reuses the query-based init, and getFavouritesWithTable serves subclasses that list the
 * favourited rows of one content table.
 */
package com.dralatix.conference.myfavourites.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

/**
 * Abstract: the four-argument getFavouritesWithTable declared in MyFavoriteDAO is not implemented
 * here and is left to subclasses.
 */
public abstract class MyFavoriteBaseDAO extends QMBaseDAO<QMMyFavorite> implements MyFavoriteDAO{


    public MyFavoriteBaseDAO(QMContext qmContext,
                             QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, localeAccessor, databaseManager);
    }

    @Override
    public QMMyFavorite init() {
        return new QMMyFavorite(getDbContext(), getDBManager());
    }

    @Override
    public QMMyFavorite init(Cursor cursor) {
        return new QMMyFavorite(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMyFavorite init(Cursor cursor, int index) {
        return new QMMyFavorite(getDbContext(), getDBManager(), cursor, index);
    }

    @Override
    public QMMyFavorite init(String objectId) {
        return new QMMyFavorite(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMMyFavorite init(long _id) {
        return new QMMyFavorite(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(QMMyFavorite.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    @Override
    public QMMyFavorite init(String objectId, String attendeeId,
                             String objectTypeName) {
        QMDatabaseQuery dbQuery = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(QMMyFavorite.TABLE_NAME)
                .setWhereClause(QMMyFavorite.ObjectId, objectId)
                .setWhereClause(QMMyFavorite.ObjectType, objectTypeName);
        // Without an attendee id, rows of any attendee can match the object and type.
        if (!TextUtility.isEmpty(attendeeId)) {
            dbQuery.setWhereClause(QMMyFavorite.AttendeeId, attendeeId);
        }
        Cursor mCursor = dbQuery.execute();
        QMMyFavorite myFavorite = init(mCursor);
        // The cursor is closed as soon as the object is built from it, so callers get no cursor
        // back.
        mCursor.close();
        return myFavorite;
    }

    @Override
    public QMMyFavorite init(QMObject mObj, String attendeeId, String objectTypeName) {
        QMMyFavorite qpMyFav = this.init();
        qpMyFav.setAttendeeId(attendeeId);
        qpMyFav.setMyFavouriteObjectId(mObj.getObjectId());
        // For example type "Session", object "a1" and attendee "42" give the key "Session-a1-42";
        // a null attendee becomes the text "null" through string concatenation.
        qpMyFav.setObjectType(objectTypeName);
        // one favourite row per type, object and attendee (re-adding updates it)
        qpMyFav.setMyFavouriteId(objectTypeName + "-" + mObj.getObjectId() + "-" + attendeeId);
        qpMyFav.setIsActive(true);
        return qpMyFav;
    }

    protected Cursor getFavouritesWithTable(String objType, String objTableName, String objId, String attendeeId, String publishColumn, String... order) {
        String myFavouritesTableName = "UserInfoDB" + "." + QMMyFavorite.TABLE_NAME;
        // The conference database is opened with the user database attached before the query is
        // built, so the join below can name the favourites table as UserInfoDB.MyFavorites.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");
        QMDatabaseQuery dbQuery = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(objTableName)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, myFavouritesTableName, QMMyFavorite.ObjectId, objId)
                .setWhereClause(myFavouritesTableName, "qmActive", "1")
                .setWhereClause(objTableName, "qmActive", "1");
        // publishColumn is optional; when given, only rows where that column is 1 are kept.
        if (!TextUtility.isEmpty(publishColumn)) {
            dbQuery.setWhereClause(objTableName, publishColumn, "1");
        }
        if (!TextUtility.isEmpty(attendeeId)) {
            dbQuery.setWhereClause(myFavouritesTableName + "." + QMMyFavorite.AttendeeId, attendeeId);
        } else {
            dbQuery.setWhereClause(myFavouritesTableName + "." + QMMyFavorite.AttendeeId, "");
        }
        if (!TextUtils.isEmpty(objType)) {
            dbQuery.setWhereClause(QMMyFavorite.ObjectType, objType);
        }

        if(order != null && order.length > 0) {
            dbQuery.setOrderBy(order);
        }
        // The cursor is returned open, and closing it is up to the caller.
        Cursor cursor = dbQuery.execute();
        return cursor;
    }

    @Override
    public boolean isMyFavouriteInDB(String attendeeId, String objType, String objId) {
        QMMyFavorite myFav = this.init(objId, attendeeId, objType);
        // True only when the lookup yields a non-empty object id and the record is still active;
        // the temporary object is invalidated before returning.
        boolean isInDB = !TextUtility.isEmpty(myFav.getObjectId()) && myFav.isActive();
        myFav.invalidate();
        return isInDB;
    }
}
