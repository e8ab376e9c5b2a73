/*
 * Defines one row of the "Videos" table in the "ConferenceDB" database on top of QMObject. Each
 * getter and setter reads or writes a single column through the object's data mapper, using the
 * column-name constants below as keys, so each constant must match its column exactly. The
 * constructors only forward to QMObject. Which one to use depends on whether the row starts empty
 * or comes from a cursor, a unique id, a database row id or an existing mapper.
 */
package com.dralatix.conference.videos.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMVideo extends QMObject {

	// Column names
	public static final String Title = "title";
	public static final String Duration = "duration";
	public static final String Description = "description";
	public static final String ImageUrl = "imageUrl";
	public static final String WP7Url = "WP7Url";
	public static final String IPhoneUrl = "iPhoneUrl";
	public static final String BlackBerryUrl = "BlackBerryUrl";
	public static final String AndroidUrl = "AndroidUrl";
	public static final String WebSiteUrl = "WebSiteUrl";
	public static final String CategoryType = "categoryType";
	/**
	 * Category order is kept as a String, while sort order below is kept as an int.
	 */
	public static final String CategoryOrder = "categoryOrder";
    public static final String SortOrder = "sortOrder";
    /**
     * Read and written as an int through getInt and setValue, not as a boolean.
     */
    public static final String QmActive = "qmActive";

	/**
	 * Returned by getTableName, so queries built by QMObject use this name for the table.
	 */
	public static final String TABLE_NAME = "Videos";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		// The database name is a literal here rather than a constant, so any other code that names
		// this database must use the same text.
		return "ConferenceDB";
	}

	public QMVideo(QMDBContext dbContext, QMDatabaseManager dbManager) {
		super(dbContext, dbManager);
	} 	

	public QMVideo(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor c) {
		super(dbContext, dbManager, c);
	}

	/**
	 * Passes the cursor and the int on unchanged; QMObject decides how the int is used.
	 */
	public QMVideo(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor c, int i) {
		super(dbContext, dbManager, c, i);
	}

	public QMVideo(QMDBContext dbContext, QMDatabaseManager dbManager, String qmUniqueId) {
		super(dbContext, dbManager, qmUniqueId);
	}

	public QMVideo(QMDBContext dbContext, QMDatabaseManager dbManager, long databaseRowId) {
		super(dbContext, dbManager, databaseRowId);
	}
	
	public QMVideo(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, dbManager, dataMapper);
	}

	public String getTitle() {
		return getDataMapper().getString(Title);
	}

	public void setTitle(String title) {
		getDataMapper().setValue(Title, title);
	}

	/**
	 * Duration is stored as a plain int with no unit attached in this class.
	 */
	public int getDuration() {
		return getDataMapper().getInt(Duration);
	}

	public void setDuration(int duration) {
		getDataMapper().setValue(Duration, duration);
	}

	public String getDescription() {
		return getDataMapper().getString(Description);
	}

	public void setDescription(String description) {
		getDataMapper().setValue(Description, description);
	}

	public String getImageUrl() {
		return getDataMapper().getString(ImageUrl);
	}

	public void setImageUrl(String imageUrl) {
		getDataMapper().setValue(ImageUrl, imageUrl);
	}


	public String getWP7Url() {
		return getDataMapper().getString(WP7Url);
	}

	public void setWP7Url(String wP7Url) {
		getDataMapper().setValue(WP7Url, wP7Url);
	}

	public String getIPhoneUrl() {
		return getDataMapper().getString(IPhoneUrl);
	}

	public void setIPhoneUrl(String iPhoneUrl) {
		getDataMapper().setValue(IPhoneUrl, iPhoneUrl);
	}

	public String getBlackBerryUrl() {
		return getDataMapper().getString(BlackBerryUrl);
	}

	public void setBlackBerryUrl(String blackBerryUrl) {
		getDataMapper().setValue(BlackBerryUrl, blackBerryUrl);
	}

	public String getAndroidUrl() {
		return getDataMapper().getString(AndroidUrl);
	}

	public void setAndroidUrl(String androidUrl) {
		getDataMapper().setValue(AndroidUrl, androidUrl);
	}

	public String getWebSiteUrl() {
		return getDataMapper().getString(WebSiteUrl);
	}

	public void setWebSiteUrl(String webSiteUrl) {
		getDataMapper().setValue(WebSiteUrl, webSiteUrl);
	}

	public String getCategoryType() {
		return getDataMapper().getString(CategoryType);
	}

	public void setCategoryType(String categoryType) {
		getDataMapper().setValue(CategoryType, categoryType);
	}

	/**
	 * Returns text through getString, so comparing two values compares strings: "10" sorts before
	 * "9".
	 */
	public String getCategoryOrder() {
		return getDataMapper().getString(CategoryOrder);
	}

	public void setCategoryOrder(String categoryOrder) {
		getDataMapper().setValue(CategoryOrder, categoryOrder);
	}

    /**
     * Unlike category order, sort order goes through getInt and setValue with an int.
     */
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    /**
     * Returns the stored int as it is, so callers decide which values count as active.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int active) {
        getDataMapper().setValue(QmActive, active);
    }

}
