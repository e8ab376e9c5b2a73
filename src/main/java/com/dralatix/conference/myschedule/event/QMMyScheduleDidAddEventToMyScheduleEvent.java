/*
 * Empty marker class: carries no data, so its type alone conveys meaning.
 */
package com.dralatix.conference.myschedule.event;

public class QMMyScheduleDidAddEventToMyScheduleEvent {
    public QMMyScheduleDidAddEventToMyScheduleEvent() {
    }
}
