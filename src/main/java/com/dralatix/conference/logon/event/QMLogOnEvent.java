package com.dralatix.conference.logon.event;

/**
 * Posted on the event bus by the Logon component when a log-on attempt has finished.
 */
public class QMLogOnEvent {
    public boolean logInSuccess;
}
