package com.dralatix.quickstart.configuration.event;

/**
 * Posted on the event bus when a quick event has been exited and its state cleared.
 */
public class OnQuickEventExitAndClearedEvent {

    private final String appId;

    public OnQuickEventExitAndClearedEvent(String appId) {
        this.appId = appId;
    }
}
