package com.drabevan.reactor.api;

/**
 * Wrapper class for relevant resource identifiers. Child classes contain category-specific resource
 * identifiers.
 */
public final class R {
    public static final class drawable {
        /** Default generic app icon resource identifier */
        public static final int ic_launcher=0x7f02012f;
    }
}
