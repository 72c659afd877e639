/*
 * Exposes the app's C2D_MESSAGE permission string as a constant in a nested permission class.
 */
package com.zalrodor.kava;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalrodor.kava.permission.C2D_MESSAGE";
    }
}
