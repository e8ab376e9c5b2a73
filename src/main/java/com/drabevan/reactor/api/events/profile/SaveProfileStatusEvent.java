package com.drabevan.reactor.api.events.profile;

import com.drabevan.reactor.api.events.ProfileEvent;

/**
 * This event provides the reporting status to the client when the profile send is called.
 *
 */
public class SaveProfileStatusEvent extends ProfileEvent {
    public enum STATUS {PROCESSING, SUCCESSFUL, TIMED_OUT, FAILED}

    /** The profile save status */
    public STATUS status;

    public SaveProfileStatusEvent(STATUS current_status) {
        super();

        status = current_status;
    }
}
