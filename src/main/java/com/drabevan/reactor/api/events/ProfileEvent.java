/*
 * Abstract category for profile events; it has no fields and only calls the base constructor.
 */
package com.drabevan.reactor.api.events;

abstract public class ProfileEvent extends ReactorEvent {

    public ProfileEvent() {
        super();
    }

}
