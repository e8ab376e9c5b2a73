package com.drabevan.reactor.internal;

import java.util.List;

/**
 * VoteQuestionPollResult contains the results of the current poll.
 *
 */
public class VoteQuestionPollResult extends VotingService {
    /**
     * The poll identifier.
     */
    public Integer pollId;

    /**
     * The results broken down by choices.
     */
    public List<PollResultChoice> choices;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceVoteQuestionPollResult";
    }
}
