/*
 * Passes the snap event download broadcasts to one OnDownloadReceiver callback. A single
 * BroadcastReceiver is registered under five action filters; onReceive matches the action and
 * calls the matching notify method, which drops the intent when no callback is set. Call register
 * before broadcasts are expected and unregisterReceiver when done; unregistering clears the
 * context and receiver references.
 */
package com.dralatix.quickstart.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Listens for the snap event download broadcasts and forwards them to an OnDownloadReceiver.
 *
 */
public class SnapDownloadReceiverHelper {
	/**
	 * Callback set by register; while null, incoming broadcasts are ignored.
	 */
	private OnDownloadReceiver mReceiver;
	private Context mContext;
	private BroadcastReceiver mDownloadReceiver;
	private IntentFilter mDownloadStartedFilter;
	private IntentFilter mDownloadFinishedFilter;
	private IntentFilter mDownloadProgressFilter;
	private IntentFilter mDownloadCanceledFilter;
	private IntentFilter mDownloadFailedFilter;

	public SnapDownloadReceiverHelper(Context context) {
		mContext = context;
		mDownloadFinishedFilter = new IntentFilter("com.dralatix.snap.snapEventDownloadCompleted");
		mDownloadProgressFilter = new IntentFilter("com.dralatix.snap.snapEventDownloadProgress");
		mDownloadCanceledFilter = new IntentFilter("com.dralatix.snap.snapEventDownloadCanceled");
		mDownloadFailedFilter = new IntentFilter("com.dralatix.snap.snapEventDownloadFailed");
		mDownloadStartedFilter = new IntentFilter("com.dralatix.snap.snapEventDownloadStarted");

		// One receiver serves all five filters, so onReceive tells them apart by action string; an
		// action matching none of the five is ignored.
		mDownloadReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.dralatix.snap.snapEventDownloadCompleted")) {
					notifyDownloadFinished(intent);
				} else if (intent.getAction().equals("com.dralatix.snap.snapEventDownloadProgress")) {
					notifyDownloadProgress(intent);
				} else if (intent.getAction().equals("com.dralatix.snap.snapEventDownloadCanceled")) {
					notifyDownloadCancelled(intent);
				} else if (intent.getAction().equals("com.dralatix.snap.snapEventDownloadFailed")) {
					notifyDownloadFailed(intent);
				} else if (intent.getAction().equals("com.dralatix.snap.snapEventDownloadStarted")) {
					notifyDownloadStarted(intent);
				}

			}

		};
	}

	private void notifyDownloadStarted(Intent i) {
		if (mReceiver != null) {
			mReceiver.onDownloadStarted(i);
		}
	}

	private void notifyDownloadFailed(Intent i) {
		if (mReceiver != null) {
			mReceiver.onDownloadFailed(i);
		}
	}

	private void notifyDownloadCancelled(Intent i) {
		if (mReceiver != null) {
			mReceiver.onDownloadCanceled(i);
		}
	}


	private void notifyDownloadFinished(Intent i) {
		if (mReceiver != null) {
			mReceiver.onDownloadFinished(i);
		}
	}

	private void notifyDownloadProgress(Intent i) {
		if (mReceiver != null) {
			mReceiver.onDownloadProgressChange(i);
		}
	}

	public void register(OnDownloadReceiver callback) {
		// The same receiver is registered once per filter; a single unregisterReceiver call
		// removes all five registrations.
		mReceiver = callback;
		registerAppReceiver(mDownloadStartedFilter);		
		registerAppReceiver(mDownloadProgressFilter);		
		registerAppReceiver(mDownloadCanceledFilter);		
		registerAppReceiver(mDownloadFailedFilter);
		registerAppReceiver(mDownloadFinishedFilter);
	}

	// the download broadcasts come from this app only; Android 13+ needs that said when registering
	private void registerAppReceiver(IntentFilter filter) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mDownloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mDownloadReceiver, filter);
		}
	}

	public void unregisterReceiver() {
		// After unregistering, both references are cleared so the helper no longer holds the
		// context.
		if (mContext != null || mDownloadReceiver != null) {
			mContext.unregisterReceiver(mDownloadReceiver);
			mDownloadReceiver = null;
			mContext = null;
		}
	}
}
