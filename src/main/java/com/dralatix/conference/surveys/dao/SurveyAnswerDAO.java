/*
 * Declares the answer queries that survey code needs beyond the base DAO: every answer linked to a
 * question, and only the correct ones.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class SurveyAnswerDAO extends QMBaseDAO<QMSurveyAnswer> {

	public SurveyAnswerDAO(QMContext dbContext,
            QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager qmDbManager) {
        super(dbContext, QMLocaleAccessor, qmDbManager);
	}
	public abstract Cursor getSurveyAnswerBySurveyQuestionId(String surveyQuestionId);
	
	public abstract Cursor getCorrectSurveyAnswersByQuestionId(String surveyQuestionId);
}
