/*
 * Declares the network calls for container events. Each returns nothing and reports its result or
 * error later through the given callback.
 */
package com.dralatix.core.conference.container.service;

import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

public interface ContainerNetworkHelper {

    void getEvents(QMCallback<ArrayList<QMContainerQuickEvent>> qmCallback, String... appIds);

    void getEventSynopsis(QMCallback<QMContainerQuickEvent> qmCallback, String key);

    void getEventInfo(QMCallback<QMContainerQuickEvent> qmCallback, String serverUrl);

    void verifyEventPassword(QMCallback<Boolean> qmCallback, String appId, String password);

}
