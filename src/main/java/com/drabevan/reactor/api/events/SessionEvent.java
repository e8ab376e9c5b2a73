/*
 * Abstract category for session events; it adds no fields and only calls the base constructor.
 */
package com.drabevan.reactor.api.events;

public abstract class SessionEvent extends ReactorEvent {

    public SessionEvent() {
        super();
    }

}
