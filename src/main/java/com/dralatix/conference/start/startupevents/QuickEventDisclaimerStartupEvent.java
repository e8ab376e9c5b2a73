/*
 * Shows the current quick event's disclaimer screen when the user has not yet seen a configured
 * disclaimer for an event in their own container list. It launches the disclaimer activity through
 * the runner and waits for its result. Declining sends the runner back to the "goToContainer"
 * step, and accepting moves it on. shouldStart is expected to pass before start runs, because
 * start dereferences the event and its disclaimer component without null checks.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QuickEventDisclaimerStartupEvent extends QMStartupEventBase {

	public static final String STARTUP_NAME = "showQuickEventDisclaimer";
	final static String TAG = QuickEventDisclaimerStartupEvent.class.getName();

	public QuickEventDisclaimerStartupEvent(Context context,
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

	/**
	 * Replaces the base callback so that a failed result leaves the event flow instead of simply
	 * advancing.
	 */
	@Override
	public StartupEventCompletionCallback getWaitForResultCallback() {
		return new StartupEventCompletionCallback() {
			@Override
			public void onComplete(boolean isSuccess, Bundle data) {
				if (!isSuccess) {
					// The position is looked up by the container step's name. The name is a
					// literal string here, not a constant from that step's class.
					int goToContainerPosition = getStartupRunner()
							.getStartupEventPositionByName(
									"goToContainer");
					// The runner declares an IllegalArgumentException for a bad position, for
					// example when no step with that name is registered. Catching it only logs a
					// warning, so the runner is then neither advanced nor moved back.
					try {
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
		// The container quick event's component map supplies the DAO that records which events
		// belong to the user's container.
		QMContainerComponent containerCinfig = (QMContainerComponent) containerQuickEvent
				.getQMComponentsByName().get(
						QMContainerComponent.getComponentName());
		MyContainerQuickEventDAO mMyContainerQuickEventDAO = containerCinfig
				.getMySnapEventDAO();
		String currentAppId = getMultiEventManager().getCurrentQuickEventId();
		boolean inMySnapEvent = mMyContainerQuickEventDAO
				.isMySnapEvent(currentAppId);
		QMQuickEvent quickEvent = getMultiEventManager()
				.getCurrentQuickEvent();

		// Each guard below leaves show false. This covers the case where the event is not in the
		// container list, where no current event is set, and where it has no disclaimer component.
		boolean show = false;
		if (inMySnapEvent) {
			if (quickEvent != null) {
				QMDisclaimerComponent disclaimerConfig = (QMDisclaimerComponent) quickEvent
						.getQMComponentsByName().get(
								QMDisclaimerComponent.getComponentName());
				if (disclaimerConfig != null) {
					// The disclaimer is shown only when it is both unseen and configured. An
					// already-seen disclaimer, or one that is not configured, skips this step.
					show = !disclaimerConfig.getUserHasSeenDisclaimer()
							&& disclaimerConfig.isConfigured();
				}
			}
		}
		return show;
	}

	@Override
	public boolean start() {
		QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
		String currentAppId = getMultiEventManager().getCurrentQuickEventId();
		QMDisclaimerComponent disclaimerComponent = (QMDisclaimerComponent) quickEvent
				.getQMComponentsByName().get(
						QMDisclaimerComponent.getComponentName());
		// A null second argument is passed to getDetailIntent. The returned intent already carries
		// a "component_id" extra, which is read back below.
		Intent disclaimerIntent = disclaimerComponent.getDetailIntent(
				getContext(), null);
		Bundle bundle = new Bundle();
		bundle.putString("snapEventAppId", currentAppId);
		// The component id taken from the detail intent is written into the bundle again, so it is
		// carried together with the app id and the start flag when the bundle is merged in.
		bundle.putString(
				"component_id",
				disclaimerIntent
						.getStringExtra("component_id"));
		bundle.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
		disclaimerIntent.putExtras(bundle);
		// getId() is used as the request code, so the result arrives under this step's
		// name-derived code.
		getStartupRunner().startStartupActivityForResult(disclaimerIntent,
				getId());
		return true;
	}

}
