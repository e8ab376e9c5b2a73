/*
 * Builds QMSurveyUserResponse models for the survey screens, each bound to this DAO's database
 * context and manager. A model can start empty, come from a cursor, or load by unique id or
 * numeric id. Two lookups read active rows of the SurveyResponses table in UserInfoDB for one
 * session and attendee. The first narrows to a single question and wraps the result in a model.
 * The second narrows to a whole survey and hands back the raw cursor. Both lookups build their
 * queries through createDatabaseQuery.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyUserResponse;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyResponseDAOImpl extends SurveyResponseDAO {
    public SurveyResponseDAOImpl(QMContext mContext, QMLocaleAccessor localeAccessor, QMDatabaseManager manager) {
        super(mContext, localeAccessor, manager);
    }

    @Override
    public QMSurveyUserResponse init() {
        return new QMSurveyUserResponse(getDbContext(), getDBManager());
    }

    @Override
    public QMSurveyUserResponse init(Cursor cursor) {
        return new QMSurveyUserResponse(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSurveyUserResponse init(Cursor cursor, int position) {
        return new QMSurveyUserResponse(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMSurveyUserResponse init(String uniqueId) {
        return new QMSurveyUserResponse(getDbContext(), getDBManager(), uniqueId);
    }

    @Override
    public QMSurveyUserResponse init(long id) {
        return new QMSurveyUserResponse(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        return null;
    }

    @Override
    public QMSurveyUserResponse init(String surveySessionId, String surveyQuestionId, String userAttendeeId) {
        QMDatabaseQuery query = createDatabaseQuery("UserInfoDB")
                .setSelect("*")
                .setFrom("SurveyResponses");
        query.setWhereClause("surveySessionId", surveySessionId)
                .setWhereClause("surveyQuestionId", surveyQuestionId)
                .setWhereClause("attendeeId", userAttendeeId)
                .setWhereClause("qmActive", "1");
        Cursor cursor = query.execute();
        return init(cursor);
    }

    @Override
    public Cursor getSurveyResponseBySurvey(String sessionId, String surveyId, String attendeeId) {
        QMDatabaseQuery query = createDatabaseQuery("UserInfoDB")
                .setSelect("*")
                .setFrom("SurveyResponses")
                .setWhereClause("surveySessionId", sessionId)
                .setWhereClause("surveyId", surveyId)
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("qmActive", "1");
        // The open cursor is returned as is, so the caller owns it and must close it after
        // reading.
        Cursor cursor = query.execute();
        return cursor;
    }

    /**
     * Ties every query to this DAO's database context. Both lookups above go through it, so
     * overriding it changes where they read.
     */
    protected QMDatabaseQuery createDatabaseQuery(String database) {
        return createQuery(getDbContext(), database);
    }
}
