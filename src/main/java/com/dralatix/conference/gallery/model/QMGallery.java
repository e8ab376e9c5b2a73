/*
 * Maps one row of the "Gallerys" table in "ConferenceDB". Each getter or setter reads or writes
 * one column through the data mapper inherited from QMObject, keyed by the static column-name
 * constants. The constructors pass straight to QMObject to build a record from nothing, a cursor,
 * a cursor and a position, a string or long id, or an existing data mapper. Values are typed when
 * read: most columns are strings, sortOrder is an int and publish is a boolean.
 */
package com.dralatix.conference.gallery.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMGallery extends QMObject {

    /**
     * Must match the stored table name exactly as spelled.
     */
    public static final String TABLE_NAME = "Gallerys";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * These strings are the column keys used with the data mapper; changing one changes which
     * column the paired accessor reads and writes.
     */
    public static final String GalleryId = "galleryId";
    public static final String Title = "title";
    public static final String Description = "description";
    public static final String SmallImageUrl = "smallImageUrl";
    public static final String Modified = "modified";
    public static final String SortOrder = "sortOrder";
    public static final String Publish = "publish";

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMGallery(QMDBContext context, QMDatabaseManager databaseManager) {
        super(context, databaseManager);
    }

    public QMGallery(QMDBContext context, QMDatabaseManager databaseManager,
                     Cursor cursor) {
        super(context, databaseManager, cursor);
    }

    public QMGallery(QMDBContext context, QMDatabaseManager databaseManager,
                     Cursor cursor, int position) {
        super(context, databaseManager, cursor, position);
    }

    public QMGallery(QMDBContext context, QMDatabaseManager databaseManager,
                     String id) {
        super(context, databaseManager, id);
    }

    public QMGallery(QMDBContext context, QMDatabaseManager databaseManager,
                     long id) {
        super(context, databaseManager, id);
    }

    public QMGallery(QMDBContext context, QMDatabaseManager databaseManager,
                     QMDatabaseDataMapper dataMapper) {
        super(context, databaseManager, dataMapper);
    }

    /**
     * This galleryId string is separate from the record id from getId(). GalleryFeedItem uses this
     * one to fetch photos and the record id for screen intents.
     */
    public String getGalleryId() {
        return getDataMapper().getString(GalleryId);
    }

    public void setGalleryId(String value) {
        getDataMapper().setValue(GalleryId, value);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String value) {
        getDataMapper().setValue(Title, value);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(String value) {
        getDataMapper().setValue(Description, value);
    }

    public String getSmallImageUrl() {
        return getDataMapper().getString(SmallImageUrl);
    }

    public void setSmallImageUrl(String value) {
        getDataMapper().setValue(SmallImageUrl, value);
    }

    /**
     * Kept as a string here, whereas QMPhoto exposes its modified time as a long.
     */
    public String getModified() {
        return getDataMapper().getString(Modified);
    }

    public void setModified(String value) {
        getDataMapper().setValue(Modified, value);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int value) {
        getDataMapper().setValue(SortOrder, value);
    }

    /**
     * Read with getBoolean, so it depends on how the mapper turns the stored value into true or
     * false.
     */
    public boolean getPublish() {
        return getDataMapper().getBoolean(Publish);
    }

    public void setPublish(boolean value) {
        getDataMapper().setValue(Publish, value);
    }
}
