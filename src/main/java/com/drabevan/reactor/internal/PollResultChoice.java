package com.drabevan.reactor.internal;

import java.math.BigDecimal;

/**
 * PollResultChoice is a choice that's a part of the poll result.
 *
 */
public class PollResultChoice extends VotingService {
    /**
     * The choice identifier.
     */
    public Integer choiceId;

    /**
     * Number of votes received for the supplied choice id.
     */
    public Integer voteCount;

    /**
     * The vote percentage.
     */
    public BigDecimal votePercentage;

    /**
     * The vote percentage text.
     */
    public String votePercentageText;

    /**
     * The formatted vote result.
     */
    public String formattedVoteResult;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DevicePollResultChoiceItem";
    }
}
