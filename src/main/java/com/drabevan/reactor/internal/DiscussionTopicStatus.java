package com.drabevan.reactor.internal;

/**
 * DiscussionTopicStatus contains the current status of the discussion topic.
 *
 */
public class DiscussionTopicStatus extends DiscussionService {

    public DiscussionMessageList messages;

    public DiscussionMessageLikeList likes;

    @Override
    public String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceDiscussionTopicStatus";
    }
}
