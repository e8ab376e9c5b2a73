/*
 * Reports the state of sending a message-board post. Only the status is stored; unlike the like
 * event, it carries no post id.
 */
package com.drabevan.reactor.api.events.messageboard;

import com.drabevan.reactor.api.events.MessageBoardEvent;

public class SendPostStatusEvent extends MessageBoardEvent {

    public static enum STATUS {
        PROCESSING,
        SUCCESSFUL,
        TIMED_OUT,
        FAILED
    }

    public STATUS status;

    public SendPostStatusEvent(STATUS current_status) {
        status = current_status;
    }
}
