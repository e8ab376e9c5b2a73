package com.drabevan.reactor.internal;

/**
 * SessionCleared is sent when a session has been cleared.
 *
 */
public class SessionCleared extends MeetingService {
    public Integer sessionId;

    @Override
    public String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceSessionCleared";
    }
}
