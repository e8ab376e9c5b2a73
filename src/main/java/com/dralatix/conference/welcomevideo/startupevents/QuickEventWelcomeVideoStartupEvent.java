/*
 * Decides during app startup whether the current event's welcome video should play, starts it
 * through the startup runner, and records that it was seen once the launched screen reports
 * success. shouldStart allows the step only when the welcome-video component is configured, not
 * yet seen and valid, and, when login is required, only when the user is logged in. start then
 * builds the component's intent and launches it for a result under this step's id. Because
 * shouldWaitForResult returns true, the runner waits for the callback from
 * getWaitForResultCallback, which sets the seen flag on success and advances to the next step in
 * every case.
 */
package com.dralatix.conference.welcomevideo.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.conference.start.startupevents.QMStartupEventBase;
import com.dralatix.conference.start.startupevents.StartupEventCompletionCallback;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.conference.welcomevideo.QMWelcomeVideoComponent;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 *
 * This Startup Event Verifies/Shows the event's welcome video if enabled.
 * This step wll be completed if the user has already watch it.
 *
 */

public class QuickEventWelcomeVideoStartupEvent extends QMStartupEventBase {

	@SuppressWarnings("unused")
	static final String TAG = QuickEventWelcomeVideoStartupEvent.class.getName();

	/**
	 * Returned by getId, and start passes it as the request code, which ties the activity result
	 * back to this step.
	 */
	private static final int ID = 1000;
	public static final String STARTUP_NAME = "playIntroVideo";

	public QuickEventWelcomeVideoStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
		super(context, multiEventManager, startupRunner);
	}

	@Override
	public int getId(){
		return ID;
	}

	public String getName() {
		return STARTUP_NAME;
	}

	public boolean shouldWaitForResult() {
		return true;
	}

	public StartupEventCompletionCallback getWaitForResultCallback() {
		// Success and failure both advance the runner, but only success sets the seen flag. After
		// a cancelled video the flag stays false, so shouldStart can return true again on a later
		// run.
		return new StartupEventCompletionCallback() {
			@Override
			public void onComplete(boolean isSuccess, Bundle data) {
				if(isSuccess) {

					QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
					QMComponent component = quickEvent.getQMComponentsByName().get(QMWelcomeVideoComponent.getComponentName());
					((QMWelcomeVideoComponent)component).setUserHasSeenIntroVideo(true);
				}

				getStartupRunner().goToNextStep();
			}
		};

	}

	public boolean shouldStart() {
		boolean startIntroVideo = false;
		QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();

		if(quickEvent != null){

			QMComponent component = quickEvent.getQMComponentsByName().get(QMWelcomeVideoComponent.getComponentName());

			if(component!=null && component.isConfigured()){
				if(!((QMWelcomeVideoComponent) component).getUserHasSeenIntroVideo()){
					if(((QMWelcomeVideoComponent) component).isVideoValid()){

						boolean loginIsRequired = ((QMWelcomeVideoComponent) component).isLoginRequired();

						// Example: if login is required and the user is not logged in, neither
						// branch runs, startIntroVideo stays false and the step is skipped.
						if(!loginIsRequired){
							startIntroVideo = true;
						} else if(quickEvent.getQMUserManager().getUserLoggedIn()){
							// The login is required and the user is logged in
							startIntroVideo = true;
						}
					}
				}

			}


		}else{
			Log.w(TAG, "Welcome video check skipped because current QuickEvent was not found.");
		}

		return startIntroVideo;
	}

	public boolean start() {
		QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
		// Meant to run only after shouldStart returned true, which found this component present
		// and configured.
		QMComponent component = quickEvent.getQMComponentsByName().get(QMWelcomeVideoComponent.getComponentName());
		Intent intent = ((QMWelcomeVideoComponent)component).getMainViewIntentForStartUpEvent(getContext());
		getStartupRunner().startStartupActivityForResult(intent, this.getId());

		return true;
	}

}
