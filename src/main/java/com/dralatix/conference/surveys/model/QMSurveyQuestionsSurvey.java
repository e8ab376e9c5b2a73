/*
 * Links a survey question to a survey as one row of the SurveyQuestionsSurveys table in
 * ConferenceDB. The row holds its own id, the question and survey ids as strings, a required flag
 * and a sort order, all read and written by name through the QMObject data mapper. Because
 * required and sortOrder live on the link rather than on QMSurveyQuestion, the same question id
 * can be paired with several surveys with a different flag and position in each.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMSurveyQuestionsSurvey extends QMObject {

	public static final String TABLE_NAME = "SurveyQuestionsSurveys";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	public static final String SurveyQuestionsSurveyId 		= "surveyQuestionsSurveyId";
	/**
	 * surveyQuestionId and surveyId reuse the column names that QMSurveyQuestion and
	 * QMSurveySession use for those ids.
	 */
	public static final String SurveyQuestionId 			= "surveyQuestionId";
	public static final String SurveyId				 		= "surveyId";
	public static final String Required							= "required";
	public static final String SortOrder						= "sortOrder";
	
	public QMSurveyQuestionsSurvey(QMDBContext context, QMDatabaseManager dbManager) {
		super(context, dbManager);
	}

	public QMSurveyQuestionsSurvey(QMDBContext context, QMDatabaseManager dbManager,
			Cursor cursor) {
		super(context, dbManager, cursor);
	}

	public QMSurveyQuestionsSurvey(QMDBContext context, QMDatabaseManager dbManager,
			Cursor cursor, int flags) {
		super(context, dbManager, cursor, flags);
	}

	public QMSurveyQuestionsSurvey(QMDBContext context, QMDatabaseManager dbManager,
			String linkId) {
		super(context, dbManager, linkId);
	}

	public QMSurveyQuestionsSurvey(QMDBContext context, QMDatabaseManager dbManager,
			long id) {
		super(context, dbManager, id);
	}

	public QMSurveyQuestionsSurvey(QMDBContext context, QMDatabaseManager dbManager,
			QMDatabaseDataMapper dataMapper) {
		super(context, dbManager, dataMapper);
	}



	public String getSurveyQuestionsSurveyId() {
		return getDataMapper().getString(SurveyQuestionsSurveyId);
	}
	
	public void setSurveyQuestionsSurveyId(String objectId) {
		getDataMapper().setValue(SurveyQuestionsSurveyId, objectId);
	} 



	public String getSurveyQuestionId() {
		return getDataMapper().getString(SurveyQuestionId);
	}
	
	public void setSurveyQuestionId(String objectId) {
		getDataMapper().setValue(SurveyQuestionId, objectId);
	} 


	public String getSurveyId() {
		return getDataMapper().getString(SurveyId);
	}
	
	public void setSurveyId(String objectId) {
		getDataMapper().setValue(SurveyId, objectId);
	} 


	/**
	 * Required is stored as a boolean and read back through the mapper's getBoolean.
	 */
	public boolean getRequired() {
		return getDataMapper().getBoolean(Required);
	}
	
	public void setRequired(boolean objectId) {
		getDataMapper().setValue(Required, objectId);
	} 


	/**
	 * This sortOrder belongs to the link row and is separate from the sortOrder column of
	 * SurveyQuestions.
	 */
	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}
	
	public void setSortOrder(int objectId) {
		getDataMapper().setValue(SortOrder, objectId);
	} 

}
