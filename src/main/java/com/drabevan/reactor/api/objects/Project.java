package com.drabevan.reactor.api.objects;

import java.util.Date;

/**
 * The Project object that represents a meeting, class, or other event.
 *
 */
public class Project {

    public enum PROJECT_TYPE    {
        /** If the server does not return this it will be here */
        UNDEFINED,

        /** Project may be connected to without user infomation */
        ANONYMOUS,

        /** Project may be connected to only with a full name */
        LITE,

        /** Full support for authenticated projects */
        AUTHENTICATED,

        /** The server will supply third party user data and the app does not support anonymous users */
        THIRDPARTY
    }

    private Integer     projectId;
    private String      projectName;
    private String      accessCode;
    private PROJECT_TYPE projectType;
    private Date        startDate;

    public Project(Integer project_id, String project_name, String access_code, PROJECT_TYPE project_type, Date start_date) {
        this.projectId      = project_id;
        this.projectName    = project_name;
        this.accessCode     = access_code;
        this.projectType    = project_type;
        this.startDate      = start_date;
    }

    /**
     * Gets the Project's Id.
     *
     * @return The Project's Id.
     */
    public Integer getProjectId() {
        return projectId;
    }

    /**
     * Gets the Project's name.
     *
     * @return The name of the Project.
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * Gets the access code of the Project.
     *
     * @return The Project's access code.
     */
    public String getAccessCode() {
        return accessCode;
    }

    /**
     * Gets the Project's type.
     *
     * @return The Projet's type.
     */
    public PROJECT_TYPE getProjectType() {
        return projectType;
    }

    /**
     * Gets the date when the Project starts.
     *
     * @return The Project's start date.
     */
    public Date getStartDate() {
        return startDate;
    }
}
