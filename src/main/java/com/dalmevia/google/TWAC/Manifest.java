/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package com.dalmevia.google.TWAC;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalmevia.google.TWAC.permission.C2D_MESSAGE";
    }
}
