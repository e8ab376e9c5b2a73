package com.drabevan.reactor.internal;

/**
 * PollInformation contains the details of the state a poll is in.
 *
 */
public class PollInformation extends VotingService {
    /**
     * Unique identifier of the session which the poll belongs to. The pollId and sessionId make up a unique combination
     */
    public Integer sessionId;

    /**
     * Unique identifier of the poll. The pollId and sessionId make up a unique combination
     */
    public Integer pollId;

    /**
     * The state of the poll (e.g. open, closing, closed or results).
     */
    public String pollState;

    /**
     * The voting question.
     */
    public VoteChoiceQuestion question;

    /**
     * The results of the poll.
     */
    public VoteQuestionPollResult pollResult;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DevicePollInformation";
    }
}
