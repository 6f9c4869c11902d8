/*
 * Holds two page addresses in static fields that stay empty until the host assigns them.
 */
package com.aldatia.authclient_three;

public class NPPlayGameSDK {
    /** Member terms and privacy pages linked from the VIP survey, set by the host. */
    public static String MemberURL = "";
    public static String PrivacyURL = "";
}
