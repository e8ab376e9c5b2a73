/*
 * Maps a record of the MySessionCheckIns table in UserInfoDB, which links an event and an attendee
 * to a checked-in flag and a note. Accessors go through the inherited data mapper keyed by the
 * column constants. setWithJSONObject fills the id, event, active and checked-in fields from one
 * server JSON element.
 */
package com.dralatix.conference.sessioncheckin.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.tools.log.QL;

import org.json.JSONException;
import org.json.JSONObject;

public class QMMySessionCheckIn extends QMObject {
    /**
     * Column names double as data mapper keys; the JSON key for this id is sessionCheckInId, not
     * this name.
     */
    @QMTestColumn(type = String.class)
    public static final String MySessionCheckInId = "mySessionCheckInId";
    @QMTestColumn(type = String.class)
    public static final String EventId = "eventId";
    @QMTestColumn(type = String.class)
    public static final String AttendeeId = "attendeeId";
    @QMTestColumn(type = String.class)
    public static final String Note = "note";
    /**
     * Typed Boolean here, while the server JSON gives checkedIn as an integer.
     */
    @QMTestColumn(type = Boolean.class)
    public static final String CheckedIn = "checkedIn";

    public static final String TABLE_NAME = "MySessionCheckIns";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Kept in a different database from the EventCheckIns definitions, which use ConferenceDB.
        return "UserInfoDB";
    }


    public QMMySessionCheckIn(QMDBContext qmDBContext, QMDatabaseManager qmDatabaseManager) {
        super(qmDBContext, qmDatabaseManager);
    }

    public QMMySessionCheckIn(QMDBContext qmDBContext, QMDatabaseManager qmDatabaseManager, Cursor cursor) {
        super(qmDBContext, qmDatabaseManager, cursor);
    }

    public QMMySessionCheckIn(QMDBContext qmDBContext, QMDatabaseManager qmDatabaseManager, Cursor cursor, int index) {
        super(qmDBContext, qmDatabaseManager, cursor, index);
    }

    public QMMySessionCheckIn(QMDBContext qmDBContext, QMDatabaseManager qmDatabaseManager, String objectId) {
        super(qmDBContext, qmDatabaseManager, objectId);
    }

    public QMMySessionCheckIn(QMDBContext qmDBContext, QMDatabaseManager qmDatabaseManager, long _id) {
        super(qmDBContext, qmDatabaseManager, _id);
    }

    public QMMySessionCheckIn(QMDBContext qmDBContext, QMDatabaseManager qmDatabaseManager, QMDatabaseDataMapper qpDatabaseDataMapper) {
        super(qmDBContext, qmDatabaseManager, qpDatabaseDataMapper);
    }

    /**
     * Reads the keys in order and stops at the first missing or mistyped one: the JSONException is
     * logged and swallowed, so earlier fields stay set and later ones are left untouched. Attendee
     * id and note are never read here.
     */
    @Override
    public void setWithJSONObject(JSONObject jsonObject) throws UnknownTableColumnException {
        try {
            setMySessionCheckInId(jsonObject.getString("sessionCheckInId"));
            setEventObjectId(jsonObject.getString("eventId"));
            // qmActive arrives as text, and only the text 1 makes the record active.
            setIsActive(jsonObject.getString("qmActive").equalsIgnoreCase("1"));
            // checkedIn must be numeric: 1 gives true, and 0 or any other number gives false.
            setCheckedIn(jsonObject.getInt("checkedIn") == 1);
        } catch (JSONException e) {
            QL.with(mDBContext,this).e(e.getMessage());
        }

    }

    public String getMySessionCheckInId(){
        return getDataMapper().getString(MySessionCheckInId);
    }

    public void setMySessionCheckInId(String id){
        getDataMapper().setValue(MySessionCheckInId, id);
    }

    /**
     * The event id is exposed as EventObjectId but stored in the eventId column.
     */
    public String getEventObjectId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventObjectId(String eventId) {
        getDataMapper().setValue(EventId, eventId);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeObjectId) {
        getDataMapper().setValue(AttendeeId, attendeeObjectId);
    }

    public String getNote(){
        return getDataMapper().getString(Note);
    }

    public void setNote(String note){
        getDataMapper().setValue(Note, note);
    }

    public boolean getCheckedIn() {
        return getDataMapper().getBoolean(CheckedIn);
    }

    public void setCheckedIn(boolean checkedIn) {
        getDataMapper().setValue(CheckedIn, checkedIn);
    }
}
