/*
 * Database-backed model for one opt-in description row in the OptIns table of ConferenceDB. Each
 * constructor passes through to QMObject. The getters and setters read and write the optInId,
 * title and description columns through the data mapper.
 */
package com.dralatix.conference.optin.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMOptInDescription extends QMObject{

	public static final String TABLE_NAME = "OptIns";
	
	/**
	 * Each column has two constants holding the same string. The accessors use the upper-case one,
	 * and the other carries the QMTestColumn String annotation.
	 */
	public static final String OPTIN_ID = "optInId";
	@QMTestColumn(type = String.class)
	public static final String OptInDescriptionId = "optInId";
	
	public static final String TITLE = "title";
	@QMTestColumn(type = String.class)
	public static final String Title = "title";
	
	public static final String DESCRIPTION = "description";
	@QMTestColumn(type = String.class)
	public static final String Description = "description";
	
	public QMOptInDescription(QMDBContext dbContext, QMDatabaseManager dbManager, String tableName, String dbName) {
		super(dbContext, dbManager, tableName, dbName);
	}

	public QMOptInDescription(QMDBContext dbContext, QMDatabaseManager dbManager) {
		super(dbContext, dbManager);
	}

	public QMOptInDescription(QMDBContext dbContext, QMDatabaseManager dbManager, String id) {
		super(dbContext, dbManager, id);
	}
	
	public QMOptInDescription(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
		super(dbContext, dbManager, cursor);
	}
	
	public QMOptInDescription(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int countOffset){
		super(dbContext, dbManager, cursor, countOffset);
	}
	
	public QMOptInDescription(QMDBContext dbContext, QMDatabaseManager dbManager, long qmId) {
		super(dbContext, dbManager, qmId);
	}
	
	public QMOptInDescription(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, dbManager, dataMapper);
	}
	
	/**
	 * Both this and getTableName must match the names the DAO queries, or loaded objects would
	 * point at a different table.
	 */
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	public String getOptInDescriptionId(){
		return getDataMapper().getString(OPTIN_ID);
	}
	
	/**
	 * Values go into the data mapper under the column key; this setter does not write to the
	 * database itself.
	 */
	public void setOptInDescriptionId(String optInId){
		getDataMapper().setValue(OPTIN_ID, optInId);
	}
	
	public String getTitle(){
		return getDataMapper().getString(TITLE);
	}
	
	public void setTitle(String tilte){
		getDataMapper().setValue(TITLE, tilte);
	}
	
	public String getDescription(){
		return getDataMapper().getString(DESCRIPTION);
	}
	
	public void setDescription(String descrition){
		getDataMapper().setValue(DESCRIPTION, descrition);
	}
	
}
