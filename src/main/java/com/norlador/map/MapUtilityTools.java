/*
 * Static counterparts of the navigation helper's checks that take the activity on each call
 * instead of holding a context: they report network availability and whether the GPS or network
 * location provider is on, and open the wireless or location settings screens. The checks return
 * false and the wireless launcher does nothing when given a null activity.
 */
package com.norlador.map;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

public class MapUtilityTools {

	public static boolean isNetworkAvailable(Activity ownerActivity) {
		boolean netSataus = false;
		if (ownerActivity != null) {
			ConnectivityManager cm = (ConnectivityManager) ownerActivity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network leaves the result false.
			if (cm.getActiveNetworkInfo() != null)
				netSataus = cm.getActiveNetworkInfo().isAvailable();
		}
		return netSataus;
	}

	public static void switchToSystemNetWorkSetWindow(Activity ownerActivity) {
		Intent wifiSettingsIntent = null;
		if (ownerActivity != null)
			try {
				String sdkVersion = Build.VERSION.SDK;

				// Above SDK level 10 the generic wireless settings action is used; older releases
				// address the settings component by name. Parse or launch failures are only
				// logged.
				if (Integer.valueOf(sdkVersion).intValue() > 10) {
					wifiSettingsIntent = new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					wifiSettingsIntent = new Intent();
					ComponentName comp = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					wifiSettingsIntent.setComponent(comp);
					wifiSettingsIntent.setAction("android.intent.action.VIEW");
				}
				ownerActivity.startActivity(wifiSettingsIntent);
			} catch (Exception e) {
				Log.w("MapUtility",
						"open network settings failed, please check...");
				e.printStackTrace();
			}
	}

	public static boolean isGpsLocationOpen(Activity ownerActivity) {
		if (ownerActivity == null)
			return false;
		LocationManager locationManager = (LocationManager) ownerActivity
				.getSystemService(Context.LOCATION_SERVICE);
		boolean status = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return status;
	}

	/**
	 * Same as the GPS check but for the network-based location provider, so either can be on
	 * independently of the other.
	 */
	public static boolean isNetWorkLocationOpen(Activity ownerActivity) {
		if (ownerActivity == null)
			return false;
		LocationManager locationManager = (LocationManager) ownerActivity
				.getSystemService(Context.LOCATION_SERVICE);
		boolean status = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return status;
	}

	public static void switchToSystemLocationSetWindow(Activity ownerActivity) {
		Intent gpsIntent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		ownerActivity.startActivity(gpsIntent);
	}

}
