package com.drabevan.reactor.internal;

/**
 * ViewSessionAction is a user's request to view the session in the specified project.
 *
 */
public class ViewSessionAction extends MeetingService {
    public Integer projectId;
    /**
     *  Unique identifier for the session.
     */
    public Integer sessionId;

    /**
     * Access code to the session.
     */
    public String accessCode;

    public ViewSessionAction(Integer projectId, Integer sessionId, String accessCode) {
        this.projectId = projectId;
        this.sessionId = sessionId;
        this.accessCode = accessCode;
    }

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceViewSessionAction";
    }
}
