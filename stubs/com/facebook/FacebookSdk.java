// Stand-in for the Facebook SDK (served only with dependencies Maven Central lacks): answers the
// running application's context without any init call.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public class FacebookSdk {
    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
