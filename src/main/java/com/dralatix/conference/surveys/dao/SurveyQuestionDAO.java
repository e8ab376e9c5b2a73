/*
 * Abstract DAO for QMSurveyQuestion records that adds, on top of the base DAO, a lookup of the
 * questions attached to one survey.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class SurveyQuestionDAO extends QMBaseDAO<QMSurveyQuestion> {

    public SurveyQuestionDAO(QMContext qmContext, QMLocaleAccessor localeAccessor,
            QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    /**
     * SurveyQuestionDAOImpl resolves this through the SurveyQuestionsSurveys link table.
     */
    public abstract Cursor getSurveyQuestionsBySurveyId(String surveyId);
}
