package com.dralatix.core.conference.update;

public interface SimpleProgressReporter {
	/**
	 * Updates the simple progress reporter on the 
	 * given percentage.
	 * 
	 * @param percent: Number between 0 and 100, inclusive
	 */
	public void updateProgress(int percent);
}
