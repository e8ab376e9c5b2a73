/*
 * Contract for fetching an exhibitor's unlocked documents and for unlocking them with a PIN, each
 * reporting a Boolean outcome through QMCallback.
 */
package com.dralatix.conference.exhibitorfiles.service;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMCallback;

public interface ExhibitorFilesNetworkHelper {

	void getUnlockedDocuments(Context context, String exhibitorId, QMCallback<Boolean> callback);

	void unlockDocuments(Context context, String pin, String exhibitorId, QMCallback<Boolean> callback);
}
