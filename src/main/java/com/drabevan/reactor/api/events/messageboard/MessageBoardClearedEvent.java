/*
 * Signals a cleared message board by its id. The id is stored unchecked and may be null.
 */
package com.drabevan.reactor.api.events.messageboard;

import com.drabevan.reactor.api.events.MessageBoardEvent;

public class MessageBoardClearedEvent extends MessageBoardEvent {

    public Integer messageBoardId;

    public MessageBoardClearedEvent(Integer message_board_id) {
        messageBoardId = message_board_id;
    }
}
