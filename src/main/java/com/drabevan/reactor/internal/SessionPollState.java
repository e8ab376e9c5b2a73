/*
 * Converts the server's session poll state into an API Poll. The state enum comes from the poll's
 * state string, then the question with its choices and the result with its per-choice counts and
 * percentages are copied, each only when present.
 */
package com.drabevan.reactor.internal;

import com.drabevan.reactor.api.objects.Poll;

/**
 * SessionPollState represents the state the poll is in in a session
 *
 */
public class SessionPollState extends VotingService {

    /**
     * The poll state for a session.
     */
    public PollInformation currentPoll;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceSessionPollState";
    }


    /**
     * Converts the session poll state extracted from the server to a poll.
     *
     * @return the poll
     */
    public Poll getPoll() {
        Poll pollToReturn;

        // Computed before the null check, since toPollState itself returns NO_POLL when there is
        // no current poll.
        Poll.POLL_STATE pollState = this.toPollState();
        if (this.currentPoll != null) {

            pollToReturn = new Poll(pollState, this.currentPoll.sessionId, this.currentPoll.pollId);

            if (this.currentPoll.question != null) {
                // Question is an inner class of Poll, so it is created through the new poll
                // instance.
                pollToReturn.pollQuestion = pollToReturn.new Question(this.currentPoll.question.sessionId, this.currentPoll.question.id, this.currentPoll.question.text, this.currentPoll.question.maxNumSel);

                // A null choice list leaves the question with no choices instead of failing.
                if (this.currentPoll.question.choices != null) {
                    for (com.drabevan.reactor.internal.VoteQuestionChoice choice : this.currentPoll.question.choices) {
                        pollToReturn.pollQuestion.addChoice(choice.id, choice.text);
                    }
                }
            }

            if (this.currentPoll.pollResult != null) {
                // Result is likewise an inner class bound to pollToReturn.
                pollToReturn.pollResult = pollToReturn.new Result(this.currentPoll.pollResult.pollId);

                if (this.currentPoll.pollResult.choices != null) {
                    for (PollResultChoice choice : this.currentPoll.pollResult.choices) {
                        pollToReturn.pollResult.addChoice(choice.choiceId, choice.voteCount, choice.votePercentage, choice.votePercentageText, choice.formattedVoteResult);
                    }
                }
            }
        } else {
            // Without a current poll, the Poll carries only its state.
            pollToReturn = new Poll(pollState);
        }

        return pollToReturn;
    }

    /**
     * Converts the server information to a context state
     *
     * @return the poll state
     */
    private Poll.POLL_STATE toPollState() {
        // Matching calls equals on the constant, so a null state string falls through to NO_POLL
        // like any unknown value, such as "paused".
        if (this.currentPoll == null) {
            return Poll.POLL_STATE.NO_POLL;
        } else if ("open".equals(this.currentPoll.pollState)) {
            return Poll.POLL_STATE.POLL_OPEN;
        } else if ("closed".equals(this.currentPoll.pollState)) {
            return Poll.POLL_STATE.POLL_CLOSED;
        } else if ("closing".equals(this.currentPoll.pollState)) {
            // Closing maps to POLL_CLOSED too, so the API shows a closing poll as already closed.
            return Poll.POLL_STATE.POLL_CLOSED;
        } else if ("results".equals(this.currentPoll.pollState)) {
            return Poll.POLL_STATE.POLL_RESULTS;
        } else {
            return Poll.POLL_STATE.NO_POLL;
        }
    }
}
