/*
 * Exposes the package's custom cloud-to-device messaging permission name as a string constant.
 */
package com.aldatia.plt.gpob;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.aldatia.plt.gpob.permission.C2D_MESSAGE";
    }
}
