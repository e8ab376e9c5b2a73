/*
 * Reads and writes completed-survey records in the CompletedSurveys table of UserInfoDB. The init
 * overloads wrap a QMCompletedSurvey around a cursor, a row, an id or nothing. The two lookups
 * build a query and hand the resulting cursor to init(Cursor). saveUserScore chains a lookup with
 * a save so a score lands on an existing record.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class CompletedSurveyDAOImpl extends CompletedSurveyDAO {

	public CompletedSurveyDAOImpl(QMContext dbContext,
            QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager qmDbManager) {
        super(dbContext, QMLocaleAccessor, qmDbManager);
	}

	@Override
	public QMCompletedSurvey init() {
		return new QMCompletedSurvey(getDbContext(), getDBManager());
	}

	@Override
	public QMCompletedSurvey init(Cursor cursor) {
		return new QMCompletedSurvey(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMCompletedSurvey init(Cursor cursor, int position) {
		return new QMCompletedSurvey(getDbContext(), getDBManager(), cursor,
				position);
	}

	@Override
	public QMCompletedSurvey init(String objectId) {
		return new QMCompletedSurvey(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMCompletedSurvey init(long localId) {
		return new QMCompletedSurvey(getDbContext(), getDBManager(), localId);
	}

	/**
	 * Lists only rows whose qmActive flag is 1, with an empty order clause.
	 */
	@Override
	public Cursor getListingData() {
		QMDatabaseQuery qb = createQuery(getDbContext(), "UserInfoDB");
		
		qb.setSelect("*").setFrom("CompletedSurveys")
			.setWhereClause("qmActive", "1")
			.setOrderBy("");
		return qb.execute();
	}

    @Override
    public QMCompletedSurvey init(String surveySessionId, String attendeeId) {
        // All three filters must match, so inactive records are never returned by this lookup.
        QMDatabaseQuery qb = createQuery(getDbContext(), "UserInfoDB");

        qb.setSelect("*").setFrom("CompletedSurveys").
                setWhereClause("surveySessionId", surveySessionId).
                setWhereClause("attendeeId", attendeeId).
                setWhereClause("qmActive", "1");
         Cursor cursor = qb.execute();
         QMCompletedSurvey CompletedSurvey = init(cursor);

         return CompletedSurvey;
    }

    @Override
    public QMCompletedSurvey getCompletedSurveysWithSurveySessionId(String surveySessionId, String attendeeId) {
        QMDatabaseQuery qb = createQuery(getDbContext(), "UserInfoDB");

        // Unlike init(String, String), this lookup ignores qmActive, and a null or empty
        // attendeeId drops the attendee filter, so a record from any attendee of the session can
        // come back.
        qb.setSelect("*").setFrom("CompletedSurveys").
                setWhereClause("surveySessionId", surveySessionId);
        if(!TextUtils.isEmpty(attendeeId)){
            qb.setWhereClause("attendeeId", attendeeId);
        }

        Cursor cursor = qb.execute();
        QMCompletedSurvey CompletedSurveys = init(cursor);

        return CompletedSurveys;
    }

    @Override
    public void saveUserScore(String surveySessionId, String userAttendeeId, double score) {

            QMCompletedSurvey completedSurvey = init(surveySessionId, userAttendeeId);
            // The score is set only when the record exists; save still runs either way.
            if(completedSurvey.exists()){
                completedSurvey.setScore(score);
            }

            // Save failures are printed and swallowed, so callers cannot tell whether the save
            // succeeded.
            try {
                completedSurvey.save();
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Runs after the save attempt, whether it succeeded or threw.
        completedSurvey.invalidate();
    }
}
