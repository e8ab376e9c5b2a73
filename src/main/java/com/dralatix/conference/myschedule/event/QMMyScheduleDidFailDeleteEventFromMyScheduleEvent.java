/*
 * Marker class with no state; instances differ only by type.
 */
package com.dralatix.conference.myschedule.event;

public class QMMyScheduleDidFailDeleteEventFromMyScheduleEvent {
    public QMMyScheduleDidFailDeleteEventFromMyScheduleEvent() {
    }
}
