/*
 * Holds one attendee's answer to one survey question within a survey session, as a row of the
 * SurveyResponses table. Unlike the question, link and session rows, it is stored in UserInfoDB,
 * as getDbName returns. Each column is a string read and written by name through the QMObject data
 * mapper, and all six column constants carry QMTestColumn with a String type.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMSurveyUserResponse extends QMObject {

	/**
	 * The table is SurveyResponses, not a name derived from the class, so use this constant when
	 * referring to it.
	 */
	public static final String TABLE_NAME = "SurveyResponses";

	@QMTestColumn(type = String.class)
	public static final String SurveyResponseId     = "surveyResponseId";
	/**
	 * Both the session id and the survey id are stored, so a response row names its survey without
	 * going through the session row.
	 */
	@QMTestColumn(type = String.class)
	public static final String SurveySessionId		= "surveySessionId";
	@QMTestColumn(type = String.class)
	public static final String SurveyId 			= "surveyId";
	@QMTestColumn(type = String.class)
	public static final String SurveyQuestionId		= "surveyQuestionId";
	/**
	 * The answer set is one string column; this class does not parse or split it, so how multiple
	 * selections are encoded is left to the code that writes it.
	 */
	@QMTestColumn(type = String.class)
	public static final String SurveyAnswerSet		= "surveyAnswerSet";
	@QMTestColumn(type = String.class)
	public static final String AttendeeId 			= "attendeeId";


	public QMSurveyUserResponse(QMDBContext context, QMDatabaseManager dbManager) {
		super(context, dbManager);
	}

	public QMSurveyUserResponse(QMDBContext context, QMDatabaseManager dbManager,
			Cursor cursor) {
		super(context, dbManager, cursor);
	}

	public QMSurveyUserResponse(QMDBContext context, QMDatabaseManager dbManager,
			Cursor cursor, int flags) {
		super(context, dbManager, cursor, flags);
	}

	public QMSurveyUserResponse(QMDBContext context, QMDatabaseManager dbManager,
			String linkId) {
		super(context, dbManager, linkId);
	}

	public QMSurveyUserResponse(QMDBContext context, QMDatabaseManager dbManager,
			long id) {
		super(context, dbManager, id);
	}

	public QMSurveyUserResponse(QMDBContext context, QMDatabaseManager dbManager,
			QMDatabaseDataMapper dataMapper) {
		super(context, dbManager, dataMapper);
	}
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	@Override
	public String getDbName() {
		return "UserInfoDB";
	}

	public String getSurveyResponseId() {
		return getDataMapper().getString(SurveyResponseId);
	}
	
	public void setSurveyResponseId(String objectId) {
		getDataMapper().setValue(SurveyResponseId, objectId);
	} 


	public String getSurveySessionId() {
		return getDataMapper().getString(SurveySessionId);
	}
	
	public void setSurveySessionId(String objectId) {
		getDataMapper().setValue(SurveySessionId, objectId);
	} 


	public String getSurveyId() {
		return getDataMapper().getString(SurveyId);
	}
	
	public void setSurveyId(String objectId) {
		getDataMapper().setValue(SurveyId, objectId);
	} 


	public String getSurveyQuestionId() {
		return getDataMapper().getString(SurveyQuestionId);
	}
	
	public void setSurveyQuestionId(String objectId) {
		getDataMapper().setValue(SurveyQuestionId, objectId);
	} 


	public String getSurveyAnswerSet() {
		return getDataMapper().getString(SurveyAnswerSet);
	}
	
	public void setSurveyAnswerSet(String objectId) {
		getDataMapper().setValue(SurveyAnswerSet, objectId);
	} 


	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}
	
	public void setAttendeeId(String objectId) {
		getDataMapper().setValue(AttendeeId, objectId);
	} 

}
