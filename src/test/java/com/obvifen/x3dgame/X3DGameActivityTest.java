/*
 * Robolectric tests launch X3DGameActivity with a bound PushService and check the bridge between
 * the activity and the game script. Calls into the game go through CallPlatformFunc with a string
 * key and data. Calls out to the script are seen as log lines under the "UnityPlayer" tag, which
 * script() joins in order. launch() signs the app, clears the static exit flag and registers the
 * service binder before the activity is set up, so each test starts from a resumed game. Many
 * results are posted to the main looper or come from other threads, so tests idle the looper or
 * poll with awaitScript before asserting. Shadows stand in for system services such as
 * connectivity, activities, notifications, location, media and the clipboard.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.jiguang.share.android.utils.DeviceInfo;
import cn.jiguang.share.android.utils.DeviceInfoTest;

import com.obvifen.x3dgame.lib.ImagePicker;
import com.obvifen.x3dgame.lib.PlatformInterfaceDelegation;
import com.obvifen.x3dgame.lib.SoundRecorderHelper;
import com.obvifen.x3dgame.lib.WebViewHelper;
import com.obvifen.x3dgame.lib.qdKeyBoardHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class X3DGameActivityTest {
    private Application app;
    private ActivityController<X3DGameActivity> controller;
    private X3DGameActivity game;

    @Before
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before the activity is built so that code run at launch already sees its effect.
        DeviceInfoTest.signApp();
        // A static flag, so an exit from an earlier test would otherwise carry over into this one.
        PlatformInterfaceDelegation.exit_flag = false;
        // Robolectric connects a bindService call only to a binder registered beforehand, so the
        // PushService binder is registered before the activity starts.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                Robolectric.setupService(PushService.class).onBind(null));
        controller = Robolectric.buildActivity(X3DGameActivity.class).setup();
        game = controller.get();
        // Runs work posted during launch so that start-up messages are already in the log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Puts each logged message on its own line, so tests can match sequences such as
     * "GameMain.OnStart()\nGameMain.OnResume()\n".
     */
    private static String script() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 times, 30 ms apart, idling the main looper each time; on failure the whole
     * script is the assertion message.
     */
    private static void awaitScript(String message) throws InterruptedException {
        for (int i = 0; i < 100 && !script().contains(message); i++) {
            Thread.sleep(30);
            idle();
        }
        assertTrue(script(), script().contains(message));
    }

    private String call(String key, String data) {
        // The third argument is always empty in these tests.
        return game.CallPlatformFunc(key, data, "");
    }

    /**
     * Fakes a connected, available active network; type is a ConnectivityManager constant and
     * subtype a TelephonyManager network type.
     */
    private void setNetwork(int type, int subtype) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                        NetworkInfo.State.CONNECTED));
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void launchSetsUpTheGameAndReportsItsLifecycle() {
        // Launch is expected to start PushService with the package name in the "Name" extra, bind
        // to it and register a receiver for battery changes.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.obvifen.x3dgame", started.getStringExtra("Name"));
        assertTrue(shadowOf(app).getBoundServiceConnections().size() > 0);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)));
        assertEquals("true", call("is_webus", ""));
        assertTrue(script().contains("GameMain.OnStart()\nGameMain.OnResume()\n"));

        controller.pause().stop();
        // Pausing and stopping must add exactly these two messages at the end of the log.
        assertTrue(script().endsWith("GameMain.OnPause()\nGameMain.OnStop()\n"));
        controller.restart();
        assertTrue(script().contains("GameMain.OnRestart()"));
    }

    @Test
    public void platformFunctionsAnswerTheScript() throws Exception {
        assertEquals("1.0", call("GetVersion", ""));
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("WIFI", call("GetNetWorkType", ""));

        // A "defaultl" value of 204 is expected to give a window brightness of 0.24 after
        // SetLight; ResetLight sets it back to -1, the platform value for following the system
        // brightness.
        assertEquals("yes", call("SetDefaultLigt", "{\"defaultl\":204}"));
        call("SetLight", "");
        idle();
        assertEquals(0.24f, game.getWindow().getAttributes().screenBrightness, 0.001f);
        call("ResetLight", "");
        idle();
        assertEquals(-1f, game.getWindow().getAttributes().screenBrightness, 0f);

        assertEquals("local", call("GetChanelId", ""));
        assertEquals("local", call("GetDitchId", ""));
        assertEquals("10001", call("GetPlatformId", ""));
        assertEquals("false", call("GetAnti_Addiction", ""));
        assertEquals("false", call("PushServiceIsWork", ""));
        assertEquals("0.0", call("GetNotchLength", ""));
        assertEquals(DeviceInfo.getInstance().getSoleId(), call("get_staticdeviceid", ""));
        // Each of these keys must answer "true"; the key is the assertion message so a failure
        // names it.
        for (String key : new String[] {"LightSetting_Right", "select_bind", "is_webus", "have_staticdeviceid",
                "is_Anti", "solve_exitlogic_error"}) {
            assertEquals(key, "true", call(key, ""));
        }

        // GetInputMethod is expected to return the package part before the '/' of the default
        // input method id, here "com.example.ime".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.ime/.Svc");
        assertEquals("com.example.ime", call("GetInputMethod", ""));
        // SetInputMethod stores the '#'-joined string unchanged in the keyboard helper.
        assertEquals("yes", call("SetInputMethod", "com.a#com.b"));
        assertEquals("com.a#com.b", qdKeyBoardHelper.getInstance().inputmethod_list);
        // An unknown key answers null.
        assertNull(call("NoSuchKey", ""));
    }

    @Test
    public void illegalAppIsReportedAndBlocked() {
        // Only the process list is faked: one running process whose name contains "speedhack".
        ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
        cheat.processName = "com.cheat.speedhack";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(cheat));

        // A word that matches no running process gives false and shows no dialog.
        assertFalse(game.isRunningIllegalApp("wallhack"));
        assertNull(ShadowDialog.getLatestDialog());

        // The data is split on '#' and only words found in running process names are reported:
        // "wallhack#speedhack" yields CatchIllegalApp(speedhack) alone, returns null and shows a
        // warning alert with a fixed Chinese message.
        assertNull(call("CheckIllegalApp", "wallhack#speedhack"));
        assertTrue(script().contains("GameMain.CatchIllegalApp(speedhack)"));
        assertFalse(script().contains("CatchIllegalApp(wallhack)"));
        assertTrue(latestAlert().isShowing());
        assertEquals("检测到您的手机上正在运行外挂程序，请关闭后再运行游戏？", shadowOf(latestAlert()).getMessage().toString());
    }

    @Test
    public void lightKeepsItsDefaultOnBadJson() {
        // Input that is not JSON is still answered "yes", and SetLight then uses the default
        // brightness of 0.15.
        assertEquals("yes", call("SetDefaultLigt", "not json"));
        call("SetLight", "");
        idle();
        assertEquals(0.15f, game.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void backKeyAsksToQuitOrLetsTheScriptExit() {
        // A first back press is consumed and shows the quit dialog; its cancel button dismisses
        // it.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertEquals("Quit the game?", ((TextView) quit.findViewById(R.id.text)).getText().toString());
        quit.findViewById(R.id.cancel).performClick();
        assertFalse(quit.isShowing());

        // Once the script registers an exit callback, back is passed to GameMain.exit_game() and
        // no second dialog appears, so only the earlier quit dialog was ever shown.
        assertEquals("true", call("set_exit_callback", ""));
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(script().contains("GameMain.exit_game()"));
        assertTrue(ShadowDialog.getShownDialogs().size() == 1);
    }

    @Test
    public void deviceAndSystemQueries() {
        DeviceInfo device = DeviceInfo.getInstance();
        // The values are checked against DeviceInfo, Build, Runtime and display metrics as named,
        // not against what the method names suggest.
        assertEquals(device.getUuid(), game.getOsType());
        assertEquals(device.getSoleId(), game.GetSignalId());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, game.getDeviceModel());
        assertEquals(Runtime.getRuntime().availableProcessors(), game.getNumberOfCPUCores());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The faked available memory must be passed through unchanged.
        memory.availMem = 123456789L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(123456789L, game.getVailMemory());
        assertTrue(game.getSdcardRootPath().endsWith("/"));
        assertEquals(game.checkSDCardUsable(), Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
        assertTrue(game.getSDCardAvailaleSize() >= 0);

        assertEquals(game.getResources().getDisplayMetrics().widthPixels, game.getScreenWidth(), 0f);
        assertEquals(game.getResources().getDisplayMetrics().heightPixels, game.getScreenHeight(), 0f);
        assertTrue(game.getScreenMetricsWidth() > 0 && game.getScreenInches() > 0);
        assertEquals(game.getResources().getDisplayMetrics().densityDpi, game.getDPI());

        // An LTE subtype counts as 4G only; an EDGE subtype counts as 2G; with no active network
        // the game is offline and GetNetWorkType answers "NONE".
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertTrue(game.is4GConnected() && game.isInternetConnected());
        assertFalse(game.isWifiConnected() || game.is3GConnected() || game.is2GConnected());
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertTrue(game.is2GConnected());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(game.isInternetConnected());
        assertEquals("NONE", call("GetNetWorkType", ""));

        assertEquals(String.valueOf(Build.VERSION.SDK_INT), game.getSdkVersion());
        assertEquals(Build.VERSION.RELEASE, game.getAndroidVersion());

        // The battery level is a percentage of the scale: 120 of 200 gives 60.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 120)
                .putExtra(BatteryManager.EXTRA_SCALE, 200));
        idle();
        assertEquals(60, game.GetBatteryLevel());
    }

    @Test
    public void assetsAreReadAndExported() throws Exception {
        String root = game.getSdcardRootPath();
        // Assets are returned as raw bytes, and a missing asset gives null instead of an
        // exception.
        assertEquals("single asset\n", new String(game.readBytesFromAssets("single.txt"), StandardCharsets.UTF_8));
        assertNull(game.readBytesFromAssets("missing.txt"));

        // Exports go under the SD card root path; exporting a directory also copies nested folders
        // such as data/sub.
        assertTrue(game.exportResourceFile("single.txt", true));
        assertTrue(game.IsFileExist(root + "single.txt"));
        assertTrue(game.exportResourceDirectory("data", true));
        assertEquals("b\n", Files.readString(new File(root + "data/sub/b.txt").toPath()));

        File other = new File(game.getCacheDir(), "copy/single.txt");
        other.getParentFile().mkdirs();
        Files.writeString(other.toPath(), "old");
        // With overwrite false an existing target keeps its content; with true it is replaced; a
        // missing asset returns false.
        assertTrue(game.exportResourceFile2OtherPath("single.txt", other.getPath(), false));
        assertEquals("old", Files.readString(other.toPath()));
        assertTrue(game.exportResourceFile2OtherPath("single.txt", other.getPath(), true));
        assertEquals("single asset\n", Files.readString(other.toPath()));
        assertFalse(game.exportResourceFile2OtherPath("missing.txt", other.getPath() + "2", true));

        // Lists the entries directly inside the folder; a path that is a file instead of a folder
        // gives null.
        String[] names = game.getPakFiles(root + "data/");
        Arrays.sort(names);
        assertEquals(2, names.length);
        assertEquals("a.txt", names[0]);
        assertNull(game.getPakFiles(root + "data/a.txt"));
        assertFalse(game.IsFileExist(root + "nothing"));
        // A null path answers false instead of throwing.
        assertFalse(game.IsFileExist(null));
    }

    @Test
    public void channelSdkResultsReachTheScript() {
        game.OpenLogin();
        // Login reports code 0 and a uid starting with "local-" straight back to the script.
        assertTrue(script().matches("(?s).*GameMain\\.OnLoginResult\\(\\{\"action\":\"login\",\"code\":0,\"uid\":\"local-.*"));
        game.OpenYYBLogin(2);
        game.Logout("ann");
        game.SendStatistic("level", "3");
        game.OpenUserPanel();
        game.setUserInfo(1, 2, 3, "p1", "Ann", "S1", "Hero", 9, "");
        for (String result : new String[] {"OnLogoutResult", "OnStatisticResult", "OnUserPanelResult", "OnSetUserInfoResult"}) {
            assertTrue(result, script().contains("GameMain." + result + "({\"action\""));
        }
        // The channel SDK requests are logged as JSON under "ChannelSdk", carrying the token type,
        // role level and statistic command passed above.
        String sdk = ShadowLog.getLogsForTag("ChannelSdk").toString();
        assertTrue(sdk.contains("\"tokenType\":2") && sdk.contains("\"roleLevel\":9") && sdk.contains("\"cmd\":\"level\""));

        game.OpenPay(5, 60, 600, 1, 2, 3, "p1", "Ann", "S1", "gems", 1.5f, "Hero", "", "", "", "");
        // Paying reports code 1 with status "unpaid" and echoes the charge id given first, 5.
        assertTrue(script().contains("GameMain.OnPayResult({\"action\":\"pay\",\"code\":1,\"status\":\"unpaid\",\"chargeId\":5})"));
        assertEquals("local", game.getChannelId());
    }

    @Test
    public void notificationsPostAfterTheirDelayAndCancel() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing is posted while the game is in the foreground.
        game.scheduleNotification(6, 1, "Energy", "Your energy is full", 0);
        // Two minutes pass with the game in the foreground, longer than the one-minute delay, and
        // still nothing is posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(0, shadowOf(manager).size());

        // An empty process list makes the game count as in the background, so scheduled
        // notifications are posted from here on.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        game.scheduleNotification(7, 2, "Energy", "Your energy is full", 0);
        // The delay is in minutes: with a delay of 2 nothing is posted after one minute, and the
        // notification appears after the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(0, shadowOf(manager).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("Energy", shadowOf(shadowOf(manager).getNotification(7)).getContentTitle().toString());
        // Unscheduling also removes a notification that has already been posted.
        game.unscheduleNotification(7);
        assertEquals(0, shadowOf(manager).size());

        // Notification 8 posts after one minute and, with 60 as the last argument, is expected
        // again 60 minutes later; notification 9 is unscheduled before its five minutes pass, so
        // only one is posted.
        game.scheduleNotification(8, 1, "Daily", "Come back", 60);
        game.scheduleNotification(9, 5, "Later", "Later", 0);
        game.unscheduleNotification(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(1, shadowOf(manager).size());
        // Clears the posted notifications without dropping the repeating schedule, as the next
        // check shows.
        game.readyForNotificationService();
        assertEquals(0, shadowOf(manager).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        assertEquals(1, shadowOf(manager).size());
        // After unscheduling everything, no notification is posted during two more hours.
        game.unscheduleAllNotifications();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(120));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void photosArePickedTakenAndResized() throws Exception {
        game.openPhotoLibrary();
        // Picking starts an ACTION_PICK activity; the chosen content is copied to a file whose
        // path is reported through OnPickImage.
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/5");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("jpeg".getBytes()));
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Extracts the path between the parentheses of the OnPickImage line.
        String path = script().replaceAll("(?s).*GameMain\\.OnPickImage\\((.*?)\\)\n.*", "$1");
        assertEquals("jpeg", Files.readString(new File(path).toPath()));

        // Without the camera permission, opening the camera first shows a "Camera" explanation;
        // its positive button requests the permission with code 777.
        game.openCamera();
        assertEquals("Camera", shadowOf(latestAlert()).getTitle().toString());
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(777, shadowOf(game).getLastRequestedPermission().requestCode);
        game.onRequestPermissionsResult(777, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        // After a denial, opening again shows "Permission denied", whose positive button opens the
        // app's settings page.
        game.openCamera();
        assertEquals("Permission denied", shadowOf(latestAlert()).getTitle().toString());
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        game.openCamera();
        // Once the permission is granted the capture intent is started; the returned thumbnail is
        // saved and reported, giving two OnPickImage lines with absolute paths.
        Intent capture = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(game).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(script(), 2, script().split("OnPickImage\\(/").length - 1);

        File source = new File(game.getCacheDir(), "src.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File dest = new File(game.getCacheDir(), "dest.jpg");
        // The output must decode at exactly the requested 40 by 20 pixels from a 100 by 50 source.
        assertTrue(game.resizeJpegImage(source.getPath(), dest.getPath(), 40, 20, 80));
        Bitmap resized = BitmapFactory.decodeFile(dest.getPath());
        assertEquals(40, resized.getWidth());
        assertEquals(20, resized.getHeight());

        // TakePhoto opens ImagePicker and passes its argument in the "type" extra.
        game.TakePhoto("3");
        Intent takePhoto = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePicker.class.getName(), takePhoto.getComponent().getClassName());
        assertEquals("3", takePhoto.getStringExtra("type"));
    }

    @Test
    public void voiceIsRecordedAndPlayed() throws Exception {
        String path = new File(game.getCacheDir(), "voice.m4a").getPath();
        game.startRecord(path);
        // The recorder is held in a private static field, read by reflection; it must be null
        // again after stopRecord.
        Field recorderField = SoundRecorderHelper.class.getDeclaredField("recorder");
        recorderField.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) recorderField.get(null);
        ShadowMediaRecorder shadowRecorder = shadowOf(recorder);
        assertEquals(path, shadowRecorder.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowRecorder.getAudioSource());
        game.stopRecord();
        assertNull(recorderField.get(null));

        // A one-second clip is registered, so idling two seconds plays it to the end and the
        // script receives OnPlayRecordEnd with the name passed to playRecord.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        game.playRecord("hello", path);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(script().contains("GameMain.OnPlayRecordEnd(hello)"));
        game.endRecord();
    }

    @Test
    public void locationFollowsNewFixes() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        game.startUpdatingLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        // The latest location update sets latitude, longitude and the pending flag, which stays
        // set until cleared.
        assertEquals(51.5, game.getLatitude(), 1e-9);
        assertEquals(-0.12, game.getLongitude(), 1e-9);
        assertTrue(game.isPendingUpdate());
        game.setPendingUpdate(false);
        assertFalse(game.isPendingUpdate());
        game.stopUpdatingLocation();
        // One degree of longitude at the equator is about 111.2 km.
        assertEquals(111195, game.calcGPSDistance(0, 0, 0, 1), 50);
        // Two identical points are exactly zero metres apart.
        assertEquals(0, game.calcGPSDistance(10, 10, 10, 10), 1e-6);
    }

    @Test
    public void keyboardOpensWithItsTextAndOptions() {
        game.showSoftInput("hello", 0, false, true, false, false, "Your name", 0);
        // The keyboard opens active with the initial text, and its text can be replaced.
        assertTrue(game.qdkeyboardIsActive());
        assertEquals("hello", game.qdkeyboardGetText());
        game.qdkeyboardSetText("bye");
        assertEquals("bye", game.qdkeyboardGetText());
        assertTrue(game.qdKeyboardGetHeight() >= 0);
        game.qdkeyboardSetActive(false);
        assertFalse(game.qdkeyboardIsActive());
        // Once the keyboard is inactive its reported height is 0.
        assertEquals(0, game.qdKeyboardGetHeight());
    }

    @Test
    public void aGameDestroyedAfterAnotherStillReleasesItsService() throws Exception {
        // A second game is created and destroyed first, so this game is destroyed after another
        // instance is gone.
        Robolectric.buildActivity(X3DGameActivity.class).setup().pause().stop().destroy();
        Field called = Activity.class.getDeclaredField("mCalled");
        called.setAccessible(true);
        controller.pause().stop();
        // Activity sets mCalled when its own lifecycle method runs, so clearing it just before
        // destroy shows that the subclass still calls super.onDestroy().
        called.setBoolean(game, false);
        controller.destroy();
        assertTrue(called.getBoolean(game));
        // No bound service connection may remain after destroy.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void clipboardAndScreenshotCopy() throws Exception {
        // An empty clipboard gives null and shows a toast.
        assertNull(game.getTextFormClipBoard());
        assertEquals("剪贴板为空", ShadowToast.getTextOfLatestToast());
        String[] fromScript = {"unread"};
        // A call from a thread other than the main thread also returns null.
        Thread script = new Thread(() -> fromScript[0] = game.getTextFormClipBoard());
        script.start();
        script.join();
        assertNull(fromScript[0]);
        game.copyToClipBoard("abc");
        // The copy is posted to the main looper, so the looper must idle before the text can be
        // read back.
        idle();
        assertEquals("abc", game.getTextFormClipBoard());

        File shot = new File(game.getCacheDir(), "shot.png");
        Files.writeString(shot.toPath(), "png");
        // The screenshot is copied into a pictures folder on external storage, and a toast names
        // where it was saved.
        game.updatePhoto(shot.getPath());
        idle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "obvifen/pictures").listFiles();
        assertEquals(1, saved.length);
        assertEquals("png", Files.readString(saved[0].toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("截图已保存到"));
    }

    @Test
    public void pagesVideoLinksDialogsAndRequests() throws Exception {
        game.OpenBowser("http://127.0.0.1/news");
        idle();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewHelper.class.getName(), browser.getComponent().getClassName());
        // The browser activity must load the given URL in the WebView that is the first child of
        // its content view.
        WebViewHelper page = Robolectric.buildActivity(WebViewHelper.class, browser).setup().get();
        android.webkit.WebView web = (android.webkit.WebView)
                ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/news", shadowOf(web).getLastLoadedUrl());

        game.openvideo("/sdcard/intro.mp4");
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoSystemPlayer.class.getName(), video.getComponent().getClassName());
        // The video player activity must set the given path on the VideoView that is the first
        // child of its content view.
        VideoSystemPlayer player = Robolectric.buildActivity(VideoSystemPlayer.class, video).setup().get();
        android.widget.VideoView videoView = (android.widget.VideoView)
                ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("/sdcard/intro.mp4", shadowOf(videoView).getVideoPath());

        game.openLink("http://127.0.0.1/forum");
        assertEquals(Uri.parse("http://127.0.0.1/forum"), shadowOf(app).getNextStartedActivity().getData());

        game.popUpdateAlertView("Update", "A new version is out", "Get it", "Later", "http://127.0.0.1/apk");
        assertEquals("Update", shadowOf(latestAlert()).getTitle().toString());
        // The positive button of the update alert opens the download URL given last.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("http://127.0.0.1/apk"), shadowOf(app).getNextStartedActivity().getData());

        game.showProgress("Loading");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        game.closeProgress();
        assertFalse(progress.isShowing());

        // A loopback server on a free port returns a fixed body; the request runs off the main
        // thread, so the body reaches the script as OnGetRequest(body) and is awaited.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "notice: maintenance at 3".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            game.DoGetRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/notice");
            awaitScript("GameMain.OnGetRequest(notice: maintenance at 3)");
        } finally {
            // Stopped in finally so the port is released even when the wait fails.
            server.stop(0);
        }
    }
}
