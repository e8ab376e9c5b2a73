/*
 * Makes the abstract update receiver listen on the app-wide QMEventBus singleton. Registering or
 * unregistering attaches this object to that bus or removes it. Each data update event type gets
 * an empty default handler. Subclasses compare each event's context with the inherited database
 * context to skip updates meant for other contexts.
 */
package com.dralatix.core.conference.update.eventReceiver;

import com.dralatix.core.conference.update.events.OnDataUpdateAppArchivedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCheckStatusStartEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateParseFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.conference.update.events.OnQuickEventProjectModifiedEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.bus.QMEventBus;

public abstract class DataUpdateEventBusReceiverBase extends DataUpdateEventReceiverBase {

    public DataUpdateEventBusReceiverBase(QMDBContext dbContext) {
        super(dbContext);
    }

    @Override
    public void registerToListenForEvents() {
        // Handlers fire only between this call and unregisterToListenForEvents. The owner has to
        // pair the two calls.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void unregisterToListenForEvents() {
        QMEventBus.getInstance().unregister(this);
    }

    // DataUpdateEvents

    public void onDataUpdateCheckStatusEvent(OnDataUpdateCheckStatusStartEvent event) {}

    public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {}

    public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {}

    public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {}

    public void onDataUpdateProgressEvent(OnDataUpdateProgressUpdateEvent event) {}

    public void onEventProjectModified(OnQuickEventProjectModifiedEvent event) {}

    public void onDataUpdateParseFailedEvent(OnDataUpdateParseFailedEvent event) {}

    public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {}

    public void onDataUpdateArchivedStatusEvent(OnDataUpdateAppArchivedEvent event) {}
}
