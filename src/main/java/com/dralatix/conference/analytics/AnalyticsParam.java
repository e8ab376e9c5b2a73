/*
 * Holds one analytics call: its row id as text, the method name and the ordered argument strings.
 */
package com.dralatix.conference.analytics;

import java.util.ArrayList;

public class AnalyticsParam {
    private String id;
    private String method;
    private ArrayList<String> params;

    public AnalyticsParam(String id, String method, ArrayList<String> params) {
        this.id = id;
        this.method = method;
        this.params = params;
    }
}
