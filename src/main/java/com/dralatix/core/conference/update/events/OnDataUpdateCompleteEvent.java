/*
 * Completion event that adds an update type to the database context; the none default is always
 * replaced by the constructor argument, even a null one.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateCompleteEvent extends DataUpdateEvent {
    public DataUpdateCheckUpdateType updateType = DataUpdateCheckUpdateType.none;
    public OnDataUpdateCompleteEvent(QMDBContext qmContext, DataUpdateCheckUpdateType updateType) {
        super(qmContext);
        this.updateType = updateType;
    }
}
