/*
 * Event carrying whether a speak-out update succeeded, defaulting to true.
 */
package com.dralatix.conference.speakouts.event;

public class QMSpeakOutDidUpdateEvent {


    public boolean updateSuccess = true;


    public QMSpeakOutDidUpdateEvent() {
        super();

    }
}
