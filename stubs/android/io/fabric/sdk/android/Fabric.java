// Stand-in for Fabric's io.fabric.sdk.android.Fabric (Fabric SDK is not served): keeps the kits
// and starts each one once, as Fabric.with does.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;
    private final String appIdentifier;

    private Fabric(Context context, List<Kit> kits, String appIdentifier) {
        this.context = context;
        this.kits = kits;
        this.appIdentifier = appIdentifier;
    }

    public static synchronized Fabric with(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
            for (Kit kit : fabric.kits) {
                // Each kit's onInit runs here, synchronously on the caller's thread, whereas the
                // Fabric SDK initialises kits as background tasks.
                kit.onInit(fabric.context, fabric.appIdentifier);
            }
        }
        return singleton;
    }

    public static class Builder {
        private final Context context;
        private final List<Kit> kits = new ArrayList<Kit>();
        private String appIdentifier;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder kits(Kit... kits) {
            // Repeated calls keep adding kits to the list here, while Fabric's Builder rejects a
            // second call to kits.
            this.kits.addAll(Arrays.asList(kits));
            return this;
        }

        public Builder appIdentifier(String appIdentifier) {
            this.appIdentifier = appIdentifier;
            return this;
        }

        public Fabric build() {
            return new Fabric(context, kits, appIdentifier == null ? context.getPackageName() : appIdentifier);
        }
    }
}
