/*
 * Marks a quick event that can report whether it runs as a container.
 */
package com.dralatix.quickstart.configuration;

public interface QMContainerQuickEvent extends QMQuickEvent {
    public boolean isContainerEnabled();

}
