/*
 * Maps one row of the "Photos" table in "ConferenceDB". Each getter or setter reads or writes one
 * column through the data mapper inherited from QMObject, keyed by the static column-name
 * constants. The constructors pass straight to QMObject, taking nothing, a cursor, a cursor and a
 * position, a string or long id, or an existing data mapper. Most columns are strings; the
 * modified timestamp is a long, and sortOrder and qmActive are ints. GalleryFeedItem reads the
 * medium image URL and the record id of these objects to draw and open photos.
 */
package com.dralatix.conference.gallery.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMPhoto extends QMObject {

    public static final String TABLE_NAME = "Photos";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public static final String PhotoId = "photoId";
    /**
     * Holds the same kind of galleryId string that QMGallery has; GalleryFeedItem passes the
     * gallery's galleryId when fetching recent photos.
     */
    public static final String GalleryId = "galleryId";
    public static final String AttendeeId = "attendeeId";
    public static final String Status = "status";
    /**
     * The column key keeps this exact spelling and case, and its accessors are named to match.
     */
    public static final String Resources_id = "Resources_id";
    public static final String MediumImageUrl = "mediumImageUrl";
    public static final String LargeImageUrl = "largeImageUrl";
    public static final String SmallImageUrl = "smallImageUrl";
    public static final String Comment = "comment";
    public static final String Created = "created";
    /**
     * The column is "modifiedTimestamp", but its accessors are getModified and setModified, so a
     * search by column name will not find them.
     */
    public static final String ModifiedTimestamp = "modifiedTimestamp";
    public static final String SortOrder = "sortOrder";
    public static final String QmActive = "qmActive";

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMPhoto(QMDBContext context, QMDatabaseManager databaseManager) {
        super(context, databaseManager);
    }

    public QMPhoto(QMDBContext context, QMDatabaseManager databaseManager,
                   Cursor cursor) {
        super(context, databaseManager, cursor);
    }

    public QMPhoto(QMDBContext context, QMDatabaseManager databaseManager,
                   Cursor cursor, int position) {
        super(context, databaseManager, cursor, position);
    }

    public QMPhoto(QMDBContext context, QMDatabaseManager databaseManager,
                   String id) {
        super(context, databaseManager, id);
    }

    public QMPhoto(QMDBContext context, QMDatabaseManager databaseManager,
                   long id) {
        super(context, databaseManager, id);
    }

    public QMPhoto(QMDBContext context, QMDatabaseManager databaseManager,
                   QMDatabaseDataMapper dataMapper) {
        super(context, databaseManager, dataMapper);
    }

    public String getPhotoId() {
        return getDataMapper().getString(PhotoId);
    }

    public void setPhotoId(String value) {
        getDataMapper().setValue(PhotoId, value);
    }

    public String getGalleryId() {
        return getDataMapper().getString(GalleryId);
    }

    public void setGalleryId(String value) {
        getDataMapper().setValue(GalleryId, value);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String value) {
        getDataMapper().setValue(AttendeeId, value);
    }

    public String getStatus() {
        return getDataMapper().getString(Status);
    }

    public void setStatus(String value) {
        getDataMapper().setValue(Status, value);
    }

    public String getResources_id() {
        return getDataMapper().getString(Resources_id);
    }

    public void setResources_id(String value) {
        getDataMapper().setValue(Resources_id, value);
    }

    /**
     * GalleryFeedItem loads this URL into each image slot on a feed card.
     */
    public String getMediumImageUrl() {
        return getDataMapper().getString(MediumImageUrl);
    }

    public void setMediumImageUrl(String value) {
        getDataMapper().setValue(MediumImageUrl, value);
    }

    public String getLargeImageUrl() {
        return getDataMapper().getString(LargeImageUrl);
    }

    public void setLargeImageUrl(String value) {
        getDataMapper().setValue(LargeImageUrl, value);
    }

    public String getSmallImageUrl() {
        return getDataMapper().getString(SmallImageUrl);
    }

    public void setSmallImageUrl(String value) {
        getDataMapper().setValue(SmallImageUrl, value);
    }

    public String getComment() {
        return getDataMapper().getString(Comment);
    }

    public void setComment(String value) {
        getDataMapper().setValue(Comment, value);
    }

    /**
     * The creation time is a string, while the modified time below is a long, so the two need
     * different handling.
     */
    public String getCreated() {
        return getDataMapper().getString(Created);
    }

    public void setCreated(String value) {
        getDataMapper().setValue(Created, value);
    }

    /**
     * Reads the modifiedTimestamp column as a long through the mapper.
     */
    public long getModified() {
        return getDataMapper().getLong(ModifiedTimestamp);
    }

    public void setModified(long value) {
        getDataMapper().setValue(ModifiedTimestamp, value);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int value) {
        getDataMapper().setValue(SortOrder, value);
    }

    /**
     * Stored and returned as an int, not a boolean, so callers compare numbers.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int value) {
        getDataMapper().setValue(QmActive, value);
    }
}
