package com.drabevan.reactor.internal;

/**
 * SingleSessionProjectJoinStatus represents the join status when the project only has one available session.
 *
 */
public class SingleSessionProjectJoinStatus extends MeetingService {

    /**
     * The project that the user is participating in.
     */
    public ProjectData project;

    /**
     * The profile that was given to the user.
     */
    public UserProfile profile;

    /**
     * The session that was assigned to the user.
     */
    public SessionData session;

    /**
     * The topic that was assigned to the user.
     */
    public DiscussionTopic topic;

    /**
     * The status of the session that was assigned to the user.
     */
    public SessionStatus sessionStatus;

    /**
     * The status of the topic that was assigned to the user.
     */
    public DiscussionTopicStatus topicStatus;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceSingleSessionProjectJoinStatus";	}
}
