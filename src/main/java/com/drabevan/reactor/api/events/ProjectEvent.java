/*
 * Abstract category for project events; it adds no fields beyond ReactorEvent.
 */
package com.drabevan.reactor.api.events;

public abstract class ProjectEvent  extends ReactorEvent {
    public ProjectEvent() {
        super();
    }
}
