/*
 * Holds the app id in a static field that any code can read or set; it starts empty.
 */
package com.aldatia.authclient_three;

public class AuthHttpClient {
    /** The game's app id on the platform, set by the host before the tool list opens. */
    public static String AppID = "";
}
