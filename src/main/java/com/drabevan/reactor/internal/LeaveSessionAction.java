package com.drabevan.reactor.internal;

/**
 * LeaveSessionAction is a user's request to leave the session in the specified project.
 *
 */
public class LeaveSessionAction extends MeetingService {
    /**
     * Unique identifier for the project that the session resides in.
     */
    public Integer projectId;

    /**
     * Unique identifier for the session to leave.
     */
    public Integer sessionId;


    public LeaveSessionAction(Integer projectId, Integer sessionId) {
        this.projectId = projectId;
        this.sessionId = sessionId;
    }

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceLeaveSessionAction";
    }
}
