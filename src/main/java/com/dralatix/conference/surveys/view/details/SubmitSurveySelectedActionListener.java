/*
 * Reports a submit with missing answers, an unanswered mandatory question, or answers ready to
 * send.
 */
package com.dralatix.conference.surveys.view.details;

import java.util.ArrayList;

public interface SubmitSurveySelectedActionListener {

    void onSubmitSurveyIncomplete();

    void onNextMandatorySurveyQuestionUnAnswered();

    void onSubmitSurveySelected(ArrayList<ArrayList<String>> body);
}
