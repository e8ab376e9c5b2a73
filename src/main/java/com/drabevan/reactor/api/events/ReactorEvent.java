/*
 * Abstract root that every event class shown here extends; it holds no data and has only a
 * no-argument constructor.
 */
package com.drabevan.reactor.api.events;

public abstract class ReactorEvent {

    public ReactorEvent() { }

}
