/*
 * Replays web service requests that were cached offline, through one shared worker. getInstance
 * keeps a single CacheWorker. On first use, start() injects the cache manager from the current
 * quick event, or the container's, then runs sendCachedRequests on its own thread. mRunning is
 * read and written under the instance's lock, so a start() during a pass returns at once. The
 * thread clears it in a finally block and then posts the completion event, so listeners hear back
 * even when a pass throws.
 */
package com.dralatix.webservice;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CachedRequestBundle;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.webservice.events.OnCacheWorkerCompleteEvent;

import org.json.JSONArray;

import javax.inject.Inject;

/**
 * Sends the web service requests that were cached while the device was offline, oldest priority
 * first, on a background thread. A request that was sent is removed from the cache; one that failed
 * counts an attempt (and is dropped after its last attempt). Posts OnCacheWorkerCompleteEvent when done.
 */
public class CacheWorker {

    /**
     * Created lazily under the class lock in getInstance; the Context passed to any later call is
     * ignored.
     */
    private static CacheWorker sInstance;

    @Inject
    WebserviceCacheManagerInterface mCacheManager;

    private final Context mContext;
    /**
     * True from start() until the worker thread's finally block clears it; guarded by this
     * instance's monitor.
     */
    private boolean mRunning;

    private CacheWorker(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity passed in.
        mContext = context.getApplicationContext();
    }

    public static synchronized CacheWorker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CacheWorker(context);
        }
        return sInstance;
    }

    public synchronized void start() {
        if (mRunning) {
            return;
        }
        // Injection happens once; later starts reuse the manager already set.
        if (mCacheManager == null) {
            QMMultiEventManager multiEventManager = QMMultiEventManagerImpl.getInstance();
            QMQuickEvent quickEvent = multiEventManager.getCurrentQuickEvent();
            if (quickEvent == null) {
                quickEvent = multiEventManager.getContainerQuickEvent();
            }
            quickEvent.inject(this);
        }
        // Set before the thread starts, so a start() arriving in the meantime returns at the check
        // above.
        mRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendCachedRequests();
                } finally {
                    synchronized (CacheWorker.this) {
                        mRunning = false;
                    }
                    QMEventBus.getInstance().post(new OnCacheWorkerCompleteEvent());
                }
            }
        }, "QMCacheWorker").start();
    }

    void sendCachedRequests() {
        CacheNetworkHelper networkHelper = mCacheManager.getCacheNetworkHelper();
        for (CachedRequestBundle request : mCacheManager.getCachedRequests()) {
            boolean sent;
            // Any exception counts as a failed send, so one bad entry does not stop the loop. That
            // includes one from sending, from RESTMethod.valueOf on an unknown method name, or
            // from parsing the cached params as a JSON array.
            try {
                if (request.getIsREST()) {
                    sent = networkHelper.sendCachedRESTRequest(String.valueOf(request.getId()), request.getCallbackKey(),
                            request.getAppId(), request.getUrl(), request.getComponentUrl(),
                            NetworkManagerInterface.RESTMethod.valueOf(request.getMethod()), request.getCachedParams(),
                            request.getHeaders(), request.getParameters());
                } else {
                    sent = networkHelper.sendCacheSynchronous(request.getAppId(), request.getUrl(), request.getMethod(),
                            request.getMethodType(), new JSONArray(request.getCachedParams()));
                }
            } catch (Exception e) {
                QL.with(new QMContext(request.getAppId()), this).key(QL.LOG_KEY.Cache).w("Cached request could not be sent: " + request.getMethod(), e);
                sent = false;
            }
            // A sent request leaves the cache; any other outcome only bumps its attempt count.
            if (sent) {
                mCacheManager.deleteCache(request.getId());
            } else {
                mCacheManager.increaseAttemptCount(request.getId());
            }
        }
    }
}
