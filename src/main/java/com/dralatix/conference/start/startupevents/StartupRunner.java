/*
 * Drives the startup steps: it advances, jumps back to an earlier position, and looks up a step's
 * position by name.
 */
package com.dralatix.conference.start.startupevents;

public interface StartupRunner extends StartupEventActivityLauncher {

	public void goToNextStep();

	public void backtrackStartupEventToPosition(int position)
			throws IllegalArgumentException;

	public int getStartupEventPositionByName(String startupEventName);

}
