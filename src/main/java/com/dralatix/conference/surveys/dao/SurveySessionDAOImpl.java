/*
 * Builds QMSurveySession models and runs the ConferenceDB queries that find survey sessions open
 * at this moment. Both queries do the same setup: they format the current time as "yyyy-MM-dd
 * H:mm", ask the database manager to attach ConferenceDB, and keep only sessions whose startTime
 * and endTime bracket that string. Both also add the event visibility filter that EventDAO builds
 * from the stored QMQuickEvent. convertToList turns a returned cursor into models, one per row.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;

public class SurveySessionDAOImpl extends SurveySessionDAO {
    public SurveySessionDAOImpl(QMContext mContext, QMLocaleAccessor localeAccessor, QMDatabaseManager manager, QMQuickEvent quickEvent) {
        super(mContext, localeAccessor, manager, quickEvent);
    }

    @Override
    public QMSurveySession init() {
        return new QMSurveySession(getDbContext(), getDBManager());
    }

    @Override
    public QMSurveySession init(Cursor cursor) {
        return new QMSurveySession(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSurveySession init(Cursor cursor, int position) {
        return new QMSurveySession(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMSurveySession init(String uniqueId) {
        return new QMSurveySession(getDbContext(), getDBManager(), uniqueId);
    }

    @Override
    public QMSurveySession init(long id) {
        return new QMSurveySession(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        final String startTimeQuery = "SurveySessions.startTime";
        final String endTimeQuery = "SurveySessions.endTime";
        // The millisecond clock is divided by 1000 before formatting. The result is compared in
        // SQL as text, so the ordering holds only when stored times use the same layout.
        final String currentTimestampString = DateTimeExtensions.formatTime(System.currentTimeMillis() / 1000, "yyyy-MM-dd H:mm");
        // Runs before the query is built, and its return value is not used.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");

        // Surveys and Events are left-outer-joined, but the where clauses then require their
        // qmActive to be "1". If those clauses are equality tests, a session with no matching
        // survey or event is dropped anyway, because NULL never equals "1".
        QMDatabaseQuery query = createDatabaseQuery("ConferenceDB")
                .setSelect("*")
                .setFrom("SurveySessions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Surveys", "surveyId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Events", "eventId")
                .setWhereClause("SurveySessions.qmActive", "1")
                .setWhereClause("Events.qmActive", "1")
                .setWhereClause("Surveys.qmActive", "1")
                .setWhereClause("SurveySessions.publish", "1")
                .setWhere("'" + currentTimestampString + "' >= " + startTimeQuery)
                .setWhere("'" + currentTimestampString + "' <= " + endTimeQuery)
                .setWhere(EventDAO.getLimitedVisibilityQuery(qmQuickEvent))
                .setOrderByWithOverride("eventDate", "Events")
                .setOrderByWithOverride("startTime", "Events")
                .setOrderByWithOverride("endTime", "Events")
                .setOrderByWithOverride("sortOrder", "SurveySessions")
                .setOrderByWithOverride("title", "Events")
                .setOrderByWithOverride("eventId", "SurveySessions");

        return query.execute();
    }

    @Override
    public ArrayList<QMSurveySession> convertToList(Cursor cursor) {
        ArrayList<QMSurveySession> surveySessions = new ArrayList<QMSurveySession>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int x = 0; x < cursor.getCount(); x++) {
                QMSurveySession qSurveySession = init(cursor, x);
                surveySessions.add(qSurveySession);
                cursor.moveToNext();
            }
        }
        return surveySessions;
    }

    @Override
    public QMSurveySession init(String sessionId, String cachedAppId) {
        // cachedAppId is ignored, so the result equals init(sessionId).
        return init(sessionId);
    }

    @Override
    public Cursor getSurveyEventLinksByEventId(String eventId) {
        final String startTimeQuery = "SurveySessions.startTime";
        final String endTimeQuery = "SurveySessions.endTime";
        final String currentTimestampString = DateTimeExtensions.formatTime(System.currentTimeMillis() / 1000, "yyyy-MM-dd H:mm");

        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");

        QMDatabaseQuery query = createDatabaseQuery("ConferenceDB")
                .setSelect("*")
                .setFrom("SurveySessions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Events", "eventId")
                .setWhereClause("SurveySessions", "eventId", eventId)
                .setWhere("'" + currentTimestampString + "' >= " + startTimeQuery)
                .setWhere("'" + currentTimestampString + "' <= " + endTimeQuery)
                .setWhere(EventDAO.getLimitedVisibilityQuery(qmQuickEvent))
                .setWhereClause("publish", "1")
                .setOrderByWithOverride("sortOrder", "SurveySessions");

        return query.execute();
    }

    protected QMDatabaseQuery createDatabaseQuery(String database) {
        return createQuery(getDbContext(), database);
    }
}
