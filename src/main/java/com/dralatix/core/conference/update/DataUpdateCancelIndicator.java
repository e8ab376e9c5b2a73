/*
 * Lets an update run ask whether its cancellation has been requested.
 */
package com.dralatix.core.conference.update;

public interface DataUpdateCancelIndicator {
    public boolean isCancelRequested();
}
