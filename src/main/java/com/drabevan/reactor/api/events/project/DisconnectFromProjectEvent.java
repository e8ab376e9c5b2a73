package com.drabevan.reactor.api.events.project;

import com.drabevan.reactor.api.events.ProjectEvent;

/**
 * This event provides the reporting status to the client during a disconnect sequence.
 *
 */
public class DisconnectFromProjectEvent extends ProjectEvent {
    public enum DISCONNECT_STATUS {DISCONNECTING, DISCONNECTED}

    /** The current disconnect status */
    public DISCONNECT_STATUS disconnectStatus;

    public DisconnectFromProjectEvent(DISCONNECT_STATUS disconnect_status) {
        super();

        disconnectStatus = disconnect_status;
    }
}
