/*
 * Reads SurveyQuestionsSurveys link rows from ConferenceDB. isRequired loads the link for a
 * question and survey into a QMSurveyQuestionsSurvey model and reads its required flag.
 * getNumberOfQuestionsBySurveyId only counts the links for a survey.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyQuestionsSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyQuestionsSurveyDAOImpl extends SurveyQuestionsSurveyDAO {

    public SurveyQuestionsSurveyDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor,
            QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMSurveyQuestionsSurvey init() {
        return new QMSurveyQuestionsSurvey(getDbContext(), getDBManager());
    }

    @Override
    public QMSurveyQuestionsSurvey init(Cursor cursor) {
        return new QMSurveyQuestionsSurvey(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSurveyQuestionsSurvey init(Cursor cursor, int currentPosition) {
        return new QMSurveyQuestionsSurvey(getDbContext(), getDBManager(), cursor, currentPosition);
    }

    @Override
    public QMSurveyQuestionsSurvey init(String id) {
        return new QMSurveyQuestionsSurvey(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMSurveyQuestionsSurvey init(long id) {
        return new QMSurveyQuestionsSurvey(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB").setSelect("*")
                .setFrom("SurveyQuestionsSurveys").setWhereClause("qmActive", "1").setOrderBy("");

        Cursor cur = query.execute();

        return cur;
    }

    @Override
    public boolean isRequired(String surveyQuestionId, String surveyId) {
        // Defaults to required: if init returns null or the model reports no matching row, the
        // question is treated as mandatory.
        boolean required = true;

        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB").setSelect("*")
                .setFrom("SurveyQuestionsSurveys").setWhereClause("surveyQuestionId", surveyQuestionId)
                .setWhereClause("surveyId", surveyId);

        Cursor cur = query.execute();
        QMSurveyQuestionsSurvey sqs = init(cur);

        if (sqs != null) {
            if (sqs.exists()) {
                required = sqs.getRequired();
            }
            // Called on every non-null model, whether or not a row was found, after the flag has
            // been copied out.
            sqs.invalidate();
        }

        return required;
    }

    @Override
    public int getNumberOfQuestionsBySurveyId(String surveyId) {

        // Counts link rows, not distinct questions, and ignores qmActive, so an inactive or
        // repeated link still adds one; a survey with no links gives 0.
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB").setSelect("*")
                .setFrom("SurveyQuestionsSurveys").setWhereClause("surveyId", surveyId);

        Cursor cur = query.execute();

        int number = cur.getCount();
        // Closed straight after counting, since only the number leaves this method.
        cur.close();

        return number;
    }
}
