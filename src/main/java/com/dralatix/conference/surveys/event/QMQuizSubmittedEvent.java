/*
 * Carries the id of a submitted quiz to whoever receives this event.
 */
package com.dralatix.conference.surveys.event;

public class QMQuizSubmittedEvent {
    private String mSurveyId;
    public QMQuizSubmittedEvent(String surveyId) {
        mSurveyId = surveyId;
    }

    public String getSurveyId() {
        return mSurveyId;
    }
}
