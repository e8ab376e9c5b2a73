/*
 * Opens the current quick event's main screen through its start component and announces that the
 * event was entered. Any result from that screen, whether success or not, sends the runner back to
 * the "goToContainer" step. The step runs when an event id is set, or when the container is
 * disabled and the app has a single event.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.conference.start.event.OnQuickEventEnterEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class QuickEventMainScreenStartupEvent extends QMStartupEventBase {

	public static final String STARTUP_NAME = "goToConferenceMain";

	public QuickEventMainScreenStartupEvent(Context context,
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
	public StartupEventCompletionCallback getWaitForResultCallback() {
		return new StartupEventCompletionCallback() {
			@Override
			public void onComplete(boolean isSuccess, Bundle data) {
				// Success is ignored, so returning from the main screen always leads back to the
				// container step.
				int goToContainerPosition = getStartupRunner()
						.getStartupEventPositionByName(
								"goToContainer");
				try {
					getStartupRunner().backtrackStartupEventToPosition(
							goToContainerPosition);
				} catch (Exception e) {
					// The step name is used as the log tag, because this class defines no TAG.
					Log.w(STARTUP_NAME,
							"Tried going to the Container Startup event but couldn't find the position.",
							e);
				}
			}
		};
	}

	@Override
	public boolean shouldStart() {
		// Either an event has been chosen, giving a non-empty id, or the container is off. In the
		// second case the main screen opens even with an empty id.
		return (!TextUtility.isEmpty(getMultiEventManager()
				.getCurrentQuickEventId()) || !getMultiEventManager()
				.getContainerQuickEvent().isContainerEnabled());
	}

	@Override
	public boolean start() {
		QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
		QMComponent startComponent = quickEvent.getQMComponentsByName().get(
				QMStartComponent.getComponentName());
		Intent intent = startComponent.getMainViewIntent(getContext());
		getStartupRunner().startStartupActivityForResult(intent, getId());
		// The enter event is posted right after the main screen is launched, using the app id of
		// the event that was opened.
		QMEventBus.getInstance().post(
				new OnQuickEventEnterEvent(quickEvent.getAppId()));
		return true;
	}
}
