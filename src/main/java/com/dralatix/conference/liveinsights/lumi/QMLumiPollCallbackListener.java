package com.dralatix.conference.liveinsights.lumi;

import com.drabevan.reactor.api.objects.Session;

/**
 * Told by the Live Insights component how joining a Lumi session went, and when a live poll starts.
 */
public interface QMLumiPollCallbackListener {

    void connected(Session session);

    void failedToConnect();

    void disconnected();

    void startPoll();
}
