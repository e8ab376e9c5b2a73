package com.drabevan.reactor.api.events.poll;

import com.drabevan.reactor.api.events.PollEvent;
import com.drabevan.reactor.api.objects.PollAnswerStatus;

/**
 * This event provides a poll's submitted answer(s) information.
 *
 */
public class PollAnswerStatusEvent extends PollEvent {

    /** The poll answer status */
    public PollAnswerStatus pollAnswerStatus;

    public PollAnswerStatusEvent(PollAnswerStatus poll_answer_status) {
        super();

        pollAnswerStatus = poll_answer_status;
    }
}
