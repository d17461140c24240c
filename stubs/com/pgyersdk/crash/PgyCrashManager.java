/*
 * Stand-in for Pgyer's crash reporting SDK, which no registry serves. It reports nothing: register
 * only lets the app's start run as written.
 */
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
	public static void register(Context context) {
	}
}
