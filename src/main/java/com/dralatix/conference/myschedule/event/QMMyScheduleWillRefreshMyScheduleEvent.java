/*
 * Marker class with no data; receivers distinguish it purely by type.
 */
package com.dralatix.conference.myschedule.event;

public class QMMyScheduleWillRefreshMyScheduleEvent {
    public QMMyScheduleWillRefreshMyScheduleEvent() {
    }
}
