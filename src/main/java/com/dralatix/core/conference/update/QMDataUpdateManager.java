/*
 * Contract for starting, cancelling and querying data updates, for the selected locale or a given
 * one.
 */
package com.dralatix.core.conference.update;

public interface QMDataUpdateManager {

    public void triggerUpdate();

    public void triggerUpdate(String locale);

    void cancelUpdate(String locale);

    void cancelAllUpdates();

    boolean isUpdateRunning();
}
