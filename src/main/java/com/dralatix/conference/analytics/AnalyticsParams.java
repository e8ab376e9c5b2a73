package com.dralatix.conference.analytics;

import java.util.ArrayList;

/**
 * One analytics upload: the markBulk parameters (app id, UDID, "SILENT", then one AnalyticsParam
 * per cached row) and the ids of the cached rows they carry, deleted once the upload succeeds.
 */
public class AnalyticsParams {

    private final ArrayList<String> analyticRowIds;
    private final ArrayList<Object> params;

    public AnalyticsParams(ArrayList<String> analyticRowIds, ArrayList<Object> params) {
        this.analyticRowIds = analyticRowIds;
        this.params = params;
    }

    public ArrayList<Object> getParams() {
        return params;
    }

    public ArrayList<String> getAnalyticRowIds() {
        return analyticRowIds;
    }
}
