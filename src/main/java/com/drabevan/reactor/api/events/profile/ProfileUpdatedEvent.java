package com.drabevan.reactor.api.events.profile;

import com.drabevan.reactor.api.events.ProfileEvent;
import com.drabevan.reactor.api.objects.Profile;

/**
 * This event provides the current state of the user's profile.
 *
 */
public class ProfileUpdatedEvent extends ProfileEvent {

    /** The user's profile */
    public Profile profile;

    public ProfileUpdatedEvent(Profile profile) {
        super();

        this.profile = profile;
    }
}
