/*
 * Row model for the SnapEvents table in SnapAppDB. Each field is read and written as a string
 * through the inherited data mapper, keyed by the column constants below. An instance can wrap a
 * cursor, a row id or an existing mapper, or the appId constructor can load it from the result of
 * a query on appID. The app id serves as the object id and as the key that exists() checks.
 * getMergedDate combines the stored start and end strings for display through DateTimeExtensions.
 */
package com.dralatix.core.data.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Locale;

public class QMContainerQuickEvent extends QMObject implements QMContainerQuickEventInterface {

	public static final String TABLE_NAME = "SnapEvents";

	//maps to Name in the SnapEvent Table
	public static final String Name = "name";
	/**
	 * Like Name, each constant is the column key that one getter and setter pair below passes to
	 * the data mapper; changing a value changes which column is read and written.
	 */
	public static final String Access = "access";
	public static final String AppId = "appID";
	public static final String Description = "description";
	public static final String DirectSelectId = "directSelectId";
	public static final String EffectiveDate = "effectiveDate";
	public static final String ExpiryDate = "expiryDate";
	public static final String Languages = "languages";
	public static final String SnapAppVersion = "snapAppVersion";
	public static final String Status = "status";
	public static final String TimeZone = "timeZone";
	public static final String Url = "url";
	public static final String StartDate = "startDate";
	public static final String EndDate = "endDate";
	public static final String ThumbnailUrl = "thumbnailUrl";
	public static final String Location = "location";
	public static final String Platforms="platforms";
	public static final String Locales="locales";
	public static final String SnapEventId = "snapEventId";

    public static final String ACCESS_PUBLIC = "Public";
    public static final String ACCESS_PRIVATE = "Private";
    public static final String ACCESS_INVISIBLE = "Invisible";

	public QMContainerQuickEvent(QMDBContext context, QMDatabaseManager qmDatabaseManager, String tableName,
			String dbName) {
		super(context, qmDatabaseManager, tableName, dbName);
	}

	public QMContainerQuickEvent(QMDBContext context, QMDatabaseManager qmDatabaseManager){
		super(context, qmDatabaseManager);
	}

    /**
     * Looks the event up by appID: the query selects every column of this object's table in
     * SnapAppDB where appID equals the argument, and the resulting cursor backs a new data mapper
     * installed with setDataMapper; when no row matches, the mapper is built on an empty cursor.
     */
    public QMContainerQuickEvent(QMDBContext context, QMDatabaseManager qmDatabaseManager, String appId) {
        super(context, qmDatabaseManager);
        Cursor cursor = new QMDatabaseQuery(context, getDbName(),qmDatabaseManager)
                .setSelect("*")
                .setFrom(mTableName)
                .setWhereClause(AppId, appId)
                .execute();
        QMDatabaseDataMapper mapper = new QMDatabaseDataMapper(context,qmDatabaseManager,mTableName, mDbName, cursor);
        setDataMapper(mapper);
    }

	public QMContainerQuickEvent(QMDBContext context, QMDatabaseManager qmDatabaseManager,
								 Cursor cursor) {
		super(context, qmDatabaseManager, cursor);
	}
	public QMContainerQuickEvent(QMDBContext context, QMDatabaseManager qmDatabaseManager,
								 Cursor cursor, int position) {
		super(context, qmDatabaseManager, cursor, position);
	}

	public QMContainerQuickEvent(QMDBContext context, QMDatabaseManager qmDatabaseManager,
								 long _id) {
		super(context, qmDatabaseManager, _id);
	}

	public QMContainerQuickEvent(QMDBContext context, QMDatabaseManager qmDatabaseManager, QMDatabaseDataMapper dataMapper) {
		super(context, qmDatabaseManager, dataMapper);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	/**
	 * The database name is fixed rather than taken from a constructor argument, and the appId
	 * constructor and exists() both use it for their queries.
	 */
	@Override
	public String getDbName(){
		return "SnapAppDB";
	}

    /**
     * Object identity is the appID column, so two events sharing an appID get the same object id
     * even with different snapEventId values.
     */
    @Override
    public String getObjectId() {
        return getAppId();
    }

	/**
	 * Every accessor goes through getDataMapper(), so it acts on whichever mapper is installed at
	 * that moment, including the one the appId constructor sets; all values, dates included, are
	 * handled as strings.
	 */
	public String getAccess() {
		return getDataMapper().getString(Access);
	}

	public void setAccess(String access) {
		getDataMapper().setValue(Access, access);
	}

	public String getAppId() {
		return getDataMapper().getString(AppId);
	}

	public void setAppId(String appId) {
		getDataMapper().setValue(AppId, appId);
	}

	public String getDescription() {
		return getDataMapper().getString(Description);
	}

	public void setDescription(String description) {
		getDataMapper().setValue(Description, description);
	}

	public String getDirectSelectId() {
		return getDataMapper().getString(DirectSelectId);
	}

	public void setDirectSelectId(String directSelectId) {
		getDataMapper().setValue(DirectSelectId, directSelectId);
	}

	public String getEffectiveDate() {
		return getDataMapper().getString(EffectiveDate);
	}

	public void setEffectiveDate(String effectiveDate) {
		getDataMapper().setValue(EffectiveDate, effectiveDate);
	}

	public String getExpiryDate() {
		return getDataMapper().getString(ExpiryDate);
	}

	public void setExpiryDate(String expiryDate) {
		getDataMapper().setValue(ExpiryDate, expiryDate);
	}

	public String getLanguages() {
		return getDataMapper().getString(Languages);
	}

	public void setLanguages(String languages) {
		getDataMapper().setValue(Languages, languages);
	}

	public String getName() {
		return  getDataMapper().getString(Name);
	}

	public void setName(String name) {getDataMapper().setValue(Name, name); }

	public String getSnapAppVersion() {
		return getDataMapper().getString(SnapAppVersion);
	}

	public void setSnapAppVersion(String snapAppVersion) {
		getDataMapper().setValue(SnapAppVersion, snapAppVersion);
	}

	public String getStatus() {
		return getDataMapper().getString(Status);
	}

	public void setStatus(String status) {
		getDataMapper().setValue(Status, status);
	}

	public String getTimeZone() {
		return getDataMapper().getString(TimeZone);
	}

	public void setTimeZone(String timeZone) {
		getDataMapper().setValue(TimeZone, timeZone);
	}

	public String getUrl() {
		return getDataMapper().getString(Url);
	}

	public void setUrl(String url) {
		getDataMapper().setValue(Url, url);
	}

	public String getStartDate(){
		return getDataMapper().getString(StartDate);
	}

	public void setStartDate(String startDate){
		getDataMapper().setValue(StartDate, startDate);
	}

	public String getEndDate(){
		return getDataMapper().getString(EndDate);
	}

	public void setEndDate(String endDate){
		getDataMapper().setValue(EndDate, endDate);
	}

	public String getThumbnailUrl(){
		return getDataMapper().getString(ThumbnailUrl);
	}

	public void setThumbnailUrl(String thumbUrl){
		getDataMapper().setValue(ThumbnailUrl, thumbUrl);
	}

	public String getLocation(){
		return getDataMapper().getString(Location);
	}

	public void setLocation(String location){
		getDataMapper().setValue(Location, location);
	}

	public String getPlatforms(){
		return getDataMapper().getString(Platforms);
	}

	public void setPlatforms(String platforms){
		getDataMapper().setValue(Platforms, platforms);
	}

	public String getLocales(){
		return getDataMapper().getString(Locales);
	}

	public void setLocales(String locales){
		getDataMapper().setValue(Locales, locales);
	}

	public String getSnapEventId() {
		return getDataMapper().getString(SnapEventId);
	}

	public void setSnapEventId(String snapEventId) {
		getDataMapper().setValue(SnapEventId, snapEventId);
	}


	/**
	 * Both dates are passed as the raw stored strings, possibly null; parsing and the layout of
	 * the merged text are left to DateTimeExtensions.mergeDateString with the given locale.
	 */
	@Override
	public String getMergedDate(Locale locale) {
		String startDate = getStartDate();
		String endDate = getEndDate();
		String s =  DateTimeExtensions.mergeDateString(startDate, endDate, locale);
		return s;
	}


	/**
	 * Without an app id the inherited check decides; otherwise a fresh query counts SnapEvents
	 * rows with this appID, so the answer reflects the table rather than the loaded mapper, e.g.
	 * an appID present in two rows gives count 2 and true.
	 */
	public boolean exists() {
		boolean itExists = false;
		String appId = getAppId();
		// TextUtils.isEmpty treats both null and "" as empty, so either one falls back to
		// super.exists().
		if(TextUtils.isEmpty(appId)) {
			itExists = super.exists();
		} else {
			Cursor cursor = null;
			try {
				cursor = new QMDatabaseQuery(mDBContext, getDbName(), getDatabaseManager())
						.setSelect("*")
						.setFrom(TABLE_NAME)
						.setWhereClause(QMContainerQuickEvent.AppId, appId)
						.execute();
				int count = cursor.getCount();
				if (count > 0) {
					itExists = true;
				}
			} catch ( Exception e){
				e.printStackTrace();
			} finally {
				// The cursor is closed on every path, but only when the query returned one.
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return itExists;

	}





}
