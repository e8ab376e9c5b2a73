package com.drabevan.reactor.api.events.project;

import com.drabevan.reactor.api.events.ProjectEvent;
import com.drabevan.reactor.api.objects.Project;

/**
 * This event provides a project's status.
 *
 */
public class ProjectUpdatedEvent extends ProjectEvent {

    /** The updated project */
    public Project project;

    public ProjectUpdatedEvent(Project project) {
        super();

        this.project = project;
    }
}
