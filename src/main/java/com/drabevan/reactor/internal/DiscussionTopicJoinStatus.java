package com.drabevan.reactor.internal;

/**
 * DiscussionTopicJoinStatus is the discussion's topic status after the user has successfully joined the topic.
 *
 */
public class DiscussionTopicJoinStatus extends MeetingService {

    public DiscussionTopicStatus topicStatus;


    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceDiscussionTopicJoinStatus";
    }
}
