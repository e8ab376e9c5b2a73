/*
 * Runs app startup as an ordered list of steps, starting each in turn from onResume until one has
 * to wait for a result from another screen. mCurrentStep is the shared cursor into that list:
 * steps advance it through goToNextStep or move it back through backtrackStartupEventToPosition.
 * It survives recreation through the saved bundle, and an intent extra can jump it to a named
 * step. Results arrive in onActivityResult, which hands them to the step recorded under the
 * request code.
 */
package com.dralatix.conference.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.dralatix.app3914.R;
import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.start.startupevents.AppContainerStartupEvent;
import com.dralatix.conference.start.startupevents.ArchivedCheckEvent;
import com.dralatix.conference.start.startupevents.CheckOnlineContainerStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerDeltaDBUpdateStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerDisclaimerStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerLanguageSelectionStartupEvent;
import com.dralatix.conference.start.startupevents.PurgeIncompleteQuickEventsStartupEvent;
import com.dralatix.conference.start.startupevents.QMStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventDisclaimerStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventLoginStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventMainScreenStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventSplashStartupEvent;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class AppStartupFlowActivity extends AppCompatActivity implements StartupRunner {

	/**
	 * Key under which mCurrentStep is saved and restored across activity recreation.
	 */
	static final String BUNDLE_CURRENT_STEP = "currentStartupSequenceStep";
	
	/**
	 * The full ordered step sequence, built once in onCreate; every index stored in mCurrentStep
	 * refers into this list.
	 */
	protected ArrayList<QMStartupEvent> listOfStartupEvents;
	
	static final String TAG = AppStartupFlowActivity.class.getName();

	/**
	 * Index of the next step to run. Once it equals or exceeds the list size, the whole sequence
	 * has finished.
	 */
	protected int mCurrentStep = 0;
	
	private StartupEventRegistrar mStartupEventRegistrar;

	/**
	 * Steps that were actually started, keyed by their id, so onActivityResult can find the step
	 * that owns a request code.
	 */
	protected Map<Integer, QMStartupEvent> mapOfStatupEventsEncountered;

    @Inject
    QMMultiEventManager mMultiEventManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ((QMApplication)getApplication()).inject(this);
		setContentView(R.layout.splashscreen);
		listOfStartupEvents = initStartupEventSequence();
		mapOfStatupEventsEncountered = new HashMap<Integer, QMStartupEvent>();
		
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(BUNDLE_CURRENT_STEP)) {
			mCurrentStep = savedInstanceState.getInt(BUNDLE_CURRENT_STEP);
		} 
		
		// The intent's named step is applied after the saved step, so when both are present the
		// intent wins.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME)) {
			String stepName = bundle.getString(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME);
			int stepPosition = getStartupEventPositionByName(stepName);
			// An unknown name gives -1 and is ignored, which keeps the saved step or zero.
			if (stepPosition < 0 || stepPosition >= listOfStartupEvents.size()) {
				//Could not find event, do nothing
			} else {
				mCurrentStep = stepPosition;
			}
			
		}
		
	}

	protected final ArrayList<QMStartupEvent> initStartupEventSequence() {
		ArrayList<QMStartupEvent> eventsToStart = new ArrayList<QMStartupEvent>();
		// The registrar has to exist before initPreContainerStartup and
		// initPreEnterQuickEventStartup run below, because both of them call it.
		mStartupEventRegistrar = new StartupEventRegistrarImpl(this,
				mMultiEventManager, this);
		QMStartupEvent purgeQuickEventsEvent = new PurgeIncompleteQuickEventsStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent checkArchivedStatusEvent = new ArchivedCheckEvent(this, mMultiEventManager, this);
		QMStartupEvent checkConnectivityStatusEvent = new CheckOnlineContainerStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent checkLanguageStatusEvent = new ContainerLanguageSelectionStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent deltaDBUpdateStartupEvent = new ContainerDeltaDBUpdateStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent showContainerDisclaimerEvent = new ContainerDisclaimerStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent goToContainerEvent = new AppContainerStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent showEventSplashEvent = new QuickEventSplashStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent showEventLoginEvent = new QuickEventLoginStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent showDisclaimerEvent = new QuickEventDisclaimerStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent enterQuickEventEvent = new QuickEventMainScreenStartupEvent(this, mMultiEventManager, this);
		
		// Purging comes first, then the registrar's pre-container steps, then the container checks
		// and container entry. After that come the event splash, disclaimer and login, then the
		// registrar's pre-conference steps, and finally the event's main screen.
		eventsToStart.add(purgeQuickEventsEvent);
		
		eventsToStart.addAll(initPreContainerStartup());
		eventsToStart.add(checkArchivedStatusEvent);
		eventsToStart.add(checkConnectivityStatusEvent);
		eventsToStart.add(checkLanguageStatusEvent);
		eventsToStart.add(deltaDBUpdateStartupEvent);
		eventsToStart.add(showContainerDisclaimerEvent);		
		eventsToStart.add(goToContainerEvent);
		
		eventsToStart.add(showEventSplashEvent);
		eventsToStart.add(showDisclaimerEvent);
		eventsToStart.add(showEventLoginEvent);
		eventsToStart.addAll(initPreEnterQuickEventStartup());
		eventsToStart.add(enterQuickEventEvent);
		return eventsToStart;
	}

	protected ArrayList<QMStartupEvent> initPreContainerStartup() {
		ArrayList<QMStartupEvent> eventsToStart = mStartupEventRegistrar
				.registerStartupEventsPreContainer(mMultiEventManager.getContainerQuickEvent());
		return eventsToStart;
	}

	protected ArrayList<QMStartupEvent> initPreEnterQuickEventStartup() {
		ArrayList<QMStartupEvent> eventsToStart = mStartupEventRegistrar
				.registerStartupEventsPreConference(mMultiEventManager.getCurrentQuickEvent());
		return eventsToStart;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a step's screen continues the sequence from
		// mCurrentStep.
		runStartupFlow();
	}

	protected void runStartupFlow() {
		// The index runs past the end when the last step has finished and the user comes back. The
		// current event is reset, with any exception only logged, and the flow restarts at the
		// step named "goToContainer".
		if (mCurrentStep >= listOfStartupEvents.size()) {
			Log.i(TAG, "Returned back to the StartupFlow but out of bounds. Starting from the container.");
			QMQuickEvent currentQuickEvent = mMultiEventManager.getCurrentQuickEvent();
			if (currentQuickEvent != null) {
				try {
					currentQuickEvent.reset();					
				} catch (Exception e) {
					Log.i(TAG, "Error encountered while resetting the QuickEvent on the container.");
				}
			}
			mCurrentStep = getStartupEventPositionByName("goToContainer");
		}
		//Iterate through the startup sequence
		while (mCurrentStep < listOfStartupEvents.size()) {
			QMStartupEvent startupEvent = listOfStartupEvents.get(mCurrentStep);
			// Steps that decline to start are skipped without being recorded.
			if (!startupEvent.shouldStart()) {
				goToNextStep();
				continue;
			} else {
				boolean didRun = false;
				try {
					// A step that throws counts as not having run, so the flow moves past it
					// instead of waiting.
					didRun = startupEvent.start();
				} catch (Exception e) {
					didRun = false;
					Log.w(TAG,
							"Could not go to startup flow event " + startupEvent.getName(),
							e);
				}
				// The step is recorded even when it did not run, so a later result carrying its id
				// still reaches it.
				mapOfStatupEventsEncountered.put(startupEvent.getId(), startupEvent);
				
				//See if the event needs to wait for a callback before continuing in the sequence
				if (startupEvent.shouldWaitForResult() && didRun) {
					return;
				} else {
					goToNextStep();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is used as a step id. Codes that don't match a recorded step go to the
		// default handling.
		QMStartupEvent startupEvent = mapOfStatupEventsEncountered.get(requestCode);
		if (startupEvent != null) {
			boolean resultOk = (resultCode == RESULT_OK) ? true : false;
			Bundle bundle = null;
			if (data != null) {
				bundle = data.getExtras();
			}
			// Any result code other than RESULT_OK is reported as failure. When no Intent came
			// back, the bundle is null.
			startupEvent.getWaitForResultCallback().onComplete(resultOk, bundle);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void startStartupActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void startStartupActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			break;	
		case KeyEvent.KEYCODE_BACK:
			// Back sends the whole task to the background instead of finishing, so the startup
			// flow and its step position stay alive. Search is consumed and does nothing.
			moveTaskToBack(true);
			break;
		default:
			handled = false;
		}
		return handled;
	}
	
	@Override
	protected void onDestroy() {
		// Analytics sessions for the container and the current event are sent only when this
		// activity is the root of its task.
		if (isTaskRoot()) {
			QMQuickEvent containerQuickEvent = mMultiEventManager.getContainerQuickEvent();
			if (containerQuickEvent != null) {
				QMAnalyticsHelper analyticsHelper = containerQuickEvent.getQMAnalyticsHelper();
                analyticsHelper.sendAnalyticsSession();
			}
			QMQuickEvent currentQuickEvent = mMultiEventManager.getCurrentQuickEvent();
			if (currentQuickEvent != null) {
				QMAnalyticsHelper analyticsHelper = currentQuickEvent.getQMAnalyticsHelper();
                analyticsHelper.sendAnalyticsSession();
			}
		}
		super.onDestroy();
	}

	@Override
	public int getStartupEventPositionByName(String name) {
		if (!TextUtils.isEmpty(name)) {
			for (int i = 0; i < listOfStartupEvents.size(); i++) {
				QMStartupEvent startupEvent = listOfStartupEvents.get(i);
				if (name.equals(startupEvent.getName())) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void backtrackStartupEventToPosition(int position) {
		// Only positions inside the list that are at or before the current step are allowed. For
		// example, with mCurrentStep at 5, position 3 is accepted, while 7 or 20 throws.
		if (position < 0 || position >= listOfStartupEvents.size()) {
			throw new IllegalArgumentException(
					String.format("Tried to backtrack to a position that doesn't exist. Position = %d", position));
		} else if (mCurrentStep < position) {
			throw new IllegalArgumentException(
					String.format("Tried skip from position %s to %s", mCurrentStep, position));
		}
		
		mCurrentStep = position;
	}
	
	@Override
	public void goToNextStep() {
		// No bounds check is done here; running past the end is handled on the next run of
		// runStartupFlow.
		mCurrentStep++;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState == null) {
			outState = new Bundle();
		}
		// Saving the step lets a recreated activity resume the sequence where it stopped instead
		// of starting again at zero.
		outState.putInt(BUNDLE_CURRENT_STEP, mCurrentStep);
	}

}
