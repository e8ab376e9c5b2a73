package com.drabevan.reactor.internal;

/**
 * SessionStatus represents the session view as seen by a user that is part of the session.
 *
 */
public class SessionStatus extends MeetingService {
    /**
     * The current session's id
     */
    public Integer sessionId;

    /**
     * In case there's a poll during the session
     */
    public SessionPollState pollState;
    /**
     * In case there's a poll during the session
     */
    public PollAnswerStatusMessage pollAnswerStatus;

    @Override
    public String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceSessionStatus";
    }

}
