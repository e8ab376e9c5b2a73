package com.drabevan.reactor.internal;

/**
 * A choice at the polling question.
 *
 */
public class VoteQuestionChoice extends VotingService {
    /**
     * The choice identifier.
     */
    public Integer id;

    /**
     * The choice.
     */
    public String text;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceVoteQuestionChoice";
    }
}
