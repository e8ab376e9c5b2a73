/*
 * Maps one row of the Analytics table in the UserInfoDB database, reading and writing each column
 * by name through the inherited data mapper. Getters and setters are thin wrappers, so every value
 * is stored and returned as a string. The column-name constants are shared with code that builds
 * payloads, and START_SESSION and MARK_EVENT are the method names that code branches on. KEYS
 * builds report keys as an action, optionally followed by a colon and a level.
 */
package com.dralatix.conference.analytics;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMAnalytics extends QMObject {
    /**
     * Level suffixes used only inside KEYS; a nested interface may read the enclosing class's
     * private constants.
     */
    private static final String PRIMARY = "primary";
    private static final String TERTIARY = "tertiary";
    private static final String SECONDARY = "secondary";
    private static final String QUATERNARY = "quaternary";

    /**
     * The table this object maps, returned by getTableName.
     */
    public static final String TABLE_NAME = "Analytics";

    /**
     * Column names passed to the data mapper; each getter and setter pair below uses one of them.
     */
    public static final String MethodName = "methodName";
    public static final String AppID = "appID";
    public static final String Timestamp = "timestamp";
    public static final String SessionID = "sessionID";
    public static final String UDID = "UDID";
    public static final String EventName = "eventName";
    public static final String PID = "pID";
    public static final String SID = "sID";
    public static final String IsLoginSession = "isLoginSession";
    /**
     * Values held in the methodName column, not column names; they select how a row is expanded
     * when a payload is built.
     */
    public static final String START_SESSION = "startSession";
    public static final String MARK_EVENT = "markEvent";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Analytics rows live in the user-info database.
        return "UserInfoDB";
    }

    /**
     * Each constructor hands its arguments to QMObject: an empty object, a cursor row, a cursor at
     * a given position, a lookup by object id or _id, or an existing data mapper.
     */
    public QMAnalytics(QMDBContext dbContext, QMDatabaseManager manager) {
        super(dbContext, manager);
    }

    public QMAnalytics(QMDBContext dbContext, QMDatabaseManager manager, Cursor cursor) {
        super(dbContext, manager, cursor);
    }

    public QMAnalytics(QMDBContext dbContext, QMDatabaseManager manager, Cursor cursor,int position) {
        super(dbContext, manager, cursor, position);
    }

    public QMAnalytics(QMDBContext dbContext, QMDatabaseManager manager,String objectId) {
        super(dbContext, manager, objectId);
    }

    public QMAnalytics(QMDBContext dbContext, QMDatabaseManager manager,long _id) {
        super(dbContext, manager, _id);
    }

    public QMAnalytics(QMDBContext dbContext, QMDatabaseManager manager, QMDatabaseDataMapper provider) {
        super(dbContext, manager, provider);
    }

    /**
     * Returns the stored method name, which AnalyticsParamsCreationHelperImpl compares against
     * START_SESSION and MARK_EVENT.
     */
    public String getMethodName() {
        return getDataMapper().getString(MethodName);
    }

    public void setMethodName(String methodName) {
        getDataMapper().setValue(MethodName, methodName);
    }

    public String getAppID() {
        return getDataMapper().getString(AppID);
    }

    public void setAppID(String appID) {
        getDataMapper().setValue(AppID, appID);
    }

    public String getTimestamp() {
        return getDataMapper().getString(Timestamp);
    }

    public void setTimestamp(String timestamp) {
        getDataMapper().setValue(Timestamp, timestamp);
    }

    public String getSessionID() {
        return getDataMapper().getString(SessionID);
    }

    public void setSessionID(String sessionID) {
        getDataMapper().setValue(SessionID, sessionID);
    }

    public String getUDID() {
        return getDataMapper().getString(UDID);
    }

    /**
     * The parameter hides the UDID constant, so the column name must be qualified with the class
     * name; PID and SID setters do the same.
     */
    public void setUDID(String UDID) {
        getDataMapper().setValue(QMAnalytics.UDID, UDID);
    }

    public String getEventName() {
        return getDataMapper().getString(EventName);
    }

    public void setEventName(String eventName) {
        getDataMapper().setValue(EventName, eventName);
    }

    public String getPID() {
        return getDataMapper().getString(PID);
    }

    public void setPID(String PID) {
        getDataMapper().setValue(QMAnalytics.PID, PID);
    }

    public String getSID() {
        return getDataMapper().getString(SID);
    }

    public void setSID(String SID) {
        getDataMapper().setValue(QMAnalytics.SID, SID);
    }

    public String getIsLoginSession() {
        return getDataMapper().getString(IsLoginSession);
    }

    public void setIsLoginSession(String isLoginSession) {
        getDataMapper().setValue(IsLoginSession, isLoginSession);
    }

    /**
     * Each action has a bare key plus "action:level" variants, so ADD_PRIMARY is "add:primary".
     */
    public interface KEYS {
        /**
         * Only the add and details actions also have a quaternary level.
         */
        String ADD_PRIMARY = "add:" + PRIMARY;
        String ADD_TERTIARY = "add:" + TERTIARY;
        String ADD_SECONDARY = "add:" + SECONDARY;
        String ADD_QUATERNARY = "add:" + QUATERNARY;
        String ADD = "add";

        String DETAILS_PRIMARY = "details:" + PRIMARY;
        String DETAILS_TERTIARY = "details:" + TERTIARY;
        String DETAILS_SECONDARY = "details:" + SECONDARY;
        String DETAILS_QUATERNARY = "details:" + QUATERNARY;
        String DETAILS = "details";

        /**
         * Listing and every action after it offer primary, secondary and tertiary levels only.
         */
        String LISTING_PRIMARY = "listing:" + PRIMARY;
        String LISTING_TERTIARY = "listing:" + TERTIARY;
        String LISTING_SECONDARY = "listing:" + SECONDARY;
        String LISTING = "listing";

        String DELETE_PRIMARY = "delete:" + PRIMARY;
        String DELETE_TERTIARY = "delete:" + TERTIARY;
        String DELETE_SECONDARY = "delete:" + SECONDARY;
        String DELETE = "delete";

        String COMPOSE_PRIMARY = "compose:" + PRIMARY;
        String COMPOSE_TERTIARY = "compose:" + TERTIARY;
        String COMPOSE_SECONDARY = "compose:" + SECONDARY;
        String COMPOSE = "compose";

        String EMAIL_PRIMARY = "email:" + PRIMARY;
        String EMAIL_TERTIARY = "email:" + TERTIARY;
        String EMAIL_SECONDARY = "email:" + SECONDARY;
        String EMAIL = "email";

        String PHONE_PRIMARY = "phone:" + PRIMARY;
        String PHONE_TERTIARY = "phone:" + TERTIARY;
        String PHONE_SECONDARY = "phone:" + SECONDARY;
        String PHONE = "phone";

        String WEBSITE_PRIMARY = "website:" + PRIMARY;
        String WEBSITE_TERTIARY = "website:" + TERTIARY;
        String WEBSITE_SECONDARY = "website:" + SECONDARY;
        String WEBSITE = "website";

        String SAVE_PRIMARY = "save:" + PRIMARY;
        String SAVE_TERTIARY = "save:" + TERTIARY;
        String SAVE_SECONDARY = "save:" + SECONDARY;
        String SAVE = "save";

        String SUCCESS_PRIMARY = "success:" + PRIMARY;
        String SUCCESS_TERTIARY = "success:" + TERTIARY;
        String SUCCESS_SECONDARY = "success:" + SECONDARY;
        String SUCCESS = "success";

        String FAILURE_PRIMARY = "failure:" + PRIMARY;
        String FAILURE_TERTIARY = "failure:" + TERTIARY;
        String FAILURE_SECONDARY = "failure:" + SECONDARY;
        String FAILURE = "failure";

        String SENT_PRIMARY = "sent:" + PRIMARY;
        String SENT_TERTIARY = "sent:" + TERTIARY;
        String SENT_SECONDARY = "sent:" + SECONDARY;
        String SENT = "sent";

    }
}
