package com.drabevan.reactor.internal;

import com.drabevan.reactor.api.objects.Session;

/**
 * SessionData contains information about a session within the project.
 *
 */
public class SessionData extends MeetingService {

    /**
     * Unique identifier for a session within the project.
     */
    public Integer sessionId;

    /**
     * Unique identifier of the project which the session belongs to.
     */
    public Integer projectId;

    /**
     * Display name for the session. The name is not guaranteed to be unique.
     */
    public String sessionName;

    /**
     * If a password is required to access the session.
     */
    public Boolean requiresPassword;

    @Override
    public String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceSession";
    }

    /**
     * Converts the internal session representation to the API one.
     *
     * @return the API session
     */
    public Session toSession() {
        return new Session(this.projectId, this.sessionId, this.sessionName, this.requiresPassword);
    }
}
