package com.dralatix.conference.pushmessaging.event;

/**
 * Sent when a users device is successfully registered with Google Cloud Messaging.
 */
public class GcmRegisteredEvent {
}
