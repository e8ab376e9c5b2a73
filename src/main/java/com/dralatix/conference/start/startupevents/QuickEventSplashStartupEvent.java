/*
 * Shows the loading splash for the currently selected quick event whenever an event id is set. The
 * splash is launched through the runner for a result. It keeps the inherited callback, so because
 * shouldWaitForResult is true, any result moves the runner to the next step.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.SplashSnapEventLoadingActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.TextUtility;

public class QuickEventSplashStartupEvent extends QMStartupEventBase {

	public static final String STARTUP_NAME = "showEventSplash";

	public QuickEventSplashStartupEvent(Context context,
			QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
		super(context, multiEventManager, startupRunner);
	}

	@Override
	public String getName() {
		return STARTUP_NAME;
	}

	@Override
	public boolean shouldWaitForResult() {
		return true;
	}

	@Override
	public boolean shouldStart() {
		return !TextUtility.isEmpty(getMultiEventManager()
				.getCurrentQuickEventId());
	}

	@Override
	public boolean start() {
		// This bundle starts from the same splash defaults and adds the event's app id.
		Bundle bundle = SplashSnapEventLoadingActivity.getIntentBundle(true);
		bundle.putString("snapEventAppId", getMultiEventManager()
				.getCurrentQuickEventId());

		// Launch splash activity for snapEvent

		// Initialize the Event Splash Activity Intent.
		Intent splashEventIntent = new Intent(getContext(),
				SplashSnapEventLoadingActivity.class);

		// The default splash extras are put first, and then the bundle with the app id is merged
		// over them. Keys present in both end up with the bundle's values.
		splashEventIntent.putExtras(SplashSnapEventLoadingActivity
				.getIntentBundle(true));
		// Put startActivity intent extras
		splashEventIntent.putExtras(bundle);

		// The request code is the name-derived id, which is how the splash result is matched back
		// to this step.
		getStartupRunner().startStartupActivityForResult(splashEventIntent,
				getId());
		return true;
	}

}
