package com.drabevan.reactor.api.events.session;

import com.drabevan.reactor.api.events.SessionEvent;
import com.drabevan.reactor.api.objects.Session;

import java.util.List;

/**
 * This event provides a list of active session objects.
 *
 */
public class SessionListEvent extends SessionEvent {

    /** The current session list */
    public List<Session> sessions;

    public SessionListEvent(List<Session> session_list) {
        super();

        sessions = session_list;
    }
}
