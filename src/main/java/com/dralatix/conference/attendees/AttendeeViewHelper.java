/*
 * Declares the attendee view operations the attendees component delegates to. One wires an
 * attendee's message button. Two overloads build the circular placeholder picture, cached under a
 * caller-chosen file name. The shorter overload leaves the height to the implementation.
 */
package com.dralatix.conference.attendees;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.core.QMContext;

public interface AttendeeViewHelper {
	/**
	 * Decides both the button's visibility and what a tap does for the given attendee.
	 */
	public void setMessageButtonOnClickListener(final Context context, final QMMessagingComponent qmMessagingComponent, final View messageButton, final QMAttendee qAttendee);
	public BitmapDrawable getAttendeePlaceholderImage(Context context, QMContext qmContext, int height, String filename);
	public BitmapDrawable getAttendeePlaceholderImage(Context context, QMContext qmContext, String filename);

}
