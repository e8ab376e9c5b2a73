/*
 * Event carrying the id of one speak-out, set at construction.
 */
package com.dralatix.conference.speakouts.event;

public class QMSpeakOutReportEvent {

    public String mSpeakOutId;

    public QMSpeakOutReportEvent(String speakOutId){
        this.mSpeakOutId = speakOutId;
    }

}
