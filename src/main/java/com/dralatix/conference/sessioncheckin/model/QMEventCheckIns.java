/*
 * Maps a record of the EventCheckIns table in ConferenceDB, which holds an event id, a check-in
 * code, open and close times and an active flag. Every accessor reads or writes one column through
 * the inherited data mapper, keyed by the matching string constant, and each constructor only
 * hands its arguments on to QMObject.
 */
package com.dralatix.conference.sessioncheckin.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

import java.util.Date;

public class QMEventCheckIns extends QMObject {

    /**
     * Each column constant carries a QMTestColumn annotation that records its value type and, for
     * some columns, a default given as text.
     */
    @QMTestColumn(type = String.class)
    public static final String EventCheckInId = "eventCheckInId";
    @QMTestColumn(type = String.class)
    public static final String EventId = "eventId";
    @QMTestColumn(type = String.class)
    public static final String CheckInCode = "checkInCode";
    /**
     * Declared with type Date but read back through getString, so callers of getOpenTime and
     * getCloseTime get text, not a Date.
     */
    @QMTestColumn(type = Date.class, defaultStringValue = "11:00:00")
    public static final String OpenTime = "openTime";
    @QMTestColumn(type = Date.class, defaultStringValue = "12:00:00")
    public static final String CloseTime = "closeTime";
    /**
     * The active flag has an integer default of 1 and no accessor in this class.
     */
    @QMTestColumn(type = Integer.class, defaultStringValue = "1")
    public static final String QmActive = "qmActive";

    public static final String TABLE_NAME = "EventCheckIns";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Unlike the per-attendee MySessionCheckIns records, these rows are kept in ConferenceDB.
        return "ConferenceDB";
    }

    public QMEventCheckIns(QMDBContext qmDBContext, QMDatabaseManager qmDatabaseManager) {
        super(qmDBContext, qmDatabaseManager);
    }

    public QMEventCheckIns(QMDBContext qmDBContext, QMDatabaseManager qmDatabaseManager, Cursor cursor) {
        super(qmDBContext, qmDatabaseManager, cursor);
    }

    public QMEventCheckIns(QMDBContext qmDBContext, QMDatabaseManager qmDatabaseManager, Cursor cursor, int index) {
        super(qmDBContext, qmDatabaseManager, cursor, index);
    }

    public QMEventCheckIns(QMDBContext qmDBContext, QMDatabaseManager qmDatabaseManager, String objectId) {
        super(qmDBContext, qmDatabaseManager, objectId);
    }

    public QMEventCheckIns(QMDBContext qmDBContext, QMDatabaseManager qmDatabaseManager, long _id) {
        super(qmDBContext, qmDatabaseManager, _id);
    }

    public QMEventCheckIns(QMDBContext qmDBContext, QMDatabaseManager qmDatabaseManager, QMDatabaseDataMapper qpDatabaseDataMapper) {
        super(qmDBContext, qmDatabaseManager, qpDatabaseDataMapper);
    }

    public String getEventId(){
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String eventId){
        getDataMapper().setValue(EventId, eventId);
    }

    public String getCheckInCode() {
        return getDataMapper().getString(CheckInCode);
    }

    /**
     * Whatever is passed in is stored as the check-in code.
     */
    public void setCheckInCode(String title) {
        getDataMapper().setValue(CheckInCode, title);
    }

    public String getOpenTime(){
        return getDataMapper().getString(OpenTime);
    }

    public String getCloseTime(){
        return getDataMapper().getString(CloseTime);
    }

}
