// Stand-in for Firebase Analytics (not served): logs each event it is given under the tag
// "FirebaseAnalytics".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static class Param {
        public static final String METHOD = "method";
        public static final String SIGN_UP_METHOD = "sign_up_method";
        public static final String LEVEL = "level";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
        public static final String VALUE = "value";
        public static final String ITEM_NAME = "item_name";
        public static final String SCORE = "score";
    }

    public static class Event {
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
        public static final String LEVEL_UP = "level_up";
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
        public static final String ADD_TO_WISHLIST = "add_to_wishlist";
        public static final String POST_SCORE = "post_score";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * Logs any name as given, while the real logEvent drops events whose names break its rules,
     * such as more than 40 characters or a reserved prefix.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }
}
