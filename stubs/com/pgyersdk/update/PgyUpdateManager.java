/*
 * Stand-in for Pgyer's update SDK, which no registry serves. It checks for no update: register
 * only lets the app's start run as written.
 */
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {
	public static void register(Activity activity) {
	}
}
