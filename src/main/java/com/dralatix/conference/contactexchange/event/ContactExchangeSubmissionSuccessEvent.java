/*
 * Marks a successful contact-exchange submission as its own event type, carrying only the Context
 * its parent takes.
 */
package com.dralatix.conference.contactexchange.event;

import android.content.Context;

import com.dralatix.qmactivity.codedLists.SubmissionSuccessEvent;

public class ContactExchangeSubmissionSuccessEvent extends SubmissionSuccessEvent {

    public ContactExchangeSubmissionSuccessEvent(Context context) {
        super(context);
    }
}
