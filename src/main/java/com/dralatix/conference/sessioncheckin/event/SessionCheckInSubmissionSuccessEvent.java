/*
 * Session check-in success event that only passes its Android context to SubmissionSuccessEvent
 * and adds no state.
 */
package com.dralatix.conference.sessioncheckin.event;

import android.content.Context;

import com.dralatix.qmactivity.codedLists.SubmissionSuccessEvent;

public class SessionCheckInSubmissionSuccessEvent extends SubmissionSuccessEvent {

    public SessionCheckInSubmissionSuccessEvent(Context context){
        super(context);
    }
}
