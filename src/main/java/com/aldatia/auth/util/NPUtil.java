/*
 * Resolves drawable and string resources at run time by their names, in the app's own package.
 */
package com.aldatia.auth.util;

import android.content.Context;

/** Looks up the app's resources by name. */
public class NPUtil {
    public static int getIDFromDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static String getStringFromXml(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and getString then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
