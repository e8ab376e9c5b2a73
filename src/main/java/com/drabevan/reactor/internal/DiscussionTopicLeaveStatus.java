package com.drabevan.reactor.internal;

/**
 * DiscussionTopicLeaveStatus is the discussion's topic status after the user has successfully left the topic.
 *
 */
public class DiscussionTopicLeaveStatus extends MeetingService {

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceDiscussionTopicLeaveStatus";
    }
}
