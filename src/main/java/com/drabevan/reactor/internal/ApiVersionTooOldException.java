/*
 * Error data for an outdated API version, with a download URL from the server.
 */
package com.drabevan.reactor.internal;

public class ApiVersionTooOldException extends ExceptionData {
    public String downloadURL;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.exceptions.APIVersionTooOldException";
    }
}
