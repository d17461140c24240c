package com.norlador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;


import com.norlador.standin.StandInServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the phone would: mvn test -Dtest=Start [-Dtab=moreactivity] [-Dactivity=com.norlador.activity.NoticeActivity].
 * It does the host's part only (a fresh install's data folder, permissions, the stand-in server, a Wi-Fi network, the
 * clips' media info, Bluetooth LE), then prints the texts of the screen shown and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A fresh install; a screen started on its own finds the database the launcher copies at first start.
		if (System.getProperty("activity") == null) {
			Host.install();
		} else {
			Host.freshDatabase();
		}
		StandInServer server = Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		Host.media();
		// Must come before launch, so the app binds the service made here.
		Host.beacons();
		// Grants every permission the manifest requests, as a user accepting them all.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (System.getProperty("activity") != null) {
			launch = new Intent().setClassName(app, System.getProperty("activity"));
		}
		Activity shown = show(launch);
		// Each tab's content is an activity of its own, so the current tab's intent is started
		// alone to print and draw its screen.
		if (shown instanceof TabActivity) {
			TabHost tabHost = ((TabActivity) shown).getTabHost();
			if (System.getProperty("tab") != null) {
				tabHost.setCurrentTabByTag(System.getProperty("tab"));
			}
			TabHost.TabSpec tab = shadowOf(tabHost).getCurrentTabSpec();
			shown = show(shadowOf(tab).getContentAsIntent());
		}
		print(shown.getWindow().getDecorView());
		// The first frame lets draw listeners post their work. After the idle, the second frame is
		// the one saved.
		Host.frame(shown);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Host.frame(shown);
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
		server.stop();
	}

	private Activity show(Intent intent) throws Exception {
		// The intent must name a component, and the class must be an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// The screen's background work (syncs, image loads) has two seconds, as a user would wait.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("started " + type.getSimpleName());
		return activity;
	}

	private void print(View view) {
		// GONE and INVISIBLE views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
