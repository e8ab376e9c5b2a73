/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.dralatix.conference.messaging.event;

public class QMMessagingCalledSendMessageEvent {
}
