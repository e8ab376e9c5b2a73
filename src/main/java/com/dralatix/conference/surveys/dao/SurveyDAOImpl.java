/*
 * Reads survey sessions from the ConferenceDB tables and turns them into QMSurvey models. Each of
 * the four listing methods runs two queries over SurveySessions joined to Surveys and Events and
 * returns both result sets stacked in one MergeCursor. The first query takes sessions with an
 * empty eventId and the second applies EventDAO's visibility clause, and the first query's rows
 * come first. Every query keeps only active, published sessions whose start and end bracket the
 * current time and whose survey has the wanted type. convertToList walks any such cursor and
 * builds one QMSurvey per row through the init overloads.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;
import android.database.MergeCursor;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;

/**
 * getDbContext, getDBManager, createQuery and the qmQuickEvent field used below all come from the
 * superclass chain; the constructor only forwards its arguments there.
 */
public class SurveyDAOImpl extends SurveyDAO {

    public SurveyDAOImpl(QMContext qmContext,
            QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager,
            QMQuickEvent quickEvent) {
        super(qmContext, localeAccessor, dbManager, quickEvent);
    }

    /**
     * Every init overload builds a new QMSurvey from this DAO's database context and manager, so
     * each model gets the same context and manager that the queries here use.
     */
    @Override
    public QMSurvey init() {
        return new QMSurvey(getDbContext(), getDBManager());
    }

    @Override
    public QMSurvey init(Cursor cursor) {
        return new QMSurvey(getDbContext(), getDBManager(), cursor);
    }

    /**
     * Builds the model from the row at currentPosition; convertToList relies on this overload and
     * passes each index in turn.
     */
    @Override
    public QMSurvey init(Cursor cursor, int currentPosition) {
        return new QMSurvey(getDbContext(), getDBManager(), cursor, currentPosition);
    }

    @Override
    public QMSurvey init(String id) {
        return new QMSurvey(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMSurvey init(long id) {
        return new QMSurvey(getDbContext(), getDBManager(), id);
    }

    /**
     * Lists survey-type sessions that are open right now. The two result sets are not interleaved
     * by sort order: each is ordered on its own, so a caller sees every event-less row before any
     * event-visible row.
     */
    @Override
    public Cursor getListingData() {

        String sessionsStartTime = "SurveySessions.startTime";
        String sessionsEndTime = "SurveySessions.endTime";
        // Current time in seconds since the epoch, formatted as text. Both window bounds below are
        // string comparisons against this text, so sessions must store startTime and endTime in
        // the same pattern for the window to hold.
        String now = DateTimeExtensions.formatTime(System.currentTimeMillis() / 1000L, "yyyy-MM-dd H:mm");
        
        // Query for surveys not linked to any event
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");
        // An empty-string eventId marks a session tied to no event. The joins are LEFT OUTER, but
        // the equality test on Surveys.qmActive still drops a session whose survey row is missing,
        // because a missing row gives NULL there. A session with no matching Events row is kept,
        // with NULL event columns.
        QMDatabaseQuery allDayQuery = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*").setFrom("SurveySessions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Surveys", "surveyId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Events", "eventId")
                .setWhereClause("SurveySessions.eventId", "")
                .setWhereClause("SurveySessions.qmActive", "1")
                .setWhereClause("Surveys.qmActive", "1")
                .setWhereClause("SurveySessions.publish", "1")
                .setWhere("'" + now + "' >= " + sessionsStartTime)
                .setWhere("'" + now + "' <= " + sessionsEndTime)
                .setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Survey.name())
                .setOrderByWithOverride("eventDate", "Events").setOrderByWithOverride("startTime", "Events")
                .setOrderByWithOverride("endTime", "Events").setOrderByWithOverride("sortOrder", "SurveySessions")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events").setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
                .setOrderByWithOverride("eventId", "SurveySessions");

        Cursor allDayCur = allDayQuery.execute();

        // Query for surveys restricted by event visibility
        QMDatabaseQuery normalQuery = createQuery(getDbContext(), "ConferenceDB").setSelect("*").setFrom("SurveySessions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Surveys", "surveyId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Events", "eventId")
                .setWhereClause("SurveySessions.qmActive", "1").setWhereClause("Surveys.qmActive", "1")
                .setWhereClause("SurveySessions.publish", "1")
                .setWhere("'" + now + "' >= " + sessionsStartTime)
                .setWhere("'" + now + "' <= " + sessionsEndTime)
                .setWhere(EventDAO.getLimitedVisibilityQuery(qmQuickEvent))
                .setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Survey.name())
                .setOrderByWithOverride("eventDate", "Events").setOrderByWithOverride("startTime", "Events")
                .setOrderByWithOverride("endTime", "Events").setOrderByWithOverride("sortOrder", "SurveySessions")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events").setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
                .setOrderByWithOverride("eventId", "SurveySessions");

        // The second query has no eventId test. In its place is the clause from
        // EventDAO.getLimitedVisibilityQuery built from qmQuickEvent, appended as raw SQL. Every
        // other filter and the sort match the first query, so both halves are ordered the same
        // way.
        Cursor normalCur = normalQuery.execute();

        // MergeCursor presents allDayCur's rows and then normalCur's; both stay open under it, and
        // closing the merged cursor closes them.
        MergeCursor mergedCur = new MergeCursor(new Cursor[] {
            allDayCur, normalCur
        });

        return mergedCur;
    }

    @Override
    public Cursor getPollListingData() {
        String sessionsStartTime = "SurveySessions.startTime";
        String sessionsEndTime = "SurveySessions.endTime";
        String now = DateTimeExtensions.formatTime(System.currentTimeMillis() / 1000L, "yyyy-MM-dd H:mm");

        // Query for polls not linked to any event
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");
        QMDatabaseQuery allDayQuery = createQuery(getDbContext(), "ConferenceDB").setSelect("*").setFrom("SurveySessions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Surveys", "surveyId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Events", "eventId").setWhereClause("SurveySessions.eventId", "")
                .setWhereClause("SurveySessions.qmActive", "1").setWhereClause("Surveys.qmActive", "1")
                .setWhereClause("SurveySessions.publish", "1")
                .setWhere("'" + now + "' >= " + sessionsStartTime)
                .setWhere("'" + now + "' <= " + sessionsEndTime)
                .setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Poll.name())
                .setOrderByWithOverride("eventDate", "Events").setOrderByWithOverride("startTime", "Events")
                .setOrderByWithOverride("endTime", "Events").setOrderByWithOverride("sortOrder", "SurveySessions")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events").setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
                .setOrderByWithOverride("eventId", "SurveySessions");

        Cursor allDayCur = allDayQuery.execute();

        // Query for polls restricted by event visibility
        QMDatabaseQuery normalQuery = createQuery(getDbContext(), "ConferenceDB").setSelect("*").setFrom("SurveySessions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Surveys", "surveyId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Events", "eventId").setWhereClause("SurveySessions.qmActive", "1")
                .setWhereClause("Surveys.qmActive", "1")
                .setWhereClause("SurveySessions.publish", "1")
                .setWhere("'" + now + "' >= " + sessionsStartTime)
                .setWhere("'" + now + "' <= " + sessionsEndTime)
                .setWhere(EventDAO.getLimitedVisibilityQuery(qmQuickEvent))
                .setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Poll.name())
                .setOrderByWithOverride("eventDate", "Events").setOrderByWithOverride("startTime", "Events")
                .setOrderByWithOverride("endTime", "Events").setOrderByWithOverride("sortOrder", "SurveySessions")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events").setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
                .setOrderByWithOverride("eventId", "SurveySessions");

        Cursor normalCur = normalQuery.execute();

        MergeCursor mergedCur = new MergeCursor(new Cursor[] {
            allDayCur, normalCur
        });

        return mergedCur;
    }
    
    @Override
    public Cursor getQuizListingData(String attendeeId) {

        String sessionsStartTime = "SurveySessions.startTime";
        String sessionsEndTime = "SurveySessions.endTime";
        long timestamp = System.currentTimeMillis() / 1000L;
        String now = DateTimeExtensions.formatTime(timestamp, "yyyy-MM-dd H:mm");

        // Escape quotes so the id stays inside the SQL string literal
        String escapedAttendeeId = attendeeId == null ? null : attendeeId.replace("'", "''");

        // An inner join, so a session whose surveyId matches no Surveys row is dropped before any
        // WHERE test.
        String surveysJoin = String.format("inner join %s on %s = %s", "Surveys", "Surveys.surveyId",
                "SurveySessions.surveyId");
        String eventsJoin = String.format("left outer join %s on %s = %s", "Events",
                "Events.eventId", "SurveySessions.eventId");
        // The attendee test sits in the ON clause rather than in WHERE, so sessions this attendee
        // has not completed still appear, with NULL CompletedSurveys columns. Rows with a NULL
        // attendeeId also match. The id has its quotes doubled first, so a'b becomes a''b inside
        // the literal. A null attendeeId is formatted as the text null, giving the literal 'null'.
        String scoresJoin = String.format(
                "left outer join %s on %s = %s AND (%s IS NULL OR %s='%s')", "CompletedSurveys",
                "CompletedSurveys.surveySessionId",
                "SurveySessions.surveySessionId",
                "CompletedSurveys.attendeeId",
                "CompletedSurveys.attendeeId", escapedAttendeeId);

        // Query for quizzes not linked to any event
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");
        // Both quiz queries exclude any session listed in GameQuizLinks, which keeps quiz listings
        // and game-quiz listings apart. The event-less half is again picked by an empty eventId.
        QMDatabaseQuery allDayQuery = createQuery(getDbContext(), "ConferenceDB").setSelect("*", "score")
                .setFrom("SurveySessions")
                .setJoin(surveysJoin + " " + eventsJoin + " " + scoresJoin)
                .setWhereClause("SurveySessions.eventId", "")
                .setWhereClause("SurveySessions.qmActive", "1")
                .setWhereClause("Surveys.qmActive", "1")
                .setWhereClause("SurveySessions.publish", "1")
                .setWhere("'" + now + "' >= " + sessionsStartTime)
                .setWhere("'" + now + "' <= " + sessionsEndTime)
                .setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Quiz.name())
                .setWhere("SurveySessions.surveySessionId NOT IN (SELECT surveySessionId FROM GameQuizLinks)")
                .setOrderByWithOverride("eventDate", "Events")
                .setOrderByWithOverride("startTime", "Events")
                .setOrderByWithOverride("endTime", "Events")
                .setOrderByWithOverride("sortOrder", "SurveySessions")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
                .setOrderByWithOverride("eventId", "SurveySessions");

        Cursor allDayCur = allDayQuery.execute();

        // Query for quizzes restricted by event visibility
        QMDatabaseQuery normalQuery = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*", "score")
                .setFrom("SurveySessions")
                .setJoin(surveysJoin + " " + eventsJoin + " " + scoresJoin)
                .setWhereClause("SurveySessions.qmActive", "1")
                .setWhereClause("Surveys.qmActive", "1")
                .setWhereClause("SurveySessions.publish", "1")
                .setWhere("'" + now + "' >= " + sessionsStartTime)
                .setWhere("'" + now + "' <= " + sessionsEndTime)
                .setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Quiz.name())
                .setWhere("SurveySessions.surveySessionId NOT IN (SELECT surveySessionId FROM GameQuizLinks)")
                .setWhere(EventDAO.getLimitedVisibilityQuery(qmQuickEvent))
                .setOrderByWithOverride("eventDate", "Events")
                .setOrderByWithOverride("startTime", "Events")
                .setOrderByWithOverride("endTime", "Events")
                .setOrderByWithOverride("sortOrder", "SurveySessions")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
                .setOrderByWithOverride("eventId", "SurveySessions");

        // Runs the second quiz query. It has the same filters and order as the first, with
        // EventDAO's visibility clause in place of the empty eventId test.
        Cursor normalCur = normalQuery.execute();

        // Event-less quizzes come first, then event-visible ones.
        MergeCursor mergedCur = new MergeCursor(new Cursor[] {
                allDayCur, normalCur
        });

        return mergedCur;
    }

    @Override
    public Cursor getGameQuizListingData(String attendeeId) {

        String sessionsStartTime = "SurveySessions.startTime";
        String sessionsEndTime = "SurveySessions.endTime";
        long timestamp = System.currentTimeMillis() / 1000L;
        String now = DateTimeExtensions.formatTime(timestamp, "yyyy-MM-dd H:mm");

        // Escape quotes so the id stays inside the SQL string literal
        String escapedAttendeeId = attendeeId == null ? null : attendeeId.replace("'", "''");

        String surveysJoin = String.format("inner join %s on %s = %s", "Surveys", "Surveys.surveyId",
                "SurveySessions.surveyId");
        String eventsJoin = String.format("left outer join %s on %s = %s", "Events",
                "Events.eventId", "SurveySessions.eventId");
        String scoresJoin = String.format(
                "left outer join %s on %s = %s AND (%s IS NULL OR %s='%s')", "CompletedSurveys",
                "CompletedSurveys.surveySessionId",
                "SurveySessions.surveySessionId",
                "CompletedSurveys.attendeeId",
                "CompletedSurveys.attendeeId", escapedAttendeeId);
        // The inner join on GameQuizLinks keeps only linked sessions; a session with more than one
        // link row appears once per link row.
        String gameJoin = String.format("inner join %s on %s = %s", "GameQuizLinks", "GameQuizLinks.surveySessionId",
                "SurveySessions.surveySessionId");

        // Query for game quizzes not linked to any event
        QMDatabaseManagerImpl.getInstance(QMApplication.context).getQPDatabaseWithAttachedDB(getDbContext(), 
        		"ConferenceDB");
        // The attach call just above goes through the QMDatabaseManagerImpl singleton built from
        // QMApplication.context, not through getDBManager() as the other listings do. No NOT IN
        // test on GameQuizLinks is needed here, because the join already requires a link.
        QMDatabaseQuery allDayQuery = createQuery(getDbContext(), "ConferenceDB").setSelect("*", "score")
                .setFrom("SurveySessions")
                .setJoin(surveysJoin + " " + eventsJoin + " " + scoresJoin + " " + gameJoin)
                .setWhereClause("SurveySessions.eventId", "")
                .setWhereClause("SurveySessions.qmActive", "1")
                .setWhereClause("Surveys.qmActive", "1")
                .setWhereClause("SurveySessions.publish", "1")
                .setWhere("'" + now + "'" + " >= " + sessionsStartTime)
                .setWhere("'" + now + "'" + " <= " + sessionsEndTime)
                .setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Quiz.name())
                .setOrderByWithOverride("eventDate", "Events")
                .setOrderByWithOverride("startTime", "Events")
                .setOrderByWithOverride("endTime", "Events")
                .setOrderByWithOverride("sortOrder", "SurveySessions")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
                .setOrderByWithOverride("eventId", "SurveySessions");

        Cursor allDayCur = allDayQuery.execute();

        // Query for game quizzes restricted by event visibility
        QMDatabaseQuery normalQuery = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*", "score")
                .setFrom("SurveySessions")
                .setJoin(surveysJoin + " " + eventsJoin + " " + scoresJoin + " " + gameJoin)
                .setWhereClause("SurveySessions.qmActive", "1")
                .setWhereClause("Surveys.qmActive", "1")
                .setWhereClause("SurveySessions.publish", "1")
                .setWhere("'" + now + "'" + " >= " + sessionsStartTime)
                .setWhere("'" + now + "'" + " <= " + sessionsEndTime)
                .setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Quiz.name())
                .setWhere(EventDAO.getLimitedVisibilityQuery(qmQuickEvent))
                .setOrderByWithOverride("eventDate", "Events")
                .setOrderByWithOverride("startTime", "Events")
                .setOrderByWithOverride("endTime", "Events")
                .setOrderByWithOverride("sortOrder", "SurveySessions")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
                .setOrderByWithOverride("eventId", "SurveySessions");

        // The event-visible half keeps the same filters and order, using EventDAO's visibility
        // clause instead of the empty eventId test.
        Cursor normalCur = normalQuery.execute();

        MergeCursor mergedCur = new MergeCursor(new Cursor[] {
                allDayCur, normalCur
        });

        return mergedCur;
    }
    
    @Override
    public ArrayList<QMSurvey> convertToList(Cursor cur) {
        ArrayList<QMSurvey> surveys = new ArrayList<QMSurvey>();
        // On an empty cursor the loop is skipped and an empty list is returned, never null.
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            for (int index = 0; index < cur.getCount(); index++) {
                // The row index is passed along with the cursor, and moveToNext keeps the cursor's
                // position in step with it; for example, a three-row cursor leads to init calls
                // for 0, 1 and 2.
                QMSurvey qSurvey = init(cur, index);
                surveys.add(qSurvey);
                cur.moveToNext();
            }
        }
        return surveys;
    }
}
