/*
 * Holds the app's custom permission name as a string constant.
 */
package com.brarato.neem;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brarato.neem.permission.C2D_MESSAGE";
    }
}
