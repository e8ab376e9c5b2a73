/*
 * Supplies the data update manager and the scheduler that drives updates.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.conference.update.DataUpdateScheduler;
import com.dralatix.core.conference.update.QMDataUpdateManager;

public interface QMDataUpdateHelperProvider {

    public QMDataUpdateManager getDataUpdateManager();

    public DataUpdateScheduler getDataUpdateScheduler();

}
