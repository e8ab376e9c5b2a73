/*
 * Adds a reset operation to the multi-event manager contract.
 */
package com.dralatix.quickstart.configuration;

public interface QMMultiEventDeepManager extends QMMultiEventManager {

    public void reset();
}
