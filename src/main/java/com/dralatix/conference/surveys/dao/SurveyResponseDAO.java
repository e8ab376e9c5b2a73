/*
 * Abstract DAO for QMSurveyUserResponse records, keyed for lookups by question, survey and
 * attendee together.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyUserResponse;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class SurveyResponseDAO extends QMBaseDAO<QMSurveyUserResponse> {

    public SurveyResponseDAO(QMContext qmContext, QMLocaleAccessor localeAccessor,
            QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    /**
     * Adds a model factory keyed by question, survey and attendee ids alongside the base DAO's
     * init overloads.
     */
    public abstract QMSurveyUserResponse init(String questionId, String surveyId, String attendeeId);

    /**
     * Cursor form of the same three-id lookup.
     */
    public abstract Cursor getSurveyResponseBySurvey(String questionId, String surveyId,
            String attendeeId);
}
