/*
 * Carries a list of message boards. The constructor keeps the caller's list reference and never
 * sets sessionId, so sessionId stays null unless assigned afterwards.
 */
package com.drabevan.reactor.api.events.messageboard;

import com.drabevan.reactor.api.events.MessageBoardEvent;
import com.drabevan.reactor.api.objects.MessageBoard;

import java.util.List;

public class MessageBoardListEvent extends MessageBoardEvent {

    public Integer sessionId;
    public List<MessageBoard> messageBoards;

    public MessageBoardListEvent(List<MessageBoard> message_boards) {
        messageBoards = message_boards;
    }
}
