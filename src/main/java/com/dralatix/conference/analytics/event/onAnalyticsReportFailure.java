/*
 * Carries no data; bus subscribers match on its type alone.
 */
package com.dralatix.conference.analytics.event;

public class onAnalyticsReportFailure {
}
