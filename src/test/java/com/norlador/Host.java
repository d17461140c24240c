package com.norlador;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norlador.databasemanager.DBManager;
import com.norlador.standin.StandInServer;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part that a phone does and Robolectric does not: the app's data folder made at install,
 * the stand-in server and a connected network.
 */
public class Host {

	/** A fresh install: the data folder exists and holds no database yet. */
	public static void install() {
		new File(DBManager.DB_PATH).mkdirs();
		new File(DBManager.DB_PATH, DBManager.DB_NAME).delete();
	}

	public static StandInServer server() throws Exception {
		return new StandInServer(new File("stubs/server-data")).start();
	}

	/** Connects the phone to a network of the given type (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE). */
	public static void network(int type) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setActiveNetworkInfo(info);
		shadowOf(connectivity).setNetworkInfo(type, info);
	}
}
