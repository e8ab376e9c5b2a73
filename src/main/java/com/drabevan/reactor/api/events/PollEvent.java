/*
 * Abstract category for poll events; it adds nothing beyond the ReactorEvent base.
 */
package com.drabevan.reactor.api.events;

abstract public class PollEvent extends ReactorEvent {

    public PollEvent() {
        super();
    }

}
