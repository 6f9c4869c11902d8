// Stand-in for the AppsFlyer SDK's event types (its 4.x API is not served).
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
}
