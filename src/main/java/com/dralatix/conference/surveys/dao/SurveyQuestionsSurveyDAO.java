/*
 * Abstract DAO for the rows linking survey questions to surveys, adding a required-flag lookup and
 * a per-survey question count.
 */
package com.dralatix.conference.surveys.dao;

import com.dralatix.conference.surveys.model.QMSurveyQuestionsSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class SurveyQuestionsSurveyDAO extends QMBaseDAO<QMSurveyQuestionsSurvey> {

    public SurveyQuestionsSurveyDAO(QMContext qmContext, QMLocaleAccessor localeAccessor,
            QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    /**
     * Takes both ids because the required flag belongs to the link between a question and a
     * survey.
     */
    public abstract boolean isRequired(String surveyQuestionId, String surveyId);

    public abstract int getNumberOfQuestionsBySurveyId(String surveyId);
}
