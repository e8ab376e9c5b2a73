/*
 * Maps one row of the AttendeeEventLinks table in the UserInfoDB database onto a QMObject. Every
 * constructor forwards to the QMObject constructor with the same arguments, so loading, cursor
 * reading and id lookup happen there. Each accessor reads or writes one column through
 * getDataMapper(), with the column name constants below as the keys, so a getter returns whatever
 * the mapper currently holds for that key.
 */
package com.dralatix.conference.myschedule.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMAttendeeEventLink extends QMObject {

    /**
     * Returned by getTableName(); renaming it points every read and write at a different table.
     */
    public static final String TABLE_NAME = "AttendeeEventLinks";

    /**
     * Column name constants double as data-mapper keys, so each must match the stored column name
     * exactly.
     */
    public static final String AttendeeEventLinkId = "attendeeEventLinkId";
    public static final String AttendeeId = "attendeeId";
    public static final String EventId = "eventId";
    public static final String QmActive = "qmActive";

    /*
     * QMObject constructors
     */

    public QMAttendeeEventLink(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    public QMAttendeeEventLink(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }

    /**
     * The offset is passed unchanged to QMObject, for cursors whose columns for this row do not
     * start at index zero.
     */
    public QMAttendeeEventLink(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int offset) {
        super(dbContext, databaseManager, cursor, offset);
    }

    public QMAttendeeEventLink(QMDBContext dbContext, QMDatabaseManager databaseManager, String qmObjectId) {
        super(dbContext, databaseManager, qmObjectId);
    }

    public QMAttendeeEventLink(QMDBContext dbContext, QMDatabaseManager databaseManager, long rowId) {
        super(dbContext, databaseManager, rowId);
    }

    public QMAttendeeEventLink(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, databaseManager, dataMapper);
    }

    /*
     * Table
     */

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Same database name that QMMySchedule returns, so both tables are looked up in one
        // database.
        return "UserInfoDB";
    }

    /*
     * Column getters/setters
     */

    public String getAttendeeEventLinkId() {
        return getDataMapper().getString(AttendeeEventLinkId);
    }

    public void setAttendeeEventLinkId(String attendeeEventLinkId) {
        getDataMapper().setValue(AttendeeEventLinkId, attendeeEventLinkId);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String eventId) {
        getDataMapper().setValue(EventId, eventId);
    }

    /**
     * Read as an int through getInt, unlike the three id columns, which are strings.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }

}
