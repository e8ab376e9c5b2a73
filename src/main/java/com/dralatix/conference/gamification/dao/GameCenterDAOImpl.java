/*
 * Implements the game center DAO against the local ConferenceDB database. Query builders select
 * instructions joined to their game activity, a game activity, or a quiz link, each filtered to
 * rows flagged qmActive. The resulting cursor is wrapped in the matching model object. The
 * inherited init overloads build instructions from a cursor, a cursor and position, an object id
 * or a row id. Leaderboard attendees come from a JSON object rather than the database.
 */
package com.dralatix.conference.gamification.dao;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.conference.gamification.model.QMGameQuizLink;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public class GameCenterDAOImpl  extends GameCenterDAO {

    public GameCenterDAOImpl(QMContext qpContext, QMLocaleAccessor qpLocaleAccessor, QMDatabaseManager QMDatabaseManager) {
        super(qpContext, qpLocaleAccessor, QMDatabaseManager);
    }

    @Override
    public Cursor getListingData() {
        return null;
    }

    @Override
    public Cursor getGameInstructions() {
        // Only instructions whose game activity is active and enabled
        return createDatabaseQuery("ConferenceDB")
            .setSelect("*")
            .addDistinct()
            .setFrom("GameInstructions")
            .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                "GameActivity",
                "type",
                "type")
            .setWhereClause("GameActivity", "status", "1")
            .setWhereClause("GameActivity", "qmActive", "1")
            .setWhereClause("GameInstructions", "qmActive", "1")
            .setOrderBy("sortOrder")
            .execute();
    
    }

    @Override
    public QMGameInstruction init() {
        return new QMGameInstruction(getDbContext(), getDBManager());
    }

    @Override
    public QMGameInstruction init(Cursor cursor) {
        return new QMGameInstruction(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMGameInstruction init(Cursor cursor, int pos) {
        return new QMGameInstruction(getDbContext(), getDBManager(), cursor, pos);
    }

    @Override
    public QMGameInstruction init(String objectId) {
        return new QMGameInstruction(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMGameInstruction init(long rowId) {
        return new QMGameInstruction(getDbContext(), getDBManager(), rowId);
    }

    @Override
    public QMGameActivity initGameActivity(String activityType, boolean containsVariables) {
        QMDatabaseQuery query = createDatabaseQuery("ConferenceDB")
                .setSelect("*")
                .setFrom("GameActivity")
                .setWhereClause("status", "1")
                .setWhereClause("qmActive", "1");
        // A null or empty type skips the type filter. The cursor then holds every activity with
        // status 1 and qmActive 1, and the model is built from it as given.
        if(!TextUtils.isEmpty(activityType)) {
            query.setWhereClause("type", activityType);
        }
        Cursor cursor = query.execute();
        return new QMGameActivity(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMLeaderboardAttendee initLeaderboardAttendee(JSONObject leaderboardAttendee) {
        QMLeaderboardAttendee attendee = new QMLeaderboardAttendee(getDbContext(), getDBManager());
        // JSONObject.getString throws when a key is missing, and the catch only logs. If "rank" is
        // absent, for example, the attendee is returned with the first five fields set and no
        // rank. Both the leaderboard id and the attendee id are read from the same "attendeeId"
        // key.
        try {
            attendee.setLeaderboardAttendeeId(leaderboardAttendee.getString("attendeeId"));
            attendee.setAttendeeId(leaderboardAttendee.getString("attendeeId"));
            attendee.setFirstName(leaderboardAttendee.getString("firstName"));
            attendee.setLastName(leaderboardAttendee.getString("lastName"));
            attendee.setTotalGameScore(leaderboardAttendee.getString("totalGameScore"));
            attendee.setRank(leaderboardAttendee.getString("rank"));
        } catch (Exception e){
            Log.e("LeaderboardAttendees", e.getMessage());
        }
        return attendee;
    }
    
    /**
     * Uses the DAO's database context, so callers only name the database.
     */
    protected QMDatabaseQuery createDatabaseQuery(String databaseName) {
        return createQuery(getDbContext(), databaseName);
    }

    @Override
    public QMGameQuizLink initQuizLink(String surveySessionId, boolean containsVariables) {
        // Builds the same kind of query as createDatabaseQuery, but calls createQuery directly
        // with getDbContext().
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("GameQuizLinks")
                .setWhereClause("surveySessionId", surveySessionId)
                .setWhereClause("qmActive", "1");
        Cursor cursor = query.execute();
        return new QMGameQuizLink(getDbContext(), getDBManager(), cursor);
    }
}
