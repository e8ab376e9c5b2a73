/*
 * Carries the outcome of the opt-in GET to its caller: the raw body text, the transport response,
 * whether the user has already submitted, and two flags derived from the status and body.
 * ResponseStatus names the HTTP codes the helper distinguishes. Both flags start false and the
 * helper sets at most one of them. A wrapper with neither flag set had either no response object
 * or a status outside the four listed.
 */
package com.dralatix.conference.optin.service;

import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;

public class QPRESTResponseWrapper {

    /**
     * The JSON key read from the GET body to fill hasSubmitted.
     */
    public static final String USER_HAS_SUBMITTED = "hasSubmitted";

    public enum ResponseStatus {
        OK(200),
        BAD_REQUEST(400),
        UNAUTHORIZED(401),
        NOT_FOUND(404);

        private int value;

        private ResponseStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private QPRESTRequestResponse mQPRestRequestResponse;

    private String mResultString;
    private boolean hasSubmitted;
    /**
     * Set only for a 200 whose description is not empty.
     */
    private boolean hasValidData;
    /**
     * Set for a 200 with an empty description, or for 400, 401 or 404.
     */
    private boolean isBadRequest;

    public QPRESTResponseWrapper(boolean hasSubmitted, String resultString, QPRESTRequestResponse requestResponse) {

        this.hasSubmitted = hasSubmitted;
        this.mResultString = resultString;
        this.mQPRestRequestResponse = requestResponse;
    }


    public QPRESTRequestResponse getQPRestRequestResponse() {
        return mQPRestRequestResponse;
    }

    public String getResultString() {
        return mResultString;
    }

    public boolean getHasSubmitted() {
        return hasSubmitted;
    }

    public void setQPRestRequestResponse(QPRESTRequestResponse restRequestResponse) {
        mQPRestRequestResponse = restRequestResponse;
    }

    public void setResultString(String resultString) {
        this.mResultString = resultString;
    }

    public void setHasSubmitted(boolean hasSeen) {
        this.hasSubmitted = hasSeen;
    }

    public boolean hasValidData() {
        return hasValidData;
    }

    public boolean hasBadRequest() {
        return isBadRequest;
    }

    public void setHasValidData(boolean hasValidData) {
        this.hasValidData = hasValidData;
    }

    public void setIsBadRequest(boolean isBadRequest) {
        this.isBadRequest = isBadRequest;
    }


}
