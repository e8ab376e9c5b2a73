package com.drabevan.reactor.internal;

/**
 * SessionLeaveStatus is the session's status after the user has successfully left the session.
 *
 */
public class SessionLeaveStatus extends MeetingService {

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceSessionLeaveStatus";
    }
}
