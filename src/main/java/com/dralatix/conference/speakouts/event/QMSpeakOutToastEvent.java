/*
 * Event carrying one message string, exposed read-only through getMessage.
 */
package com.dralatix.conference.speakouts.event;

public class QMSpeakOutToastEvent{

    private String mMessage = "";

    public QMSpeakOutToastEvent(String message){
        mMessage  = message;
    }

    public String getMessage(){
        return mMessage;
    }
}
