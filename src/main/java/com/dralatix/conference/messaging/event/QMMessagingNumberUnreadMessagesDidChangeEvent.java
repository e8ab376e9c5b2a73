/*
 * Badge change event for the unread message count, tied to the component name handed to the
 * superclass.
 */
package com.dralatix.conference.messaging.event;

import com.dralatix.quickstart.configuration.event.QMBadgeHolderChangedEvent;

public class QMMessagingNumberUnreadMessagesDidChangeEvent extends QMBadgeHolderChangedEvent {
	public QMMessagingNumberUnreadMessagesDidChangeEvent(String componentName) {
		super(componentName);
	}
}
