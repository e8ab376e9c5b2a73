package com.drabevan.reactor.api.events.session;

import com.drabevan.reactor.api.events.SessionEvent;

/**
 * This event provides the reporting status to the client during a session view sequence, and associate a session ID with the view request.
 *
 */
public class SessionViewStatusEvent extends SessionEvent {
    public enum STATUS {VIEWING, VIEWED, VIEW_FAILED}

    /** The Id of the session to view */
    public Integer sessionId;

    /** The current view status */
    public STATUS viewStatus;

    public SessionViewStatusEvent(Integer session_id, STATUS view_status) {
        super();

        sessionId    = session_id;
        viewStatus   = view_status;
    }
}
