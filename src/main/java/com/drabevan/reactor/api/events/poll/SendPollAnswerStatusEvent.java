package com.drabevan.reactor.api.events.poll;

import com.drabevan.reactor.api.events.PollEvent;

/**
 * This event provides the poll answer reporting status. This tells if an attempt to send a poll answer is
 *      in progress, successful, timed out, or failed.
 *
 */
public class SendPollAnswerStatusEvent extends PollEvent {
    public enum STATUS {PROCESSING, SUCCESSFUL, TIMED_OUT, POLL_NOT_OPEN, FAILED}

    /** The current answer send status */
    public STATUS status;

    public SendPollAnswerStatusEvent(STATUS current_status) {
        super();

        status = current_status;
    }
}
