package com.dralatix.conference.activityfeed.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMActivityFeed extends QMObject{
	
public String getTableName () {
		
		return TABLE_NAME;
	
	}
	
	public String getDbName () {
		
		return "ConferenceDB";
	}
	
	public static final String TABLE_NAME = "ActivityFeed"; 
	
	@QMTestColumn(type = String.class)
	public static final String ActivityFeedId = "activityFeedId";
	
	@QMTestColumn(type = String.class)
	public static final String EntityTableName = "entityTableName";
	
	@QMTestColumn(type = String.class)
	public static final String EntityId = "entityId";
	
	// This constructor creates a brand new, blank record
	public QMActivityFeed (QMDBContext dbContext, QMDatabaseManager dbManager){
	
		super(dbContext, dbManager);
		
	}
	
	// This constructor creates an instance of this object based on an existing
	// record in the database using a cursor
	public QMActivityFeed (QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor){
	
		super (dbContext, dbManager, cursor);
		
	}
	
	// This constructor creates an instance of this object based on an existing
	// record in the database using a cursor and a column index for that cursor
	public QMActivityFeed (QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int columnIndex){
	
		super (dbContext, dbManager, cursor, columnIndex);
		
	}
	
	// This constructor creates an instance of this object based on an existing
	// record in the database using it's unique identifier (objectId)
	// In this case the objectId is a string
	public QMActivityFeed (QMDBContext dbContext, QMDatabaseManager dbManager, String objectId){
	
		super (dbContext, dbManager, objectId);
		
	}
	
	// This constructor creates an instance of this object based on an existing
	// record in the database using it's unique identifier (objectId)
	// In this case the objectId is a number
	public QMActivityFeed (QMDBContext dbContext, QMDatabaseManager dbManager, long _id){
	
		super (dbContext, dbManager, _id);
		
	}
	
	public QMActivityFeed (QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper){
	
		super (dbContext, dbManager, dataMapper);
		
	}

	public String getActivityFeedId() {
		return getDataMapper().getString(ActivityFeedId);
	}

	public void setActivityFeedId(String activityFeedId) {
		getDataMapper().setValue(ActivityFeedId, activityFeedId);
	}

	public String getEntityTableName() {
		return getDataMapper().getString(EntityTableName);
	}

	public void setEntityTableName(String entityTableName) {
		getDataMapper().setValue(EntityTableName, entityTableName);
	}

	public String getEntityId() {
		return getDataMapper().getString(EntityId);
	}

	public void setEntityId(String entityId) {
		getDataMapper().setValue(EntityId, entityId);
	}
}
