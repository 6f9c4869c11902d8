/*
 * Collects properties and identifiers of the running app and device into one shared instance,
 * which init fills once and the getters read afterwards. init first stores a random UUID and a
 * first-start timestamp in shared preferences so both survive restarts. It then queries the
 * package manager, telephony, Wi-Fi or a shell command, system settings, locale and display
 * metrics, and finally derives soleId from the identifiers it gathered. Call init with a non-null
 * Context before relying on the getters; until then they return defaults, and checkPermission and
 * commitString also depend on the state init sets. Preference keys, log tags, permission names and
 * labels come from a static string table, addressed by index.
 */
package cn.jiguang.share.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jiguang.share.android.net.ReflectionHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceInfo {
	/**
	 * Every lookup addresses this table by position, and several entries serve more than one role,
	 * so inserting or reordering an entry shifts every later index and changes each lookup that
	 * uses it.
	 */
	private static final String[] strings = {"YFHn",
	"h]WDYLJ]YPguNTHAQfwZSZRRC~B@FSLwELJZ@]IC~A}FMWZUBeUCuN@DG[OBSA}M^KNLaqSINNh@KI]@QDILB@JEJRB[CT]C~@yFQRRCfuCAOGQCDEaL@@QGQRRC",
	"uCQSQ",
	"REJWUCTK",
	"[IUAO@BQ",
	"SIFQIS[N@SIBOPZGJP[J",
	"bgdT",
	"REJ]UCLJ]Ya",
	"Md",
	"PIGQY",
	"YKSQ]ADC",
	"uMJP",
	"PIGYYWJ^",
	"MD",
	"^]DEWFU",
	"AMd",
	"^]DE]K[QbEJM|",
	"eOFVP",
	"KDfSYTTCDEJ",
	"^]DEWFUoGW][]R",
	"uSAIQ]@uEJP@",
	"PMZQ@[K[_M`C",
	"KD]CQSaH@JSv]",
	"m]NHNU",
	"PIGdPZHQKB",
	"ZELPQ[_vBUHIV",
	"rOqqS]D]CTN`NJ]JLOJWIq[F]JA@",
	"rO@[HJYRRBgEEBYO}",
	"pCQJ^ZRKNBPB~SIBOPZGdPZHQKnBwIEHo[}IQ",
	"rO@[HJYRRBgEEBYO}ssJ]dC",
	"rO@[HJYRRBgEEBYO}sJIQ",
	"IU]H[B",
	"pCQJ^ZRKNBPB~SIBOPZGdPZHQKnBwIEHo[}Ed}pB[ZK[_CdIEGq[F]JJKaLEl]@QDED@GZ[QN]@UDC[HoZU_T[CHONeaAJE[eOZPA@AaGQP]`q@a[u][\\N@@@Dq{",
	"LN{iECSR]ESH}ULpQSHPeK]TB{",
	"SKLL}{e}SeHXT",
	"pCQJ^ZRKNBPB~SIBOPZGdPZHQKnBwIEHo[}IQ",
	"pCQJ^ZRKNBPB~SIBOPZGdPZHQKnBwIEHo[}JFrCIBO",
	"AE[[]@Q",
	"AE[KCKDC",
	"ONHDqq}KIEH}ULpQSHPeKIAEgADFBGO@EeOFC]ENHFrJ]rC@J[@ZKLEK[ZB[L^[NwWXdFLFRQOCDEbEOHIMDOJCa@",
	"ONHDqq}IUNCrCLdqqvSKTTs{KqH",
	"pCQJ^ZRKNBPB~SIBOPZGdPZHQKnBwIEHo[}IUNCrC",
	"pCQJ^ZRKNBPB~SIBOPZGdPZHQKnBwIEHo[}IUNC",
	"AAdAW]IJOAIoXS",
	"gHIISEB@WNGBKHDT]uH@O]d@RXDabOLDFF[@WIB]DGb@k]",
	"uBDKAMT[Hk]MMIO]ACagdOYRZB@Bg`FW[PBeOv",
	"pvAodRQdPeDvkWEJTVq@[HJGpR}WQTTCDEsBFFBZg",
	"IeXe{SHqL[Ns",
	"pCQJ^ZRKNBPB~SIBOPZGdPZHQKnBwIEHo[}ISaHN[",
	"pCQJ^ZRKNBPB~SIBOPZGdPZHQKnBwIEHo[}IEX^IM"};
	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static DeviceInfo instance;
	private String pkgName;
	private String androidId;
	private String appName;
	private String baseband;
	private String device;
	private int height;
	private int width;
	private String imei;
	private String macAddress;
	private String model;
	private String os;
	private String osVersion;
	private String osRelease;

	/**
	 * Random UUID saved to preferences on the first init and read back on later ones; it is the
	 * last fallback for soleId.
	 */
	private String uuid;

	/**
	 * Decimal string of the package's first install time in milliseconds, set by loadPackageInfo.
	 */
	private String installTime;
	/**
	 * Milliseconds of the first init for this app's preferences, saved so later inits return the
	 * same value.
	 */
	private String firstStartTime;
	private String signature;
	private int versionCode;
	private String versionName;
	/**
	 * Set only after init finishes, so if init throws partway this stays false and the next init
	 * repeats the whole collection.
	 */
	private transient AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * Stored by init; checkPermission dereferences it and so needs init to have run.
	 */
	private Context context;
	private SharedPreferences preferences;

	/**
	 * Computed once at the end of init; setters that change the identifiers later do not recompute
	 * it.
	 */
	private String soleId;
	private String timezone;

	private String language;
	private String netType;



	private DeviceInfo() {
	}

	/**
	 * Returns null after logging when the package manager cannot find the app's own package; init
	 * then leaves appName unset.
	 */
	private static ApplicationInfo getApplicationInfo(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			return packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			Log.e(strings[2], strings[5], localNameNotFoundException);
		}
		return null;
	}

	// Prefers the MAC address, then the IMEI, then the Android ID, then the generated UUID.
	private String chooseDeviceId() {
		if (!TextUtils.isEmpty(macAddress))
			return macAddress;
		if (!TextUtils.isEmpty(imei))
			return imei;
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}
		return uuid;
	}

	/**
	 * Loads a class named in the table through the app's class loader and invokes one of its
	 * static two-String methods with the key and default. An IllegalArgumentException is rethrown;
	 * every other failure yields defValue.
	 */
	private static String invokeStaticStringMethod(final Context context, String methodName, String defValue) {
		try {
			final Class<?> clazz = context.getClassLoader().loadClass(strings[1]);
			return (String) clazz.getMethod(strings[0], String.class, String.class).invoke(clazz, methodName, defValue);
		} catch (IllegalArgumentException illegalArgumentException) {
			throw illegalArgumentException;
		} catch (Exception exception) {
			return defValue;
		}
	}

	/**
	 * Hashes the string with the digest algorithm named in the table and returns the result as
	 * lowercase hex, or "" if the digest cannot be computed.
	 */
	private static String toHexDigest(final String string) {
		String strDigest = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(strings[12]);
			char[] characters = string.toCharArray();
			byte[] bytes = new byte[characters.length];
			for (int i = 0; i < characters.length; i++) {
				// Only the low 8 bits of each char are kept; for example, 'A' and U+0141 both
				// become byte 0x41.
				bytes[i] = (byte) characters[i];
			}
			byte[] md5Bytes = messageDigest.digest(bytes);
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) {
				int val = md5Bytes[i] & 0xff;
				// Pads small values so that byte 0x0a gives "0a" rather than "a", keeping the
				// output at exactly two hex digits per digest byte.
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			strDigest = hexValue.toString();
		} catch (Exception e) {
			Log.d(strings[2], strings[13]);
		}
		return strDigest;
	}

	private static boolean hasPermission(Context context, String name) {
		// PackageManager.PERMISSION_GRANTED is 0.
		return context.getPackageManager().checkPermission(name, context.getPackageName()) == 0;
	}

	/**
	 * On API 23 and later, runs a command from the table and returns the trimmed first line of its
	 * output. Below 23, it asks WifiManager, but only when the permission from the table is held,
	 * and keeps def if the result is empty or the call throws.
	 */
	private static String readMacAddress(Context context, String def) {
		if (Build.VERSION.SDK_INT >= 23) {
			String macSerial = "";
			LineNumberReader lineNumberReader = null;
			InputStreamReader inputStreamReader = null;
			Process process = null;
			try {
				process = Runtime.getRuntime().exec(strings[14]);
				inputStreamReader = new InputStreamReader(process.getInputStream());
				lineNumberReader = new LineNumberReader(inputStreamReader);
				String line = lineNumberReader.readLine();
				if (!TextUtils.isEmpty(line)) {
					macSerial = line.trim();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// The readers are closed and the process is destroyed in the finally block, so
				// they are released whether the read succeeds or throws.
				if (inputStreamReader != null) {
					try {
						inputStreamReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (lineNumberReader != null) {
					try {
						lineNumberReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (process != null) {
					process.destroy();
				}
			}
			// Replaces def even when no line was read, so this branch returns "" on failure rather
			// than the caller's default.
			def = macSerial;
		} else {
			if (hasPermission(context, strings[16])) {
				try {
					String macAddress = ((WifiManager) context.getSystemService(strings[15])).getConnectionInfo().getMacAddress();
					if (!TextUtils.isEmpty(macAddress)) {
						def = macAddress;
					}
				} catch (Exception e) {
				}
			}
		}
		return def;
	}

	/**
	 * Fills versionCode, versionName and installTime. On any exception it logs a debug line, and
	 * fields already assigned keep their new values; for example, a null versionName throws at the
	 * length check after the other two are set.
	 */
	private void loadPackageInfo(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			installTime = "" + packageInfo.firstInstallTime;
			// Caps the name at 30 characters, so a 35-character name keeps only its first 30.
			if (versionName.length() > 30) {
				versionName = versionName.substring(0, 30);
			}
		} catch (Exception e) {
			Logger.d(strings[2], strings[3]);
		}
	}

	/**
	 * Walks every installed package that was fetched with signatures and returns the first
	 * signature of the app's own package as a char string, or null if the package is not listed.
	 */
	private String readSignature(Context context) {
		PackageManager pkgManager = context.getPackageManager();
		List<PackageInfo> packages = pkgManager.getInstalledPackages(
				PackageManager.GET_SIGNATURES);
		for (PackageInfo info : packages)
		{

			if (!info.packageName
					.equals(context.getPackageName())) continue;
			return info.signatures[0].toCharsString();
		}
		return null;
	}

	/**
	 * Same check as hasPermission, with the permission name fixed to a table entry.
	 */
	private static boolean hasPhoneStatePermission(Context context) {
		return context.getPackageManager().checkPermission(strings[43], context.getPackageName()) == 0;
	}

	/**
	 * Removes every match of the regular expression from the table; null or empty input gives "".
	 */
	public static String filterSpecialCharacter(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		return Pattern.compile(strings[4]).matcher(name).replaceAll("");
	}

	/**
	 * Returns "" when the permission is missing, the device id is null or the call is refused, so
	 * the result is never null.
	 */
	public static String getImei(Context context) {
		String ret = "";
		if (hasPhoneStatePermission(context)) {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(strings[44]);
			try {
				ret = manager.getDeviceId();
			} catch (SecurityException e) {
				// Android 10 and later refuse the device id even with the permission.
				ret = null;
			}
			if (ret == null) {
				ret = "";
			}
		}
		return ret;
	}

	/**
	 * Lazily creates the shared instance; the fields stay at their defaults until init runs on it.
	 */
	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	/**
	 * On API 23 and later, loads a class named in the table and invokes a static method through
	 * ReflectionHelper with the stored context and the permission, treating an Integer 0 as
	 * granted. Null, non-zero or any Throwable gives false. Below 23 it asks the package manager
	 * for pkgName, so both paths need init first.
	 */
	public boolean checkPermission(String permission) {
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				ReflectionHelper.loadClass(strings[46]);
				Integer m = (Integer) ReflectionHelper.invokeStatic(this.context, strings[45], new Object[]{permission});
				return m != null && m == 0;
			} catch (Throwable e) {
				Logger.d(strings[2], strings[47] + e.getMessage());
			}
			return false;
		}
		return this.context.getPackageManager().checkPermission(permission, this.getPkgname()) == 0;

	}

	/**
	 * Does nothing until init has set preferences; apply writes to disk asynchronously.
	 */
	public void commitString(String key, String value) {
		if (this.preferences != null) {
			SharedPreferences.Editor editor = this.preferences.edit();
			editor.putString(key, value);
			editor.apply();
		}
	}

	public String getAndroid_id() {
		return this.androidId;
	}

	public String getAppname() {
		return this.appName;
	}

	public String getBaseband() {
		return this.baseband;
	}

	public String getDevice() {
		return this.device;
	}

	public String getFirstStartTime() {
		return firstStartTime;
	}

	public int getHeight() {
		return this.height;
	}

	public String getImei() {
		return this.imei;
	}

	public String getInstallTime() {
		return installTime;
	}

	public String getLanguage() {
		return this.language;
	}

	public String getMac_address() {
		return this.macAddress;
	}

	public String getModel() {
		return this.model;
	}

	public String getNetType() {
		return this.netType;
	}

	public String getOs() {
		return this.os;
	}

	public String getOsRelease() {
		return osRelease;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getPkgname() {
		return this.pkgName;
	}

	public String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * True only when checkPermission grants the table's permission and the external storage state
	 * equals a table entry; a thrown error is logged and yields false.
	 */
	public boolean getSdcardState() {
		boolean ret = false;
		try {
			if (checkPermission(strings[19]) &&
					strings[17].equals(Environment.getExternalStorageState())) {
				ret = true;
			}
		} catch (Throwable e) {
			Logger.w(strings[2], strings[18] + e.getMessage());
		}
		return ret;
	}

	public String getSignature() {
		return signature;
	}

	public String getSoleId() {
		return soleId;
	}

	public String getTimezone() {
		return timezone;
	}

	public String getUuid() {
		return uuid;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getWidth() {
		return this.width;
	}

	public SharedPreferences getmSharedPreferences() {
		return this.preferences;
	}

	/**
	 * The order matters: preferences come first because commitString needs them for uuid and
	 * firstStartTime, and soleId comes last because it reads macAddress, imei, androidId and uuid
	 * gathered before it.
	 */
	public void init(final Context context) {
		if (this.initialized.get()){
			return;
		}
		if (context == null){
			return;
		}
		this.context = context;
		preferences = context.getSharedPreferences(strings[2], 0);
		String key = strings[11];
		uuid = preferences.getString(key, "");

		// An empty stored value marks the first run, so a fresh UUID is generated and saved; later
		// inits read the same value back.
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			commitString(key, uuid);
		}
		key = strings[6];
		firstStartTime = preferences.getString(key, "");
		if (TextUtils.isEmpty(firstStartTime)) {
			firstStartTime = "" + System.currentTimeMillis();
			commitString(key, firstStartTime);
		}

		ApplicationInfo pkgInfo = getApplicationInfo(context);
		if (pkgInfo != null) {
			appName = context.getPackageManager().getApplicationLabel(pkgInfo).toString();
		}
		loadPackageInfo(context);
		imei = getImei(context);
		macAddress = readMacAddress(context, "");
		String rawSignature = readSignature(context);
		// signature stays null when readSignature finds nothing; otherwise it holds the hex digest
		// rather than the raw signature.
		if (!TextUtils.isEmpty(rawSignature)) {
			signature = toHexDigest(rawSignature);
		}
		pkgName = context.getPackageName();
		osRelease = android.os.Build.VERSION.RELEASE;
		Resources resources = context.getResources();
		Locale locale = resources.getConfiguration().locale;
		language = locale.getLanguage();
		TimeZone timeZone = TimeZone.getDefault();
		// Short display name without daylight saving, so the result does not change with the time
		// of year.
		timezone = timeZone.getDisplayName(false, 0);
		osVersion = "" + android.os.Build.VERSION.SDK_INT;
		os = strings[8];
		model = Build.MODEL;
		device = Build.DEVICE;
		// Falls back to the table default when the reflective call fails.
		baseband = invokeStaticStringMethod(context, strings[10], strings[7]);
		try {
			ContentResolver contentResolver = context.getContentResolver();
			androidId = Settings.Secure.getString(contentResolver, strings[9]);
		} catch (Exception e) {
		}
		// Replaces a null from Settings with "", so getAndroid_id returns a non-null value after
		// init.
		if (TextUtils.isEmpty(androidId)) {
			androidId = "";
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		if (metrics != null) {
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		// For example, with macAddress and imei both "" and a non-empty androidId, soleId becomes
		// androidId.
		soleId = chooseDeviceId();


		this.initialized.set(true);
	}

	public boolean isInit() {
		return this.initialized.get();
	}

	public void setAndroid_id(String android_id) {
		this.androidId = android_id;
	}

	public void setAppname(String appname) {
		this.appName = appname;
	}

	public void setBaseband(String baseband) {
		this.baseband = baseband;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setFirstStartTime(String startTime) {
		firstStartTime = startTime;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * Setting false lets the next init collect everything again, while the stored UUID and
	 * first-start time are reused.
	 */
	public void setInit(boolean init) {
		this.initialized.set(init);
	}

	public void setInstallTime(String installTime) {
		this.installTime = installTime;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setMac_address(String mac_address) {
		this.macAddress = mac_address;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsRelease(String osRelease) {
		this.osRelease = osRelease;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setPkgname(String pkgname) {
		this.pkgName = pkgname;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSoleId(String soleId) {
		this.soleId = soleId;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setmSharedPreferences(SharedPreferences mSharedPreferences) {
		this.preferences = mSharedPreferences;
	}

	public JSONObject toJson() {
		return new JSONObject();
	}

	public Map<String, String> toMap() {
		return new HashMap<>();
	}

	@Override
	public String toString() {
		// Joins table labels with the field values; a field that is still null prints as "null",
		// and init never sets netType.
		return strings[41] + this.appName +
				strings[21] + this.pkgName +
				strings[40] + this.signature +
				strings[29] + this.osRelease +
				strings[42] + this.model +
				strings[25] + this.baseband +
				strings[26] + this.device +
				strings[36] + this.width + strings[39] +
				this.height + strings[35] + this.androidId +
				strings[31] + this.imei +
				strings[37] + this.macAddress +
				strings[27] + this.netType +
				strings[22] + this.versionCode
				+ strings[23] + this.versionName +
				strings[28] + this.uuid + strings[20] +
				this.soleId + strings[34] + this.os +
				strings[38] + this.osVersion + strings[24] +
				this.timezone + strings[33] +
				this.language + strings[32] +
				this.installTime + strings[30] + this.firstStartTime;
	}
}
