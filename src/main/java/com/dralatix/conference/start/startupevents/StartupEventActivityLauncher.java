/*
 * Launches a startup step's activity, either plainly or with a request code for a result.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Intent;

public interface StartupEventActivityLauncher {

	public void startStartupActivity(Intent intent);

	public void startStartupActivityForResult(Intent intent, int requestCode);

}
