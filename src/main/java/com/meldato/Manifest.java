/*
 * Groups one permission name string under a nested class of constants.
 */
package com.meldato;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.meldato.permission.C2D_MESSAGE";
    }
}
