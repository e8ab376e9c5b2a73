/*
 * Tells a listener that the user selected a survey answer.
 */
package com.dralatix.conference.surveys.view.details;

public interface SurveyAnswerSelectedActionListener {

    void onSurveyAnswerSelected();
}
