/*
 * Marker class without fields; only its class identifies it to receivers.
 */
package com.dralatix.conference.myschedule.event;

public class QMMyScheduleDidRefreshMyScheduleEvent {
    public QMMyScheduleDidRefreshMyScheduleEvent() {
    }
}
