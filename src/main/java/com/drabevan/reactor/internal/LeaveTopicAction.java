package com.drabevan.reactor.internal;

/**
 * LeaveTopicAction is a user's request to leave the Discussion Topic.
 *
 */
public class LeaveTopicAction extends MeetingService {
    public Integer projectId;
    /**
     * Unique identifier of the topic to leave.
     */
    public Integer topicId;

    public LeaveTopicAction(Integer projectId, Integer topicId) {
        this.projectId = projectId;
        this.topicId = topicId;
    }

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceLeaveDiscussionTopicAction";
    }
}
