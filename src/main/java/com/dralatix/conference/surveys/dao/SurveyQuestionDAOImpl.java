/*
 * Reads survey questions from the SurveyQuestions table in ConferenceDB. The init overloads wrap
 * this DAO's database context and manager in QMSurveyQuestion models. getListingData returns the
 * active questions, and getSurveyQuestionsBySurveyId walks the SurveyQuestionsSurveys link table
 * to find the questions of one survey in that survey's order.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyQuestionDAOImpl extends SurveyQuestionDAO {

    public SurveyQuestionDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor,
            QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMSurveyQuestion init() {
        return new QMSurveyQuestion(getDbContext(), getDBManager());
    }

    @Override
    public QMSurveyQuestion init(Cursor cursor) {
        return new QMSurveyQuestion(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSurveyQuestion init(Cursor cursor, int currentPosition) {
        return new QMSurveyQuestion(getDbContext(), getDBManager(), cursor, currentPosition);
    }

    @Override
    public QMSurveyQuestion init(String id) {
        return new QMSurveyQuestion(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMSurveyQuestion init(long id) {
        return new QMSurveyQuestion(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        // Keeps only rows whose qmActive equals 1.
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB").setSelect("*").setFrom("SurveyQuestions")
                .setWhereClause("qmActive", "1").setOrderBy("");

        Cursor cur = query.execute();

        return cur;
    }

    @Override
    public Cursor getSurveyQuestionsBySurveyId(String surveyId) {

        // The inner join on surveyQuestionId drops questions not linked to any survey. The sort
        // uses the link row's sortOrder, so one question can sit at different positions in
        // different surveys. No qmActive test is applied here, so inactive questions or links are
        // returned too.
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB").setSelect("*").setFrom("SurveyQuestions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "SurveyQuestionsSurveys", "surveyQuestionId")
                .setWhereClause("SurveyQuestionsSurveys.surveyId", surveyId).setOrderByWithOverride("sortOrder", "SurveyQuestionsSurveys")
                .addDistinct();

        Cursor cur = query.execute();

        return cur;
    }
}
