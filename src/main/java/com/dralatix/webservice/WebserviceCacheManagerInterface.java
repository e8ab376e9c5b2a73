package com.dralatix.webservice;

import android.database.sqlite.SQLiteException;

import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CachedRequestBundle;

import java.util.ArrayList;
import java.util.Map;

public interface WebserviceCacheManagerInterface {

    public void deleteCache(long id);

    public long cacheJSON(String url, String componentUrl, int nameId, Object[] params, String callbackKey, int priority,
            String context, String userId);

    public CacheNetworkHelper getCacheNetworkHelper();

    public long cacheRESTRequest(String url, String componentUrl, String name, String userId,
            Map<String, String> headers, Map<String, String> params, String callbackKey, int priority, String context,
            String methodType);

    //Attempt determines how many times a request has attempted to be backgrounded/cached
    public boolean increaseAttemptCount(long count) throws SQLiteException;

    public ArrayList<CachedRequestBundle> getCachedRequests();
}
