package com.drabevan.reactor.api.objects;

import com.drabevan.reactor.api.events.project.ConnectToProjectEvent;

/**
 * Used to provide additional information in the event that a client connects to a project that requires a higher application version.
 *
 */
public class ProjectFailureDataAppTooOld implements ConnectToProjectEvent.FailureData {

    /** The download link for the new app version */
    private String downloadUrl;

    /**
     * Creates a Project failure data app Too Old object.
     *
     * @param download_url The URL of the new app version.
     */
    public ProjectFailureDataAppTooOld(String download_url) {
        this.downloadUrl = download_url;
    }

    /**
     * Gets the Project failure data app Too Old object's URL.
     *
     * @return The URL of the app's version.
     */
    public String getDownloadURL() {
        return downloadUrl;
    }
}
