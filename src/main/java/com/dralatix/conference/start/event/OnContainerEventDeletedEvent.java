package com.dralatix.conference.start.event;

public class OnContainerEventDeletedEvent {
	/**
	 * Marker event fired when the current container event has been deleted.
	 */
}
