package com.drabevan.reactor.api.objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The Poll object that has the current poll state, and holds poll question and results objects.
 *
 */
public class Poll {
    public enum POLL_STATE {POLL_OPEN, POLL_CLOSED, POLL_RESULTS, NO_POLL}

    /** The poll's ID */
    public Integer pollId;

    /** The session's ID which the poll resides in */
    public Integer sessionId;

    public Poll(POLL_STATE poll_state, Integer session_id, Integer poll_id) {
        this.pollState = poll_state;
        this.sessionId = session_id;
        this.pollId = poll_id;
    }

    public Poll(POLL_STATE poll_state) {
        this(poll_state, null, null);
    }

    /** The poll's state */
    public POLL_STATE pollState;

    /** The poll question */
    public Question pollQuestion = null;

    /** The poll results */
    public Result pollResult = null;

    /**
     * The Question class which holds the question text, Session & Poll Ids and its associated choices.
     */
    public class Question {

        /** The Session's Id that this question resides in */
        public Integer sessionId;

        /** The question's Id */
        public Integer questionId;

        /** The text of the question */
        public String questionText;

        /** The maximum number of choices the user is allowed to have selected */
        public Integer maxNumberOfSelections;

        /** The choices for the question */
        public List<QuestionChoice> choices = new ArrayList<QuestionChoice>();

        public Question(Integer session_id, Integer question_id, String question_text, Integer max_numbmer_of_selections) {
            this.sessionId = session_id;
            this.questionId = question_id;
            this.questionText = question_text;
            this.maxNumberOfSelections = max_numbmer_of_selections;
        }

        public void addChoice(Integer choice_id, String choice_text) {
            if(choices == null) {
                choices = new ArrayList<QuestionChoice>();
            }
            choices.add(new QuestionChoice(choice_id, choice_text));
        }

        public class QuestionChoice {
            /** The choice's Id */
            public Integer choiceId;

            /** The text of the choice */
            public String choiceText;

            public QuestionChoice(Integer choice_id, String choice_text) {
                this.choiceId = choice_id;
                this.choiceText = choice_text;
            }
        }
    }

    /**
     * The Result class which holds the poll's Id, as well as it's result Choice objects.
     */
    public class Result {
        /** The poll's Id */
        public Integer pollId;

        /** The poll's result choices */
        public List<ResultChoice> resultChoices = new ArrayList<ResultChoice>();

        public Result(Integer poll_id) {
            this.pollId = poll_id;
        }

        public void addChoice(Integer choice_id, Integer vote_count, BigDecimal vote_percentage, String vote_percentage_text, String formatted_vote_result) {
            if(resultChoices == null) {
                resultChoices = new ArrayList<ResultChoice>();
            }
            resultChoices.add(new ResultChoice(choice_id, vote_count, vote_percentage, vote_percentage_text, formatted_vote_result));
        }

        public class ResultChoice {
            /** The choice's Id */
            public Integer choiceId;

            /** The number of votes for the choice */
            private Integer voteCount;

            /** The percentage of votes for the choice */
            public BigDecimal votePercentage;

            /** The text of the percentage of votes for the choice */
            private String votePercentageText;

            /** The result of the vote for the choice */
            public String formattedVoteResult;

            public ResultChoice(Integer choice_id, Integer vote_count, BigDecimal vote_percentage, String vote_percentage_string, String formatted_vote_result) {
                this.choiceId = choice_id;
                this.voteCount = vote_count;
                this.votePercentage = vote_percentage;
                this.votePercentageText = vote_percentage_string;
                this.formattedVoteResult = formatted_vote_result;
            }
        }
    }
}
