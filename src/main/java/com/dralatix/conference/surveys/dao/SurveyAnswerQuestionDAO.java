/*
 * Base DAO type for the link records that tie survey answers to survey questions; it adds nothing
 * beyond the shared constructor.
 */
package com.dralatix.conference.surveys.dao;

import com.dralatix.conference.surveys.model.QMSurveyAnswerQuestion;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class SurveyAnswerQuestionDAO extends QMBaseDAO<QMSurveyAnswerQuestion> {

	public SurveyAnswerQuestionDAO(QMContext dbContext,
            QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager qmDbManager) {
        super(dbContext, QMLocaleAccessor, qmDbManager);
	}

}
