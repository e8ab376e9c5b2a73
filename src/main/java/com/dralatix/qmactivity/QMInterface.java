package com.dralatix.qmactivity;

/**
 * Shared by the base activities and fragments: refresh the screen's contents and drive the
 * activity's loading progress indicator.
 */
public interface QMInterface {

	public void refresh();

	public void setProgressBarStatus(int progress);

	public void setLoadingProgressBarVisible(boolean isVisible);

	public boolean isLoadingProgressBarVisible();

}
