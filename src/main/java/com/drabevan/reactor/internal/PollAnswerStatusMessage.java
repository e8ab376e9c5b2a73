package com.drabevan.reactor.internal;

import com.drabevan.reactor.api.objects.PollAnswer;
import com.drabevan.reactor.api.objects.PollAnswerStatus;

/**
 * PollAnswerStatusMessage indicates the status of the user's answer.
 *
 */
public class PollAnswerStatusMessage extends VotingService {

    public Integer sessionId;

    public Integer pollId;

    public Boolean hasAnswered;

    public VotePollAnswer pollAnswer;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DevicePollAnswerStatus";
    }

    /**
     * Gets the poll answer status.
     *
     * @return the poll answer status from the poll answer status message
     */
    public PollAnswerStatus getPollAnswerStatus() {
        PollAnswerStatus answerStatus = new PollAnswerStatus(this.sessionId, this.pollId, this.hasAnswered, this.hasAnswered.booleanValue() ? new PollAnswer(this.sessionId, this.pollId, this.pollAnswer.choices) : null);
        return answerStatus;
    }
}
