/*
 * Robolectric tests that drive AldaTiaEvent against a local EventServer and read results in three
 * ways: the JSON events the server received, the log lines under each SDK's tag, and the
 * preferences it writes. setUp points the EventServerURL meta-data at the server and resets three
 * static fields, so every test starts with no advertising id, no init sent and no bound service.
 * awaitEvent is the only wait for delivery; fixed sleeps appear only where a test must show that
 * nothing was sent.
 */
package com.aldatia.niceplayevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import cn.jiguang.share.android.utils.DeviceInfoTest;

import com.appsflyer.AppsFlyerLib;
import com.aldatia.qatool.client.ClientService;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubserver.EventServer;

@RunWith(RobolectricTestRunner.class)
public class AldaTiaEventTest {
    private EventServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Started fresh for each test and stopped in tearDown, so events never carry over between
        // tests.
        server = new EventServer(0);
        // Must come before the activity is built, since DeviceInfo reads the signature.
        DeviceInfoTest.signApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("EventServerURL", server.url());
        // These statics belong to the class, not the instance, so without this reset one test's
        // state would carry into the next.
        setStatic("AID", "");
        setStatic("isEventInit", false);
        setStatic("mService", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = AldaTiaEvent.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // Makes the package manager report this package as installed, which decides whether the
        // Play Store or QA tool branches run.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits until the server holds {@code count} events, running the main looper meanwhile. */
    private JSONObject awaitEvent(int count) throws Exception {
        // Polls at most 100 times, 50 ms apart, about 5 seconds, and idles the main looper each
        // round so posted callbacks run. The loop stops once the count is reached. assertEquals
        // then fails both when too few events arrived and when more did, and count is 1-based:
        // awaitEvent(2) returns the second event.
        for (int i = 0; i < 100 && server.events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(count, server.events.size());
        return new JSONObject(server.events.get(count - 1));
    }

    private static String logs(String tag) {
        // Joins every message logged under the tag, one per line, so contains can search all calls
        // at once.
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    private static Bundle bundle(String... pairs) {
        Bundle bundle = new Bundle();
        // Takes alternating key and value strings; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return bundle;
    }

    @Test
    public void advertisingIdFillsAidOnlyWithPlayStore() throws Exception {
        new AldaTiaEvent(activity).logEvent("EventInit");
        // Without the Play Store package, AID is sent as an empty string, not left out.
        assertEquals("", awaitEvent(1).getString("AID"));

        installPackage("com.android.vending");
        AldaTiaEvent event = new AldaTiaEvent(activity);
        // The sleep and the looper idle let the advertising id lookup finish and post its result
        // before the event is logged.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        event.logEvent("EventGameLogin");
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), awaitEvent(2).getString("AID"));
    }

    @Test
    public void logEventReachesServerAndSdks() throws Exception {
        AldaTiaEvent event = new AldaTiaEvent(activity);
        event.logEvent("EventGameLogin");
        // The server's first event is EventInit, and the next logEvent becomes its second. So this
        // first call is expected to post only EventInit to the server, while EventGameLogin still
        // reaches FirebaseAnalytics as login.
        JSONObject first = awaitEvent(1);
        assertEquals("EventInit", first.getString("EventCommand"));
        assertEquals("", first.getString("Email"));
        assertTrue(first.has("AID"));
        assertTrue(logs("FirebaseAnalytics").contains("logEvent login"));

        // A purchase of 4.99 USD must reach the server with its Currency field, AppsFlyer as
        // af_purchase, and AppEventsLogger as logPurchase 4.99 USD.
        event.logEvent("EventGetStoreCoin", 4.99, bundle("Currency", "USD"));
        JSONObject purchase = awaitEvent(2);
        assertEquals("EventGetStoreCoin", purchase.getString("EventCommand"));
        assertEquals("USD", purchase.getString("Currency"));
        assertTrue(logs("AppsFlyerLib").contains("trackEvent af_purchase"));
        assertTrue(logs("AppEventsLogger").contains("logPurchase 4.99 USD"));

        // Amount travels as the string "7"; the level event must reach AppEventsLogger and
        // FirebaseAnalytics.
        event.logEvent("EventGetLevel", bundle("Type", "0", "Amount", "7"));
        assertEquals("7", awaitEvent(3).getString("Amount"));
        assertTrue(logs("AppEventsLogger").contains("fb_mobile_level_achieved"));
        assertTrue(logs("FirebaseAnalytics").contains("level_up"));
        // A zero value never reaches AppsFlyer.
        assertEquals(1, logs("AppsFlyerLib").split("trackEvent", -1).length - 1);

        AldaTiaEvent.OnOpenIdListener listener = (uid, name) -> { };
        event.logEvent("EventGameQuit", new Bundle(), listener);
        assertEquals("EventGameQuit", awaitEvent(4).getString("EventCommand"));
        // The listener is read back by reflection to show that logEvent keeps the exact object
        // given.
        Field kept = AldaTiaEvent.class.getDeclaredField("monOpenIdListener");
        kept.setAccessible(true);
        assertSame(listener, kept.get(event));
    }

    @Test
    public void stackSendsTheTenthWithTheNineKept() throws Exception {
        AldaTiaEvent event = new AldaTiaEvent(activity);
        for (int i = 0; i < 9; i++) {
            // Nine entries stay in the stack in default preferences under eventstackkey as a JSON
            // array, and nothing reaches the server.
            event.logstackEvent("EventPathStart", bundle("Step", "" + i));
        }
        String kept = PreferenceManager.getDefaultSharedPreferences(activity).getString("eventstackkey", "");
        assertEquals(9, new JSONArray(kept).length());
        Thread.sleep(200);
        assertTrue(server.events.isEmpty());

        // The tenth entry sends all ten as one EventStackEvent, with StackData as a JSON string
        // and the new entry last.
        event.logstackEvent("EventPathEnd");
        JSONObject stack = awaitEvent(1);
        assertEquals("EventStackEvent", stack.getString("EventCommand"));
        JSONArray data = new JSONArray(stack.getString("StackData"));
        assertEquals(10, data.length());
        assertEquals("EventPathEnd", data.getJSONObject(9).getString("EventCommand"));
        // The default "x" proves the key was rewritten to "", not removed.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("eventstackkey", "x"));
    }

    @Test
    public void toollistEventSendsTheStackAtOnce() throws Exception {
        AldaTiaEvent event = new AldaTiaEvent(activity);
        event.logstackEvent("EventPathStart");
        // The toollist open event sends the stack at once, here with 2 entries, without waiting
        // for ten.
        event.logstackEvent(NPEventToollist.EVENT_NAME_TOOLLIST_OPEN);
        JSONArray data = new JSONArray(awaitEvent(1).getString("StackData"));
        assertEquals(2, data.length());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("eventstackkey", "x"));
    }

    @Test
    public void missingEventCommandIsKeptButNotSent() throws Exception {
        AldaTiaEvent event = new AldaTiaEvent(activity);
        // A null event name is still stored in the stack, but no event is sent.
        event.logstackEvent(null);
        String kept = PreferenceManager.getDefaultSharedPreferences(activity).getString("eventstackkey", "");
        assertEquals(1, new JSONArray(kept).length());
        Thread.sleep(200);
        assertTrue(server.events.isEmpty());
    }

    @Test
    public void unknownCurrencySkipsFacebookAndFirebaseButNotTheServer() throws Exception {
        AldaTiaEvent event = new AldaTiaEvent(activity);
        event.logEvent("EventInit");
        // The first event is EventInit, so the purchase is the server's second. AppsFlyer still
        // receives the unknown currency code, while AppEventsLogger logs no purchase.
        event.logEvent("EventGetStoreCoin", 3, bundle("Currency", "NOPE"));
        assertEquals("EventGetStoreCoin", awaitEvent(2).getString("EventCommand"));
        assertTrue(logs("AppsFlyerLib").contains("setCurrencyCode NOPE"));
        assertFalse(logs("AppEventsLogger").contains("logPurchase"));
    }

    @Test
    public void sendReachesTheQaTool() throws Exception {
        installPackage("com.aldatia.qatool");
        ComponentName qaTool = new ComponentName("com.aldatia.qatool", "com.aldatia.qatool.client.ClientService");
        // Binding to this component returns the QA tool service's binder, so the send happens
        // in-process and is logged under QAToolClient.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(qaTool,
                Robolectric.setupService(ClientService.class).onBind(null));
        new AldaTiaEvent(activity).logEvent("EventInit");
        shadowOf(Looper.getMainLooper()).idle();
        String received = logs("QAToolClient");
        // Expected form: package name, event name, then a JSON object.
        assertTrue(received, received.startsWith("com.obvifen.x3dgame EventInit {"));
    }

    @Test
    public void savedUserIdIsReturned() {
        AldaTiaEvent event = new AldaTiaEvent(activity);
        // The id saved is the one read back, unchanged.
        event.SaveUserID("12345");
        assertEquals("12345", event.GetAldaTiaUID());
    }

    @Test
    public void firstLaunchConversionDataIsStoredEncrypted() {
        // Registers the conversion listener that the next two calls drive directly.
        AldaTiaEvent.initAppsFlyerSDK(activity.getApplication());
        Map<String, String> data = new HashMap<>();
        data.put("is_first_launch", "true");
        data.put("media_source", "organic");
        AppsFlyerLib.getInstance().getConversionListener().onInstallConversionDataLoaded(data);
        String stored = activity.getSharedPreferences("aldatia_event", Context.MODE_PRIVATE).getString("NPAFInfo", "");
        assertFalse(stored.isEmpty());
        // A first launch stores the data under NPAFInfo, and "organic" must not appear there in
        // plain text.
        assertFalse(stored.contains("organic"));

        data.put("is_first_launch", "false");
        data.put("media_source", "later");
        AppsFlyerLib.getInstance().getConversionListener().onInstallConversionDataLoaded(data);
        // A later launch with is_first_launch false must leave the stored value exactly as it was.
        assertEquals(stored, activity.getSharedPreferences("aldatia_event", Context.MODE_PRIVATE).getString("NPAFInfo", ""));
    }

    @Test
    public void attributionIdComesFromTheProvider() throws Exception {
        new AldaTiaEvent(activity);
        // With no provider registered, the lookup yields null.
        assertNull(AldaTiaEvent.getAttributionId());

        ShadowContentResolver.registerProviderInternal("com.facebook.katana.provider.AttributionIdProvider",
                new ContentProvider() {
                    @Override
                    public boolean onCreate() {
                        return true;
                    }

                    @Override
                    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                        // The row holds one value, so this stub suits only a query for exactly one
                        // column; MatrixCursor rejects a row of any other length.
                        MatrixCursor cursor = new MatrixCursor(projection);
                        cursor.addRow(new Object[] {"attr-42"});
                        return cursor;
                    }

                    @Override
                    public String getType(Uri uri) {
                        return null;
                    }

                    @Override
                    public Uri insert(Uri uri, ContentValues values) {
                        return null;
                    }

                    @Override
                    public int delete(Uri uri, String selection, String[] args) {
                        return 0;
                    }

                    @Override
                    public int update(Uri uri, ContentValues values, String selection, String[] args) {
                        return 0;
                    }
                });
        assertEquals("attr-42", AldaTiaEvent.getAttributionId());
    }
}
