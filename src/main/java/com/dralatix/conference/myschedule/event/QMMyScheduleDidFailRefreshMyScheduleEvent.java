/*
 * Fieldless marker class; code reacting to it can only test its type.
 */
package com.dralatix.conference.myschedule.event;

public class QMMyScheduleDidFailRefreshMyScheduleEvent {
    public QMMyScheduleDidFailRefreshMyScheduleEvent() {
    }
}
