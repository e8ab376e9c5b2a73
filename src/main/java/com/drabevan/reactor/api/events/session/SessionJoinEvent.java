package com.drabevan.reactor.api.events.session;

import com.drabevan.reactor.api.events.SessionEvent;

/**
 * This event provides the reporting status to the client during a session join sequence, and associate a session ID with the join request.
 *
 */
public class SessionJoinEvent extends SessionEvent {
    public enum STATUS {JOINING, JOINED, JOIN_FAILED}

    /** The current join status */
    public STATUS joinStatus;

    /** The Id of the session to join */
    public Integer sessionId;

    public SessionJoinEvent(STATUS status) {
        this(status, null);
    }

    public SessionJoinEvent(                STATUS status,
                                    Integer session_id) {
        super();

        sessionId    = session_id;
        joinStatus   = status;
    }
}
