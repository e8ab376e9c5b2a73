/*
 * Exposes the app's custom permission name as a constant so code can refer to it.
 */
package com.dralatix.conference13;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="com.dralatix.app3914.permission.C2D_MESSAGE";
    }

}
