/*
 * Submits a survey session's answers, as rows of strings, reporting success and progress through
 * two callbacks.
 */
package com.dralatix.conference.surveys.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

public interface SurveysNetworkHelper {

	void submitSurvey(QMCallback<Boolean> completionDataCallback, String surveySessionId, ArrayList<ArrayList<String>> completedSurvey, QMCallback<Integer> completionProgressCallback);
}
