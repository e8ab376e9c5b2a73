package com.dralatix.quickstart.service;

import android.content.Intent;

/**
 * Receives the quick event download broadcasts forwarded by SnapDownloadReceiverHelper.
 */
public interface OnDownloadReceiver {

	void onDownloadStarted(Intent intent);

	void onDownloadProgressChange(Intent intent);

	void onDownloadFinished(Intent intent);

	void onDownloadFailed(Intent intent);

	void onDownloadCanceled(Intent intent);
}
