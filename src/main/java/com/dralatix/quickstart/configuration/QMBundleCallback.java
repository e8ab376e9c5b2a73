/*
 * Callback that hands back a typed result, an Android Bundle and an exception together in one done
 * call.
 */
package com.dralatix.quickstart.configuration;

import android.os.Bundle;

public interface QMBundleCallback<T> {
    void done(T result, Bundle bundle, Exception e);
}
