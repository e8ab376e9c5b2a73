/*
 * A Dagger 1 module that sets up the networking for the cache manager's private graph. It supplies
 * a disk-cached OkHttp client for Retrofit, maps NetworkManagerInterface to the graph's
 * NetworkManagerRetrofit, and derives a Retrofit log level from the QMLoggerLevelProvider given to
 * the constructor. Because overrides is true, these bindings replace the same types coming from
 * the included NetworkManagerModule.
 */
package com.dralatix.webservice;

import android.content.Context;
import android.util.Log;

import com.dralatix.core.dagger.modules.NetworkManagerModule;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerLogLevel;
import com.dralatix.core.networking.NetworkManagerRetrofit;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.quickstart.configuration.CacheNetworkHelperImpl;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import dagger.Provides;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;

@dagger.Module(
        includes =  {
                NetworkManagerModule.class
        },
        injects = {
                CacheNetworkHelperImpl.class,
        },
        overrides = true
)
public class NetworkManagerForCacheManagerModule {

    // Read on every provideLogLevel call, so the level follows whatever the provider returns at
    // that moment.
    private QMLoggerLevelProvider mLoggerLevelProvider;

    public NetworkManagerForCacheManagerModule(QMLoggerLevelProvider loggerLevelProvider) {
        mLoggerLevelProvider = loggerLevelProvider;
    }

    @Provides
    Client provideClientInterface(Context context) {

        //Add Response Caching for WebCache Retrofit
        OkHttpClient okHttpClient = new OkHttpClient();
        // Any exception while building the cache is only logged, and the client is still returned.
        // If the failure comes before the setters, the client has neither the cache nor the 30
        // second connect timeout.
        try {
            File baseDir = context.getApplicationContext().getCacheDir();
            File cacheDir = new File(baseDir, "retrofit-cache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // 256 * 1024 * 1024 = 268,435,456 bytes, a 256 MiB cap on the response cache.
            Cache cache = new Cache(cacheDir, 256 * 1024 * 1024);
            okHttpClient.setCache(cache);
            okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(NetworkManagerForCacheManagerModule.class.getName(), "Failed to create the HTTP response cache.");
        }
        return new OkClient(okHttpClient);
    }

    @Provides @Singleton
    NetworkManagerInterface provideNetworkManagerCachingRetrofit(NetworkManagerRetrofit networkManagerRetrofit) {
        // Returns the same object under its interface type; with @Singleton, one instance serves
        // every request.
        return networkManagerRetrofit;
    }

    @Provides
    NetworkManagerLogLevel provideLogLevel() {
        NetworkManagerLogLevel logLevel = new NetworkManagerLogLevel();
        // Any level above QL.LOG_LEVEL_OFF gives FULL Retrofit logging, and OFF or lower gives
        // NONE. With the provider from WebServiceCacheManagerImpl, this means FULL exactly when
        // the picassoLogging resource is true.
        logLevel.setLogLevel(this.mLoggerLevelProvider.getLogLevel() > QL.LOG_LEVEL_OFF? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);
        return logLevel;
    }
}
