/*
 * Builds Retrofit RestAdapters and QPService proxies and caches both. getRestAdapter looks an
 * adapter up by URL, app id and header map, and on a miss builds one with a Gson-backed
 * QPJsonConverter and stores it. getQPService then caches one service proxy per adapter object, so
 * callers get an adapter first and pass it in. Adapters whose host is trusted get a request
 * interceptor that adds Authorization, User-Agent and any extra headers on each request.
 */
package com.dralatix.core.networking;

import com.google.gson.Gson;
import com.dralatix.core.networking.retrofit.QPJsonConverter;
import com.dralatix.core.tools.log.QL;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.Client;
import retrofit.converter.Converter;

/**
 * Creation class for interfacing with the Retrofit library. It handles
 * all initialization of the needed library components and exports
 * fixed implementations for specific network calls.
 */
public class NetworkManagerRetrofitCallCreator {

	/**
	 * Uses NetworkManagerRetrofit's name, so auth failures logged here appear under that class's
	 * tag.
	 */
	private static final String TAG = NetworkManagerRetrofit.class.getName();
	QMNetworkHelper mNetworkHelper;
	Client mRestAdapterClient;
	/**
	 * Keys come from computeUniqueKey plus the header map's string form; getRestAdapter and
	 * buildAndInsertRestAdapter must build them the same way.
	 */
	Map<String, RestAdapter> mRestAdapters = new HashMap<String, RestAdapter>();
	/**
	 * Keyed by adapter object, giving one service proxy per cached adapter.
	 */
	Map<RestAdapter, QPService> mQPServices = new HashMap<RestAdapter, QPService>();
	NetworkTrustedDomainManager mTrustedDomainManager;
    NetworkManagerLogLevel mLogLevel;

	public NetworkManagerRetrofitCallCreator(Client restAdapterClient, NetworkTrustedDomainManager trustedDomainManager, NetworkManagerLogLevel logLevel) {
		mRestAdapterClient = restAdapterClient;
		mTrustedDomainManager = trustedDomainManager;
        mLogLevel = logLevel;
		mNetworkHelper = new QMNetworkHelper();
	}

	//BUILDING RETROFIT COMPONENTS
    private RestAdapter buildRestAdapter(String url, NetworkContext networkContext, Converter converter) {
        // A null header map means the interceptor adds only the Authorization and User-Agent
        // headers.
        return buildRestAdapter(url, networkContext, converter, null);
    }

	private RestAdapter buildRestAdapter(String url, NetworkContext networkContext,
										 Converter converter, Map<String, String> headerMap){
		// Null executors leave the background pool set in the full overload in place.
		return buildRestAdapter(url, networkContext, headerMap, converter, null, null);
	}

	private RestAdapter buildRestAdapter(String url, NetworkContext networkContext, Map<String, String> headerMap,
                                         Converter converter, Executor httpExecutor, Executor callbackExecutor) {

		//Set up REST adapter
		Executor executor = getRestAdapterExecutor();
		RestAdapter.Builder restAdapterBuilder = new RestAdapter.Builder()
				.setEndpoint(url)
				.setExecutors(executor, null)
				.setLog(new AndroidLog("Retrofit log"))
                .setLogLevel(mLogLevel.getLogLevel());

		try {
			URL urlObject = new URL(url);
			boolean isTrustedDomain = mTrustedDomainManager.isTrustedDomainWithHost(urlObject.getHost());
			if (isTrustedDomain) { // only trusted domains receive the authorization and User-Agent headers
				restAdapterBuilder.setRequestInterceptor(createRequestInterceptor(networkContext, headerMap));
			}
		}
		catch (MalformedURLException ex) {
		}

		if (converter != null) {
			restAdapterBuilder.setConverter(converter);
		}
		// Both executors are needed to override; if only one is given, the default pool from the
		// builder stays.
		if ((httpExecutor != null) && (callbackExecutor != null)) {
			restAdapterBuilder.setExecutors(httpExecutor, callbackExecutor);
		}
		// With no injected client, Retrofit's default client is kept.
		if (mRestAdapterClient != null) {
			restAdapterBuilder.setClient(mRestAdapterClient);
		}

		RestAdapter restAdapter =  restAdapterBuilder.build();

		return restAdapter;
	}

	/**
	 * The cached pool creates threads on demand and reuses idle ones.
	 */
	private Executor getRestAdapterExecutor() {
		Executor executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(final Runnable r) {
				return new Thread(new Runnable() {
					@Override
					public void run() {
						// Set inside the new thread because setThreadPriority applies to the
						// calling thread; the task then runs at background priority.
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
						r.run();
					}}, "QMRetrofit-Idle");
			}});
		return executor;
	}

	/**
	 * Builds specific RestAdapter for downloading files.
	 *
	 * @param urlResource - The location of the file on the web. Ex: http://www.google.com/test.jpg
	 * @param networkContext - the network context to use for authentication
	 * @param converter - Retrofit converter for parsing body of response, set to null
	 *                    if to transfer the file to a local destination
	 * @return RestAdapter specifically for file downloads
	 */
	public RestAdapter buildDownloadFileRestAdapter(String urlResource, NetworkContext networkContext, Converter converter) {
		// Stays null and is returned as is when urlResource is not a valid URL.
		RestAdapter downloadFileRestAdapter = null;
		URL url = null;

		try {
			url = new URL(urlResource);
		}
		catch (MalformedURLException ex) {
			return downloadFileRestAdapter;
		}

		String urlEndPoint = url.getProtocol() + "://" + url.getAuthority();
		downloadFileRestAdapter = buildRestAdapter(urlEndPoint, networkContext, converter);

		
		return downloadFileRestAdapter;
	}

    private RestAdapter buildAndInsertRestAdapter(String url, NetworkContext networkContext, Map<String, String> headerMap) {
        RestAdapter restAdapter = buildRestAdapter(url, networkContext, new QPJsonConverter(new Gson()), headerMap);
        // Must use the same key expression as getRestAdapter, or every lookup misses and builds a
        // new adapter.
        mRestAdapters.put(computeUniqueKey(url, networkContext) + headerMap, restAdapter);
        return restAdapter;
    }

    public RestAdapter getRestAdapter(String url, NetworkContext networkContext, Map<String, String> headerMap) {
        String key = computeUniqueKey(url, networkContext) + headerMap;
        RestAdapter toReturn;
        if (mRestAdapters.containsKey(key)) {
            toReturn = mRestAdapters.get(key);
        } else {
            toReturn = buildAndInsertRestAdapter(url, networkContext, headerMap);
        }
        return toReturn;
    }

    public QPService buildAndInsertQPService(String url, NetworkContext networkContext, RestAdapter restAdapter) {
        // create returns a dynamic proxy that turns QPService calls into HTTP requests through
        // this adapter.
        QPService qpService = restAdapter.create(QPService.class);
        mQPServices.put(restAdapter, qpService);
        return qpService;
    }

    public QPService getQPService(String url, NetworkContext networkContext, RestAdapter restAdapter) {
        RestAdapter key = restAdapter;
        QPService toReturn;
        if (mQPServices.containsKey(key)) {
            toReturn = mQPServices.get(key);
        } else {
            toReturn = buildAndInsertQPService(url, networkContext, restAdapter);
        }
        return toReturn;
    }

    private static String computeUniqueKey(String url, NetworkContext networkContext) {
        // App id is appended with no separator.
        return url + networkContext.getAppId();
    }

	/**
	 * The interceptor runs on every request, so a fresh Authorization value is computed per
	 * request.
	 */
	protected RequestInterceptor createRequestInterceptor(final NetworkContext networkContext, final Map<String, String> headerMap) {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                String authorizationHeader;
                try {
                    authorizationHeader = mNetworkHelper.getAuthenticationHeader(networkContext.getAppId(), QMNetworkHelper.SERVER_KEY);
                    request.addHeader(QMNetworkHelper.HEADER_KEY_AUTHORIZATION, authorizationHeader);
                } catch (Exception ex) {
                    QL.tag(networkContext, TAG).e("Auth header generation failed: " + ex.getMessage());
                }
                request.addHeader(QMNetworkHelper.HEADER_KEY_USER_AGENT, mNetworkHelper.getUserAgent());
                if(headerMap != null) {
                    // Extra headers are added after the defaults, and addHeader appends, so a
                    // repeated name is sent twice.
                    for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                        request.addHeader(entry.getKey(), entry.getValue());
                    }
                }
            }
        };
        return requestInterceptor;
    }
}
