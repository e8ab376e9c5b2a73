package com.drabevan.reactor.internal;

/**
 * SessionViewStatus is the session's status after the user has successfully viewed the session.
 *
 */
public class SessionViewStatus extends MeetingService {
    public DiscussionTopicList topics;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceSessionViewStatus";
    }
}
