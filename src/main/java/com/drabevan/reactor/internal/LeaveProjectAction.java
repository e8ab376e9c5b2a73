package com.drabevan.reactor.internal;

/**
 * LeaveProjectAction is a user's request to leave the project with the specified identifier.
 *
 */
public class LeaveProjectAction extends MeetingService {
    /**
     *  Unique identifier for a project.
     */
    public Integer projectId;

    public LeaveProjectAction(Integer projectId) {
        this.projectId = projectId;
    }

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceLeaveProjectAction";
    }
}
