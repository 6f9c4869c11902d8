/*
 * Static queries and UI helpers built on one stored activity. init must run first, because almost
 * every call uses the activity, and it also initialises DeviceInfo, whose ids three getters
 * return. All network checks go through activeNetwork. Asset export copies files from the app's
 * assets onto external storage and recurses through folders. At most one progress dialog is kept
 * at a time.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jiguang.share.android.utils.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Device and system queries the game script makes through the activity. */
public class Unity3DHelper {
	private static final String TAG = "Unity3DHelper";
	private static Activity mActivity;
	/**
	 * Holds the progress dialog now showing, or null; showProgress and closeProgress keep it in
	 * step.
	 */
	private static ProgressDialog progressDialog;

	public static void init(Activity activity) {
		mActivity = activity;
		// Must happen before GetSingalDeviceid, getDeviceId or getMacAddress are asked.
		DeviceInfo.getInstance().init(activity.getApplicationContext());
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none, just like having no network
		// at all.
		return info != null && info.isConnected() ? info : null;
	}

	/** "WIFI", "2G", "3G", "4G", "MOBILE" for another mobile kind, or "NONE". */
	public static String GetNetWorkType() {
		NetworkInfo info = activeNetwork();
		if (info == null) {
			return "NONE";
		}
		// Wi-Fi is checked first. Any connected type that is neither Wi-Fi nor mobile, such as
		// Ethernet, returns "MOBILE" without its subtype being read.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "MOBILE";
		}
		// Mobile subtypes are grouped by radio generation: NETWORK_TYPE_EDGE gives "2G",
		// NETWORK_TYPE_HSPA "3G" and NETWORK_TYPE_LTE "4G". Any subtype not listed, including
		// newer ones such as NR, falls to default and gives "MOBILE".
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "MOBILE";
		}
	}

	public static boolean isWifiConnected() {
		// Each is* check queries the network again and compares the label GetNetWorkType returns.
		return GetNetWorkType().equals("WIFI");
	}

	public static boolean is2GConnected() {
		return GetNetWorkType().equals("2G");
	}

	public static boolean is3GConnected() {
		return GetNetWorkType().equals("3G");
	}

	public static boolean is4GConnected() {
		return GetNetWorkType().equals("4G");
	}

	public static boolean isInternetConnected() {
		// Unlike the is*Connected checks, this is true for any connected type.
		return activeNetwork() != null;
	}

	public static String GetSingalDeviceid() {
		return DeviceInfo.getInstance().getSoleId();
	}

	public static String getDeviceId() {
		return DeviceInfo.getInstance().getUuid();
	}

	public static String getMacAddress() {
		return DeviceInfo.getInstance().getMac_address();
	}

	public static String getDeviceModelWithManu() {
		// Manufacturer and model joined by one space.
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static int getNumberOfCPUCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** The highest maximum frequency among the cores, -1 when the system does not tell. */
	public static int getCPUMaxFreqKHz() {
		// Reads each core's cpuinfo_max_freq, which the kernel reports in kHz, and keeps the
		// largest. Cores reporting 1804800 and 2841600 give 2841600.
		int max = -1;
		// Cores are assumed to be numbered from 0, and the core count is asked for again on every
		// pass.
		for (int i = 0; i < getNumberOfCPUCores(); i++) {
			File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
			try (InputStream in = new java.io.FileInputStream(file)) {
				// trim removes the trailing newline before parsing. A missing or unreadable file,
				// or a value that is not a number, throws and that core is skipped.
				max = Math.max(max, Integer.parseInt(new String(readAll(in)).trim()));
			} catch (Exception e) {
				// No frequency for this core.
			}
		}
		return max;
	}

	public static long getNativeHeapAllocateSize() {
		// The three native heap figures are in bytes.
		return Debug.getNativeHeapAllocatedSize();
	}

	public static long getNativeHeapSize() {
		return Debug.getNativeHeapSize();
	}

	public static long getNativeHeapFreeSize() {
		return Debug.getNativeHeapFreeSize();
	}

	public static long getVailMemory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// availMem is the system-wide available memory in bytes, not this app's usage.
		return info.availMem;
	}

	/** The external storage root, ending in '/'. */
	public static String getSdcardRootPath() {
		// Asset export appends asset names to this path, so the trailing '/' is required.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	public static boolean checkSDCardUsable() {
		// True only for MEDIA_MOUNTED; read-only or absent storage gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getSDCardAvailaleSize() {
		// Bytes available to this app on the external storage volume.
		return new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getAvailableBytes();
	}

	/**
	 * Reads to the end of the stream in 8 KB chunks and copies only the n bytes each read returns,
	 * so a short last read adds no stale buffer bytes. The caller closes the stream;
	 * getCPUMaxFreqKHz uses this too.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The asset's bytes, null when it cannot be read. */
	public static byte[] readBytesFromAssets(String filename) {
		// try-with-resources closes the asset stream on success and on failure alike.
		try (InputStream in = mActivity.getAssets().open(filename)) {
			return readAll(in);
		} catch (IOException e) {
			Log.e(TAG, "readBytesFromAssets " + filename + ": " + e);
			return null;
		}
	}

	/** Copies an asset to a file; an existing file is kept unless override_old is set. */
	public static boolean exportResourceFile2OtherPath(String sourceFileName, String desFileName, boolean override_old) {
		File dest = new File(desFileName);
		// With override_old false, an existing file counts as success without being compared to
		// the asset.
		if (dest.exists() && !override_old) {
			return true;
		}
		// Creates missing parent folders. The result of mkdirs is not checked; a failure surfaces
		// as the FileOutputStream IOException below and returns false.
		dest.getParentFile().mkdirs();
		try (InputStream in = mActivity.getAssets().open(sourceFileName);
				OutputStream out = new FileOutputStream(dest)) {
			// The whole asset is held in memory before it is written.
			out.write(readAll(in));
			return true;
		} catch (IOException e) {
			Log.e(TAG, "export " + sourceFileName + ": " + e);
			return false;
		}
	}

	/** Copies an asset to the same path under the external storage root. */
	public static boolean exportResourceFile(String filename, boolean override_old) {
		// For example, "data/a.bin" is copied to the storage root followed by data/a.bin.
		return exportResourceFile2OtherPath(filename, getSdcardRootPath() + filename, override_old);
	}

	/** Copies an asset folder, with its subfolders, under the external storage root. */
	public static boolean exportResourceDirectory(String directoryName, boolean override_old) {
		try {
			String[] names = mActivity.getAssets().list(directoryName);
			// AssetManager.list returns no entries for a file, so a path without entries is
			// exported as a file; this is where the recursion stops.
			if (names == null || names.length == 0) {
				return exportResourceFile(directoryName, override_old);
			}
			boolean ok = true;
			for (String name : names) {
				// &= keeps the loop going after a failure, so every entry is tried, and a single
				// false makes the whole result false.
				ok &= exportResourceDirectory(directoryName + "/" + name, override_old);
			}
			return ok;
		} catch (IOException e) {
			Log.e(TAG, "export " + directoryName + ": " + e);
			return false;
		}
	}

	private static DisplayMetrics metrics() {
		return mActivity.getResources().getDisplayMetrics();
	}

	/**
	 * getRealMetrics covers the whole display, including system bars, while metrics reports only
	 * the area given to the app. The Metrics getters can therefore return more pixels than
	 * getScreenWidth and getScreenHeight.
	 */
	private static DisplayMetrics realMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		return metrics;
	}

	public static float getScreenWidth() {
		return metrics().widthPixels;
	}

	public static float getScreenHeight() {
		return metrics().heightPixels;
	}

	public static float getScreenMetricsWidth() {
		return realMetrics().widthPixels;
	}

	public static float getScreenMetricsHeight() {
		return realMetrics().heightPixels;
	}

	public static float getScreenInches() {
		DisplayMetrics metrics = realMetrics();
		// Converts each side from pixels to inches and takes the diagonal. At 1080x1920 with 440
		// dpi on both axes, 2.45 and 4.36 inches give sqrt(6.02 + 19.04), about 5.0.
		double width = metrics.widthPixels / metrics.xdpi;
		double height = metrics.heightPixels / metrics.ydpi;
		return (float) Math.sqrt(width * width + height * height);
	}

	public static int getDPI() {
		// densityDpi is the density class the system assigns, not the measured xdpi and ydpi used
		// by getScreenInches.
		return metrics().densityDpi;
	}

	/** The first IPv4 address that is not loopback, "" when there is none. */
	public static String getLocalIpAddress() {
		try {
			// Interfaces and addresses are walked in the order the system lists them, so when
			// several networks are up, the first one listed wins. IPv6 addresses are skipped.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getLocalIpAddress: " + e);
		}
		return "";
	}

	public static void openLink(String url) {
		// A url that no installed app can open makes startActivity throw, and the exception
		// reaches the caller.
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getLevel() {
		return BatteryReceiver.getLevel();
	}

	public static void showProgress(String msg) {
		// Dismisses any earlier dialog first, so a second showProgress replaces the first instead
		// of stacking on it.
		closeProgress();
		// Indeterminate and not cancelable: back does not close it, only closeProgress does.
		progressDialog = ProgressDialog.show(mActivity, null, msg, true, false);
	}

	public static void closeProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** An update alert: the ok button opens url, the cancel button (when it has a title) closes it. */
	public static void popUpdateAlertView(String title, String msg, String okBtnTitle, String cancelBtnTitle,
			final String url) {
		// setCancelable(false) stops back and outside taps from closing the alert, so a button is
		// the only way out. Tapping ok opens url and the alert closes as well.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle(title).setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(okBtnTitle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openLink(url);
					}
				});
		// A null or empty cancel title leaves only the ok button. With the null listener, cancel
		// simply closes the alert.
		if (cancelBtnTitle != null && !cancelBtnTitle.isEmpty()) {
			builder.setNegativeButton(cancelBtnTitle, null);
		}
		builder.show();
	}
}
