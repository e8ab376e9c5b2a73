/*
 * Reports the state of a message-board join attempt. The one-argument constructor sets
 * messageBoard to null, so readers must check it before use. The two-argument form attaches a
 * board alongside any of the four statuses.
 */
package com.drabevan.reactor.api.events.messageboard;

import com.drabevan.reactor.api.events.MessageBoardEvent;
import com.drabevan.reactor.api.objects.MessageBoard;

public class MessageBoardJoinEvent extends MessageBoardEvent {

    public static enum STATUS {
        JOINING,
        JOINED,
        TIMED_OUT,
        FAILED
    }

    public STATUS status;
    public MessageBoard messageBoard;

    public MessageBoardJoinEvent(STATUS current_status) {
        status = current_status;
        messageBoard = null;
    }
    public MessageBoardJoinEvent(STATUS current_status, MessageBoard message_board) {
        status = current_status;
        messageBoard = message_board;
    }
}
