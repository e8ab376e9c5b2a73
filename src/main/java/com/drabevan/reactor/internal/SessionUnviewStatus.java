package com.drabevan.reactor.internal;

/**
 * SessionUnviewStatus is the session's status after the user has successfully unviewed the session.
 *
 */
public class SessionUnviewStatus extends MeetingService {

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceSessionUnviewStatus";
    }
}
