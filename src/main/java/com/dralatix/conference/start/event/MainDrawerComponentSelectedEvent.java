package com.dralatix.conference.start.event;

/**
 * Posted by MainDrawerActivity when a component is shown in the main content area, so the drawer
 * listing can mark it as selected.
 */
public class MainDrawerComponentSelectedEvent {
    public String componentId;

    public MainDrawerComponentSelectedEvent(String componentId){
        this.componentId = componentId;
    }
}
