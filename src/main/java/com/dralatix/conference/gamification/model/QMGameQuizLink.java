/*
 * Maps a row of the GameQuizLinks table in ConferenceDB that holds three string ids: its own id, a
 * game activity id and a survey session id. Getters and setters read and write these through the
 * inherited QMObject data mapper under the column-name constants.
 */
package com.dralatix.conference.gamification.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMGameQuizLink extends QMObject {


	public static final String TABLE_NAME = "GameQuizLinks";
	
	public static final String GameQuizLinkId = "gameQuizLinkId";
	/**
	 * Uses the same column name string as QMGameActivity.GameActivityId.
	 */
	public static final String GameActivityId = "gameActivityId";
	public static final String SurveySessionId = "surveySessionId";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	/**
	 * Each constructor only forwards its arguments to the QMObject constructor with the same
	 * parameters.
	 */
	public QMGameQuizLink(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}

	public QMGameQuizLink(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
		super(dbContext, databaseManager, cursor);
	}

	public QMGameQuizLink(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
		super(dbContext, databaseManager, cursor, position);
	}

	public QMGameQuizLink(QMDBContext dbContext, QMDatabaseManager databaseManager, String _objectId) {
		super(dbContext, databaseManager, _objectId);
	}

	public QMGameQuizLink(QMDBContext dbContext, QMDatabaseManager databaseManager, long _id) {
		super(dbContext, databaseManager, _id);
	}

	public QMGameQuizLink(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, databaseManager, dataMapper);
	}
	
	public String getGameQuizLinkId(){
		return getDataMapper().getString(GameQuizLinkId);
	}
	
    /**
     * The parameter name differs from the key, but the value is always written under
     * GameQuizLinkId, which getGameQuizLinkId reads back.
     */
    public void setGameQuizLinkId(String gameSurveyLinkId){
    	getDataMapper().setValue(GameQuizLinkId, gameSurveyLinkId);
    }
    
    public String getGameActivityId(){
		return getDataMapper().getString(GameActivityId);
	}
	
    public void setGameActivityId(String gameActivityId){
    	getDataMapper().setValue(GameActivityId, gameActivityId);
    }
    
    public String getSurveySessionId(){
		return getDataMapper().getString(SurveySessionId);
	}
	
    public void setSurveySessionId(String surveySessionId){
    	getDataMapper().setValue(SurveySessionId, surveySessionId);
    }
}
