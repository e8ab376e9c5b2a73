package com.drabevan.reactor.internal;

import com.drabevan.reactor.api.objects.MessageBoard;

/**
 * DiscussionTopic contains information about a discussion topic within the session.
 *
 */
public class DiscussionTopic extends MeetingService {
    /**
     * Unique identifier of the discussion topic.
     */
    public Integer topicId;

    /**
     * Unique identifier of the session which the topic belongs to.
     */
    public Integer sessionId;

    /**
     * Display name of the discussion topic.
     */
    public String topicName;

    /**
     * Is the topic visible and active
     */
    public Boolean active;

    /**
     * Indicates that this topic has been deleted and not only hidden.
     */
    public Boolean deleted;

    @Override
    public String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceDiscussionTopic";
    }

    /**
     * Converts the internal discussion topic representation to the API one.
     *
     * @return the API topic
     */
    public MessageBoard toMessageBoard() {
        MessageBoard messageBoard = new MessageBoard(this.topicId, this.sessionId, this.topicName, this.active, this.deleted);
        return messageBoard;
    }
}
