package com.norlador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.norlador.databasemanager.DBManager;
import com.norlador.standin.StandInServer;

import com.norlador.qinhuangdao.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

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

	/** A fresh install that the app has started once: the bundled database is in place. */
	public static void freshDatabase() {
		install();
		DBManager manager = new DBManager(RuntimeEnvironment.getApplication());
		manager.openDatabase();
		manager.closeDatabase();
	}

	/** Runs one statement on the app's database, as the screens open it. */
	public static void sql(String statement, Object... args) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		database.execSQL(statement, args);
		database.close();
	}

	public static StandInServer server() throws Exception {
		return new StandInServer(new File("stubs/server-data")).start();
	}

	/** Runs the screens' AsyncTasks at once, their results delivered when the main looper idles. */
	public static void tasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Robolectric's MediaPlayer knows no clip until told: this tells it each raw clip of the app,
	 * with the duration read from the clip itself (a WAV file).
	 */
	public static void media() {
		final Context context = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				for (Field clip : R.raw.class.getFields()) {
					try {
						int id = clip.getInt(null);
						if (source.equals(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id))) {
							return new ShadowMediaPlayer.MediaInfo(wavMillis(context.getResources().openRawResource(id)), 0);
						}
					} catch (Exception e) {
						// not packaged: not this clip
					}
				}
				return null;
			}
		});
	}

	/** The length of a WAV clip: its data chunk's size over its byte rate. */
	static int wavMillis(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		byte[] header = new byte[12];
		data.readFully(header);
		int byteRate = 0;
		byte[] id = new byte[4];
		while (true) {
			data.readFully(id);
			int size = Integer.reverseBytes(data.readInt());
			if (new String(id, "US-ASCII").equals("data")) {
				in.close();
				return (int) (size * 1000L / byteRate);
			}
			byte[] chunk = new byte[size];
			data.readFully(chunk);
			if (new String(id, "US-ASCII").equals("fmt ")) {
				byteRate = ByteBuffer.wrap(chunk, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			}
		}
	}

	/**
	 * One frame of the activity's window as the phone draws it (Robolectric has no screen to draw
	 * on): the draw listeners are told, then the views draw into a bitmap, which is returned.
	 */
	public static Bitmap frame(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.getViewTreeObserver().dispatchOnDraw();
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** No network at all (Robolectric's default network counts as available). */
	public static void offline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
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
