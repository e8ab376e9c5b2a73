/*
 * Maps one row of the Venues table in ConferenceDB to an object. Each accessor reads or writes its
 * column through the data mapper inherited from QMObject, keyed by the matching column-name
 * constant. The DAO queries use the same constants, so renaming a constant changes both. Each
 * constructor forwards its arguments unchanged to the matching QMObject constructor.
 */
package com.dralatix.conference.venues.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMVenue extends QMObject {
	/**
	 * getTableName returns this name, and the event join qualifies columns with it, as in
	 * "Venues.qmActive".
	 */
	public static final String TABLE_NAME = "Venues";
	public static final String VenueId = "venueId";
	public static final String Name = "name";
	public static final String Address = "address";
	public static final String City = "city";
	public static final String State = "state";
	public static final String Zip = "zip";
	public static final String Country = "country";
	public static final String Phone = "phone";
	/**
	 * The listing query groups rows by this column, and getHeaderText shows its value as the
	 * section header.
	 */
	public static final String VenueType = "venueType";
	/**
	 * The listing query uses this as its first sort key, before venue type, sortOrder and name.
	 */
	public static final String VenueOrder = "venueOrder";
	public static final String Description = "description";
	public static final String Latitude = "latitude";
	public static final String Longitude = "longitude";
	public static final String Website = "website";
	public static final String MapFileUrl = "mapFileUrl";
	/**
	 * The listing query and the title filter return only rows whose value here is 1.
	 */
	public static final String Publish = "publish";
	public static final String SortOrder = "sortOrder";
	/**
	 * The event query qualifies this column with the table name because the joined EventVenueLinks
	 * table also has a qmActive column.
	 */
	public static final String QmActive = "qmActive";

	@Override
	public String getTableName() {
		return QMVenue.TABLE_NAME;
	}

	@Override
	public String getDbName() {
		// This must match the "ConferenceDB" name that VenueDAOImpl passes to createQuery, so
		// reads and writes reach the same database.
		return "ConferenceDB";
	}

	public QMVenue(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}

	public QMVenue(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor c) {
		super(dbContext, databaseManager, c);
	}

	public QMVenue(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int index) {
		super(dbContext, databaseManager, cursor, index);
	}

	public QMVenue(QMDBContext dbContext, QMDatabaseManager databaseManager, String id) {
		super(dbContext, databaseManager, id);
	}

	public QMVenue(QMDBContext dbContext, QMDatabaseManager databaseManager, long id) {
		super(dbContext, databaseManager, id);
	}

	public QMVenue(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataItemFinder) {
		super(dbContext, databaseManager, dataItemFinder);
	}
	
	public String getVenueId() {
		return getDataMapper().getString(QMVenue.VenueId);
	}

	public void setVenueId(String venueId) {
		getDataMapper().setValue(QMVenue.VenueId, venueId);
	}

	public String getName() {
		return getDataMapper().getString(QMVenue.Name);
	}

	public void setName(String name) {
		getDataMapper().setValue(QMVenue.Name, name);
	}

	public String getAddress() {
		return getDataMapper().getString(QMVenue.Address);
	}

	public void setAddress(String address) {
		getDataMapper().setValue(QMVenue.Address, address);
	}

	public String getCity() {
		return getDataMapper().getString(QMVenue.City);
	}

	public void setCity(String city) {
		getDataMapper().setValue(QMVenue.City, city);
	}

	public String getState() {
		return getDataMapper().getString(QMVenue.State);
	}

	public void setState(String state) {
		getDataMapper().setValue(QMVenue.State, state);
	}

	public String getZip() {
		return getDataMapper().getString(QMVenue.Zip);
	}

	public void setZip(String zip) {
		getDataMapper().setValue(QMVenue.Zip, zip);
	}

	public String getCountry() {
		return getDataMapper().getString(QMVenue.Country);
	}

	public void setCountry(String country) {
		getDataMapper().setValue(QMVenue.Country, country);
	}

	public String getPhone() {
		return getDataMapper().getString(QMVenue.Phone);
	}

	public void setPhone(String phone) {
		getDataMapper().setValue(QMVenue.Phone, phone);
	}

	public String getVenueType() {
		return getDataMapper().getString(QMVenue.VenueType);
	}

	public void setVenueType(String venueType) {
		getDataMapper().setValue(QMVenue.VenueType, venueType);
	}

	public String getVenueOrder() {
		return getDataMapper().getString(QMVenue.VenueOrder);
	}

	public void setVenueOrder(String venueOrder) {
		getDataMapper().setValue(QMVenue.VenueOrder, venueOrder);
	}

	public String getDescription() {
		return getDataMapper().getString(QMVenue.Description);
	}

	public void setDescription(String description) {
		getDataMapper().setValue(QMVenue.Description, description);
	}

	/**
	 * The detail helper treats 0 as a missing coordinate and hides the map widget in that case.
	 */
	public double getLatitude() {
		return getDataMapper().getDouble(QMVenue.Latitude);
	}

	public void setLatitude(double latitude) {
		getDataMapper().setValue(QMVenue.Latitude, latitude);
	}

	public double getLongitude() {
		return getDataMapper().getDouble(QMVenue.Longitude);
	}

	public void setLongitude(double longitude) {
		getDataMapper().setValue(QMVenue.Longitude, longitude);
	}

	public String getWebsite() {
		return getDataMapper().getString(QMVenue.Website);
	}

	public void setWebsite(String website) {
		getDataMapper().setValue(QMVenue.Website, website);
	}

	/**
	 * The detail helper uses this URL as a fallback map image and opens it in a web view when the
	 * image is tapped.
	 */
	public String getMapFileUrl() {
		return getDataMapper().getString(QMVenue.MapFileUrl);
	}

	public void setMapFileUrl(String mapFileUrl) {
		getDataMapper().setValue(QMVenue.MapFileUrl, mapFileUrl);
	}

	/**
	 * The DAO filters compare this flag with 1, so any other value hides the venue from the
	 * listing and the title search.
	 */
	public int getPublish() {
		return getDataMapper().getInt(QMVenue.Publish);
	}

	public void setPublish(int publish) {
		getDataMapper().setValue(QMVenue.Publish, publish);
	}

	public int getSortOrder() {
		return getDataMapper().getInt(QMVenue.SortOrder);
	}

	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(QMVenue.SortOrder, sortOrder);
	}
	
	public int getQmActive() {
		return getDataMapper().getInt(QMVenue.QmActive);
	}

	public void setQmActive(int qmActive) {
		getDataMapper().setValue(QMVenue.QmActive, qmActive);
	}
	
	/**
	 * Returns an empty string instead of null when the venue has no type. For example, a null
	 * venueType gives "", and "Hotel" gives "Hotel".
	 */
	public String getHeaderText() {
		return TextUtils.isEmpty(getVenueType()) ? "" : getVenueType();
	}
}
