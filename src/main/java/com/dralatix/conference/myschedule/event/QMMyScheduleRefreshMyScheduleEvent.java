/*
 * Empty marker class; holds nothing, so its type is the signal.
 */
package com.dralatix.conference.myschedule.event;

public class QMMyScheduleRefreshMyScheduleEvent {
    public QMMyScheduleRefreshMyScheduleEvent() {
    }
}
