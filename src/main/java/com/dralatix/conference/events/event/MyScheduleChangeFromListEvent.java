/*
 * Carries one event id string, set at construction and only readable afterwards.
 */
package com.dralatix.conference.events.event;

public class MyScheduleChangeFromListEvent {

	private String mEventId;

	public MyScheduleChangeFromListEvent(String eventId) {
		mEventId = eventId;
	}

	public String getEventId() {
		return mEventId;
	}
	
	
}
