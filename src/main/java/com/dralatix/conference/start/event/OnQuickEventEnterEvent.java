/*
 * Bus message carrying the app id of the event being entered.
 */
package com.dralatix.conference.start.event;

public class OnQuickEventEnterEvent {
    public String appId;

    public OnQuickEventEnterEvent(String appId){
        this.appId = appId;
    }
}
