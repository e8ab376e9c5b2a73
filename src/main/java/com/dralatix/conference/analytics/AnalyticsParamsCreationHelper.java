/*
 * Builds the analytics payload for one session's stored events.
 */
package com.dralatix.conference.analytics;

public interface AnalyticsParamsCreationHelper {
    AnalyticsParams getAnalyticsParamsList(String sessionId, String appId, String udid, String attendeeId);
}
