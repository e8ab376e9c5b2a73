/*
 * Maps a row of the GameActivity table in the ConferenceDB database onto typed accessors. Each
 * getter reads a column value from the data mapper inherited from QMObject under one of the
 * column-name constants, and the matching setter writes under the same key. A getter therefore
 * returns whatever its setter last put in that mapper. Table and database names come from the two
 * overrides, and the constructors only forward to QMObject.
 */
package com.dralatix.conference.gamification.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMGameActivity extends QMObject {


	/**
	 * Returned by getTableName, so it must match the table this row maps to.
	 */
	public static final String TABLE_NAME = "GameActivity";
	
	/**
	 * Column-name keys shared by each getter and setter pair below; changing one string moves both
	 * sides of that pair to a different column at once.
	 */
	public static final String GameActivityId = "gameActivityId";
	public static final String Name = "name";
	public static final String Points = "points";
	/**
	 * DayCap and TotalCap are read and written as int values through getInt and setValue.
	 */
	public static final String DayCap = "dayCap";
	public static final String TotalCap = "totalCap";
	public static final String SuccessHead = "successHead";
	public static final String SuccessBody = "successBody";
	public static final String ReachingDayCapHead = "reachingDayCapHead";
	public static final String ReachingDayCapBody = "reachingDayCapBody";
	public static final String ReachingTotalCapHead = "reachingTotalCapHead";
	public static final String ReachingTotalCapBody = "reachingTotalCapBody";
	public static final String SuccessQuizHead = "successQuizHead";
	public static final String SuccessQuizBody = "successQuizBody";
	public static final String Type = "type";
	public static final String ReferenceValue = "referenceValue";
	/**
	 * AllowNonPresetCode and AllowCodeMultiSubmit are the only keys here read with getBoolean;
	 * Status, Points and the caps use getInt, and the rest use getString.
	 */
	public static final String AllowNonPresetCode = "allowNonPresetCode";
	public static final String AllowCodeMultiSubmit = "allowCodeMultiSubmit";
	public static final String Status = "status";
	
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	/**
	 * None of these constructors adds logic; each passes its arguments unchanged to the QMObject
	 * constructor with the same parameter list. What happens for a cursor, cursor position, object
	 * id, _id or data mapper is decided entirely by QMObject.
	 */
	public QMGameActivity(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}

	public QMGameActivity(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
		super(dbContext, databaseManager, cursor);
	}

	public QMGameActivity(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
		super(dbContext, databaseManager, cursor, position);
	}

	public QMGameActivity(QMDBContext dbContext, QMDatabaseManager databaseManager, String _objectId) {
		super(dbContext, databaseManager, _objectId);
	}

	public QMGameActivity(QMDBContext dbContext, QMDatabaseManager databaseManager, long _id) {
		super(dbContext, databaseManager, _id);
	}

	public QMGameActivity(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, databaseManager, dataMapper);
	}
	
	public String getGameActivityId(){
		return getDataMapper().getString(GameActivityId);
	}
	
    public void setGameActivityId(String gameActivityId){
    	getDataMapper().setValue(GameActivityId, gameActivityId);
    }
    
    public String getName(){
		return getDataMapper().getString(Name);
	}
	
    public void setName(String name){
    	getDataMapper().setValue(Name, name);
    }
    
    /**
     * Read with getInt, so this is an int column, unlike the String score on
     * QMLeaderboardAttendee.
     */
    public int getPoints(){
		return getDataMapper().getInt(Points);
	}
	
    public void setPoints(int value){
    	getDataMapper().setValue(Points, value);
    }
    
    public int getDayCap(){
		return getDataMapper().getInt(DayCap);
	}
	
    public void setDayCap(int value){
    	getDataMapper().setValue(DayCap, value);
    }
    
    public int getTotalCap(){
		return getDataMapper().getInt(TotalCap);
	}
	
    public void setTotalCap(int value){
    	getDataMapper().setValue(TotalCap, value);
    }
    
    
    public String getSuccessHead(){
		return getDataMapper().getString(SuccessHead);
	}
	
    public void setSuccessHead(String value){
    	getDataMapper().setValue(SuccessHead, value);
    }
    
    public String getSuccessBody(){
		return getDataMapper().getString(SuccessBody);
	}
	
    public void setSuccessBody(String value){
    	getDataMapper().setValue(SuccessBody, value);
    }
    
    public String getReachingDayCapHead(){
		return getDataMapper().getString(ReachingDayCapHead);
	}
	
    public void setReachingDayCapHead(String value){
    	getDataMapper().setValue(ReachingDayCapHead, value);
    }
    
    public String getReachingDayCapBody(){
		return getDataMapper().getString(ReachingDayCapBody);
	}
	
    public void setReachingDayCapBody(String value){
    	getDataMapper().setValue(ReachingDayCapBody, value);
    }
    
    public String getReachingTotalCapHead(){
		return getDataMapper().getString(ReachingTotalCapHead);
	}
	
    public void setReachingTotalCapHead(String value){
    	getDataMapper().setValue(ReachingTotalCapHead, value);
    }
    
    public String getReachingTotalCapBody(){
		return getDataMapper().getString(ReachingTotalCapBody);
	}
	
    public void setReachingTotalCapBody(String value){
    	getDataMapper().setValue(ReachingTotalCapBody, value);
    }
    
    public String getSuccessQuizHead(){
		return getDataMapper().getString(SuccessQuizHead);
	}
	
    public void setSuccessQuizHead(String value){
    	getDataMapper().setValue(SuccessQuizHead, value);
    }
    
    public String getSuccessQuizBody(){
		return getDataMapper().getString(SuccessQuizBody);
	}
	
    public void setSuccessQuizBody(String value){
    	getDataMapper().setValue(SuccessQuizBody, value);
    }
    
    public String getType(){
		return getDataMapper().getString(Type);
	}
	
    public void setType(String value){
    	getDataMapper().setValue(Type, value);
    }
    
    /**
     * qmActive has no constant, so the literal key here and in setQmActive must be kept identical
     * by hand. This class reads it as an int, while QMGameInstruction reads a key of the same name
     * as a boolean.
     */
    public int getQmActive(){
  		return getDataMapper().getInt("qmActive");
  	}
  	
      public void setQmActive(int value){
      	getDataMapper().setValue("qmActive", value);
      }
    
      public String getReferenceValue(){
  		return getDataMapper().getString(ReferenceValue);
  	}
  	
      public void setReferenceValue(String value){
      	getDataMapper().setValue(ReferenceValue, value);
      }
      
      /**
       * The boolean setter and getter use the same AllowCodeMultiSubmit key, so a value set here
       * is what getAllowCodeMultiSubmit returns from this mapper.
       */
      public boolean getAllowCodeMultiSubmit(){
    		return getDataMapper().getBoolean(AllowCodeMultiSubmit);
    	}
    	
        public void setAllowCodeMultiSubmit(boolean value){
        	getDataMapper().setValue(AllowCodeMultiSubmit, value);
        }
      
        public boolean getAllowNonPresetCode(){
    		return getDataMapper().getBoolean(AllowNonPresetCode);
    	}
    	
        public void setAllowNonPresetCode(boolean value){
        	getDataMapper().setValue(AllowNonPresetCode, value);
        }
        
        /**
         * Status is stored and read as an int under the Status key.
         */
        public int getStatus(){
    		return getDataMapper().getInt(Status);
    	}
    	
        public void setStatus(int value){
        	getDataMapper().setValue(Status, value);
        }
}
