package com.drabevan.reactor.api.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * The Poll Answer object that holds the Session and Poll Ids, as well as a list of one or more
 *      selected answer choices.
 *
 */
public class PollAnswer {
    /** The Session's Id */
    public Integer sessionId;

    /** The Poll's Id */
    public Integer pollId;

    /** The Poll's answer choices */
    private List<Integer> answerChoices;

    /**
     * Creates a partially-initialized Poll Answer object with Ids, and its answer choices added later.
     *
     * @param session_id The Session's Id.
     * @param poll_id The Poll's Id.
     */
    public PollAnswer(Integer session_id, Integer poll_id) {
        this.sessionId = session_id;
        this.pollId = poll_id;
    }

    /**
     * Create a completely-initialized Poll Answer object that holds Ids and selected answer choices.
     *
     * @param session_id The Session's Id.
     * @param poll_id The Poll's Id.
     * @param answer_choices The Poll's answer choices.
     */
    public PollAnswer(Integer session_id, Integer poll_id, List<Integer> answer_choices) {
        this.sessionId = session_id;
        this.pollId = poll_id;
        this.answerChoices = answer_choices;
    }

    /**
     * Adds an answer choice as the Poll Answer object is being created.
     *
     * @param choice_id The answer choice's Id.
     */
    public void addAnswer(Integer choice_id) {
        if(answerChoices == null) {
            answerChoices = new ArrayList<Integer>();
        }
        answerChoices.add(choice_id);
    }

    /**
     * Gets the Poll's answer choices.
     *
     * @return The list of answer choices.
     */
    public List<Integer> getAnswerChoices() {
        return answerChoices;
    }
}
