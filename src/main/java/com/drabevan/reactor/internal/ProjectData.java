package com.drabevan.reactor.internal;

import com.drabevan.reactor.api.objects.Project;

import java.util.Date;

/**
 * ProjectData represents a collection of sessions and participants involved in the collaborative event.
 *
 */
public class ProjectData extends MeetingService {

    /**
     * Unique identifier for a project.
     */
    public Integer projectId;

    /**
     * The name of the project. The name is not guaranteed to be unique.
     */
    public String projectName;

    /**
     * Access code need for accessing a project.
     */
    public String accessCode;

    /**
     * Type of the project (anonymous, lite, authenticated, thirdParty)
     */
    public String projectType;

    /**
     * Timestamp of when the project was started on the service.
     */
    public Date startDate;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceProject";
    }

    public Project toProject() {
        return new Project(this.projectId, this.projectName, this.accessCode, this.toProjectType(), this.startDate);
    }

    /**
     * Converts the project type string to a project type value.
     *
     * @return the project type, as an enum
     */
    private Project.PROJECT_TYPE toProjectType() {
        if ("anonymous".equals(this.projectType)) {
            return Project.PROJECT_TYPE.ANONYMOUS;
        } else if ("lite".equals(this.projectType)) {
            return Project.PROJECT_TYPE.LITE;
        } else if ("authenticated".equals(this.projectType)) {
            return Project.PROJECT_TYPE.AUTHENTICATED;
        } else if ("thirdParty".equals(this.projectType)) {
            return Project.PROJECT_TYPE.THIRDPARTY;
        }
        return Project.PROJECT_TYPE.UNDEFINED;
    }
}
