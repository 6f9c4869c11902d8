/*
 * Reads and writes the user's values in one private SharedPreferences file. The uid and language
 * are read with defaults, the birth fields are removed and the birth-gift fields are saved.
 */
package com.aldatia.authclient_three;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's data kept on the device. */
public class LocalData {
    private static final String PREFS = "np_local_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getNPUid(Context context, boolean isLogin) {
        // Gives an empty string when no uid has been stored.
        return prefs(context).getString("NPUid", "");
    }

    /** The language number as text, "0" when none is stored. */
    public static String getNPLanuage(Context context, boolean isLogin) {
        return prefs(context).getString("NPLanguage", "0");
    }

    public static void clearBirthYear(Context context) {
        // commit writes before it returns, so a read that follows sees the change.
        prefs(context).edit().remove("BirthYear").commit();
    }

    public static void clearBirthMonth(Context context) {
        prefs(context).edit().remove("BirthMonth").commit();
    }

    public static void saveBirthGiftYear(Context context, String year) {
        prefs(context).edit().putString("BirthGiftYear", year).commit();
    }

    public static void saveBirthGiftMonth(Context context, String month) {
        prefs(context).edit().putString("BirthGiftMonth", month).commit();
    }
}
