/*
 * Reports the state of a message-board leave attempt. Unlike the join event, it has only one
 * constructor, so a board reference is always passed in, though it may be null.
 */
package com.drabevan.reactor.api.events.messageboard;

import com.drabevan.reactor.api.events.MessageBoardEvent;
import com.drabevan.reactor.api.objects.MessageBoard;

public class MessageBoardLeaveEvent extends MessageBoardEvent {

    public static enum STATUS {
        LEAVING,
        LEFT,
        TIMED_OUT,
        FAILED
    }

    public STATUS status;
    public MessageBoard messageBoard;

    public MessageBoardLeaveEvent(STATUS current_status, MessageBoard message_board) {
        status = current_status;
        messageBoard = message_board;
    }
}
