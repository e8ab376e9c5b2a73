/*
 * Sends a session question, reporting the result and upload progress through separate callbacks.
 */
package com.dralatix.conference.sessionqa.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface SessionQANetworkHelper {

	void sendSessionQA(QMCallback<Boolean> callback, String eventId, String comments, QMCallback<Integer> progressCallBack);
}
