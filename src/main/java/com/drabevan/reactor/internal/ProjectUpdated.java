package com.drabevan.reactor.internal;

/**
 * ProjectUpdated is notified to the user whenever the project has been updated.
 *
 */
public class ProjectUpdated extends MeetingService {
    /**
     * The project that has been updated.
     */
    public ProjectData project;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceProjectUpdated";
    }
}
