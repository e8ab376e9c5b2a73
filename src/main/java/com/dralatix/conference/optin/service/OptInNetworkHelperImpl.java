/*
 * Fetches and saves opt-in data over REST on the component's "optin" path, sending the user's auth
 * token as a header with a fresh NetworkContext each time. The GET carries the selected locale as
 * a parameter, and its completion parses the JSON body into a QPRESTResponseWrapper whose flags
 * classify the result. A save takes the earlier GET response text, marks the user's chosen
 * statements as opted, and sends it as the PUT body. The networkManager field is set by member
 * injection after construction, so injection must run before either request is made.
 */
package com.dralatix.conference.optin.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptInNetworkHelperImpl extends ComponentNetworkRESTHelper implements OptInNetworkHelper {

    /**
     * Used here only as the logging context when JSON parsing fails.
     */
    QMContext mQMContext;
    private QMUserManager mUserManager;

    /**
     * Assigned by the inject adapter's injectMembers, not by the constructor; it stays null until
     * that has run.
     */
    @Inject
    NetworkManagerInterface networkManager;

    private QMQuickEvent mQMQuickEvent;

    /**
     * Constructs the component level helper class.
     *
     * @param quickEvent - The whole application context.
     */
    public OptInNetworkHelperImpl(QMQuickEvent quickEvent, QMOptInComponent component) {
        super(quickEvent, component);
        this.mQMQuickEvent = quickEvent;
        this.mQMContext = quickEvent.getQMContext();
        this.mUserManager = quickEvent.getQMUserManager();
    }

    @Override
    public String getRESTComponentPath() {
        // Passed as the component path together with getFullComponentRESTURL, so both the GET and
        // the PUT go to the same endpoint.
        return "optin";
    }

    /**
     * Gets the opt in from the webservice.
     *
     * @param callback - An object to receive the result
     */
    @Override
    public void getOptInFromWebservice(QMCallback<QPRESTResponseWrapper> callback) {

        // The wrapping callback classifies the response before the caller's callback sees it.
        NetworkRESTCompletionCallback networkCompletionCallback = getOptInFromWebserviceCallback(callback);

        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("auth-token", mUserManager.getUserAuthenticationToken());

        Map<String, String> parameters = new HashMap<String, String>();
        // Sending the locale asks for the opt-in text in the user's selected language; the PUT
        // sends no parameters.
        parameters.put("locale", mQMQuickEvent.getQMLocaleAccessor().getSelectedLocale());

        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET,
                baseComponentUrl, componentUrl, getCurrentContext(),
                null, headers, parameters, networkCompletionCallback);

    }

    /**
     * Saves the opt in selection.
     *
     * @param restResponseString - the returned response string from
     *                             rest call for getting opt in data
     * @param optedStatementIDs  - Set of statment IDs which are selected
     *                             by the user
     * @param callback           - An object to receive the result
     */
    @Override
    public void saveOptInSelection(QMCallback<Boolean> callback,
                                   String restResponseString, Set<String> optedStatementIDs) {

        NetworkRESTCompletionCallback networkRESTCompletionCallback = saveOptInSelectCallback(callback);

        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("auth-token", mUserManager.getUserAuthenticationToken());

        // The PUT body is the GET response with the chosen statements marked, so the
        // restResponseString passed in must be the text returned by the GET.
        JSONObject optedStatementJSONObject = updateOptInStatementJSONObject(restResponseString, optedStatementIDs);

        String bodyInput = "";
        // If that text cannot be parsed or has no "statements" array, the body sent is an empty
        // string.
        if (optedStatementJSONObject != null) {
            bodyInput = optedStatementJSONObject.toString();
        }

        networkManager.callREST(NetworkManagerInterface.RESTMethod.PUT, baseComponentUrl, componentUrl, getCurrentContext(), bodyInput, headers, null, networkRESTCompletionCallback);
    }

    // builds the network context for the opt in requests
    private NetworkContext getCurrentContext() {

        // A new context is built for each request, with caching turned off, so the opt-in data is
        // always requested again and never served from a cache.
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQMQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;
        return currentContext;
    }

    protected NetworkRESTCompletionCallback getOptInFromWebserviceCallback(final QMCallback<QPRESTResponseWrapper> callback) {
        return new NetworkRESTCompletionCallback() {

            @Override
            public void done(String restCallResultString, QPRESTRequestResponse restRequestResponse, NetworkManagerException networkManagerException) {

                // Both parsers run on the raw body even for error statuses or an empty body. On a
                // parse failure they log and fall back: hasSubmitted becomes false and the
                // description counts as empty.
                boolean hasSubmitted = parserHasSubmittedFromJSON(restCallResultString);

                boolean isEmptyDescription = isOptInDescriptionEmpty(restCallResultString);

                QPRESTResponseWrapper qprestResponseWrapper = new QPRESTResponseWrapper(hasSubmitted, restCallResultString, restRequestResponse);

                // With no response object, neither flag is set and only the exception tells the
                // caller what happened.
                if (restRequestResponse != null) {
                    int ResponseStatus = restRequestResponse.getStatus();

                    if (ResponseStatus == QPRESTResponseWrapper.ResponseStatus.OK.getValue()) {

                        // A 200 whose "description" is missing or empty is treated as a bad
                        // request. For example, {"description":""} with status 200 sets
                        // isBadRequest, not hasValidData.
                        if (isEmptyDescription) {
                            qprestResponseWrapper.setIsBadRequest(true);
                        } else {
                            qprestResponseWrapper.setHasValidData(true);
                        }

                    } else if (ResponseStatus == QPRESTResponseWrapper.ResponseStatus.BAD_REQUEST.getValue() ||
                            ResponseStatus == QPRESTResponseWrapper.ResponseStatus.UNAUTHORIZED.getValue() ||
                            ResponseStatus == QPRESTResponseWrapper.ResponseStatus.NOT_FOUND.getValue()) {
                        qprestResponseWrapper.setIsBadRequest(true);
                    }
                }

                // The caller's callback is optional; a null callback simply drops the result.
                if (callback != null) {
                    callback.done(qprestResponseWrapper, networkManagerException);
                }
            }
        };
    }

    protected NetworkRESTCompletionCallback saveOptInSelectCallback(final QMCallback<Boolean> callback) {
        return new NetworkRESTCompletionCallback() {

            @Override
            public void done(String result, QPRESTRequestResponse restResponse, NetworkManagerException networkManagerException) {

                if (callback != null) {

                    callback.done(networkManagerException == null, networkManagerException);

                }
            }
        };
    }

    public boolean parserHasSubmittedFromJSON(String restCallResultString) {

        boolean isSeen = false;
        // The value is read as text and compared with "true". A missing key, an unparsable body,
        // or a body TextUtility reports empty all leave false.
        if (!TextUtility.isEmpty(restCallResultString)) {
            try {

                JSONObject jObject = new JSONObject(restCallResultString);

                if (jObject.has(QPRESTResponseWrapper.USER_HAS_SUBMITTED)) {
                    isSeen = jObject.getString(QPRESTResponseWrapper.USER_HAS_SUBMITTED).equals("true");
                }

            } catch (JSONException e) {
                QL.with(mQMContext, this).e("Exception during parsing JSON", e);
            }
        }

        return isSeen;
    }

    // this method will update the original opt in Statement JSONObject
    // based on the input Set<String> optedStatementIDs
    private JSONObject updateOptInStatementJSONObject(String restCallResultString, Set<String> optedStatementIDs) {

        JSONObject jObject = null;
        try {

            // Statements whose ID is in the set get "opted": true, the others "opted": false, so a
            // statement switched off is sent as not opted.
            jObject = new JSONObject(restCallResultString);

            JSONArray jOptInArray = jObject.getJSONArray("statements");

            for (int index = 0; index < jOptInArray.length(); index++) {
                JSONObject jsonObject = jOptInArray.getJSONObject(index);
                String optInStatementId = jsonObject.getString("statementId");

                jsonObject.put("opted", optedStatementIDs.contains(optInStatementId));
            }

        } catch (JSONException e) {
            QL.with(mQMContext, this).e("Exception during parsing JSON", e);
            // Returning null makes saveOptInSelection send an empty body instead of a partly
            // edited object.
            jObject = null;
        }

        return jObject;
    }

    private boolean isOptInDescriptionEmpty(String restCallResultString) {

        // Starts as true, so any parse failure or missing "description" key also counts as empty.
        boolean isEmpty = true;

        try {

            JSONObject jsonObject = new JSONObject(restCallResultString);
            String optInDescription = jsonObject.getString("description");

            isEmpty = TextUtility.isEmpty(optInDescription);

        } catch (JSONException e) {
            QL.with(mQMContext, this).e("Exception during parsing JSON", e);
        }

        return isEmpty;
    }

}
