package com.dralatix.conference.start.event;

public class OnQuickEventProjectSwappedCompleteEvent {
    public String appId; //what is the appId we tried to load
    public OnQuickEventProjectSwappedCompleteEvent(String appId){
        this.appId = appId;
    }
}
