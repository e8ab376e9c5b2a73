/*
 * Maps a row of the GameInstructions table in ConferenceDB onto typed accessors. Each getter reads
 * from the inherited QMObject data mapper under a column-name constant, and its setter writes
 * under the same key. SortOrder is held as an int, qmActive as a boolean, and every other column
 * as a String. The constructors only forward their arguments to QMObject.
 */
package com.dralatix.conference.gamification.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMGameInstruction extends QMObject {


	/**
	 * Returned by getTableName; every column constant below is a key within this table's rows.
	 */
	public static final String TABLE_NAME = "GameInstructions";
	
	/**
	 * Column-name keys shared by each getter and setter pair, so one edit here changes both sides
	 * together.
	 */
	public static final String GameInstructionId = "gameInstructionId";
	public static final String GameInstructionKey = "gameInstructionKey";
	public static final String Icon = "icon";
	public static final String SortOrder = "sortOrder";
	public static final String Title = "title";
	public static final String Content = "content";
	public static final String Type = "type";
	
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	/**
	 * Each constructor passes its arguments unchanged to the matching QMObject constructor, so
	 * loading from a cursor, id or data mapper behaves exactly as QMObject defines.
	 */
	public QMGameInstruction(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}

	public QMGameInstruction(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
		super(dbContext, databaseManager, cursor);
	}

	public QMGameInstruction(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
		super(dbContext, databaseManager, cursor, position);
	}

	public QMGameInstruction(QMDBContext dbContext, QMDatabaseManager databaseManager, String _objectId) {
		super(dbContext, databaseManager, _objectId);
	}

	public QMGameInstruction(QMDBContext dbContext, QMDatabaseManager databaseManager, long _id) {
		super(dbContext, databaseManager, _id);
	}

	public QMGameInstruction(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, databaseManager, dataMapper);
	}
	
	public String getGameInstructionId(){
		return getDataMapper().getString(GameInstructionId);
	}
	
    public void setGameInstructionId(String gameInstructionId){
    	getDataMapper().setValue(GameInstructionId, gameInstructionId);
    }
    
    public String getGameInstructionKey(){
		return getDataMapper().getString(GameInstructionKey);
	}
	
    public void setGameInstructionKey(String value){
    	getDataMapper().setValue(GameInstructionKey, value);
    }
    
    public String getIcon(){
		return getDataMapper().getString(Icon);
	}
	
    public void setIcon(String value){
    	getDataMapper().setValue(Icon, value);
    }
    
    /**
     * Read as an int through getInt; callers that order instructions compare this number.
     */
    public int getSortOrder(){
		return getDataMapper().getInt(SortOrder);
	}
	
    public void setSortOrder(int value){
    	getDataMapper().setValue(SortOrder, value);
    }
    
    /**
     * qmActive has no constant, so this literal must match the one in setQmActive; here it is read
     * and written as a boolean, whereas QMGameActivity uses a key of the same name as an int.
     */
    public boolean getQmActive(){
  		return getDataMapper().getBoolean("qmActive");
  	}
  	
      public void setQmActive(boolean value){
      	getDataMapper().setValue("qmActive", value);
      }
    
      public String getTitle(){
  		return getDataMapper().getString(Title);
  	}
  	
      public void setTitle(String value){
      	getDataMapper().setValue(Title, value);
      }
      
      public String getContent(){
    		return getDataMapper().getString(Content);
    	}
    	
        public void setContent(String value){
        	getDataMapper().setValue(Content, value);
        }
      
        /**
         * Type is a String here, read under the same "type" key string that QMGameActivity uses in
         * its own table.
         */
        public String getType(){
    		return getDataMapper().getString(Type);
    	}
    	
        public void setType(String value){
        	getDataMapper().setValue(Type, value);
        }
}
