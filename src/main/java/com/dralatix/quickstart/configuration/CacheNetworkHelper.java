/*
 * Declares three ways to send a stored request. One is a blocking RPC send taking a JSONArray of
 * parameters. One is a blocking REST send with header and parameter maps. The third is a
 * non-blocking RPC send that reports a Boolean through a QMCallback.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public interface CacheNetworkHelper {

    boolean sendCacheSynchronous(String appId, String url, String method, int methodType, JSONArray params) throws NetworkManagerException, JSONException;

    boolean sendCachedRESTRequest(String recordId, String callbackId, String appId, String baseUrl, String componentUrl, NetworkManagerInterface.RESTMethod method, String parameter, Map<String, String> requestHeaders, Map<String, String> params) throws NetworkManagerException;

    void sendCache(String appId, String url, String method, int methodType, ArrayList<Object> params, QMCallback<Boolean> qmCallback);
}
