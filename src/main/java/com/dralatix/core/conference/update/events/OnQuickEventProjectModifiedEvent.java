/*
 * Another context-only event sharing the DataUpdateEvent base and its public field.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnQuickEventProjectModifiedEvent extends DataUpdateEvent {
    public OnQuickEventProjectModifiedEvent(QMDBContext qmContext) {
        super(qmContext);
    }
}
