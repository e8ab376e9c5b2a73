/*
 * Starts, delays or stops the periodic triggering of data updates.
 */
package com.dralatix.core.conference.update;

public interface DataUpdateScheduler {
    public void startScheduler();
    public void startSchedulerWithDelay(long delayInMinutes);
    public void stopScheduler();
}
