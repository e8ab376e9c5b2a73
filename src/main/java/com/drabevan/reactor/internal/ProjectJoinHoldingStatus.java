package com.drabevan.reactor.internal;

/**
 * ProjectJoinHoldingStatus is the project's join status after the user has joined the project
 * but is still being held before the sessions are available.
 *
 */
public class ProjectJoinHoldingStatus extends MeetingService {

    /**
     * The project that the user is participating in.
     */
    public ProjectData project;

    /**
     * The profile that was given to the user.
     */
    public UserProfile profile;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceProjectJoinHoldingStatus";
    }
}
