// Stand-in for the Unity engine's player (the engine is not rebuilt here): each message meant
// for the game script is logged under the tag "UnityPlayer", which is how a run sees what reached it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String obj, String method, String arg) {
        Log.i("UnityPlayer", obj + "." + method + "(" + arg + ")");
    }
}
