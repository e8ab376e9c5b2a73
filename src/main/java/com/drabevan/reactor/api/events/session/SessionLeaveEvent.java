package com.drabevan.reactor.api.events.session;

import com.drabevan.reactor.api.events.SessionEvent;

/**
 * This event provides the reporting status to the client during a session leave sequence, and associate a session ID with the leave request.
 *
 */
public class SessionLeaveEvent extends SessionEvent {
    public enum STATUS {LEAVING, LEFT, LEAVE_FAILED}

    /** The Id of the session to leave */
    public Integer sessionId;

    /** The current leave status */
    public STATUS sessionLeaveStatus;

    public SessionLeaveEvent(STATUS status) {
        this(status, null);
    }

    public SessionLeaveEvent(              STATUS status,
                                    Integer session_id) {
        super();

        sessionId           = session_id;
        sessionLeaveStatus  = status;
    }
}
