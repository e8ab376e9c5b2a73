package com.drabevan.reactor.internal;

/**
 * SessionJoinStatus is the session's status after the user has successfully joined the session.
 *
 */
public class SessionJoinStatus extends MeetingService {

    /**
     * The session status is the session view as seen by a user.
     */
    public SessionStatus sessionStatus;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceSessionJoinStatus";
    }
}
