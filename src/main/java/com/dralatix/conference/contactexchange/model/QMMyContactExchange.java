/*
 * Models one contact-exchange record, a row of MyContactExchanges in UserInfoDB. Each row links
 * the owning attendee to the attendee whose contact was exchanged and holds a free-text note.
 * Every field lives in the inherited data mapper under the column-name constants, which the typed
 * getters and setters read and write. setWithJSONObject maps the server's key names onto those
 * columns. The constructors mirror the ways the base object can be built: empty, from a cursor
 * row, by string or numeric id, or from an existing mapper.
 */
package com.dralatix.conference.contactexchange.model;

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

public class QMMyContactExchange extends QMObject {

    /**
     * These constants double as data-mapper keys and DAO query columns. The QMTestColumn
     * annotation marks each of these four as a String column, while TABLE_NAME carries none.
     */
    @QMTestColumn(type = String.class)
    public static final String MyContactExchangeId = "myContactExchangeId";
    public static final String TABLE_NAME = "MyContactExchanges";
    @QMTestColumn(type = String.class)
    public static final String RequesteeAttendeeId = "requesteeAttendeeId";
    @QMTestColumn(type = String.class)
    public static final String AttendeeId = "attendeeId";
    @QMTestColumn(type = String.class)
    public static final String Note = "note";

    public QMMyContactExchange(QMDBContext context, QMDatabaseManager databaseManager) {
        super(context, databaseManager);
    }

    public QMMyContactExchange(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor) {
        super(context, databaseManager, cursor);
    }

    public QMMyContactExchange(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor, int position) {
        super(context, databaseManager, cursor, position);
    }

    public QMMyContactExchange(QMDBContext context, QMDatabaseManager databaseManager, String id) {
        super(context, databaseManager, id);
    }

    public QMMyContactExchange(QMDBContext context, QMDatabaseManager databaseManager, long id) {
        super(context, databaseManager, id);
    }

    public QMMyContactExchange(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(context, databaseManager, dataMapper);
    }

    @Override
    public void setWithJSONObject(JSONObject json) throws UnknownTableColumnException {
        // Server keys differ from the column names. contactExchangeLogId becomes
        // myContactExchangeId, requesteeIdentifier fills requesteeAttendeeId, and
        // requesterIdentifier fills attendeeId, the owner.
        try {
            setMyContactExchangeId(json.getString("contactExchangeLogId"));
            setRequesteeAttendeeId(json.getString("requesteeIdentifier"));
            setAttendeeId(json.getString("requesterIdentifier"));
            setNote(json.getString("note"));
            // qmActive is optional here; when it is absent, the active flag keeps its current
            // value. Only the string 1 marks the record active, and any other value marks it
            // inactive.
            if (json.has("qmActive")) {
                setIsActive(json.getString("qmActive").equalsIgnoreCase("1"));
            }
        } catch (JSONException e) {
            QL.with(mDBContext, this).e(e.getMessage());
        }
    }

    /**
     * Returns the default table name for the <code>QMObject</code>
     * @return table name
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }


    /**
     * Returns the default database name for the <code>QMObject</code>
     * @return database name
     */
    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    public String getMyContactExchangeId() {
        return getDataMapper().getString(MyContactExchangeId);
    }

    public void setMyContactExchangeId(String myRequestId) {
        getDataMapper().setValue(MyContactExchangeId, myRequestId);
    }

    public String getRequesteeAttendeeId() {
        return getDataMapper().getString(RequesteeAttendeeId);
    }

    public void setRequesteeAttendeeId(String requesteeId) {
        getDataMapper().setValue(RequesteeAttendeeId, requesteeId);
    }

    /**
     * The owner's id, the column the DAO filters on when listing an attendee's contacts.
     */
    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getNote() {
        return getDataMapper().getString(Note);
    }

    public void setNote(String note) {
        getDataMapper().setValue(Note, note);
    }
}
