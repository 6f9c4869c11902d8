/*
 * Static bridge from script calls to a bound PushService. The binder given to
 * setNotificationService yields the service. Each schedule, unschedule or clear call is forwarded
 * only while a service is held; otherwise an error is logged and the call is dropped. The
 * foreground process name is stored separately, so a name set before binding is passed on as soon
 * as the service arrives.
 */
package com.obvifen.x3dgame.lib;

import android.content.ComponentName;
import android.os.IBinder;
import android.util.Log;

import com.obvifen.x3dgame.PushService;

/** The script's side of PushService: its calls go to the bound service. */
public class NotificationHelper {
	private static final String TAG = "NotificationHelper";
	private static PushService service;
	/**
	 * Kept even while unbound, so setNotificationService can replay it to a service bound later.
	 */
	private static String foregroundProcName;

	public static void setNotificationService(ComponentName componentName, IBinder binder) {
		// A null binder clears the service, with the same effect as unbindService.
		service = binder == null ? null : ((PushService.PushBinder) binder).getService();
		if (service != null && foregroundProcName != null) {
			service.setForegroundProcName(foregroundProcName);
		}
	}

	/**
	 * Stores the name first, so a later binding still receives it even when no service is bound
	 * now.
	 */
	public static void setForgroundProcName(String procName) {
		foregroundProcName = procName;
		if (service != null) {
			service.setForegroundProcName(procName);
		}
	}

	/**
	 * Logs an error for every call made while unbound, so dropped calls show up in the log.
	 */
	private static boolean bound() {
		if (service == null) {
			Log.e(TAG, "PushService is not bound");
		}
		return service != null;
	}

	public static void scheduleNotification(int idx, int delayMinute, String title, String text, int intervalMinute) {
		if (bound()) {
			service.scheduleNotification(idx, delayMinute, title, text, intervalMinute);
		}
	}

	public static void unscheduleNotification(int idx) {
		if (bound()) {
			service.unscheduleNotification(idx);
		}
	}

	public static void unscheduleAllNotifications() {
		if (bound()) {
			service.unscheduleAllNotifications();
		}
	}

	/** The game is ready again: the notifications already shown are cleared. */
	public static void readyForNotificationService() {
		if (bound()) {
			service.clearShownNotifications();
		}
	}

	public static void unbindService() {
		// foregroundProcName is left as it is, so the next binding receives it again.
		service = null;
	}
}
