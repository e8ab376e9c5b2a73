/*
 * Declares the operations for storing outgoing webservice requests in a cache, listing them,
 * counting their attempts and removing them. Both caching methods return a long, and deleteCache
 * and increaseAttemptCount each take a long id.
 */
package com.dralatix.webservice;

import android.database.sqlite.SQLiteException;

import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CachedRequestBundle;

import java.util.ArrayList;
import java.util.Map;

public interface WebserviceCacheManagerInterface {

    public void deleteCache(long id);

    public long cacheJSON(String url, String methodName, int requestId, Object[] params, String callbackKey, int priority,
            String appKey, String attendeeId);

    public CacheNetworkHelper getCacheNetworkHelper();

    /**
     * Unlike cacheJSON, takes separate base and component URLs, a request body and header and
     * parameter maps.
     */
    public long cacheRESTRequest(String method, String baseUrl, String componentUrl, String requestBody,
            Map<String, String> headers, Map<String, String> parameters, String callbackKey, int priority, String appKey,
            String attendeeId);

    //Attempt determines how many times a request has attempted to be backgrounded/cached
    public boolean increaseAttemptCount(long id) throws SQLiteException;

    public ArrayList<CachedRequestBundle> getCachedRequests();
}
