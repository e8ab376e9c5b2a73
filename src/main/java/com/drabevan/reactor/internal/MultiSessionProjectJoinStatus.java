package com.drabevan.reactor.internal;

/**
 * MultiSessionProjectJoinStatus is the project's join status after the user has successfully joined a
 * project that has all its sessions shown to the user to choose from.
 *
 */
public class MultiSessionProjectJoinStatus extends MeetingService {

    /**
     * The project that the user is participating in.
     */
    public ProjectData project;

    /**
     * The profile that was given to the user.
     */
    public UserProfile profile;

    /**
     *  Sessions that the user can join.
     */
    public SessionList sessions;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceMultiSessionProjectJoinStatus";
    }
}
