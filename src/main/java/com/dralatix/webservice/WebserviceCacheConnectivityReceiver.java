/*
 * Starts the cache worker when the device comes online and prevents a second start until the
 * worker posts OnCacheWorkerCompleteEvent on the event bus. isFirstConnect is static, so the flag
 * is shared by all receiver instances. Going offline resets it to true.
 */
package com.dralatix.webservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.events.OnCacheWorkerCompleteEvent;
import com.squareup.otto.Subscribe;

public class WebserviceCacheConnectivityReceiver extends BroadcastReceiver{
	
	/**
	 * true means the next broadcast that finds the device online may start a worker.
	 */
	static Boolean isFirstConnect = true;
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		// Start the cache worker only once until it reports completion.
		if (!isOnline(context)) {
			isFirstConnect = true;
		} else {
			synchronized (isFirstConnect) {
				if (isFirstConnect) {
				    isFirstConnect = false;
					// Registers before starting the worker so that this receiver is already
					// subscribed when the completion event is posted.
					QMEventBus.getInstance().register(this);
					CacheWorker cacheWorker = getCacheWorker(context);
					cacheWorker.start();
				}
			}
		}
	}

	/**
	 * Returns the shared worker from CacheWorker.getInstance for this context.
	 */
	CacheWorker getCacheWorker(Context context) {
        CacheWorker cacheWorker = CacheWorker.getInstance(context);
        return cacheWorker;
    }

	@Subscribe
    public void onCacheWorkerComplete(OnCacheWorkerCompleteEvent onCacheWorkerCompleteEvent) {
        synchronized (isFirstConnect) {
            // Re-arms the flag so the next online broadcast starts a new run, then stops listening
            // until that run.
            isFirstConnect = true;
            QMEventBus.getInstance().unregister(this);
        }
    }

	boolean isOnline(Context context) {
		return ActivityUtility.isOnline(context);
	}
}
