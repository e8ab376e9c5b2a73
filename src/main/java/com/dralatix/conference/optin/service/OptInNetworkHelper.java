/*
 * Declares the two network calls of the opt-in feature: fetching the opt-in content and sending
 * back the user's choices. Both are asynchronous and report through a QMCallback instead of a
 * return value. The save call takes the raw text returned by the fetch, so that text can be edited
 * and sent back.
 */
package com.dralatix.conference.optin.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.Set;

public interface OptInNetworkHelper {

    /**
     * Gets the opt in from the webservice.
     *
     * @param callback - An object to receive the result
     */
    public void getOptInFromWebservice(QMCallback<QPRESTResponseWrapper> callback);

    /**
     * Saves the opt in selection.
     *
     * @param restResponseString - the returned response string from
     *                             rest call for getting opt in data
     * @param optedStatementIDs  - Set of statment IDs which are selected
     *                             by the user
     * @param callback           - An object to receive the result
     */
    public void saveOptInSelection(QMCallback<Boolean> callback, String restResponseString, Set<String> optedStatementIDs);
}
