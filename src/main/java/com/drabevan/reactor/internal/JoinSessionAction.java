package com.drabevan.reactor.internal;

/**
 * JoinSessionAction is a user's request to join the session in the specified project.
 *
 */
public class JoinSessionAction extends MeetingService {
    /**
     *  Unique identifier for the project that the session resides in.
     */
    public Integer projectId;

    /**
     *  Unique identifier for the session to join.
     */
    public Integer sessionId;

    /**
     *  Access code need for accessing a project.
     */
    public String accessCode;

    public JoinSessionAction(Integer projectId, Integer sessionId, String accessCode) {
        this.projectId = projectId;
        this.sessionId = sessionId;
        this.accessCode = accessCode;
    }

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceJoinSessionAction";
    }
}
