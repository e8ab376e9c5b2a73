package com.drabevan.reactor.api;

import com.drabevan.reactor.api.objects.Status;

/**
 * Callback notified with the resulting {@link Status} once an operation has completed.
 */
public abstract class OnCompleteCallback {
    public abstract void onComplete(Status status);
}
