/*
 * Empty marker class; its type is the whole message it carries.
 */
package com.dralatix.conference.myschedule.event;

public class QMMyScheduleDidFailToAddEventToMyScheduleEvent {
    public QMMyScheduleDidFailToAddEventToMyScheduleEvent() {
    }
}
