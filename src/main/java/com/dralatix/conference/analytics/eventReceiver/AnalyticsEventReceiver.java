/*
 * Subscribes to the shared event bus and, for each analytics report failure event, reports a fixed
 * failure message with the context given at construction.
 */
package com.dralatix.conference.analytics.eventReceiver;

import com.dralatix.conference.analytics.event.onAnalyticsReportFailure;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.squareup.otto.Subscribe;

public class AnalyticsEventReceiver {
    private QMContext mQMContext;

    public AnalyticsEventReceiver(QMContext qmContext) {
        mQMContext = qmContext;
        
    }

    /**
     * Events arrive only between this call and unregisterToListenForEvents; pair the two so the
     * bus stops holding this receiver.
     */
    public void registerToListenForEvents() {
        QMEventBus.getInstance().register(this);
    }

    public void unregisterToListenForEvents() {
        QMEventBus.getInstance().unregister(this);
    }

    @Subscribe public void onAnalyticsReportFailure(onAnalyticsReportFailure event){
        QL.with(mQMContext, this).e("Failed to send analytics information to server");
    }
}
