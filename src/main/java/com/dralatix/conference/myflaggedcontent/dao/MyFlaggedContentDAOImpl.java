/*
 * Stores and looks up flagged content in the MyFlaggedContent table of UserInfoDB, following the
 * same pattern as the favourites DAO. The init overloads build QMMyFlaggedContent objects from
 * scratch, from cursors or ids, or from a query on object, type and optional attendee.
 * insertIfNotExist ties the pieces together: it builds the record from a QMObject, checks for an
 * existing row through the lookup, and saves only when none is found.
 */
package com.dralatix.conference.myflaggedcontent.dao;

import android.database.Cursor;

import com.dralatix.conference.myflaggedcontent.model.QMMyFlaggedContent;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public class MyFlaggedContentDAOImpl extends QMBaseDAO<QMMyFlaggedContent> implements MyFlaggedContentDAO{

    public MyFlaggedContentDAOImpl(QMContext qmContext,
                                   QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, localeAccessor, databaseManager);
    }

    @Override
    public QMMyFlaggedContent init() {
        return new QMMyFlaggedContent(getDbContext(), getDBManager());
    }

    @Override
    public QMMyFlaggedContent init(Cursor cursor) {
        return new QMMyFlaggedContent(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMyFlaggedContent init(Cursor cursor, int index) {
        return new QMMyFlaggedContent(getDbContext(), getDBManager(), cursor, index);
    }

    @Override
    public QMMyFlaggedContent init(String objectId) {
        return new QMMyFlaggedContent(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMMyFlaggedContent init(long _id) {
        return new QMMyFlaggedContent(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("MyFlaggedContent")
                .setWhereClause("qmActive", "1")
                .execute();
    }

    @Override
    public QMMyFlaggedContent init(String objectId, String attendeeId,
                             String objectTypeName) {
        QMDatabaseQuery dbQuery = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("MyFlaggedContent")
                .setWhereClause("objectId", objectId)
                .setWhereClause("objectType", objectTypeName);
        // Without an attendee id, rows of any attendee can match the object and type.
        if (!TextUtility.isEmpty(attendeeId)) {
            dbQuery.setWhereClause("attendeeId", attendeeId);
        }
        Cursor mCursor = dbQuery.execute();
        return init(mCursor);
    }

    @Override
    public QMMyFlaggedContent init(QMObject mObj, String attendeeId, String objectTypeName) {
        QMMyFlaggedContent qpMyFav = this.init();
        qpMyFav.setAttendeeId(attendeeId);
        qpMyFav.setMyFlaggedContentObjectId(mObj.getObjectId());
        // For example type "Post", object "p7" and attendee "42" yield the id "Post-p7-42".
        qpMyFav.setObjectType(objectTypeName);
        // one row per type, object and attendee
        qpMyFav.setMyFlaggedContentId(objectTypeName + "-" + mObj.getObjectId() + "-" + attendeeId);
        qpMyFav.setIsActive(true);
        return qpMyFav;
    }

    @Override
    public boolean isMyFlaggedContentInDB(String attendeeId, String objType, String objId) {
        QMMyFlaggedContent myFav = this.init(objId, attendeeId, objType);
        // Unlike the favourites check, the active flag is not consulted: any row found with a
        // non-empty object id counts as present.
        boolean isInDB = !TextUtility.isEmpty(myFav.getObjectId());
        myFav.invalidate();
        return isInDB;
    }

    @Override
    public boolean insertIfNotExist(String attendeeId, String objType, QMObject object){
        // The record is built before the existence check, but it is only saved when no row exists.
        QMMyFlaggedContent myFav = init(object, attendeeId, objType);
        if (!isMyFlaggedContentInDB(attendeeId, objType, object.getObjectId())) {
            try {
                // Returns true only after a successful save; a save exception is logged with the
                // object id and falls through to return false.
                myFav.save();
                return true;
            } catch (Exception e) {
                String errorMessage = "There was an error saving " + object.getObjectId();
                QL.with(getQMContext(), this).e(errorMessage, e);
            }
        } else {
            // A duplicate is not an error: it is logged at debug level and reported as false, the
            // same result as a failed save.
            String duplicateMessage = "Duplicate flagged content: " + object.getObjectId() + " for attendee id:" + attendeeId;
            QL.with(getQMContext(), this).d(duplicateMessage);
        }
        return false;
    }
}
