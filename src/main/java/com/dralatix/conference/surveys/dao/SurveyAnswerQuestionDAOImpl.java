/*
 * Implements the answer-question link DAO over the SurveyAnswersQuestions table of ConferenceDB,
 * where each row ties one answer to one question. The init overloads wrap a QMSurveyAnswerQuestion
 * around a cursor, a row, an id or nothing.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyAnswerQuestion;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyAnswerQuestionDAOImpl extends SurveyAnswerQuestionDAO {

	public SurveyAnswerQuestionDAOImpl(QMContext dbContext,
            QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager qmDbManager) {
        super(dbContext, QMLocaleAccessor, qmDbManager);
	}

	@Override
	public QMSurveyAnswerQuestion init() {
		return new QMSurveyAnswerQuestion(getDbContext(), getDBManager());
	}

	@Override
	public QMSurveyAnswerQuestion init(Cursor cursor) {
		return new QMSurveyAnswerQuestion(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMSurveyAnswerQuestion init(Cursor cursor, int position) {
		return new QMSurveyAnswerQuestion(getDbContext(), getDBManager(), cursor,
				position);
	}

	@Override
	public QMSurveyAnswerQuestion init(String objectId) {
		return new QMSurveyAnswerQuestion(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMSurveyAnswerQuestion init(long localId) {
		return new QMSurveyAnswerQuestion(getDbContext(), getDBManager(), localId);
	}

	/**
	 * Lists only rows whose qmActive flag is 1, with an empty order clause.
	 */
	@Override
	public Cursor getListingData() {
		QMDatabaseQuery qb = createQuery(getDbContext(), "ConferenceDB");
		
		qb.setSelect("*").setFrom("SurveyAnswersQuestions")
			.setWhereClause("qmActive", "1")
			.setOrderBy("");
		return qb.execute();
	}

}
