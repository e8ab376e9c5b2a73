package com.dralatix.conference.messaging.event;

/** Raised by the Messaging component when a message has been sent to the server
 *
 */
public class QMMessagingDidSendMessageEvent {
}
