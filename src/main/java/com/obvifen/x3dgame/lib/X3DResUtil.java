/*
 * Resolves a resource id from a name at runtime, for callers that know a string resource only by
 * its name.
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;

public class X3DResUtil {
	/** The id of the string resource with this name, 0 when there is none. */
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
