/*
 * Event object holding one component name, set once in the constructor and read back through its
 * getter.
 */
package com.dralatix.quickstart.configuration.event;

public class QMBadgeHolderChangedEvent {
    private String componentName;

    public QMBadgeHolderChangedEvent(String componentName) {
        this.componentName = componentName;
    }

    public String getComponentName() {
        return componentName;
    }
}
