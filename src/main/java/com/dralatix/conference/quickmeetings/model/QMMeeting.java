/*
 * Wraps one row of the Meetings table in UserInfoDB, exposing each column through getters and
 * setters backed by the inherited data mapper. Alongside the columns it defines status, response
 * and type enums, plus helpers that classify the meeting for a given attendee and turn a response
 * string into a label. isResponse and isInvite compare a caller's attendee id with the stored
 * attendeeId. A match counts as a response and anything else as an invite. MeetingResponseKey and
 * MeetingResponseStringId test the same response names in the same order, so a change to one needs
 * the same change in the other.
 */
package com.dralatix.conference.quickmeetings.model;

import android.database.Cursor;

import com.dralatix.app3914.R;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class QMMeeting extends QMObject {

    public static final String TABLE_NAME = "Meetings";

    // QMMeeting columns
    public static final String MeetingId = "meetingId";
    public static final String OwnerType = "ownerType";
    /**
     * Compared against the caller's id by isResponse, so it decides the invite-or-response split.
     */
    public static final String AttendeeId = "attendeeId";
    public static final String Title = "title";
    public static final String MeetingDate = "meetingDate";
    public static final String StartTime = "startTime";
    public static final String EndTime = "endTime";
    public static final String Status = "status";
    public static final String Description = "description";
    public static final String Location = "location";
    public static final String Additional1 = "additional1";
    /**
     * SortOrder and QmActive are the only int columns. Every other column is read and written as a
     * string.
     */
    public static final String SortOrder = "sortOrder";
    public static final String QmActive = "qmActive";

    public QMMeeting(QMDBContext context, QMDatabaseManager databaseManager) {
        super(context, databaseManager);
    }

    public QMMeeting(QMDBContext context, QMDatabaseManager databaseManager,
                     Cursor cursor) {
        super(context, databaseManager, cursor);
    }

    public QMMeeting(QMDBContext context, QMDatabaseManager databaseManager,
                     Cursor cursor, int position) {
        super(context, databaseManager, cursor, position);
    }

    public QMMeeting(QMDBContext context, QMDatabaseManager databaseManager,
                     String primaryKey) {
        super(context, databaseManager, primaryKey);
    }

    public QMMeeting(QMDBContext context, QMDatabaseManager databaseManager,
                     long rowId) {
        super(context, databaseManager, rowId);
    }

    public QMMeeting(QMDBContext context, QMDatabaseManager databaseManager,
                     QMDatabaseDataMapper dataMapper) {
        super(context, databaseManager, dataMapper);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Same database name as QMAttendeeMeetingsLink, so both tables resolve to one database name.
     */
    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    public String getMeetingId() {
        return getDataMapper().getString(MeetingId);
    }

    public void setMeetingId(String meetingId) {
        getDataMapper().setValue(MeetingId, meetingId);
    }

    public String getOwnerType() {
        return getDataMapper().getString(OwnerType);
    }

    public void setOwnerType(String ownerType) {
        getDataMapper().setValue(OwnerType, ownerType);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    public String getMeetingDate() {
        return getDataMapper().getString(MeetingDate);
    }

    public void setMeetingDate(String meetingDate) {
        getDataMapper().setValue(MeetingDate, meetingDate);
    }

    public String getStartTime() {
        return getDataMapper().getString(StartTime);
    }

    public void setStartTime(String startTime) {
        getDataMapper().setValue(StartTime, startTime);
    }

    public String getEndTime() {
        return getDataMapper().getString(EndTime);
    }

    public void setEndTime(String endTime) {
        getDataMapper().setValue(EndTime, endTime);
    }

    public String getStatus() {
        return getDataMapper().getString(Status);
    }

    public void setStatus(String status) {
        getDataMapper().setValue(Status, status);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(String description) {
        getDataMapper().setValue(Description, description);
    }

    public String getLocation() {
        return getDataMapper().getString(Location);
    }

    public void setLocation(String location) {
        getDataMapper().setValue(Location, location);
    }

    public String getAdditional1() {
        return getDataMapper().getString(Additional1);
    }

    public void setAdditional1(String additionalAttendeeShortNames) {
        getDataMapper().setValue(Additional1, additionalAttendeeShortNames);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder,sortOrder);
    }

    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive,qmActive);
    }

    /**************** Helpers *******************/

    public static enum MEETING_STATUS {
        Activated, Cancelled
    }

    /**
     * The constant names double as the response strings that the two mapping helpers match,
     * without regard to case, through toString.
     */
    public static enum MEETING_RESPONSE {
        Pending, Accepted, Declined, CancelPending, CancelAcknowledged
    }

    public static enum MEETING_TYPE{
        Attendee,Exhibitor
    }

    /**
     * This is the exact negation of isResponse, so any id that isResponse rejects, including an
     * empty one, counts as an invite.
     */
    public boolean isInvite(String attendeeId){
        return !isResponse(attendeeId);
    }

    /**
     * Returns true only when the given id is non-empty according to TextUtility.isEmpty and equal
     * to the stored attendeeId. A null stored value gives false, because equals is called on the
     * argument.
     */
    public boolean isResponse(String attendeeId){
        if(!TextUtility.isEmpty(attendeeId)){
            return attendeeId.equals(getAttendeeId());
        }
        return false;
    }

    /**
     * Maps a response string to its localization key by comparing names without regard to case.
     * For example, "accepted" gives L.LABEL_ACCEPTED and "CANCELACKNOWLEDGED" gives
     * L.LABEL_CANCELLED. s must be non-null, because equalsIgnoreCase is invoked on it.
     */
    public L MeetingResponseKey(String s){

        if(s.equalsIgnoreCase(MEETING_RESPONSE.Accepted.toString())){
            return L.LABEL_ACCEPTED;
        }else if(s.equalsIgnoreCase(MEETING_RESPONSE.Pending.toString())){
            return L.LABEL_PENDING;
        }else if(s.equalsIgnoreCase(MEETING_RESPONSE.Declined.toString())){
            return L.LABEL_DECLINED;
        }else if(s.equalsIgnoreCase(MEETING_RESPONSE.CancelPending.toString())){
            return L.LABEL_ACCEPTED;
        }else if(s.equalsIgnoreCase(MEETING_RESPONSE.CancelAcknowledged.toString())){
            return L.LABEL_CANCELLED;
        }else{
            // Unmatched text returns null, so callers have to check for it before using the key.
            return null;
        }
    }

    /**
     * Does the same matching as MeetingResponseKey but returns an Android string resource id; for
     * example, "Declined" gives R.string.LABEL_DECLINED.
     */
    public int MeetingResponseStringId(String s){

        if(s.equalsIgnoreCase(MEETING_RESPONSE.Accepted.toString())){
            return R.string.LABEL_ACCEPTED;
        }else if(s.equalsIgnoreCase(MEETING_RESPONSE.Pending.toString())){
            return R.string.LABEL_PENDING;
        }else if(s.equalsIgnoreCase(MEETING_RESPONSE.Declined.toString())){
            return R.string.LABEL_DECLINED;
        }else if(s.equalsIgnoreCase(MEETING_RESPONSE.CancelPending.toString())){
            // CancelPending maps to the Accepted string here too, matching MeetingResponseKey.
            return R.string.LABEL_ACCEPTED;
        }else if(s.equalsIgnoreCase(MEETING_RESPONSE.CancelAcknowledged.toString())){
            return R.string.LABEL_CANCELLED;
        }else{
            // Unmatched text returns 0, a value Android never assigns as a resource id, so callers
            // can test for it.
            return 0;
        }
    }

}
