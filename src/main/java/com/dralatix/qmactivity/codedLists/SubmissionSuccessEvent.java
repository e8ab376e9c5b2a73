/*
 * Abstract base for submission-success events that only carries the Context passed in by the
 * subclass constructor.
 */
package com.dralatix.qmactivity.codedLists;

import android.content.Context;

public abstract class SubmissionSuccessEvent {

    protected Context context;

    protected SubmissionSuccessEvent(Context context) {
        this.context = context;
    }
    public Context getContext() {
        return this.context;
    }
}
