/*
 * Receives a startup step's outcome: a success flag plus any returned data.
 */
package com.dralatix.conference.start.startupevents;

import android.os.Bundle;

public interface StartupEventCompletionCallback {
	public void onComplete(boolean isSuccessful, Bundle data);
}
