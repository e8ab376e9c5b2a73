/*
 * Event carrying two flags: update status defaults on, periodic refresh defaults off.
 */
package com.dralatix.conference.messaging.event;

public class QMMessagingDidRefreshMessagesEvent {
	public boolean updateStatus = true;
	public boolean isFromPeriodicRefresh = false;
}
