package com.drabevan.reactor.api.objects;

import com.drabevan.reactor.api.events.project.ConnectToProjectEvent;

/**
 * Used to provide additional information in the event that a client connects to a project that requires a higher API.
 *
 */
public class ProjectFailureDataAPITooOld implements ConnectToProjectEvent.FailureData {

    /** The download link for the new API */
    private String downloadUrl;

    /**
     * Creates a Project failure data API Too Old object.
     *
     * @param download_url The URL of the new API.
     */
    public ProjectFailureDataAPITooOld(String download_url) {
        this.downloadUrl = download_url;
    }

    /**
     * Gets the Project failure data API Too Old object's URL.
     *
     * @return The URL of the API.
     */
    public String getDownloadURL() {
        return downloadUrl;
    }
}
