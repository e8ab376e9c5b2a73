/*
 * Listens on the shared event bus and, whenever a GcmRegisteredEvent arrives, retries push
 * registration so the freshly stored registration id reaches the backend with the current user's
 * authentication token; a QMUserDidLogOutEvent unregisters the attendee who logged out. register can
 * also be called directly, and it does nothing while the push component is not configured. Events
 * arrive only between registerToListenForEvents and unregisterToListenForEvents.
 */
package com.dralatix.conference.pushmessaging;

import android.content.Context;

import com.dralatix.conference.core.user.event.QMUserDidLogOutEvent;
import com.dralatix.conference.pushmessaging.event.GcmRegisteredEvent;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.otto.Subscribe;

public class PushRegisterManager extends QMEventBusReceiverBase {
    private QMPushMessagingComponent mComponent;
    private Context mContext;
    private QMQuickEvent qmQuickEvent;

    public PushRegisterManager(Context context,QMQuickEvent qmQuickEvent,QMPushMessagingComponent component) {
        this.mComponent = component;
        this.mContext = context;
        this.qmQuickEvent = qmQuickEvent;
    }

    public void register() {
       // Skipped silently when the component is not configured, so no Google or backend call
       // happens.
       if(mComponent.isConfigured()) {
           mComponent.registerForPush(mContext,qmQuickEvent.getQMUserManager().getUserAuthenticationToken());
       }

    }

    @Override
    public void registerToListenForEvents() {
        QMEventBus.getInstance().register(this);

    }

    @Override
    public void unregisterToListenForEvents() {
        QMEventBus.getInstance().unregister(this);

    }

    @Subscribe
    public void gcmOnRegisteredEvent(GcmRegisteredEvent e){
        register();
    }

    @Subscribe
    public void userDidLogOutEvent(QMUserDidLogOutEvent e){
        mComponent.pushUnregisterForAttendee(mContext, e.userId);
    }
}
