/*
 * Implements the attendee view helper on Android views and bitmaps. The message button is wired
 * only when a configured messaging component is present, and a tap asks that component for a
 * compose intent. The placeholder picture is read from the cache directory by file name. On a miss
 * it is decoded from the bundled default drawable, cropped to a circle, written back to the cache
 * and wrapped in a drawable.
 */
package com.dralatix.conference.attendees;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.core.QMContext;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;

public class AttendeeViewHelperImpl implements AttendeeViewHelper {
	
	@Override
	public void setMessageButtonOnClickListener(final Context context, final QMMessagingComponent qmMessagingComponent, final View messageButton, final QMAttendee qAttendee) {
		// A missing or unconfigured messaging component hides the button but leaves its enabled
		// state and listener as they were.
		if (qmMessagingComponent != null && qmMessagingComponent.isConfigured()) {
			// The listener is attached before the attendee check, so a hidden or disabled button
			// still carries it.
			messageButton.setOnClickListener(getShowInAppMessageComposerOnClickListener(context, qmMessagingComponent, qAttendee));
			
			// A null attendee is treated like one who does not allow messages.
			if(qAttendee != null && qAttendee.getAllowMessage()){
				messageButton.setEnabled(true);
				messageButton.setVisibility(View.VISIBLE);
			}else{
				messageButton.setEnabled(false);
				messageButton.setVisibility(View.GONE);
			}
		} else {
			messageButton.setVisibility(View.GONE);
		} 
	}
	
	private View.OnClickListener getShowInAppMessageComposerOnClickListener(final Context context, final QMMessagingComponent qmMessagingComponent, final QMAttendee qAttendee) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (qmMessagingComponent != null) {
					Intent intent = qmMessagingComponent.getMessageComposeIntentForRecipient(context, qAttendee);
					context.startActivity(intent);
				}
			}
		};
	}
	
	public BitmapDrawable getAttendeePlaceholderImage(Context context, QMContext qmContext, int height, String filename) {
		// The incoming height is taken as dip and replaced by its pixel value before any use.
		height = (int) ActivityUtility.convertDipToPx(context, height);
		// The cache is keyed only by file name, so once a file exists it is returned as stored and
		// the height of later calls has no effect.
		BitmapDrawable defaultDrawable = BitmapDrawableUtility.getDrawableFromCacheDirector(context, filename);
		
		if (defaultDrawable == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_attendee_default);
			Bitmap circleCropBitmap = BitmapDrawableUtility.getCircleBitmap(bitmap, height);
			// The decoded source is released once the circle crop exists; only circleCropBitmap is
			// used from here on.
			bitmap.recycle();
			BitmapDrawableUtility.exportBitmapToCacheDirectory(context, qmContext, circleCropBitmap, filename);
			defaultDrawable = new BitmapDrawable(context.getResources(), circleCropBitmap);
		}
		return defaultDrawable;
	}
	
	public BitmapDrawable getAttendeePlaceholderImage(Context context, QMContext qmContext, String filename) {
		// Uses a fixed height of 157 dip.
		return getAttendeePlaceholderImage(context, qmContext, 157, filename);
	}

}
