/*
 * Holds a mutable Retrofit RestAdapter log level, which stays HEADERS until setLogLevel changes
 * it.
 */
package com.dralatix.core.networking;

import javax.inject.Inject;

import retrofit.RestAdapter;

public class NetworkManagerLogLevel{

    private RestAdapter.LogLevel mLogLevel = RestAdapter.LogLevel.HEADERS;

    @Inject
    public NetworkManagerLogLevel() {}

    public void setLogLevel(RestAdapter.LogLevel logLevel) {
        mLogLevel = logLevel;
    }

    public RestAdapter.LogLevel getLogLevel() {
        return mLogLevel;
    }

}
