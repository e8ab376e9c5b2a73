package com.drabevan.reactor.api.objects;

/**
 * The Poll Answer Status object that contains a Poll's Session & Poll Ids, if it has an answer, and the
 *      Poll Answer itself (if it has an answer).
 *
 */
public class PollAnswerStatus {

    /** The Session's Id */
    public Integer sessionId;

    /** The Poll's Id */
    public Integer pollId;

    /** The Poll's answer state */
    public boolean hasAnswer;

    /** The Poll's answer */
    public PollAnswer pollAnswer;

    public PollAnswerStatus(Integer session_id, Integer poll_id, boolean has_answer, PollAnswer poll_answer) {
        this.sessionId = session_id;
        this.pollId = poll_id;
        this.hasAnswer = has_answer;
        this.pollAnswer = poll_answer;
    }
}
