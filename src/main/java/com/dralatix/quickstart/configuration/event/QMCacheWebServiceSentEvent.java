/*
 * Event that bundles a callback id, a method name and a JSON response; all three are set once in
 * the constructor and are only read back through getters, since there are no setters.
 */
package com.dralatix.quickstart.configuration.event;

import org.json.JSONObject;

public class QMCacheWebServiceSentEvent {

    private String mCallbackId;
    private String mMethod;
    private JSONObject mResponse;

    public QMCacheWebServiceSentEvent(String callbackId, String method, JSONObject response) {
        mCallbackId = callbackId;
        mMethod = method;
        mResponse = response;
    }

    public String getmCallbackId() {
        return mCallbackId;
    }

    public String getMethod() {
        return mMethod;
    }

    public JSONObject getResponse() {
        return mResponse;
    }
}
