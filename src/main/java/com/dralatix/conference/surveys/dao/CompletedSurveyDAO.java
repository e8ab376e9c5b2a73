/*
 * Declares the completed-survey operations needed beyond the base DAO: finding a record by survey
 * session and attendee, and storing a user's score for that pair.
 */
package com.dralatix.conference.surveys.dao;

import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class CompletedSurveyDAO extends QMBaseDAO<QMCompletedSurvey> {

	public CompletedSurveyDAO(QMContext dbContext,
            QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager qmDbManager) {
        super(dbContext, QMLocaleAccessor, qmDbManager);
	}

    /**
     * Looks up the single record for one survey session and attendee pair.
     */
    public abstract QMCompletedSurvey init(String surveySessionId, String attendeeId);
    public abstract QMCompletedSurvey getCompletedSurveysWithSurveySessionId(String surveySessionId, String attendeeId);
    public abstract void saveUserScore(String surveySessionId, String userAttendeeId, double score);
}
