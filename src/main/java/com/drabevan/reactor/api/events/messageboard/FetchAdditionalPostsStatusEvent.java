/*
 * Reports the progress of a request for more message-board posts as one of four states. The status
 * is the event's only data.
 */
package com.drabevan.reactor.api.events.messageboard;

import com.drabevan.reactor.api.events.MessageBoardEvent;

public class FetchAdditionalPostsStatusEvent extends MessageBoardEvent {

    public static enum STATUS {
        PROCESSING,
        SUCCESSFUL,
        TIMED_OUT,
        FAILED
    }

    public STATUS status;

    public FetchAdditionalPostsStatusEvent(STATUS current_status) {
        status = current_status;
    }
}
