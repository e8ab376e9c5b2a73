package com.dralatix.conference.start.event;

/**
 * Posted by MainDrawerActivity when its drawer closes (true) or opens (false).
 */
public class MainDrawerStatusEvent {
    public boolean isClosed;

    public MainDrawerStatusEvent(boolean isClosed){
        this.isClosed = isClosed;
    }
}
