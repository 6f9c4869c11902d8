/*
 * Registers one listener with both the GPS and network providers, so the provider that reports
 * last sets the shared coordinates. The script polls: it reads the coordinates, checks
 * isPendingUpdate and clears the flag itself. init must run before start or stop, and
 * calcGPSDistance is a standalone haversine formula.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/** Follows the device's location; each new fix sets the pending flag until the script clears it. */
public class LocationHelper {
	private static final String TAG = "LocationHelper";
	private static final double EARTH_RADIUS_METRES = 6371000;
	private static Activity mActivity;
	/**
	 * Latitude and longitude stay 0 until a first fix arrives.
	 */
	private static double latitude;
	private static double longitude;
	private static boolean pendingUpdate = false;

	private static final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Runs on the main looper given at registration, so the fields are written on the main
			// thread.
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			pendingUpdate = true;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public static void init(Activity activity) {
		mActivity = activity;
	}

	private static LocationManager manager() {
		return (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
	}

	public static void startUpdatingLocation() {
		// Each provider is tried separately, so a missing provider or a denied permission on one
		// is logged and does not stop the other.
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			try {
				// Asks for updates at most every 1000 ms, with no minimum distance.
				manager().requestLocationUpdates(provider, 1000, 0, listener, mActivity.getMainLooper());
			} catch (Exception e) {
				Log.e(TAG, provider + ": " + e);
			}
		}
	}

	public static void stopUpdatingLocation() {
		// Removes the listener from both providers at once.
		manager().removeUpdates(listener);
	}

	public static double getLatitude() {
		return latitude;
	}

	public static double getLongitude() {
		return longitude;
	}

	public static boolean isPendingUpdate() {
		return pendingUpdate;
	}

	public static void setPendingUpdate(boolean b) {
		pendingUpdate = b;
	}

	/** The great-circle distance in metres between two points given in degrees. */
	public static double calcGPSDistance(float lat1, float lng1, float lat2, float lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		// a is the haversine term. One degree of latitude along a meridian gives sin²(0.5°) ≈
		// 7.6e-5, and the result is about 111,195 m.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
	}
}
