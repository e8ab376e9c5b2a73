package com.dralatix.qmactivity;

/**
 * Analytics hooks of a dialog fragment: which component, view key and parameters it reports, and
 * whether it reports at all.
 */
public interface QMDialogFragmentInterface {

	public String getComponentAnalyticsName();

	public String getAnalyticsViewKey();

	public String[] getAnalyticsParams();

	public boolean shouldReportAnalytics();

}
