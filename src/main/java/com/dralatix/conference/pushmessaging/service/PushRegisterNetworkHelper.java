/*
 * Contract for telling the backend that a GCM registration id should start or stop receiving push;
 * results come back through a Boolean callback.
 */
package com.dralatix.conference.pushmessaging.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface PushRegisterNetworkHelper {

    void registerPush(QMCallback<Boolean> callback, String regId, String attendeeId);

    void unregisterPush(QMCallback<Boolean> callback, String regId);
}
