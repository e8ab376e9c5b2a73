/*
 * Event carrying speak-out content, stored as mContent but read through getMessage.
 */
package com.dralatix.conference.speakouts.event;

public class QMSpeakoutSubmitEvent{

    private String mContent = "";

    public QMSpeakoutSubmitEvent(String message){
        mContent  = message;
    }

    public String getMessage(){
        return mContent;
    }
}
