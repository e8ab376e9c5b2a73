// Stand-in for Fabric's io.fabric.sdk.android.Kit (Fabric SDK is not served): a component that
// Fabric.with(...) starts with the application context.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onInit(Context context, String appIdentifier);
}
