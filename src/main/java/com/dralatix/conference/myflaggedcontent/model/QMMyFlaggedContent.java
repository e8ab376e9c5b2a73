/*
 * Represents one row of the MyFlaggedContent table in the UserInfoDB database, linking an attendee
 * id to an object id and an object type. Each getter and setter reads or writes a single column
 * through the data mapper inherited from QMObject, using the string constants below as column
 * keys. The constructors pass their arguments unchanged to the matching QMObject constructor.
 */
package com.dralatix.conference.myflaggedcontent.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMMyFlaggedContent extends QMObject {
    /**
     * Returned by getTableName; the other four constants are the column keys that the accessors
     * hand to the data mapper, so renaming a column means changing only its constant.
     */
    public final static String TABLE_NAME = "MyFlaggedContent";
    public final static String MyFlaggedContentId = "myFlaggedContentId";
    public final static String AttendeeId = "attendeeId";
    public final static String ObjectId = "objectId";
    public final static String ObjectType = "objectType";

    public QMMyFlaggedContent(QMDBContext dbContext, QMDatabaseManager manager) {
        super(dbContext, manager);
    }

    public QMMyFlaggedContent(QMDBContext dbContext, QMDatabaseManager manager, Cursor c) {
        super(dbContext, manager, c);
    }

    public QMMyFlaggedContent(QMDBContext dbContext, QMDatabaseManager manager, Cursor c, int position) {
        super(dbContext, manager, c, position);
    }

    public QMMyFlaggedContent(QMDBContext dbContext, QMDatabaseManager manager, String id) {
        super(dbContext, manager, id);
    }

    public QMMyFlaggedContent(QMDBContext dbContext, QMDatabaseManager manager, long rowId) {
        super(dbContext, manager, rowId);
    }

    public QMMyFlaggedContent(QMDBContext dbContext, QMDatabaseManager manager, QMDatabaseDataMapper provider) {
        super(dbContext, manager, provider);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Unlike the table name, the database name has no constant; this literal is what QMObject
        // receives for every instance of this class.
        return "UserInfoDB";
    }

    public String getMyFlaggedContentId() {
        return getDataMapper().getString(MyFlaggedContentId);
    }

    public void setMyFlaggedContentId(String myFlaggedContentId) {
        getDataMapper().setValue(MyFlaggedContentId, myFlaggedContentId);
    }

    /**
     * The accessor name does not match its column: this reads the objectId column, not
     * myFlaggedContentId.
     */
    public String getMyFlaggedContentObjectId() {
        return getDataMapper().getString(ObjectId);
    }

    public void setMyFlaggedContentObjectId(String objectId) {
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
}
