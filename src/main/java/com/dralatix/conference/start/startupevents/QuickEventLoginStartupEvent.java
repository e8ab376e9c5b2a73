/*
 * Shows the current quick event's log-on screen when that event uses global login, the user is not
 * logged in, and the event is in the user's container list. The log-on activity is launched
 * through the runner and its result is awaited. A failed log-on backtracks to the "goToContainer"
 * step, and a successful one advances. start assumes shouldStart has passed and does not
 * null-check the current event.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QuickEventLoginStartupEvent extends QMStartupEventBase {

	public static final String STARTUP_NAME = "showQuickEventLogin";
	final static String TAG = QuickEventLoginStartupEvent.class.getName();

	public QuickEventLoginStartupEvent(Context context,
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
				// A failed or cancelled log-on returns the user to the container step rather than
				// continuing into the event.
				if (!isSuccess) {
					int goToContainerPosition = getStartupRunner()
							.getStartupEventPositionByName(
									"goToContainer");
					try {
						// If the position is invalid, the exception is only logged and the runner
						// stays where it is.
						getStartupRunner().backtrackStartupEventToPosition(
								goToContainerPosition);
					} catch (Exception e) {
						Log.w(TAG,
								"Tried going to the Container Startup event but couldn't find the position.",
								e);
					}
				} else {
					getStartupRunner().goToNextStep();
				}
			}
		};
	}

	@Override
	public boolean shouldStart() {
		QMContainerQuickEvent containerQuickEvent = getMultiEventManager()
				.getContainerQuickEvent();
		QMContainerComponent containerConfig = (QMContainerComponent) containerQuickEvent
				.getQMComponentsByName().get(
						QMContainerComponent.getComponentName());
		MyContainerQuickEventDAO mMyContainerQuickEventDAO = containerConfig
				.getMySnapEventDAO();
		String currentAppId = getMultiEventManager().getCurrentQuickEventId();
		boolean inMySnapEvent = mMyContainerQuickEventDAO
				.isMySnapEvent(currentAppId);
		QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
		// The quickEvent null check comes before its methods are called. The container DAO lookup
		// above, however, still runs first and assumes the container component exists.
		return (quickEvent != null && quickEvent.isGlobalLogin()
				&& !quickEvent.getQMUserManager().getUserLoggedIn() && inMySnapEvent);
	}

	@Override
	public boolean start() {
		QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
		String currentAppId = getMultiEventManager().getCurrentQuickEventId();
		Intent logOnIntent = quickEvent.getQMUserManager().getLogOnView();
		Bundle bundle = new Bundle();
		// When the container is disabled, the log-on screen is told not to show the home
		// affordance, since there is no container to return to.
		if (!getMultiEventManager().getContainerQuickEvent()
				.isContainerEnabled()) {
			bundle.putBoolean("setDisplayShowHomeEnabled", false);
		}
		bundle.putString("snapEventAppId", currentAppId);
		// The component id comes from the log-on intent's own extras and is written back together
		// with the app id.
		bundle.putString("component_id",
				logOnIntent.getStringExtra("component_id"));
		logOnIntent.putExtras(bundle);
		getStartupRunner().startStartupActivityForResult(logOnIntent, getId());
		return true;
	}
}
