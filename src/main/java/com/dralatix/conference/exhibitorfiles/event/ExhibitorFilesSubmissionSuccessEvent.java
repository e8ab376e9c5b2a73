/*
 * Event signalling a successful exhibitor-files submission; it only passes the Android context to
 * its parent.
 */
package com.dralatix.conference.exhibitorfiles.event;

import android.content.Context;

import com.dralatix.qmactivity.codedLists.SubmissionSuccessEvent;

public class ExhibitorFilesSubmissionSuccessEvent extends SubmissionSuccessEvent {

	public ExhibitorFilesSubmissionSuccessEvent(Context context) {
		super(context);
	}
}
