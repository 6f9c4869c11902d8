/*
 * Stores and reads the user's uid in a private preferences file. It goes through the application
 * context, so any context reaches the same file, and the uid reads as "0" until one is saved.
 */
package com.aldatia.niceplayevent;

import android.content.Context;
import android.content.SharedPreferences;

public class Saveaccountandpassword {
    private static final String PREFS = "aldatia_account";
    private static final String KEY_UID = "uid";

    public static void saveUserUid(String uid, Context context) {
        // commit writes before it returns, so a getUserUid that follows sees the new uid.
        prefs(context).edit().putString(KEY_UID, uid).commit();
    }

    public static String getUserUid(Context context) {
        return prefs(context).getString(KEY_UID, "0");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
