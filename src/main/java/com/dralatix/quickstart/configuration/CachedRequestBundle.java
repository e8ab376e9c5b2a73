/*
 * Holds one cached web-service request: an id, app and attendee ids, a callback key, and either
 * RPC data (URL, method name, method type, serialized parameters) or REST data (component URL and
 * header and parameter maps, flagged by isREST). The constructor fills only the RPC side, so REST
 * fields are added afterwards through setters. toBundle copies part of this state into an Android
 * Bundle.
 */
package com.dralatix.quickstart.configuration;

import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;

import java.util.HashMap;
import java.util.Map;

public class CachedRequestBundle {

    private String mUrl;
    private String mMethod;
    /**
     * Defaults to empty, and isREST to false, because the constructor sets neither.
     */
    private String mComponentUrl = "";
    private int mMethodType;
    /**
     * The constructor overwrites this empty default with its argument, which may be null.
     */
    private String mCallbackKey = "";
    private long _id;
    private String appId;
    private String attendeeId;
    private boolean isREST = false;
    private Map<String, String> mHeaders, mParameters;
    /**
     * Kept as one string; toBundle passes it on without parsing.
     */
    private String cachedParams;




    public String getCachedParams() {
        return cachedParams;
    }
    public void setCachedParams(String cachedParams) {
        this.cachedParams = cachedParams;
    }
    public long getId() {
        return _id;
    }
    public void setId(long id) {
        _id = id;
    }
    public String getMethod() {
        return mMethod;
    }
    public void setMethod(String method) {
        this.mMethod = method;
    }
    public int getMethodType() {
        return mMethodType;
    }
    public void setMethodType(int methodType) {
        this.mMethodType = methodType;
    }
    public String getUrl() {
        return mUrl;
    }
    public void setUrl(String url) {
        this.mUrl = url;
    }
    public String getCallbackKey() {
        return mCallbackKey;
    }
    public void setCallbackKey(String key) {
        this.mCallbackKey = key;
    }

    public CachedRequestBundle(long id, String url, String method, int methodType, String params, String callbackKey, String appId, String attendeeId) {
        mUrl = url;
        mMethod = method;
        mMethodType = methodType;
        mCallbackKey= callbackKey;
        _id = id;
        cachedParams = params;
        this.appId = appId;
        this.setAttendeeId(attendeeId);
    }
    /**
     * Writes the URL, method, method type, app id, cached params and attendee id. The id, callback
     * key, isREST, component URL, headers and parameters are not copied, so the Bundle alone
     * cannot describe a REST request.
     */
    public Bundle toBundle() {
        Bundle bundle =  new Bundle();
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_URL, this.getUrl());
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_METHOD, this.getMethod());
        bundle.putInt(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_METHOD_ID, this.getMethodType());
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_APP_ID, this.getAppId());
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_CACHED_PARAMS, this.getCachedParams());
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_APP_ID, this.getAppId());
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_ATTENDEE_ID, this.getAttendeeId());

        return bundle;
    }

    public enum TYPE {
        REST,
        RPC
    }





    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAttendeeId() {
        return attendeeId;
    }
    public void setAttendeeId(String attendeeId) {
        this.attendeeId = attendeeId;
    }


    public boolean getIsREST() {
        return isREST;
    }
    public void setIsREST(boolean isREST) {
        this.isREST = isREST;
    }
    public String getComponentUrl() {
        return mComponentUrl;
    }
    public void setComponentUrl(String componentUrl) {
        this.mComponentUrl = componentUrl;
    }
    /**
     * Adds or replaces one header and creates the map on first use. A repeated key keeps only the
     * last value; setParameters works the same way.
     */
    public void setHeaders(String key, String value) {
        if (mHeaders == null){
            mHeaders = new HashMap<>();
        }
        mHeaders.put(key, value);
    }
    public Map<String, String> getHeaders() {
        // Never returns null: an empty map is created and kept when needed. The returned map is
        // the field itself, so changes to it alter this object's headers; getParameters behaves
        // the same.
        if(mHeaders==null) {
            mHeaders = new HashMap<>();
        }
        return mHeaders;
    }
    public void setParameters(String key, String value) {
        if (mParameters == null){
            mParameters = new HashMap<>();
        }
        mParameters.put(key, value);
    }
    public Map<String, String> getParameters() {
        if(mParameters==null) {
            mParameters = new HashMap<>();
        }
        return mParameters;
    }
}
