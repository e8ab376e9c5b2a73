/*
 * Wraps another network manager and checks connectivity before each RPC, REST, multipart and HEAD
 * call. When online it forwards the call unchanged; when offline it does not send, and reports a
 * NetworkManagerException instead. On the offline path RPC and REST calls consult
 * NetworkContext.cacheRequired: if set, the request goes to the web-service cache manager and the
 * exception carries the cached-message key, otherwise the Wi-Fi alert key. Asynchronous variants
 * pass the exception to the callback with an empty result, and synchronous variants throw it. File
 * downloads skip the connectivity check and are always forwarded.
 */
package com.dralatix.core.networking;

import android.content.Context;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.WebServiceCacheManagerImpl;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;

/**
 * Delegates to the Retrofit network manager when online; when offline, caches the request if the context requires it.
 */
public class NetworkManagerCachingRetrofit implements NetworkManagerInterface {

    /**
     * Passed unchanged as the priority of every request this class caches, whether RPC or REST.
     */
    static final int PRIORITY = 2;
    private Context applicationContext;
    /**
     * Declared as the interface although the constructor takes NetworkManagerRetrofit; every
     * online call and every download goes through it.
     */
    private NetworkManagerInterface networkManagerRetrofit ;
    private WebServiceCacheManagerImpl webServiceCacheManagerImpl;

    /**
     * The cache manager set here can later be replaced through setWebServiceCacheManager.
     */
    @Inject
    public NetworkManagerCachingRetrofit(Context applicationContext,
                                         NetworkManagerRetrofit networkManagerRetrofit,
                                         WebServiceCacheManagerImpl cacheManager) {
        this.applicationContext = applicationContext;
        this.networkManagerRetrofit = networkManagerRetrofit;
        this.webServiceCacheManagerImpl = cacheManager;
    }

    @Override
    public void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody jsonObjectRequest, Map<String, String> headers, NetworkCompletionCallback completionCallback) {
        // Connectivity comes from isOnline, which is package-private and can be overridden within
        // the package; it is read once per call.
        if (isOnline(applicationContext)) {
            networkManagerRetrofit.callRPCMethodName(url, networkContext, jsonObjectRequest, headers, completionCallback);
        }
        else {
            // The exception is built, and the request is cached if required, before the callback
            // runs, so the callback sees an already cached request.
            NetworkManagerException networkManagerException = createRPCCallWithoutNetworkConnectionException(url, networkContext, jsonObjectRequest);
            // The caller receives an empty result; only the exception's message key tells a cached
            // request from a plain offline failure.
            completionCallback.done("", networkManagerException);
        }
    }

    @Override
    public void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody jsonObjectRequest, Map<String, String> headers, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        if (isOnline(applicationContext)) {
            networkManagerRetrofit.callRPCMethodName(url, networkContext, jsonObjectRequest, headers, completionCallback, progressCallback);
        }
        else {
            // The progress callback is never invoked on the offline path.
            NetworkManagerException networkManagerException = createRPCCallWithoutNetworkConnectionException(url, networkContext, jsonObjectRequest);
            completionCallback.done("", networkManagerException);
        }
    }

    @Override
    public String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody jsonObjectRequest, Map<String, String> headers) throws NetworkManagerException {
        if (isOnline(applicationContext)) {
            return networkManagerRetrofit.callRPCMethodNameSynchronous(url, networkContext, jsonObjectRequest, headers);
        }
        else {
            // Synchronous variants throw the same exception the asynchronous ones deliver, after
            // any caching has already happened.
            NetworkManagerException networkManagerException = createRPCCallWithoutNetworkConnectionException(url, networkContext, jsonObjectRequest);
            throw networkManagerException;
        }
    }

    @Override
    public String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody jsonObjectRequest, Map<String, String> headers, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        if (isOnline(applicationContext)) {
            return networkManagerRetrofit.callRPCMethodNameSynchronous(url, networkContext, jsonObjectRequest, headers, progressCallback);
        }
        else {
            NetworkManagerException networkManagerException = createRPCCallWithoutNetworkConnectionException(url, networkContext, jsonObjectRequest);
            throw networkManagerException;
        }
    }

    @Override
    public void callREST(RESTMethod method, String baseUrl, String path, NetworkContext networkContext, String requestBody, Map<String, String> headers, Map<String, String> urlParams, NetworkRESTCompletionCallback completionCallback) {
        if (isOnline(applicationContext)) {
            networkManagerRetrofit.callREST(method, baseUrl, path, networkContext, requestBody, headers, urlParams, completionCallback);
        }
        else {
            NetworkManagerException networkManagerException = createRestRequestWithoutNetworkConnectionException(method, baseUrl, path, requestBody, headers, urlParams, networkContext);
            // On the offline path the REST callback's second argument is always null.
            completionCallback.done("", null, networkManagerException);
        }
    }

    @Override
    public void callREST(RESTMethod method, String baseUrl, String path, NetworkContext networkContext, String requestBody, Map<String, String> headers, Map<String, String> urlParams, NetworkRESTCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        if (isOnline(applicationContext)) {
            networkManagerRetrofit.callREST(method, baseUrl, path, networkContext, requestBody, headers, urlParams, completionCallback, progressCallback);
        }
        else {
            NetworkManagerException networkManagerException = createRestRequestWithoutNetworkConnectionException(method, baseUrl, path, requestBody, headers, urlParams, networkContext);
            completionCallback.done("", null, networkManagerException);
        }
    }

    @Override
    public String callRESTSynchronous(RESTMethod method, String baseUrl, String path, NetworkContext networkContext, String requestBody, Map<String, String> headers, Map<String, String> urlParams) throws NetworkManagerException {
        if (isOnline(applicationContext)) {
            return networkManagerRetrofit.callRESTSynchronous(method, baseUrl, path, networkContext, requestBody, headers, urlParams);
        }
        else {
            NetworkManagerException networkManagerException = createRestRequestWithoutNetworkConnectionException(method, baseUrl, path, requestBody, headers, urlParams, networkContext);
            throw networkManagerException;
        }
    }

    @Override
    public String callRESTSynchronous(RESTMethod method, String baseUrl, String path, NetworkContext networkContext, String requestBody, Map<String, String> headers, Map<String, String> urlParams, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        if (isOnline(applicationContext)) {
            return networkManagerRetrofit.callRESTSynchronous(method, baseUrl, path, networkContext, requestBody, headers, urlParams, progressCallback);
        }
        else {
            NetworkManagerException networkManagerException = createRestRequestWithoutNetworkConnectionException(method, baseUrl, path, requestBody, headers, urlParams, networkContext);
            throw networkManagerException;
        }
    }

    @Override
    public void multipartFormRequest(String requestUri, NetworkContext networkContext, byte[] bodyContent, NetworkManagerMultipartFormMetadata requestMetaData, NetworkCompletionCallback callback, NetworkProgressCallback progressCallback) {
        if (isOnline(applicationContext)) {
            networkManagerRetrofit.multipartFormRequest(requestUri, networkContext, bodyContent, requestMetaData, callback, progressCallback);
        }
        else {
            // Multipart uploads are never cached, whatever cacheRequired says, and this
            // one-argument exception leaves responseData null, where the other offline paths set
            // it to "".
            callback.done("", new NetworkManagerException(L.ALERT_WIFI.name()));
        }
    }

    /**
     * Needs a non-null networkContext, and when caching also a non-null request whose getId parses
     * as an int; otherwise parseInt throws NumberFormatException and nothing is cached. The
     * request's params list is copied into an Object array in order, with each Collection turned
     * into a JSONArray. The result is cached with the URL, RPC method name, id, callback key,
     * priority, app id and attendee id. The same array is attached to the exception, where
     * getParams returns it.
     */
    protected NetworkManagerException createRPCCallWithoutNetworkConnectionException(String url, NetworkContext networkContext, QPJsonRequestBody jsonObjectRequest) {
        NetworkManagerException networkManagerException;
        if (networkContext.cacheRequired) {
            //create params objectArray from requestParams
            Object[] params = new Object[jsonObjectRequest.params.size()];
            for (int i = 0; i < jsonObjectRequest.params.size(); i++) {

                Object object = jsonObjectRequest.params.get(i);
                // Only Collections are converted; Maps, arrays and scalars are stored as they are.
                // For example, params [5, ["a", ["b"]]] become {5, JSONArray ["a", ["b"]]}.
                if (object instanceof Collection) {
                    object = getJSONArray((Collection) object);
                }

                params[i] = object;
            }
            webServiceCacheManagerImpl.cacheJSON(url, jsonObjectRequest.method, Integer.parseInt(jsonObjectRequest.getId()), params, networkContext.callbackKey, PRIORITY, networkContext.getAppId(), networkContext.attendeeId);
            // responseData is "" here; the cached parameters travel in the params slot instead.
            networkManagerException = new NetworkManagerException(L.ALERT_MESSAGE_CACHED.name(), "", params);
        }
        else {
            networkManagerException = new NetworkManagerException(L.ALERT_WIFI.name(), "");
        }
        return networkManagerException;
    }

    /**
     * Unlike the RPC path, nothing is converted; headers and URL parameters go to the cache as
     * given. The id returned by cacheRESTRequest becomes the exception's responseData, so id 42 is
     * read back as "42". The method is stored by enum name, such as "POST".
     */
    protected NetworkManagerException createRestRequestWithoutNetworkConnectionException(RESTMethod method, String baseUrl, String path, String requestBody, Map<String, String> headers, Map<String, String> urlParams, NetworkContext context) {
        NetworkManagerException networkManagerException;
        if (context.cacheRequired) {
            long returnRequestId = webServiceCacheManagerImpl.cacheRESTRequest(method.name(), baseUrl, path, requestBody, headers, urlParams, context.callbackKey, PRIORITY, context.getAppId(), context.attendeeId);
            networkManagerException = new NetworkManagerException(L.ALERT_MESSAGE_CACHED.name(), String.valueOf(returnRequestId));
        }
        else {
            networkManagerException = new NetworkManagerException(L.ALERT_WIFI.name(), "");
        }
        return networkManagerException;
    }

    /**
     * Recursion depth follows the nesting depth, and an empty collection yields an empty
     * JSONArray. Elements keep the collection's iteration order, and non-Collection elements go in
     * through JSONArray.put unchanged.
     */
    private JSONArray getJSONArray(Collection nestedArray) {
        JSONArray res = new JSONArray();
        for (Object cur : nestedArray) {
            if(cur instanceof Collection) {
                res.put(getJSONArray((Collection) cur));
            } else {
                res.put(cur);
            }
        }
        return res;
    }

    /**
     * No connectivity check on any download variant; any offline failure comes from the wrapped
     * manager itself.
     */
    @Override
    public void downloadFileAtUrl(String downloadUrl, String destinationFilePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        networkManagerRetrofit.downloadFileAtUrl(downloadUrl, destinationFilePath, networkContext, completionCallback, progressCallback);
    }

    @Override
    public void downloadFileAtUrlSynchronous(String downloadUrl, String destinationFilePath, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        networkManagerRetrofit.downloadFileAtUrlSynchronous(downloadUrl, destinationFilePath, networkContext, progressCallback);
    }

    @Override
    public void downloadFileAtUrlPOST(String downloadUrl, String destinationFilePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        networkManagerRetrofit.downloadFileAtUrlPOST(downloadUrl, destinationFilePath, networkContext, completionCallback, progressCallback);
    }

    @Override
    public void downloadFileAtUrlSynchronousPOST(String downloadUrl, String destinationFilePath, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        networkManagerRetrofit.downloadFileAtUrlSynchronousPOST(downloadUrl, destinationFilePath, networkContext, progressCallback);
    }

    @Override
    public Map<String, String> getHTTPHead(String requestURI, NetworkContext networkContext) throws NetworkManagerException {
        // HEAD requests are never cached; offline they always throw the Wi-Fi alert, with
        // responseData set to "".
        if (isOnline(applicationContext)) {
            return networkManagerRetrofit.getHTTPHead(requestURI, networkContext);
        }
        else {
            NetworkManagerException networkManagerException = new NetworkManagerException(L.ALERT_WIFI.name(), "");
            throw networkManagerException;
        }
    }

    boolean isOnline(Context context) {
        return ActivityUtility.isOnline(context);
    }

    /**
     * Package-private; offline caching that happens after this call uses the new manager.
     */
    void setWebServiceCacheManager(WebServiceCacheManagerImpl cacheManager) {
        this.webServiceCacheManagerImpl = cacheManager;
    }
}
