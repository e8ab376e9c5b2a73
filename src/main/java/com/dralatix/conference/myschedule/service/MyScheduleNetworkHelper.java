/*
 * Declares three schedule network operations: fetch, add an event, delete an entry. Each reports a
 * Boolean outcome through a callback instead of a return value.
 */
package com.dralatix.conference.myschedule.service;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.quickstart.configuration.QMCallback;

public interface MyScheduleNetworkHelper {

    void getMySchedule(QMCallback<Boolean> callback);
    void addToMySchedule(QMEvent event, QMCallback<Boolean> callback);
    void deleteFromMySchedule(QMMySchedule mySchedule, QMCallback<Boolean> callback);

}
