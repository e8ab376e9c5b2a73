package com.drabevan.reactor.internal;

import java.util.List;

/**
 * VoteChoiceQuestion is the question that will be used by the user in a poll.
 *
 */
public class VoteChoiceQuestion extends VotingService {

    /**
     * This identifier of the question to be used in the choice question.
     */
    public Integer id;

    /**
     * Unique identifier of the session which the poll belongs to.
     */
    public Integer sessionId;

    /**
     * The question to be asked to the user.
     */
    public String text;

    /**
     * Represents the maximum number of selections.
     */
    public Integer maxNumSel;

    /**
     * The choices offered for the question.
     */
    public List<VoteQuestionChoice> choices;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceVoteChoiceQuestion";
    }
}
