/*
 * Event posted on logout, carrying the departing user's attendee id and the app id.
 */
package com.dralatix.conference.core.user.event;

public class QMUserDidLogOutEvent {
    public  String userId;
    public  String appId;

    public QMUserDidLogOutEvent(String userId,String appId){
        this.userId = userId;
        this.appId = appId;
    }
}
