/*
 * Represents one row of the MyLeadGenerations table in UserInfoDB as a QMObject, keeping its
 * values in the base class's data mapper keyed by the column-name constants. The constructors only
 * forward to the base class, for empty, cursor-backed, id-backed and mapper-backed instances. The
 * typed getters and setters read and write the mapper by column name, and setWithJSONObject fills
 * every field from one entry of the server's lead list.
 */
package com.dralatix.conference.leadgeneration.model;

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

public class QMMyLeadGeneration extends QMObject {

    /**
     * The DAO uses this name as the FROM table and as the qualifier in its where clauses.
     */
    public static final String TABLE_NAME = "MyLeadGenerations";

    /**
     * Each constant below is a column name, used both as the data-mapper key and in the DAO's
     * where and join clauses.
     */
    @QMTestColumn(type = String.class)
    public static final String MyLeadGenerationId = "myLeadGenerationId";

    @QMTestColumn(type = String.class)
    public static final String RequesteeAttendeeId = "requesteeAttendeeId";

    @QMTestColumn(type = String.class)
    public static final String AttendeeId = "attendeeId";

    @QMTestColumn(type = String.class)
    public static final String Note = "note";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int startColumn) {
        super(dbContext, dbManager, cursor, startColumn);
    }

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
        super(dbContext, dbManager, id);
    }

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbManager, dataMapper);
    }

    /**
     * The server keys differ from the column names: leadGenerationLogId goes to
     * myLeadGenerationId, requesteeIdentifier to requesteeAttendeeId, and requesterIdentifier to
     * attendeeId. qmActive counts as active only when it is "1".
     */
    @Override
    public void setWithJSONObject(JSONObject jsonObject) throws UnknownTableColumnException {
        try {
            setMyLeadGenerationId(jsonObject.getString("leadGenerationLogId"));
            setRequesteeAttendeeId(jsonObject.getString("requesteeIdentifier"));
            setAttendeeId(jsonObject.getString("requesterIdentifier"));
            setNote(jsonObject.getString("note"));
            setIsActive(jsonObject.getString("qmActive").equalsIgnoreCase("1"));
        } catch (JSONException e) {
            // A missing key stops the sequence at that setter and is only logged, not thrown. For
            // example, with no "note" key, the id and requestee and attendee fields are already
            // set, but note and the active flag keep their previous values.
            QL.with(mDBContext, this).e(e.getMessage());
        }
    }

    public String getMyLeadGenerationId() {
        return getDataMapper().getString(MyLeadGenerationId);
    }

    public void setMyLeadGenerationId(String myLeadGenerationId) {
        getDataMapper().setValue(MyLeadGenerationId, myLeadGenerationId);
    }

    public String getRequesteeAttendeeId() {
        return getDataMapper().getString(RequesteeAttendeeId);
    }

    public void setRequesteeAttendeeId(String requesteeAttendeeId) {
        getDataMapper().setValue(RequesteeAttendeeId, requesteeAttendeeId);
    }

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
