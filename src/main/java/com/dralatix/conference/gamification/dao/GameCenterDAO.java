/*
 * Declares the data-access contract for the game center. It is a base DAO typed on game
 * instructions. It adds a cursor over the instruction listing and a lookup for a game activity by
 * type. It also adds a lookup for a quiz link by survey session, and a way to build leaderboard
 * attendees from JSON.
 */
package com.dralatix.conference.gamification.dao;

import android.database.Cursor;

import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.conference.gamification.model.QMGameQuizLink;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

/**
 * Because the base DAO is typed on QMGameInstruction, the inherited init overloads produce
 * instructions, and the other model types get their own methods here.
 */
public abstract class GameCenterDAO extends QMBaseDAO<QMGameInstruction> {
    
    public GameCenterDAO(QMContext qpContext, QMLocaleAccessor qpLocaleAccessor, QMDatabaseManager QMDatabaseManager) {
        super(qpContext, qpLocaleAccessor, QMDatabaseManager);
    }

    public abstract Cursor getGameInstructions();
    
    public abstract QMGameActivity initGameActivity(String activityType, boolean containsVariables);
    
    public abstract QMLeaderboardAttendee initLeaderboardAttendee(JSONObject leaderboardAttendee);

    public abstract QMGameQuizLink initQuizLink(String surveySessionId, boolean containsVariables);
}
