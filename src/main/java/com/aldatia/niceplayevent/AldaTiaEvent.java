/*
 * Collects game events from an Activity and fans each one out to several destinations. Every
 * logEvent call builds a JSON parameter object through NPParametersBuilder, posts it through
 * AsyncTaskEvent, forwards it over AIDL to a separate QA tool app when that app is installed, and
 * maps selected event names onto AppsFlyer, Facebook and Firebase events. logstackEvent instead
 * buffers parameter objects as a JSON array in default SharedPreferences and posts them as one
 * batch when the buffer fills or a toollist open/close event arrives. Static fields are shared by
 * every instance: the last constructed Activity, the advertising ID fetched in the background, the
 * bound QA service and the one-time EventInit flag. An instance must be constructed before any
 * static sending path runs, because those paths read mAct.
 */
package com.aldatia.niceplayevent;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.aldatia.qatool.IEventAidlInterface;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AldaTiaEvent {
    private static String TAG = "AldaTiaEvent";
    /**
     * Per instance, unlike the static mService it guards, so a second instance starts out
     * unconnected and binds again even when another instance already holds the service.
     */
    private boolean isServiceConnected = false;
    /**
     * Nothing in this class reassigns these three switches, so each enabled partner path runs on
     * every logEvent call.
     */
    private static boolean isAppsflyer = true;
    private static boolean isFacebook = true;
    private static boolean isFirebase = true;
    /**
     * Static, so the EventInit substitution in logEvent happens once per process, not once per
     * instance.
     */
    private static boolean isEventInit = false;
    private NPParametersBuilder mBuilder;
    /**
     * Static and overwritten by every constructor call, so all static helpers and every instance
     * use whichever Activity was constructed last.
     */
    private static Activity mAct;

    private static IEventAidlInterface mService;
    private ServiceConnection qaServiceConnection;
    private String fileName = "/image";

    /**
     * Stays empty until getAID's onPostExecute stores a value, so events logged before the
     * background lookup finishes, or on devices without the Play Store, carry an empty AID.
     */
    private static String AID = "";

    /**
     * SharedPreferences key whose value is the buffered events as a JSON array string; an empty
     * string means nothing is buffered.
     */
    private static String StackKey = "eventstackkey";

    private static final String mAppsFlyerDevKey = "YOUR_APPSFLYER_DEV_KEY";
    private static final String GooglePlayStorePackageNameOld = "com.google.market";
    private static final String GooglePlayStorePackageNameNew = "com.android.vending";
    public interface OnOpenIdListener {
        void onAldaTiaUIDBack(int aldaTiaUID, String eventName);
    }

    private OnOpenIdListener monOpenIdListener;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Content provider queried by getAttributionId; the query yields no cursor when no app on the
     * device exposes this authority.
     */
    public static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    public static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";
    /**
     * Each log call overwrites this before sending, so it only ever holds the parameters of the
     * most recent call on this instance.
     */
    JSONObject jsonobj_params;


    /**
     * The advertising ID lookup starts only while AID is still empty, so a lookup that failed or
     * has not finished yet is retried by each new instance.
     */
    public AldaTiaEvent(Activity context) {
        mAct = context;
        mBuilder = NPParametersBuilder.getInstance(mAct, isAppsflyer);
        if(AID.compareTo("") == 0) {
            getAID(mAct);
        }
    }

    public String GetAldaTiaUID(){
        // Reads the value stored by SaveUserID and falls back to "0" when no Activity has been
        // set.
        return mAct != null ? Saveaccountandpassword.getUserUid(mAct) : "0";
    }

    /**
     * Static and independent of mAct, so it can run from Application.onCreate before any Activity
     * exists.
     */
    public static void initAppsFlyerSDK(final Application app) {
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
                @Override
                //First Install Attribution
                public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                    Log.d("initAppsFlyerSDK", "onInstallConversionDataLoaded : " + conversionData.toString());
                    // Conversion data is kept only when is_first_launch is present and equals
                    // "true", ignoring case. For example,
                    // {"is_first_launch":"true","af_status":"Organic"} is serialized as JSON and
                    // stored encrypted through EventLocalData, while later launches store nothing.
                    if (conversionData.containsKey("is_first_launch")) {
                        if (conversionData.get("is_first_launch").toString().equalsIgnoreCase("true")) {
                            try {
                                EventLocalData.saveAndEncryptNPAFInfo(app,
                                                                      new JSONObject(conversionData).toString());
                            } catch (Exception ex) {
                                Log.d(TAG, "saveAndEncryptNPAFInfo Exception : " + ex.toString());
                            }
                        }
                    }
                }

                @Override
                public void onInstallConversionFailure(String errorMessage) {
                    Log.d(TAG, "onInstallConversionFailure : " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData) {
                    Log.d(TAG, "onAppOpenAttribution : " + conversionData.toString());
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    Log.d(TAG, "onAttributionFailure : " + errorMessage);
                }
            };
        // init registers the dev key and listener; startTracking comes after it, so the listener
        // is already set when attribution data arrives.
        AppsFlyerLib.getInstance().init(mAppsFlyerDevKey, conversionDataListener, app.getApplicationContext());

        AppsFlyerLib.getInstance().startTracking(app);
    }

    /**
     * Scans the installed package list for either Play Store package name and stops at the first
     * match. GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data.
     */
    private static boolean CheckGooglePlayAppInstalled(Context ctx){
        boolean isInstall = false;
        List<PackageInfo> PackageInfoList = ctx.getApplicationContext().getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        Iterator<PackageInfo> PackageInfoListIterator = PackageInfoList.iterator();
        while (PackageInfoListIterator.hasNext()) {
            PackageInfo pi = PackageInfoListIterator.next();
            String packageName = pi.packageName;
            if(packageName.equals(GooglePlayStorePackageNameOld) || packageName.equals(GooglePlayStorePackageNameNew)){
                isInstall = true;
                break;
            }
        }
        return isInstall;
    }

    public void logstackEvent(String eventName) {
        // Delegates with a null bundle, which the overload below replaces with an empty one.
        logstackEvent(eventName, null);
    }

    /**
     * Buffered events are always built with valueToSum 0, and no partner SDK sees them. Any
     * exception is printed and swallowed, so the caller never learns that an event was lost.
     */
    public void logstackEvent(String eventName, Bundle eventbundle) {
        try {
            if (eventbundle == null) {
                Bundle emptybundle = new Bundle();
                jsonobj_params = mBuilder.getEventParameters(mAct, eventName, 0, emptybundle);
            } else {
                jsonobj_params = mBuilder.getEventParameters(mAct, eventName, 0, eventbundle);
            }
            setstackEvent(jsonobj_params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void setstackEvent(JSONObject Pobj_params) throws Exception{
        Log.d("AldaTiaSDK","versionCode: "+NPParametersBuilder.versionCode);
        // Overwrites any AID key already in the parameters with the current AID before the event
        // is buffered.
        Pobj_params.put("AID",AID);
        Log.d("AldaTiaSDK","AID: "+AID);
        Log.d("AldaTiaSDK","Event Parameters: "+Pobj_params);
        CheckIfNeedToSendEventOrSave(Pobj_params,false);
    }

    /**
     * setstackEvent, the only caller, passes false, so the size and toollist rules below decide
     * when a batch goes out. With true, the current event is appended and the whole stack is
     * posted at once, whatever its size.
     */
    private static void CheckIfNeedToSendEventOrSave(JSONObject Pobj_params,boolean sendanyway) throws Exception {
        if(sendanyway)
        {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mAct.getApplicationContext());
            String currentstackevent = sharedPref.getString(StackKey,"");
            SharedPreferences.Editor editor = sharedPref.edit();
            JSONArray event_stack;
            // An empty stored string starts a fresh array; any other value must parse as a JSON
            // array or the JSONException ends in the caller's catch.
            if(currentstackevent.compareTo("") == 0){
                event_stack = new JSONArray();
            }else{
                event_stack = new JSONArray(currentstackevent);
            }

            JSONObject objTask0 = new JSONObject();
            long utc = System.currentTimeMillis();
            // Batch envelope: EventCommand "EventStackEvent", the send time in epoch milliseconds,
            // and StackData holding the array serialized as a string, not as a nested array.
            objTask0.put("EventCommand","EventStackEvent");
            objTask0.put("UtcTimeStamp",utc);
            objTask0.put("StackData", event_stack.put(Pobj_params).toString());
            new AsyncTaskEvent(mAct).fireInTheHole(objTask0.toString());
            //clear the saved stack in shared preference
            editor.putString(StackKey, "");
            editor.commit();
        }
        else
        {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mAct.getApplicationContext());
            String currentstackevent = sharedPref.getString(StackKey,"");
            SharedPreferences.Editor editor = sharedPref.edit();
            JSONArray event_stack;
            if(currentstackevent.compareTo("") == 0){
                event_stack = new JSONArray();
            }else{
                event_stack = new JSONArray(currentstackevent);
            }
            // Worked example: nine buffered events plus the current one make a batch of ten. The
            // stored array only grows through this method, one event at a time, so it reaches nine
            // and is then flushed rather than growing past it.
            if(event_stack.length() == 9)//stack is full, send it
            {
                JSONObject objTask0 = new JSONObject();
                long utc = System.currentTimeMillis();
                objTask0.put("EventCommand","EventStackEvent");
                objTask0.put("UtcTimeStamp",utc);
                objTask0.put("StackData", event_stack.put(Pobj_params).toString());
                new AsyncTaskEvent(mAct).fireInTheHole(objTask0.toString());
                //clear the saved stack in shared preference
                editor.putString(StackKey, "");
                editor.commit();
            }else
            {
                // JSONArray.put adds to event_stack in place, so the toollist batch built below
                // already contains the current event. commit writes synchronously before the
                // check.
                editor.putString(StackKey, event_stack.put(Pobj_params).toString());
                editor.commit();
                // getString throws if the parameters carry no EventCommand. The event has already
                // been saved by then, and the exception ends in logstackEvent's catch, which prints it.
                if((Pobj_params.getString("EventCommand").compareTo(NPEventToollist.EVENT_NAME_TOOLLIST_OPEN) == 0)||
                        (Pobj_params.getString("EventCommand").compareTo(NPEventToollist.EVENT_NAME_TOOLLIST_CLOSE) == 0)) //toollist open/close sends the stack at once
                {
                    JSONObject objTask0 = new JSONObject();
                    long utc = System.currentTimeMillis();
                    objTask0.put("EventCommand","EventStackEvent");
                    objTask0.put("UtcTimeStamp",utc);
                    objTask0.put("StackData", event_stack.toString());
                    new AsyncTaskEvent(mAct).fireInTheHole(objTask0.toString());
                    //clear the saved stack in shared preference
                    editor.putString(StackKey, "");
                    editor.commit();
                }
            }

        }


    }

    /**
     * The logEvent overloads all pass through the four-argument form, with valueToSum 0 unless the
     * caller supplies one.
     */
    public void logEvent(String eventName) {
        logEvent(eventName, 0, null);
    }

    public void logEvent(String eventName, Bundle eventBundle) {
        logEvent(eventName, 0, eventBundle);
    }

    public void logEvent(String eventName, Bundle bundle, OnOpenIdListener onOpenIdListener) {
        // The listener is stored on this instance and replaces any earlier one.
        monOpenIdListener = onOpenIdListener;
        logEvent(eventName, 0, bundle);
    }

    /**
     * Builds the parameters, then sends in a fixed order: server and QA tool first, then
     * AppsFlyer, Facebook and Firebase. An exception in any step is printed and skips only the
     * steps after it.
     */
    public void logEvent(String eventName, double valueToSum, Bundle eventbundle) {
        try {
            if (eventbundle == null) {
                Bundle emptybundle = new Bundle();
                jsonobj_params = mBuilder.getEventParameters(mAct, eventName, valueToSum, emptybundle);
            } else {
                jsonobj_params = mBuilder.getEventParameters(mAct, eventName, valueToSum, eventbundle);
            }
            // An explicit EventInit marks the flag itself, so the substitution below is skipped.
            if (eventName.compareTo("EventInit") == 0) {
                isEventInit = true;
            }
            // When the first event logged in the process is not EventInit, the server and QA tool
            // receive EventInit parameters built from an empty bundle in place of the ones built
            // above. The partner SDKs below still receive the caller's eventName and bundle.
            if (!isEventInit) {
                Bundle emptybundle = new Bundle();
                jsonobj_params = mBuilder.getEventParameters(mAct,
                                                             "EventInit",
                                                             0,
                                                             emptybundle);
                isEventInit = true;
            }
            send(eventName, jsonobj_params);
            Log.e("aldatia", "eventName " + eventName);
            // The partner methods get eventbundle exactly as passed, possibly null. A null bundle
            // on an event name whose mapping reads fields throws, and by then the server send has
            // already happened.
            if (isAppsflyer) {
                sendToAppsFlyer(eventName, valueToSum, eventbundle);
            }
            if (isFacebook) {
                sendToFbEvent(eventName, valueToSum, eventbundle);
            }
            if (isFirebase) {
                sendToFirebaseEvent(eventName, valueToSum, eventbundle);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Save the user id locally
     */
    public void SaveUserID(String accid) {
        if (accid.length() >= 0) {
            // Stored through Saveaccountandpassword, where GetAldaTiaUID reads it back.
            Saveaccountandpassword.saveUserUid(accid, mAct);
        }
    }

    /**
     * Send event data to server and to QA TOOL by EventAidl
     */
    public void send(String eventName, JSONObject params) {
        Log.d("AldaTiaSDK","versionCode: "+NPParametersBuilder.versionCode);
        boolean sent = false;
        try {
            params.put("Email", getEmail(mAct));
            params.put("AID",AID);
            Log.d("AldaTiaSDK","AID: "+AID);
            Log.d("AldaTiaSDK","Event Parameters: "+params);
            new AsyncTaskEvent(mAct).fireInTheHole(params.toString());
            sent = true;
            // Runs only after the server post, so a QA tool failure never blocks the server send.
            sendToQAApp(eventName, params.toString());
        } catch (Exception e) {
            // If adding a field throws, the event is still sent to the server with whatever fields
            // were already set. A throw from the QA call comes after the send and sends nothing.
            e.printStackTrace();
            if (!sent) {
                new AsyncTaskEvent(mAct).fireInTheHole(params.toString());
            }
        }
    }

    private void sendToQAApp(final String eventName, final String value) {
        // The QA tool is reached only when a package with this exact name is installed.
        String QAAppPackageName = "com.aldatia.qatool";
        // isServiceConnected is set inside onServiceConnected and cleared on disconnect. Until a
        // bind completes, every call binds again with its own connection and delivers its own
        // event once connected; a connection that finds another already connected then unbinds.
        if (isServiceConnected) {
            try {
                mService.logEvent(mAct.getPackageName(), eventName, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // While no connection is up, every event repeats the full installed-package scan
            // before binding.
            if (isHavingQAApp(mAct.getApplicationContext(), QAAppPackageName)) {
                Intent qAService = new Intent();
                qAService.setAction("com.aldatia.qatool.client.clientservice");
                // An explicit component pins the bind to the ClientService class inside the QA
                // package, so no other app can answer the intent.
                qAService.setComponent(new ComponentName(QAAppPackageName,
                                                         QAAppPackageName + ".client.ClientService"));
                qaServiceConnection = new ServiceConnection() {
                        public void onServiceConnected(ComponentName name, IBinder service)
                        {
                            // Stub.asInterface wraps the binder in the AIDL proxy; the proxy is
                            // stored statically, where every instance's connected path uses it.
                            mService = IEventAidlInterface.Stub.asInterface(service);
                            Log.d("MyServiceRunning : ", mService.getClass().getName());
                            Log.d(TAG, "qaServiceConnection");
                            try
                            {
                                // Each connection delivers the eventName and value captured when
                                // it was created, so an event that triggered a bind still reaches
                                // the tool.
                                mService.logEvent(mAct.getPackageName(),eventName,value);
                            }
                            catch (RemoteException e)
                            {
                                e.printStackTrace();
                            }
                            if (isServiceConnected) {
                                mAct.getApplicationContext().unbindService(this);
                            }
                            isServiceConnected = true;
                        }

                        public void onServiceDisconnected(ComponentName name)
                        {
                            // Clearing both fields sends the next event back through the bind
                            // path.
                            mService = null;
                            isServiceConnected = false;
                            Log.d(TAG, "billingServiceDisconnection");
                        }
                    };
                // Bound on the application context, so the binding is not tied to the Activity's
                // lifecycle. BIND_AUTO_CREATE starts the service if it is not already running.
                mAct.getApplicationContext().bindService(qAService,qaServiceConnection,Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Check whether the QA TOOL app is installed
     */
    private static boolean isHavingQAApp(Context context, String AppPackageName) {

        // Linear scan of all installed packages by exact name; a null list counts as not
        // installed.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        if (packs != null) {
            for (int i = 0; i < packs.size(); i++) {
                if (packs.get(i).packageName.equals(AppPackageName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Needs mAct, so it throws a NullPointerException before any instance has been constructed. It
     * returns null when the provider is absent or returns no rows, and the cursor is closed in
     * both non-null cases.
     */
    public static String getAttributionId() throws Exception{
        String[] projection = {ATTRIBUTION_ID_COLUMN_NAME};
        String attributionId = null;
        Cursor c = mAct.getContentResolver().query(ATTRIBUTION_ID_CONTENT_URI, projection, null, null, null);
        if (c != null && c.moveToFirst()) {
            attributionId = c.getString(c.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME));
        }
        if (c != null) {
            c.close();
        }
        return attributionId;
    }

    /**
     * Each sendfbevent overload creates a fresh AppEventsLogger and only logs exceptions, so a
     * Facebook failure never reaches logEvent's catch.
     */
    private void sendfbevent(Context act, String eventName) {
        try {
            Log.i("sendfbevent", "eventName1 " + eventName);
            AppEventsLogger logger = AppEventsLogger.newLogger(act);
            logger.logEvent(eventName);
        } catch (Exception ex) {
            Log.e("tag", ex.toString());
        }
    }

    private void sendfbevent(Context act, String eventName, Bundle parameters) {
        try {
            Log.i("sendfbevent", "eventName2 " + eventName);
            AppEventsLogger logger = AppEventsLogger.newLogger(act);
            logger.logEvent(eventName, parameters);
        } catch (Exception ex) {
            Log.e("tag", ex.toString());
        }
    }

    private void sendfbevent(Context act, String eventName, double valueToSum) {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(act);
            logger.logEvent(eventName, valueToSum);
        } catch (Exception ex) {
            Log.e("tag", ex.toString());
        }
    }

    private void sendfbevent(Context act,
                             String eventName,
                             double valueToSum,
                             Bundle parameters) {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(act);
            logger.logEvent(eventName, valueToSum, parameters);
        } catch (Exception ex) {
            Log.e("tag", ex.toString());
        }
    }

    /**
     * Checks at run time whether the Facebook SDK is on the classpath, so its absence skips
     * Facebook forwarding and logs an error for each event.
     */
    private boolean CheckfbClassExist() {
        try {
            Class.forName("com.facebook.appevents.AppEventsConstants");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "facebook class not exist! not sending event to facebook");
            return false;
        }
        return true;
    }

    /**
     * Only the names tested below reach Facebook; every other event name sends nothing there.
     * Fields read with getString must be present, because compareTo on a missing value throws.
     */
    private void sendToFbEvent(String eventName, double valueToSum, Bundle eventbundle) {
        if (CheckfbClassExist()) {
            // Worked example: eventName "EventGetLevel" with Type "0" and Amount "12" sends the
            // achieved-level event with level "12", while Type "1" sends nothing.
            if (eventName.compareTo(AppEventsConstants.EVENT_NAME_ACTIVATED_APP) == 0) {
                sendfbevent(mAct, AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
            } else if (eventName.compareTo("EventGetLevel") == 0) {
                if (eventbundle.getString("Type").compareTo("0") == 0) {
                    Bundle parameters = new Bundle();
                    parameters.putString(AppEventsConstants.EVENT_PARAM_LEVEL,
                                         eventbundle.getString("Amount"));
                    sendfbevent(mAct, AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, parameters);
                }

            } else if (eventName.compareTo("EventRegistration") == 0) {
                Bundle parameters = new Bundle();
                parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD,
                                     eventbundle.getString("Registrationway"));
                sendfbevent(mAct, AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);

            } else if (eventName.compareTo("EventMission") == 0) {
                String missiontype = eventbundle.getString("Type");
                String missionstate = eventbundle.getString("Status");

                // A tutorial completion goes out only for Type "0" with Status "1", with MID as
                // content id and success fixed at 1.
                if (missiontype.compareTo("0") == 0 && missionstate.compareTo("1") == 0) {
                    Bundle parameters = new Bundle();
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,
                                         eventbundle.getString("MID"));
                    parameters.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1);
                    sendfbevent(mAct, AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, parameters);

                }

            } else if (eventName.compareTo("EventGetStoreCoin") == 0) {
                AppEventsLogger logger = AppEventsLogger.newLogger(mAct);
                // Worked example: valueToSum 4.99 with Currency "USD" logs a purchase of 4.99 USD.
                // Currency.getInstance rejects anything that is not an ISO 4217 code, and that
                // exception ends in logEvent's catch.
                if ( eventbundle.getString("Currency") != null && valueToSum != 0 ) {
                    Log.i("tag","CURRENCY is not Empty");
                    String currency = eventbundle.getString("Currency");
                    logger.logPurchase(BigDecimal.valueOf(valueToSum), Currency.getInstance(currency));
                }else {
                    Log.i("tag","CURRENCY is null");
                }

            }
        }

    }

    // Send event to firebase
    private void sendToFirebaseEvent(String eventName, double valueToSum, Bundle eventBundle) {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mAct);
        // Each recognized name maps to one Firebase event: some use Firebase's standard event and
        // parameter names, others keep the game's own name. Unlisted names send nothing, and a
        // branch that compares a bundle field throws when that field is missing.
        if (eventName.compareTo("EventRoleCreate") == 0) {
            if (eventBundle.getString("Type").compareTo("2") == 0) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.METHOD, "Role");
                mFirebaseAnalytics.logEvent("EventRoleCreate", params);
            }
        } else if (eventName.compareTo("EventGameLogin") == 0) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.METHOD, "Login");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
        } else if (eventName.compareTo("EventRegistration") == 0) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "Signup");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
        } else if (eventName.compareTo("EventMission") == 0) {
            if (eventBundle.getString("Type").compareTo("0") == 0) {
                Bundle params = new Bundle();
                params.putString("MissionStatus", eventBundle.getString("Status"));
                params.putString("MissionID", eventBundle.getString("MID"));
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, params);
            }
        } else if (eventName.compareTo("EventGetLevel") == 0) {
            if (eventBundle.getString("Type").compareTo("0") == 0) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.LEVEL,
                                 eventBundle.getString("Amount"));
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
            }
        } else if (eventName.compareTo("EventGetGameCoin") == 0) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME,
                             eventBundle.getString("Type"));
            params.putString(FirebaseAnalytics.Param.VALUE, eventBundle.getString("Amount"));
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, params);
        } else if (eventName.compareTo("EventPurchaseOK") == 0) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.METHOD, "PurchaseOK");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);
        } else if (eventName.compareTo("EventItemPurchase") == 0) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, eventBundle.getString("Type"));
            params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME,
                             eventBundle.getString("Amount"));
            params.putString(FirebaseAnalytics.Param.VALUE,
                             eventBundle.getString("ItemID"));
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, params);
        } else if (eventName.compareTo("EventGameQuit") == 0) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.METHOD, "Quit");
            mFirebaseAnalytics.logEvent("EventGameQuit",params);
        } else if (eventName.compareTo("EventGameResume") == 0) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.METHOD, "Resume");
            mFirebaseAnalytics.logEvent("EventGameResume",params);
        }else if (eventName.compareTo("EventDailyCheck") == 0) {
            Bundle params = new Bundle();
            params.putString("DailyCheckAmount", eventBundle.getString("Amount"));
            mFirebaseAnalytics.logEvent("EventDailyCheck",params);
        }else if (eventName.compareTo("EventFirstPay") == 0) {
            // EventFirstPay is sent only with a Currency and a nonzero valueToSum, and carries
            // both as custom parameters.
            if ( eventBundle.getString("Currency") != null && valueToSum != 0 ) {
                Bundle params = new Bundle();
                params.putString("Currency", eventBundle.getString("Currency"));
                params.putDouble("valueToSum", valueToSum);
                mFirebaseAnalytics.logEvent("EventFirstPay",params);
            }else {
                Log.i("tag","CURRENCY is null");
            }
        }else if (eventName.compareTo("EventPurchaseStart") == 0) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.METHOD, "PurchaseStart");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, params);
        }else if (eventName.compareTo("EventPurchaseCancel") == 0) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.METHOD, "PurchaseCancel");
            mFirebaseAnalytics.logEvent("EventPurchaseCancel", params);
        }else if (eventName.compareTo("EventChatOpenGuild") == 0) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.METHOD, "ChatOpenGuild");
            mFirebaseAnalytics.logEvent("EventChatOpenGuild", params);
        }else if (eventName.compareTo("EventCombatPower") == 0) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCORE, eventBundle.getString("Amount"));
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.POST_SCORE, params);
        }else if (eventName.compareTo("EventPathStart") == 0) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.METHOD, "PathStart");
            mFirebaseAnalytics.logEvent("EventPathStart", params);
        }else if (eventName.compareTo("EventPathEnd") == 0) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.METHOD, "PathEnd");
            mFirebaseAnalytics.logEvent("EventPathEnd", params);
        }else if (eventName.compareTo("EventStageQuickPass") == 0) {
            Bundle params = new Bundle();
            params.putString("StageID", eventBundle.getString("StageID"));
            params.putString("PassNum", eventBundle.getString("PassNum"));
            mFirebaseAnalytics.logEvent("EventStageQuickPass", params);
        }


    }

    /**
     * The first guard returns for any valueToSum of zero or less. Every overload except the
     * four-argument one passes 0, so AppsFlyer only hears from callers that supply a positive
     * value.
     */
    private void sendToAppsFlyer(String eventName,
                                 double valueToSum,
                                 Bundle eventBundle) {

        if (valueToSum <= 0) {
            return;
        }
        if (eventName.equals("EventGetGameCoin")) {
            return;
        }

        // Worked example: EventGetStoreCoin with valueToSum 4.99 and Currency "USD" tracks a
        // purchase with REVENUE 4.99, CONTENT_TYPE "USD", CONTENT_ID "4.99" and CURRENCY "USD".
        // Any other event name with a positive value tracks nothing.
        if (eventName.equals("EventGetStoreCoin")) {
            Context context = NPParametersBuilder.getAppContext();
            if ( eventBundle.getString("Currency") != null && valueToSum != 0 ) {
                String currency = eventBundle.getString("Currency");
                // setCurrencyCode changes the shared AppsFlyer instance's currency before the
                // event is tracked, and it stays set for later events.
                AppsFlyerLib.getInstance().setCurrencyCode(currency);
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put(AFInAppEventParameterName.REVENUE, valueToSum);
                eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, currency);
                eventValue.put(AFInAppEventParameterName.CONTENT_ID, Double.toString(valueToSum));
                eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
                AppsFlyerLib.getInstance().trackEvent(context,
                                                      AFInAppEventType.PURCHASE,
                                                      eventValue);
            }
        }

    }


    /**
     * Get google advertising id
     */
    private static void getAID(final Context context) {
        // Without a Play Store package no lookup runs and AID stays empty.
        if(! CheckGooglePlayAppInstalled(context)){
            AID = "";
            return;
        }
        // The advertising ID lookup runs on a background thread, and onPostExecute writes AID back
        // on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String advertId = null;
                try {
                    // Each of the three caught exceptions leaves idInfo null. getId then throws a
                    // NullPointerException, which is caught, so the task returns null.
                    AdvertisingIdClient.Info idInfo = null;
                    try {
                        idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        advertId = idInfo.getId();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
                return advertId;
            }

            @Override
            protected void onPostExecute(String advertId) {
                // A null result is stored as an empty string, so AID is never null and the
                // constructor's emptiness check triggers a retry.
                if (advertId != null) {
                    AID = advertId;
                } else {
                    AID = "";
                }
            }
        }.execute();
    }

    /**
     * Returns an empty string for every context, so send always writes an empty Email field.
     */
    private static String getEmail(Context context){
        return "";
    }

}
