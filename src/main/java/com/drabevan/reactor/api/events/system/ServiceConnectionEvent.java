package com.drabevan.reactor.api.events.system;

import com.drabevan.reactor.api.events.SystemEvent;

/**
 * This event provides the current connection state of the service.
 *
 */
public class ServiceConnectionEvent extends SystemEvent {
    public enum STATUS {CONNECTION_LOST, CONNECTED}

    /** The current service connection status */
    public STATUS status;

    public ServiceConnectionEvent(STATUS service_status) {
        super();

        status = service_status;
    }
}
