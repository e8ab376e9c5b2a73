/*
 * Contract for logging a user on, with the result and the progress each reported through a
 * callback.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface LogonNetworkHelper {

    void logOn(QMCallback<Boolean> callback, String userName, String password, Boolean getUserInfo, QMCallback<Integer> progressCallback);
}
