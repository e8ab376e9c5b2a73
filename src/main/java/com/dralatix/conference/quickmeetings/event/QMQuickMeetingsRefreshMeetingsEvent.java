/*
 * An event with no fields or logic, so its type alone is the whole message.
 */
package com.dralatix.conference.quickmeetings.event;

public class QMQuickMeetingsRefreshMeetingsEvent {

    public QMQuickMeetingsRefreshMeetingsEvent() {
    }
}
