/*
 * Adapts a network completion to a QMCallback<String> that receives the stored speak-out id
 * instead of the response body, plus any exception. With a null callback the completion is
 * dropped.
 */
package com.dralatix.conference.speakouts.service;

import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;

public class SpeakOutNetworkCompletionCallback implements NetworkCompletionCallback {

	private QMCallback<String> mCallBack;
	private String mSpeakOutId;

	SpeakOutNetworkCompletionCallback(String speakOutId,
									  QMCallback<String> callback) {
		mSpeakOutId = speakOutId;
		mCallBack = callback;
	}

	@Override
	public void done(String data, NetworkManagerException exception) {
		if (mCallBack!=null){
            mCallBack.done(mSpeakOutId, exception);
        }
	}


}
