/*
 * Active-record model for one row of the Announcements table in ConferenceDB. Each constant names
 * a column and is also the key for reads and writes through the data mapper. QMTestColumn gives
 * each column a type and, for some, a default string. Booleans are written as "1" or "0" but read
 * back leniently. Dates are written from Date values as yyyy-MM-dd text but returned as raw
 * strings. The constructors forward to QMObject to build an empty record or load one from a
 * cursor, cursor position, object id, row id or data mapper.
 */
package com.dralatix.conference.announcements.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Date;

public class QMAnnouncement extends QMObject {
    public static final String TABLE_NAME = "Announcements";
    /**
     * String columns have no declared default.
     */
    @QMTestColumn(type = String.class)
    public static final String AnnouncementId = "announcementId";
    @QMTestColumn(type = String.class)
    public static final String Title = "title";
    @QMTestColumn(type = String.class)
    public static final String Description = "description";
    @QMTestColumn(type = String.class)
    public static final String AnnouncementImageUrl = "announcementImageUrl";
    /**
     * The declared default is the word "true", while setPostLater writes "1" or "0"; getPostLater
     * reads both forms as true.
     */
    @QMTestColumn(defaultStringValue = "true", type = Boolean.class)
    public static final String PostLater = "postLater";
    @QMTestColumn(defaultStringValue = "true", type = Boolean.class)
    public static final String UserTargeting = "userTargeting";
    /**
     * Declared as Date columns with literal yyyy-MM-dd defaults, the same format the date setters
     * write.
     */
    @QMTestColumn(defaultStringValue = "2015-03-03", type = Date.class)
    public static final String ScheduledEndDate = "scheduledEndDate";
    @QMTestColumn(defaultStringValue = "2015-04-02", type = Date.class)
    public static final String ScheduledDate = "scheduledDate";
    @QMTestColumn(type = String.class)
    public static final String ScheduledTime = "scheduledTime";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMAnnouncement(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    public QMAnnouncement(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }

    /**
     * Takes an explicit cursor index, unlike the cursor-only constructor above.
     */
    public QMAnnouncement(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int index) {
        super(dbContext, databaseManager, cursor, index);
    }

    /**
     * The String objectId and the long _id overloads are two separate identifiers, told apart only
     * by parameter type.
     */
    public QMAnnouncement(QMDBContext dbContext, QMDatabaseManager databaseManager, String objectId) {
        super(dbContext, databaseManager, objectId);
    }

    public QMAnnouncement(QMDBContext dbContext, QMDatabaseManager databaseManager, long _id) {
        super(dbContext, databaseManager, _id);
    }

    public QMAnnouncement(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper databaseDataMapper) {
        super(dbContext, databaseManager, databaseDataMapper);
    }

    public String getAnnouncementId() {
        return getDataMapper().getString(AnnouncementId);
    }

    public void setAnnouncementId(String announcementId) {
        getDataMapper().setValue(AnnouncementId, announcementId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(String description) {
        getDataMapper().setValue(Description, description);
    }

    public String getAnnouncementImageUrl() {
        return getDataMapper().getString(AnnouncementImageUrl);
    }

    public void setAnnouncementImageUrl(String announcementImageUrl) {
        getDataMapper().setValue(AnnouncementImageUrl, announcementImageUrl);
    }

    public boolean getPostLater() {
        String postLater = getDataMapper().getString(PostLater);
        // Null or empty gives false. A one-character value is true only if it is "1", so "0" or
        // "t" gives false. Longer values go through Boolean.parseBoolean, so "true" and "TRUE"
        // give true and "yes" gives false.
        return TextUtils.isEmpty(postLater) ? false : postLater.length() == 1 ? "1".equals(postLater) : Boolean.parseBoolean(postLater);
    }

    public void setPostLater(boolean postLater) {
        // Always stores the one-character form, which getPostLater reads back through the "1"
        // comparison.
        getDataMapper().setValue(PostLater, postLater ? "1" : "0");
    }

    public boolean getUserTargeting() {
        String userTargeting = getDataMapper().getString(UserTargeting);
        // Same parsing rules as getPostLater: empty is false, one character must be "1", and
        // longer text is parsed case-insensitively as "true".
        return TextUtils.isEmpty(userTargeting) ? false : userTargeting.length() == 1 ? "1".equals(userTargeting) : Boolean.parseBoolean(userTargeting);
    }

    public void setUserTargeting(boolean userTargeting) {
        getDataMapper().setValue(UserTargeting, userTargeting ? "1" : "0");
    }

    public String getScheduledEndDate() {
        // Returns the stored text, not a Date, so callers parse it themselves.
        return getDataMapper().getString(ScheduledEndDate);
    }

    public void setScheduledEndDate(Date scheduledEndDate) {
        // Only the day is kept in yyyy-MM-dd form, so any time of day in the Date is dropped.
        getDataMapper().setValue(ScheduledEndDate, DateTimeExtensions.formatTime(scheduledEndDate, "yyyy-MM-dd"));
    }

    public String getScheduledDate() {
        return getDataMapper().getString(ScheduledDate);
    }

    public void setScheduledDate(Date scheduledDate) {
        // Formatted the same way as the end date, so both columns store comparable yyyy-MM-dd
        // strings.
        getDataMapper().setValue(ScheduledDate, DateTimeExtensions.formatTime(scheduledDate, "yyyy-MM-dd"));
    }

    public String getScheduledTime() {
        return getDataMapper().getString(ScheduledTime);
    }

    public void setScheduledTime(String scheduledTime) {
        // The time is stored exactly as given, with no formatting or validation.
        getDataMapper().setValue(ScheduledTime, scheduledTime);
    }
}
