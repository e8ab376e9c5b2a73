package com.drabevan.reactor.internal;

/**
 * UnviewSessionAction is a user's request to leave the main session view.
 *
 */
public class UnviewSessionAction extends MeetingService {

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceUnviewSessionAction";
    }
}
