/*
 * Carries a filter name up to the badge-holder-changed event it extends and adds no state or
 * behaviour of its own.
 */
package com.dralatix.conference.quickmeetings.event;

import com.dralatix.quickstart.configuration.event.QMBadgeHolderChangedEvent;

public class QMQuickMeetingsDidRefreshMeetingsEvent extends QMBadgeHolderChangedEvent{

	public QMQuickMeetingsDidRefreshMeetingsEvent(String filterName) {
		super(filterName);
	}

}
