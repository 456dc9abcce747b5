/*
 * Holds one string constant naming the package's C2D_MESSAGE permission.
 */
package com.CalvoNix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.CalvoNix.permission.C2D_MESSAGE";
    }
}
