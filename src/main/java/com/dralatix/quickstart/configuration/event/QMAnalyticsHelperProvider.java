/*
 * Contract for anything that can hand out a QMAnalyticsHelper instance.
 */
package com.dralatix.quickstart.configuration.event;

import com.dralatix.conference.analytics.QMAnalyticsHelper;

public interface QMAnalyticsHelperProvider {
    public QMAnalyticsHelper getQMAnalyticsHelper();
}
