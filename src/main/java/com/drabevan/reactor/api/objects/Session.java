package com.drabevan.reactor.api.objects;

/**
 * The Session object that represents an individual session within a project.
 *
 */
public class Session {

    private Integer projectId;
    private Integer sessionId;
    private String sessionName;
    private Boolean requiresPasscode;

    /**
     * Creates an object that represents an individual session.
     *
     * @param project_id The Project's Id that the session resides in.
     * @param session_id The Session's Id.
     * @param session_name The Session's name.
     * @param requires_passcode If the Session requires a passcode for join.
     */
    public Session(Integer project_id, Integer session_id, String session_name, boolean requires_passcode)
    {
        this.projectId = project_id;
        this.sessionId = session_id;
        this.sessionName = session_name;
        this.requiresPasscode = requires_passcode;
    }

    /**
     * Gets the Session's parent Project Id.
     *
     * @return The Project's Id.
     */
    public Integer getProjectId()
    {
        return projectId;
    }

    /**
     * Gets the Session's Id.
     *
     * @return The Session's Id.
     */
    public Integer getSessionId()
    {
        return sessionId;
    }

    /**
     * Gets the Session's friendly name.
     *
     * @return The Session's name.
     */
    public String getSessionName()
    {
        return sessionName;
    }

    /**
     * Gets whether the Session requires a passcode for join.
     *
     * @return The passcode state of the Session.
     */
    public Boolean getRequiresPasscode()
    {
        return requiresPasscode;
    }
}
