/*
 * Schedules local notifications on a main-thread Handler and keeps one runnable per notification
 * id, so that a notification can be replaced or cancelled. Clients bind, get the instance through
 * PushBinder and call the schedule, unschedule and clear methods. setForegroundProcName must be
 * called for the foreground check to match any process. A repeating runnable posts itself again,
 * so it keeps firing until it is unscheduled or the process ends.
 */
package com.obvifen.x3dgame;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import java.util.List;

/**
 * Posts the game's local notifications after their delay, and again every interval when one is
 * set. It is started as well as bound, so what it has scheduled outlives the activity. Nothing is
 * posted while the game's process is in the foreground.
 */
public class PushService extends Service {
	private static final String TAG = "PushService";
	private static final String CHANNEL = "game";
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The key is the notification id, which is also the notify id and the PendingIntent request
	 * code.
	 */
	private final SparseArray<Runnable> scheduled = new SparseArray<Runnable>();
	/**
	 * Null until it is set; equals then never matches, so notifications are always posted.
	 */
	private String foregroundProcName;

	public class PushBinder extends Binder {
		public PushService getService() {
			return PushService.this;
		}
	}

	private final PushBinder binder = new PushBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "started for " + (intent == null ? null : intent.getStringExtra("Name")));
		// START_STICKY asks the system to restart the service, with a null intent, after it is
		// killed; the Handler's pending runnables are not restored.
		return START_STICKY;
	}

	public void setForegroundProcName(String procName) {
		foregroundProcName = procName;
	}

	private NotificationManager manager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private boolean gameInForeground() {
		List<ActivityManager.RunningAppProcessInfo> processes =
				((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(foregroundProcName)
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	private void post(int idx, String title, String text) {
		// Checked when the timer fires, not when the notification is scheduled, so a repeat that
		// fires while the game is up is skipped but keeps its schedule.
		if (gameInForeground()) {
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists changes nothing but its name, so this can run
			// on every post.
			manager().createNotificationChannel(new NotificationChannel(CHANNEL, getApplicationInfo().loadLabel(
					getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title).setContentText(text)
				.setAutoCancel(true);
		if (launch != null) {
			// Using the id as the request code keeps each notification's PendingIntent distinct.
			builder.setContentIntent(PendingIntent.getActivity(this, idx, launch, PendingIntent.FLAG_IMMUTABLE));
		}
		// Another notify with the same id replaces the notification already shown.
		manager().notify(idx, builder.build());
	}

	public void scheduleNotification(final int idx, int delayMinute, final String title, final String text,
			final int intervalMinute) {
		// Cancels any earlier schedule for this id and the notification shown for it, so
		// scheduling twice replaces rather than doubles.
		unscheduleNotification(idx);
		Runnable show = new Runnable() {
			@Override
			public void run() {
				post(idx, title, text);
				if (intervalMinute > 0) {
					// Posts this same runnable again, so the entry in scheduled stays valid for
					// removeCallbacks; a 30-minute interval fires again after 1,800,000 ms.
					handler.postDelayed(this, intervalMinute * 60000L);
				} else {
					// A one-shot notification removes its own entry after firing; the notification
					// it showed stays.
					scheduled.remove(idx);
				}
			}
		};
		scheduled.put(idx, show);
		// The multiplication is done in long, because 40000 minutes times 60000 is 2.4 billion,
		// past the int limit; a delay of 0 runs on the next loop pass.
		handler.postDelayed(show, delayMinute * 60000L);
	}

	/**
	 * Also cancels any notification shown for this id, even when nothing was scheduled.
	 */
	public void unscheduleNotification(int idx) {
		Runnable show = scheduled.get(idx);
		if (show != null) {
			handler.removeCallbacks(show);
			scheduled.remove(idx);
		}
		manager().cancel(idx);
	}

	public void unscheduleAllNotifications() {
		// unscheduleNotification removes each entry, so taking index 0 every time drains the
		// array; an empty array does nothing.
		while (scheduled.size() > 0) {
			unscheduleNotification(scheduled.keyAt(0));
		}
		// cancelAll also clears notifications whose ids were never scheduled here.
		manager().cancelAll();
	}

	public void clearShownNotifications() {
		// Leaves the schedules running, so future notifications still post.
		manager().cancelAll();
	}
}
