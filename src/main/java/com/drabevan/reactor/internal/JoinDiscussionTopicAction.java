/*
 * Request to join a discussion topic, identified by project, session and topic ids.
 */
package com.drabevan.reactor.internal;

public class JoinDiscussionTopicAction extends MeetingService {
    public Integer projectId;
    public Integer sessionId;
    public Integer topicId;

    /**
     * The no-argument form leaves every id null for the caller to fill in.
     */
    public JoinDiscussionTopicAction() {
    }

    public JoinDiscussionTopicAction(Integer projectId, Integer sessionId, Integer topicId) {
        this.projectId = projectId;
        this.sessionId = sessionId;
        this.topicId = topicId;
    }

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceJoinDiscussionTopicAction";
    }
}
