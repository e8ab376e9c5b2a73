/*
 * Payload-free event; subscribers get only the inherited database context.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateCheckStatusStartEvent extends DataUpdateEvent {
    public OnDataUpdateCheckStatusStartEvent(QMDBContext qmContext) {
        super(qmContext);
    }
}
