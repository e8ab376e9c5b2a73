/*
 * Holds the context, multi-event manager and startup runner that every concrete startup step
 * reads, and supplies two shared defaults. The default completion callback advances the runner to
 * the next step only when the step reports that it waits for a result. The request code comes from
 * the step's name, so each step's result can be told apart by the name it returns.
 */
package com.dralatix.conference.start.startupevents;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

public abstract class QMStartupEventBase implements QMStartupEvent {

	private Context context;
	private QMMultiEventManager multiEventManager;
	private StartupRunner startupRunner;

	public QMStartupEventBase(Context context,
			QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
		this.context = context;
		this.multiEventManager = multiEventManager;
		this.startupRunner = startupRunner;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public QMMultiEventManager getMultiEventManager() {
		return multiEventManager;
	}

	public void setMultiEventManager(
			QMMultiEventManager multiEventManager) {
		this.multiEventManager = multiEventManager;
	}

	public StartupRunner getStartupRunner() {
		return startupRunner;
	}

	public void setStartupRunner(StartupRunner startupRunner) {
		this.startupRunner = startupRunner;
	}

	/**
	 * Subclasses that need to react to failure or jump elsewhere override this; here the success
	 * flag and data are ignored.
	 */
	@Override
	public StartupEventCompletionCallback getWaitForResultCallback() {
		return new StartupEventCompletionCallback() {
			@Override
			public void onComplete(boolean isSuccess, Bundle data) {
				if (shouldWaitForResult()) {
					getStartupRunner().goToNextStep();
				}
			}
		};
	}

	/**
	 * Used as the request code for startActivityForResult, which must fit in
	 * 16 bits, so the name's hash is truncated to a short and made
	 * non-negative.
	 */
	@Override
	public int getId() {
		// The short cast keeps the low 16 bits, giving -32768..32767, and abs is taken after
		// promotion to int. So -32768 becomes 32768, which still fits in 16 unsigned bits.
		return Math.abs((short) getName().hashCode());
	}

}
