/*
 * Event with no fields; only its type carries meaning for subscribers.
 */
package com.dralatix.conference.speakouts.event;

public class QMSpeakOutReportInsertedEvent{
    public QMSpeakOutReportInsertedEvent(){
        super();
    }
}
