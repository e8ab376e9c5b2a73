package com.drabevan.reactor.internal;

/**
 * AppVersionTooOldException is reported when the app version is too old and
 * needs to be upgraded.
 *
 */
public class AppVersionTooOldException extends ExceptionData {
    /**
     * Location where the latest application can be downloaded from.
     */
    public String downloadURL;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.exceptions.AppVersionTooOldException";
    }
}
