/*
 * Lets a complete graph member-inject three notifier-related classes, taking the Notifier binding
 * from NotifierBaseModule and any others from MultiEventManagerModule.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverSnackbarNotifier;
import com.dralatix.push.GCMIntentService;

import dagger.Module;

@Module(
        includes = {
                NotifierBaseModule.class,
                MultiEventManagerModule.class
        },
        injects = {
                DataUpdateEventReceiverSnackbarNotifier.class,
                GCMIntentService.class,
                QMMessagingComponent.class
        }
)
public class NotifierModule {

}
