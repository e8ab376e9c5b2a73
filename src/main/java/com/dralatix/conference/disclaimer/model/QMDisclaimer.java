/*
 * Disclaimer record mapped onto the Disclaimers table of the ConferenceDB database. Column names
 * are held as string constants, and each getter and setter reads or writes the matching column
 * through the inherited data mapper, so the class keeps no field values of its own. The
 * constructors only forward to QMObject, covering a new record, a cursor row with or without
 * position, a lookup by string id or _id, and an existing data mapper.
 */
package com.dralatix.conference.disclaimer.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMDisclaimer extends QMObject {

	/**
	 * Same value that DisclaimerDAO reports as its object type name.
	 */
	public static final String TABLE_NAME = "Disclaimers";

	@QMTestColumn(type = String.class)
	public static final String DisclaimerId = "disclaimerId";

	@QMTestColumn(type = String.class)
	public static final String Title = "title";

	@QMTestColumn(type = String.class)
	public static final String Body = "body";

	/**
	 * The only Boolean column, and the only one annotated with a default string value ("true").
	 */
	@QMTestColumn(type = Boolean.class, defaultStringValue = "true")
	public static final String Required = "required";

	public QMDisclaimer(QMDBContext dbContext, QMDatabaseManager dbManager) {
		super(dbContext, dbManager);
	}

	public QMDisclaimer(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor c) {
		super(dbContext, dbManager, c);
	}
	
	public QMDisclaimer(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor c, int position) {
		super(dbContext, dbManager, c, position);
	}

	public QMDisclaimer(QMDBContext dbContext, QMDatabaseManager dbManager, String id) {
		super(dbContext, dbManager, id);
	}

	public QMDisclaimer(QMDBContext dbContext, QMDatabaseManager dbManager, long _id) {
		super(dbContext, dbManager, _id);
	}

	public QMDisclaimer(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, dbManager, dataMapper);
	}

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

	/**
	 * Same database name that DisclaimerDAOImpl.getListingData queries.
	 */
	@Override
	public String getDbName(){
		return "ConferenceDB";
	}
	
	public String getDisclaimerId() {
		return getDataMapper().getString(QMDisclaimer.DisclaimerId);
	}

	public void setDisclaimerId(String disclaimerId) {
		getDataMapper().setValue(QMDisclaimer.DisclaimerId, disclaimerId);
	}

	public String getTitle() {
		return getDataMapper().getString(QMDisclaimer.Title);
	}

	public void setTitle(String title) {
		getDataMapper().setValue(QMDisclaimer.Title, title);
	}

	public String getBody() {
		return getDataMapper().getString(QMDisclaimer.Body);
	}

	public void setBody(String body) {
		getDataMapper().setValue(QMDisclaimer.Body, body);
	}

	/**
	 * Returns a boxed Boolean while the setter takes a primitive; the details screen and activity
	 * test it directly to choose button labels and analytics event names.
	 */
	public Boolean getRequired() {
		return getDataMapper().getBoolean(QMDisclaimer.Required);
	}

	public void setRequired(boolean required) {
		getDataMapper().setValue(QMDisclaimer.Required, required);
	}
}
