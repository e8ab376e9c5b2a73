/*
 * Contract for a quick event's identifying, schedule and display fields, merged date text and
 * existence check.
 */
package com.dralatix.core.data.model;

import java.util.Locale;

public interface QMContainerQuickEventInterface {
	String getAppId();
	String getStartDate();
    String getEndDate();
    String getStatus();
    String getLocation();
    String getThumbnailUrl();
    String getName();
    String getMergedDate(Locale locale);
    boolean exists();
}
