/*
 * Abstract category for system events; it adds no fields beyond the ReactorEvent base.
 */
package com.drabevan.reactor.api.events;

public abstract class SystemEvent extends ReactorEvent {

    public SystemEvent() {
        super();
    }

}
