package com.drabevan.sdkui.polling;

import com.drabevan.reactor.api.Reactor;
import com.drabevan.reactor.api.objects.Poll;
import com.drabevan.reactor.api.objects.PollAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the PollInterface interface. This interface handles the communication
 * between a PollFragment and Reactor.
 */
public class PollHandler implements PollInterface {

    @Override
    public void sendPollAnswer(Integer session_id, Integer poll_id, List<Integer> answer_ids) {
        PollAnswer answer = new PollAnswer(session_id, poll_id, answer_ids);
        Reactor.sharedInstance().Poll().sendPollAnswer(answer);
    }

    @Override
    public void revokePollAnswer(Integer session_id, Integer poll_id) {
        PollAnswer answer = new PollAnswer(session_id, poll_id);
        Reactor.sharedInstance().Poll().revokePollAnswer(answer);
    }

    /**
     * This function converts a Poll object from Reactor to a PollListItem for use in the SDK
     * @param poll The Poll object received from Reactor
     * @return The equivalent List<PollListItem> object for the given Poll
     */
    public static List<PollListItem> getPollItemList(Poll poll) {
        List<PollListItem> poll_items = new ArrayList<>();

        //add question
        PollListItem question = new PollListItem(poll.pollQuestion.questionId.intValue(), poll.pollQuestion.questionText, true);
        poll_items.add(question);

        //add choices
        for(Poll.Question.QuestionChoice qc : poll.pollQuestion.choices) {
            String vote_percentage_text = "0";
            float vote_percentage_value = 0;

            if(poll.pollResult != null) {
                List<Poll.Result.ResultChoice> result_choices = poll.pollResult.resultChoices;
                if(result_choices != null) {
                    for(Poll.Result.ResultChoice rc : result_choices) {
                        if(rc.choiceId.equals(qc.choiceId)) {
                            vote_percentage_text = rc.formattedVoteResult;
                            vote_percentage_value = rc.votePercentage.floatValue();
                        }
                    }
                }
            }

            PollListItem choice = new PollListItem(qc.choiceId.intValue(), qc.choiceText, false, vote_percentage_text, vote_percentage_value);
            poll_items.add(choice);
        }

        return poll_items;
    }
}
