/*
 * Turns score survey sessions into SurveyInfo objects, one per session and in input order. Each
 * object's completion flag is worked out for the given attendee.
 */
package com.dralatix.conference.surveys.view;

import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.model.QMScoreSurveySession;

import java.util.ArrayList;

public class SurveyInfoUtil {
    public ArrayList<SurveyInfo> getSurveyInfo(ArrayList<QMScoreSurveySession> scoreSurveySessions, SurveyDAO surveyDAO, CompletedSurveyDAO completedSurveyDAO, String attendeeId) {
        // The list is presized to the input count; an empty input returns an empty list, and a
        // null input throws.
        final int surveyInfoLength = scoreSurveySessions.size();
        ArrayList<SurveyInfo> surveyInfo = new ArrayList<SurveyInfo>(surveyInfoLength);
        for(int i = 0; i < surveyInfoLength; i++) {
            QMScoreSurveySession scoreEventSessionObj = scoreSurveySessions.get(i);
            SurveyInfo info = getSurveyInfo(scoreEventSessionObj, surveyDAO, completedSurveyDAO, attendeeId);
            surveyInfo.add(info);
        }
        return surveyInfo;
    }

    public SurveyInfo getSurveyInfo(QMScoreSurveySession scoreSurveySession, SurveyDAO surveyDAO, CompletedSurveyDAO completedSurveyDAO, String attendeeId) {
        // Completion is computed once here by isCompleted, with null as its first argument plus
        // the DAOs and attendee id. Each SurveyInfo construction also runs one survey lookup, so n
        // sessions cost n completion checks and n lookups.
        SurveyInfo info = new SurveyInfo(scoreSurveySession, scoreSurveySession.isCompleted(null, surveyDAO, completedSurveyDAO, attendeeId), surveyDAO, completedSurveyDAO);
        return info;
    }

}
