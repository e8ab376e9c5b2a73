/*
 * Maps one row of the InfoBooths table in ConferenceDB onto a QMObject, so a booth's title,
 * content, per-platform links, sort order and flags can be read and written by column name. Each
 * public string constant is a column key. Every getter and setter passes that key to the object's
 * data mapper, so the constant's value decides which column is touched. All six constructors
 * forward their arguments unchanged to QMObject and differ only in where the row comes from:
 * nothing, a cursor, a cursor position, an object id, a row _id or a ready data mapper.
 * getInfoBoothUrl chooses which stored link the app opens.
 */
package com.dralatix.conference.infobooths.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMInfoBooth extends QMObject {

	/**
	 * Returned by getTableName and paired with the "ConferenceDB" name from getDbName to locate
	 * the rows this class maps.
	 */
	public static final String TABLE_NAME = "InfoBooths";
	/**
	 * Column keys: changing one of these strings changes which column its getter and setter read
	 * or write.
	 */
	public static final String InfoBoothId = "infoBoothId";
	public static final String Title = "title";
	public static final String Content = "content";
	public static final String DefaultUrl = "defaultUrl";
	public static final String WP7Url = "WP7Url";
	public static final String IPhoneUrl = "iPhoneUrl";
	public static final String BlackBerryUrl = "BlackBerryUrl";
	public static final String AndroidUrl = "AndroidUrl";
	public static final String WebSiteUrl = "WebSiteUrl";
	public static final String SortOrder = "sortOrder";
	public static final String Publish = "publish";
	public static final String QmActive = "qmActive";

	@Override
	public String getTableName() {

		return TABLE_NAME;
	}

	/**
	 * The database name is a literal here rather than a constant, so it must be kept in step
	 * wherever else the same database is named.
	 */
	@Override
	public String getDbName() {

		return "ConferenceDB";
	}

	public QMInfoBooth(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}

	public QMInfoBooth(QMDBContext dbContext,
			QMDatabaseManager databaseManager, Cursor cursor) {
		super(dbContext, databaseManager, cursor);
	}

	public QMInfoBooth(QMDBContext dbContext,
			QMDatabaseManager databaseManager, Cursor cursor, int position) {
		super(dbContext, databaseManager, cursor, position);
	}

	public QMInfoBooth(QMDBContext dbContext,
			QMDatabaseManager databaseManager, String objectId) {
		super(dbContext, databaseManager, objectId);
	}

	public QMInfoBooth(QMDBContext dbContext,
			QMDatabaseManager databaseManager, long _id) {
		super(dbContext, databaseManager, _id);
	}

	public QMInfoBooth(QMDBContext dbContext,
			QMDatabaseManager databaseManager,
			QMDatabaseDataMapper databaseDataMapper) {
		super(dbContext, databaseManager, databaseDataMapper);
	}

	public String getInfoBoothUrl() {

		String url = getAndroidUrl();
		if (TextUtils.isEmpty(url)) {
			url = getDefaultUrl();
		}
		return url;
	}

	public String getInfoBoothId() {
		return getDataMapper().getString(InfoBoothId);
	}

	public void setInfoBoothId(String value) {
		getDataMapper().setValue(InfoBoothId, value);
	}

	public String getTitle() {
		return getDataMapper().getString(Title);
	}

	public void setTitle(String value) {
		getDataMapper().setValue(Title, value);
	}

	public String getContent() {
		return getDataMapper().getString(Content);
	}

	public void setContent(String value) {
		getDataMapper().setValue(Content, value);
	}

	public String getDefaultUrl() {
		return getDataMapper().getString(DefaultUrl);
	}

	public void setDefaultUrl(String value) {
		getDataMapper().setValue(DefaultUrl, value);
	}

	public String getWP7Url() {
		return getDataMapper().getString(WP7Url);
	}

	public void setWP7Url(String value) {
		getDataMapper().setValue(WP7Url, value);
	}

	public String getIPhoneUrl() {

		return getDataMapper().getString(IPhoneUrl);
	}

	public void setIPhoneUrl(String value) {

		getDataMapper().setValue(IPhoneUrl, value);
	}

	public String getBlackBerryUrl() {
		return getDataMapper().getString(BlackBerryUrl);
	}

	public void setBlackBerryUrl(String value) {
		getDataMapper().setValue(BlackBerryUrl, value);
	}

	public String getAndroidUrl() {
		return getDataMapper().getString(AndroidUrl);
	}

	public void setAndroidUrl(String value) {
		getDataMapper().setValue(AndroidUrl, value);
	}

	public String getWebSiteUrl() {
		return getDataMapper().getString(WebSiteUrl);
	}

	public void setWebSiteUrl(String value) {
		getDataMapper().setValue(WebSiteUrl, value);
	}

	/**
	 * Sort order, publish and qmActive are stored and exposed as ints, so callers compare numbers
	 * rather than booleans.
	 */
	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}

	public void setSortOrder(int value) {
		getDataMapper().setValue(SortOrder, value);
	}

	public int getPublish() {
		return getDataMapper().getInt(Publish);
	}

	public void setPublish(int value) {
		getDataMapper().setValue(Publish, value);
	}

	public int getQmActive() {
		return getDataMapper().getInt(QmActive);
	}

	public void setQmActive(int value) {
		getDataMapper().setValue(QmActive, value);
	}
}
