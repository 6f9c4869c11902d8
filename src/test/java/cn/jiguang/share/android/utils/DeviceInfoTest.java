/*
 * Robolectric tests for DeviceInfo that build a new instance for each check, after first giving
 * the app package a signature. They cover what init gathers, that the uuid carries over into a
 * second instance, which source the sole id prefers, and that checkPermission answers false.
 */
package cn.jiguang.share.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    /** Signs the app's package, as an installed one is; DeviceInfo reads its signature. */
    public static void signApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Writes into the shadow package manager's own PackageInfo, so later package lookups see
        // this signature.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[] {new Signature("0a0b0c")};
    }

    private static DeviceInfo fresh() throws Exception {
        signApp();
        // setAccessible lets reflection call the constructor even when it is not public. Each test
        // thus gets an instance separate from the one getInstance returns.
        Constructor<DeviceInfo> constructor = DeviceInfo.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void initGathersTheDeviceAndKeepsItsUuid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo info = fresh();
        info.init(app);

        assertEquals("com.obvifen.x3dgame", info.getPkgname());
        assertEquals("" + Build.VERSION.SDK_INT, info.getOsVersion());
        // Width must match the app's display metrics exactly, while height is only checked to be
        // positive.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, info.getWidth());
        assertTrue(info.getHeight() > 0);
        assertFalse(info.getUuid().isEmpty());
        // No MAC, IMEI or Android id here, so the sole id is the uuid.
        assertEquals(info.getUuid(), info.getSoleId());
        assertTrue(info.toString().contains(info.getUuid()));
        assertTrue(info.toString().contains("com.obvifen.x3dgame"));

        // A second new instance must report the same uuid, so the uuid has to outlive the instance
        // that created it.
        DeviceInfo again = fresh();
        again.init(app);
        assertEquals(info.getUuid(), again.getUuid());
    }

    @Test
    public void soleIdPrefersMacThenImeiThenAndroidId() throws Exception {
        DeviceInfo info = fresh();
        info.init(RuntimeEnvironment.getApplication());
        // chooseDeviceId is called through reflection after each setter. Each setter adds a source
        // ranked above the earlier ones, so the expected id moves from android id to IMEI to MAC.
        java.lang.reflect.Method choose = DeviceInfo.class.getDeclaredMethod("chooseDeviceId");
        choose.setAccessible(true);
        info.setAndroid_id("a1b2c3");
        assertEquals("a1b2c3", choose.invoke(info));
        info.setImei("imei-1");
        assertEquals("imei-1", choose.invoke(info));
        info.setMac_address("02:00:00:00:00:01");
        assertEquals("02:00:00:00:00:01", choose.invoke(info));
    }

    @Test
    public void checkPermissionIsFalseWhenTheReflectiveCallFails() throws Exception {
        DeviceInfo info = fresh();
        info.init(RuntimeEnvironment.getApplication());
        assertFalse(info.checkPermission("android.permission.CAMERA"));
    }
}
