/*
 * Removes a global layout listener with whichever ViewTreeObserver method the running SDK offers.
 */
package com.dralatix.wrapper;

import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * Wraps ViewTreeObserver calls whose names changed between SDK versions.
 */
public class TreeObserverWrapper {

    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener, ViewTreeObserver observer) {
        // Removing from an observer that is no longer alive throws IllegalStateException, so a
        // dead one is skipped.
        if (!observer.isAlive()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            observer.removeOnGlobalLayoutListener(listener);
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }
}
