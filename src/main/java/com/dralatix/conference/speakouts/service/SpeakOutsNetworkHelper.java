/*
 * Contract for the speak-out remote calls: fetch, submit, delete and report. Each reports its
 * outcome through the supplied QMCallback rather than a return value.
 */
package com.dralatix.conference.speakouts.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface SpeakOutsNetworkHelper {
     void getSpeakOuts(QMCallback<Boolean> qmCallback, String tableName, String tableIdentifer, long timeStamp, int limit);
     void submitSpeakOut(QMCallback<Boolean> qmCallback, String content, String tableName, String tableSpecifier);
     void deleteSpeakOut(QMCallback<Boolean> qmCallback, String speakOutId);
     void reportPost(String speakOutId, QMCallback<String> qmCallback);
}
