package com.drabevan.reactor.internal;

import com.drabevan.reactor.api.objects.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * SessionList contains a list of sessions that participants can join.
 *
 */
public class SessionList extends MeetingService {
    /**
     * The project identifier that the sessions are part of.
     */
    public Integer projectId;

    /**
     * Sessions that the user can join.
     */
    public List<SessionData> sessions;

    public SessionList() {
    }

    public SessionList(Integer projectId, List<SessionData> sessions) {
        this.projectId = projectId;
        this.sessions = sessions;
    }

    @Override
    public String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceSessionList";
    }

    /**
     * adapts the session list for the outside world.
     *
     * @return the session list
     */
    public List<Session> getSessionList() {
        ArrayList<Session> sessionList = new ArrayList<Session>();

        for (SessionData s : this.sessions) {
            sessionList.add(s.toSession());
        }

        return sessionList;
    }
}
