/*
 * Declares the gamification network contract: fetch the leaderboard, search it by a term, and
 * submit an activity, each reporting back through a bundle callback.
 */
package com.dralatix.conference.gamification.service;

import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.quickstart.configuration.QMBundleCallback;

import java.util.ArrayList;

public interface GamificationNetworkHelper {
    /**
     * Activity kinds; the implementation compares the name of message with an error's second param
     * to decide a failed submit's result flag.
     */
    enum GAME_ACTIVITY_TYPES {
        allSurvey,
        checkCode,
        contactExchange,
        message,
        myBriefcase,
        myExhibitor,
        myNote,
        mySchedule,
        photo,
        sessionAttendance,
        tweets,
        quiz
    }

    void getGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> onBundleCallback);

    void searchGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> onBundleCallback, String searchTerm);

    void submitGameActivity(QMBundleCallback<Boolean> onBundleCallback, String activityCode, String activityType);
}
