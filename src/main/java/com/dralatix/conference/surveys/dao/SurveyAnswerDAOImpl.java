/*
 * Queries survey answers in ConferenceDB. Answers are tied to questions through the
 * SurveyAnswersQuestions table, so both question lookups inner-join it on surveyAnswerId and
 * filter on its surveyQuestionId. The init overloads only wrap a QMSurveyAnswer around the given
 * source.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyAnswerDAOImpl extends SurveyAnswerDAO {

	public SurveyAnswerDAOImpl(QMContext dbContext,
            QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager qmDbManager) {
        super(dbContext, QMLocaleAccessor, qmDbManager);
	}

	@Override
	public QMSurveyAnswer init() {
		return new QMSurveyAnswer(getDbContext(), getDBManager());
	}

	@Override
	public QMSurveyAnswer init(Cursor cursor) {
		return new QMSurveyAnswer(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMSurveyAnswer init(Cursor cursor, int position) {
		return new QMSurveyAnswer(getDbContext(), getDBManager(), cursor,
				position);
	}

	@Override
	public QMSurveyAnswer init(String objectId) {
		return new QMSurveyAnswer(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMSurveyAnswer init(long localId) {
		return new QMSurveyAnswer(getDbContext(), getDBManager(), localId);
	}

	@Override
	public Cursor getListingData() {
		QMDatabaseQuery qb = createQuery(getDbContext(), "ConferenceDB");
		
		qb.setSelect("*").setFrom("SurveyAnswers")
			.setWhereClause("qmActive", "1")
			.setOrderBy("");
		return qb.execute();
	}

	/**
	 * The inner join drops answers that have no link row. Ordering uses the link table's
	 * sortOrder, so one answer can sit in a different place under each question. No qmActive
	 * filter is applied here, unlike getListingData.
	 */
	@Override
	public Cursor getSurveyAnswerBySurveyQuestionId(String surveyQuestionId) {
		QMDatabaseQuery qb = createQuery(getDbContext(), "ConferenceDB");
		
		qb.setSelect("*").setFrom("SurveyAnswers")
			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "SurveyAnswersQuestions", "surveyAnswerId")
			.setWhereClause("SurveyAnswersQuestions.surveyQuestionId", surveyQuestionId)
			.setOrderByWithOverride("sortOrder", "SurveyAnswersQuestions");
		return qb.execute();
	}

	/**
	 * Returns only surveyAnswerId for answers whose isCorrect is 1. A question with no correct
	 * answer gives an empty cursor, and one with several correct answers gives one row for each.
	 */
	@Override
	public Cursor getCorrectSurveyAnswersByQuestionId(String surveyQuestionId) {
		QMDatabaseQuery qb = createQuery(getDbContext(), "ConferenceDB");
		
		qb.setSelect("SurveyAnswers.surveyAnswerId").setFrom("SurveyAnswers")
			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "SurveyAnswersQuestions", "surveyAnswerId")
			.setWhereClause("SurveyAnswersQuestions.surveyQuestionId", surveyQuestionId)
			.setWhereClause("SurveyAnswers", "isCorrect", "1");

		return qb.execute();
	}

}
