/*
 * Abstract base for message-board events under ReactorEvent; it adds no state of its own.
 */
package com.drabevan.reactor.api.events;

abstract public class MessageBoardEvent extends ReactorEvent {

    public MessageBoardEvent() {
        super();
    }

}
