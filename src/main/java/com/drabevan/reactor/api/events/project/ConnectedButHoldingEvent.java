package com.drabevan.reactor.api.events.project;

import com.drabevan.reactor.api.events.ProjectEvent;
import com.drabevan.reactor.api.objects.Profile;
import com.drabevan.reactor.api.objects.Project;

/**
 * This event signals that a project is connected but holding.
 *
 */
public class ConnectedButHoldingEvent extends ProjectEvent {

    /** The connected project */
    public Project project;

    /** The profile used for connecting */
    public Profile profile;

    public ConnectedButHoldingEvent(Project connected_project, Profile connect_profile) {
        super();

        project         = connected_project;
        profile         = connect_profile;
    }
}
