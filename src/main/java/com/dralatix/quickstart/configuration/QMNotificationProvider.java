/*
 * Supplies notification text, either whole or by integer position, and holds a badge accessor that
 * callers can read and replace.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.conference.start.view.BadgeAccessor;

public interface QMNotificationProvider {
	
	public BadgeAccessor getBadgeAccessor();
	public void setBadgeAccessor(BadgeAccessor accessor);
	public String getNotificationText();
	public String getNotificationTextByPosition(int position);
}
