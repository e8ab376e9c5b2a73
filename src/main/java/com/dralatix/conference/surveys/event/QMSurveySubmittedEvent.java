/*
 * Carries the id of a submitted survey to whoever receives this event.
 */
package com.dralatix.conference.surveys.event;

public class QMSurveySubmittedEvent {
    private String mSurveyId;
    public QMSurveySubmittedEvent(String surveyId) {
        mSurveyId = surveyId;
    }

    public String getSurveyId() {
        return mSurveyId;
    }
}
