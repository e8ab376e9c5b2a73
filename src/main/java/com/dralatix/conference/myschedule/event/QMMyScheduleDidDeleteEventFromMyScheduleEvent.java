/*
 * Empty marker class with no fields; only its type distinguishes it.
 */
package com.dralatix.conference.myschedule.event;

public class QMMyScheduleDidDeleteEventFromMyScheduleEvent {
    public QMMyScheduleDidDeleteEventFromMyScheduleEvent() {
    }
}
