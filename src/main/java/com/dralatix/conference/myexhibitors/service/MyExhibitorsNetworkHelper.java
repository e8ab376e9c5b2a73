/*
 * Server calls to fetch, add and remove the current attendee's saved exhibitors, each reporting a
 * Boolean outcome through a QMCallback.
 */
package com.dralatix.conference.myexhibitors.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface MyExhibitorsNetworkHelper {

    void getMyExhibitors(QMCallback<Boolean> callback);

    void addMyExhibitor(QMCallback<Boolean> callback, String exhibitorId);

    void deleteMyExhibitor(QMCallback<Boolean> callback, String exhibitorId);
}
