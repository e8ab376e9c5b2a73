/*
 * Sends stored requests through an injected network manager, which must be injected before any
 * method runs. The two blocking senders build a NetworkContext, call the manager synchronously and
 * post a QMCacheWebServiceSentEvent on the event bus carrying the callback key, method name and
 * parsed reply. The non-blocking sender logs the request body and hands a completion callback to
 * the manager instead. In events, a reply that is not a JSON object becomes an empty JSONObject.
 * The completion callback judges success by whether the reply parses as JSON.
 */
package com.dralatix.quickstart.configuration;

import com.google.gson.Gson;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QMAnalyticsLogger;
import com.dralatix.quickstart.configuration.event.QMCacheWebServiceSentEvent;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheNetworkHelperImpl implements CacheNetworkHelper {
    @Inject
    NetworkManagerInterface networkManagerCachingRetrofit;
    /**
     * Null counts as false. When true, sendCacheSynchronous skips posting its event;
     * sendCachedRESTRequest posts regardless.
     */
    private Boolean isUnitTest;

    @Override
    public boolean sendCacheSynchronous(String appId, String url, String method, int methodType, JSONArray params) throws NetworkManagerException, JSONException {
        boolean resultSuccess = false;

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(appId);
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;

        QPJsonRequestBody requestBody = new QPJsonRequestBody(methodType, method, convertJSONArrayParamToArrayList(params));

        String result = networkManagerCachingRetrofit.callRPCMethodNameSynchronous(url, currentContext, requestBody, null);
        // Success means only that the manager returned a non-null string. An exception from the
        // call propagates instead of producing false.
        if (result != null) {
            resultSuccess = true;
        }
        if(resultSuccess && !getIsUnitTest()) {
            QMEventBus.getInstance().post(new QMCacheWebServiceSentEvent(currentContext.callbackKey, method, createJSONObjectFromString(result)));
        }
        return resultSuccess;
    }

    @Override
    public boolean sendCachedRESTRequest(String recordId, String callbackId, String appId, String baseUrl, String componentUrl, NetworkManagerInterface.RESTMethod method, String parameter, Map<String, String> requestHeaders, Map<String, String> params) throws NetworkManagerException {
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(appId);
        // The key joins the callback id and record id with an underscore, so "cb" and "42" give
        // "cb_42".
        currentContext.callbackKey = callbackId+'_'+recordId;
        currentContext.cacheRequired = false;
        // This stays true on every normal return. A failure surfaces only as a
        // NetworkManagerException thrown by the call.
        Boolean resultSuccess = true;

        String result = this.networkManagerCachingRetrofit.callRESTSynchronous(method, baseUrl, componentUrl, currentContext, parameter, requestHeaders, params);
        // The event is posted even for a null reply, with an empty JSONObject in place of the
        // body.
        QMEventBus.getInstance().post(new QMCacheWebServiceSentEvent(currentContext.callbackKey, method.name(), (result == null ? new JSONObject() : createJSONObjectFromString(result))));

        return resultSuccess;
    }

    @Override
    public void sendCache(String appId, String url, String method, int methodType, ArrayList<Object> params, QMCallback<Boolean> callback) {

        NetworkCompletionCallback networkCompletionCallback = getSendCacheJSONNetworkCallback(callback);

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(appId);
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;

        QPJsonRequestBody requestBody = new QPJsonRequestBody(methodType, method, params);

        Gson gson = new Gson();
        // Gson serialises the whole request body only for the log entry; the manager receives the
        // body object itself.
        String paramsAsJSONString = gson.toJson(requestBody);
        QMAnalyticsLogger
                .getInstance()
                .log("***Bulk Sent***\n" + paramsAsJSONString + "\n***End Bulk***\n");

        networkManagerCachingRetrofit.callRPCMethodName(url, currentContext, requestBody, null, networkCompletionCallback);
    }

    protected NetworkCompletionCallback getSendCacheJSONNetworkCallback(final QMCallback<Boolean> callback) {
        NetworkCompletionCallback networkCompletionCallback = new NetworkCompletionBaseCallback(){
            @Override
            public void done(String result, NetworkManagerException networkManagerException) {
                // super.done runs before the caller's callback is notified.
                super.done(result, networkManagerException);
                if(networkManagerException != null){
                    if(callback != null){
                        callback.done(false, networkManagerException);
                    }
                }else{
                    JSONObject response = null;
                    JSONException exception = null;
                    try {
                        response = new JSONObject(result);
                    } catch (JSONException e) {
                        exception = e;
                    }
                    // Both parses are tried because a valid reply may be an object or an array.
                    // exception holds the last failure, so when both fail the array parse error is
                    // reported. "[1,2]" gives done(true, null). "{}" is also true even though its
                    // array parse failed. "ok" gives done(false, arrayError).
                    JSONArray arrayResponse = null;
                    try {
                        arrayResponse = new JSONArray(result);
                    } catch (JSONException e) {exception = e;}

                    if(callback != null){
                        // Valid if the result parses as either a JSON object or a JSON array
                        boolean responseValid = (response != null || arrayResponse != null);
                        Exception exceptionToReturn = null;
                        if(!responseValid){
                            exceptionToReturn = exception;
                        }
                        callback.done(responseValid,exceptionToReturn);
                    }
                }
            }
        };
        return networkCompletionCallback;
    }

    /**
     * Recurses into nested arrays and turns objects into JSON strings; other values pass through
     * unchanged. [1, {"a":2}, [3]] becomes [1, "{\"a\":2}", [3]], with the inner [3] as an
     * ArrayList.
     */
    protected ArrayList<Object> convertJSONArrayParamToArrayList(JSONArray params) throws JSONException {
        ArrayList<Object> convertedParams = new ArrayList<Object>();
        for (int i = 0; i < params.length(); i++) {
            Object obj = params.get(i);
            if (obj instanceof JSONArray) {
                obj = convertJSONArrayParamToArrayList((JSONArray)obj);
            } else if (obj instanceof JSONObject) {
                obj = obj.toString();
            }
            convertedParams.add(obj);
        }
        return convertedParams;
    }

    /**
     * Malformed text does not throw: it yields an empty JSONObject, so "[1]" and "ok" both give
     * {}.
     */
    protected JSONObject createJSONObjectFromString(String json){
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            object = new JSONObject();
        }
        return object;
    }

    protected void setIsUnitTest(Boolean flag) {
        isUnitTest = flag;
    }

    private Boolean getIsUnitTest() {
        return (isUnitTest == null ? false : isUnitTest);
    }
}
