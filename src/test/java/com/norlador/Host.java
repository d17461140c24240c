package com.norlador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.norlador.beacon.support.BeaconManager;
import com.norlador.beacon.support.BeaconService;
import com.norlador.databasemanager.DBManager;
import com.norlador.model.BeaconActionManager;
import com.norlador.standin.StandInServer;


import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.net.URL;
import java.nio.ByteOrder;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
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
		// The folder must exist before the database can be deleted; with the database gone,
		// DBManager copies the bundled one at the next open.
		new File(DBManager.DB_PATH).mkdirs();
		new File(DBManager.DB_PATH, DBManager.DB_NAME).delete();
	}

	/** A fresh install that the app has started once: the bundled database is in place. */
	public static void freshDatabase() {
		install();
		// Opening once puts the bundled database in place. It is closed again, so each screen
		// opens its own connection.
		DBManager manager = new DBManager(RuntimeEnvironment.getApplication());
		manager.openDatabase();
		manager.closeDatabase();
	}

	/** Runs one statement on the app's database, as the screens open it. */
	public static void sql(String statement, Object... args) {
		// The same file path DBManager uses. It is closed after each statement, so nothing here
		// keeps the file open.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		database.execSQL(statement, args);
		database.close();
	}

	public static StandInServer server() throws Exception {
		// The path is relative to the working directory, the module root under mvn.
		return new StandInServer(new File("stubs/server-data")).start();
	}

	/** Runs the screens' AsyncTasks at once, their results delivered when the main looper idles. */
	public static void tasksInline() {
		// Runnable::run runs each task body on the calling thread, at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Robolectric's MediaPlayer knows no clip until told: this tells it each clip the app plays (its
	 * raw clips, the server's videos and their cached copies), with the duration read from the clip
	 * itself, a WAV sound or an MP4 video.
	 */
	public static void media() {
		final Context context = RuntimeEnvironment.getApplication();
		final String resources = "android.resource://" + context.getPackageName() + "/";
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				try {
					// DataSource keeps the clip's uri or path in the private field dataSource,
					// read here by reflection.
					Field key = DataSource.class.getDeclaredField("dataSource");
					key.setAccessible(true);
					String clip = (String) key.get(source);
					// There are three kinds of clip. An android.resource uri ending in a raw
					// resource id, an http url, or else a file path.
					InputStream in = clip.startsWith(resources)
							? context.getResources().openRawResource(Integer.parseInt(clip.substring(resources.length())))
							: clip.startsWith("http") ? new URL(clip).openStream() : new FileInputStream(clip);
					// Any failure, an unknown clip or an unreadable file, gives null instead of an
					// exception.
					return new ShadowMediaPlayer.MediaInfo(clipMillis(in), 0);
				} catch (Exception e) {
					return null;
				}
			}
		});
	}

	/** The length of a clip: a WAV's data size over its byte rate, an MP4's movie header duration. */
	static int clipMillis(InputStream in) throws IOException {
		// Both formats open with a 4-byte word and a 4-byte tag. In an MP4 these are the box size
		// and "ftyp". In a WAV they are "RIFF" and the little-endian file size, so the tag is
		// never "ftyp".
		try (DataInputStream data = new DataInputStream(in)) {
			byte[] type = new byte[4];
			int size = data.readInt();
			data.readFully(type);
			if (new String(type, "US-ASCII").equals("ftyp")) {
				// A box size counts its own 8 header bytes.
				data.skipBytes(size - 8);
				while (true) {
					size = data.readInt();
					data.readFully(type);
					String box = new String(type, "US-ASCII");
					if (box.equals("mvhd")) {
						// Skips a version 0 header: version and flags (4), creation (4),
						// modification (4). Timescale 600 with duration 1800 gives 3000 ms.
						data.skipBytes(12);
						int timescale = data.readInt();
						return (int) (data.readInt() * 1000L / timescale);
					}
					// moov is a container: its children are read in place, so the mvhd inside it
					// is found.
					if (!box.equals("moov")) {
						data.skipBytes(size - 8);
					}
				}
			}
			// Skips the "WAVE" tag.
			data.skipBytes(4);
			int byteRate = 0;
			while (true) {
				data.readFully(type);
				// WAV chunk sizes are little-endian, unlike readInt.
				size = Integer.reverseBytes(data.readInt());
				if (new String(type, "US-ASCII").equals("data")) {
					// Needs fmt before data. 16-bit stereo at 44100 Hz has a byte rate of 176400,
					// so 352800 data bytes give 2000 ms. The long keeps size * 1000 from
					// overflowing.
					return (int) (size * 1000L / byteRate);
				}
				byte[] chunk = new byte[size];
				data.readFully(chunk);
				if (new String(type, "US-ASCII").equals("fmt ")) {
					// The byte rate follows format (2 bytes), channels (2) and sample rate (4).
					byteRate = ByteBuffer.wrap(chunk, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				}
			}
		}
	}

	/**
	 * One frame of the activity's window as the phone draws it (Robolectric has no screen to draw
	 * on): the draw listeners are told, then the views draw into a bitmap, which is returned.
	 */
	public static Bitmap frame(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// The activity must already be laid out: createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Draw listeners are told before the views draw, as on each frame on the phone.
		root.getViewTreeObserver().dispatchOnDraw();
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Bluetooth LE on and enabled, the beacon service ready to be bound as Android would bind it,
	 * and the app's beacon managers as a new process has them (none made yet).
	 */
	public static BeaconService beacons() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		BeaconService service = Robolectric.setupService(BeaconService.class);
		// Binding to BeaconService yields this service's binder, so the app talks to the instance
		// returned here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeaconService.class), service.onBind(null));
		// Resets static state left by an earlier test in the same JVM. Boolean fields get false,
		// the others null.
		for (Field started : new Field[] { BeaconActionManager.class.getDeclaredField("mg"),
				BeaconManager.class.getDeclaredField("server_is_started") }) {
			started.setAccessible(true);
			started.set(null, started.getType() == boolean.class ? (Object) false : null);
		}
		return service;
	}

	/** An iBeacon advertisement reaches every Bluetooth LE scan under way. */
	public static void advertise(String uuid, int major, int minor, int rssi) {
		// 30 bytes: a 3-byte first structure, which fromScanData skips by its length byte, then
		// the length byte 26 and the 26-byte iBeacon structure.
		ByteBuffer record = ByteBuffer.allocate(30);
		record.put(new byte[] { 2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15 });
		UUID id = UUID.fromString(uuid);
		record.putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits());
		// Values above 32767 keep their bits when cast, so fromScanData reads 40000 back as 40000.
		// The power is -59, so an rssi of -59 reads as 1 m.
		record.putShort((short) major).putShort((short) minor).put((byte) -59);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Idling first lets a pending start() register its scan. Idling after runs the posted
		// sightings before returning.
		shadowOf(Looper.getMainLooper()).idle();
		for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
			// One fixed address, so every sighting seems to come from the same device.
			scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), rssi, record.array());
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and the app's own threads run until the condition holds, ten seconds at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms make ten seconds. Nothing is thrown on timeout; the caller checks
		// the condition itself.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Runs whatever the last round posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** No network at all (Robolectric's default network counts as available). */
	public static void offline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the app sees as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	/** Connects the phone to a network of the given type (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE). */
	public static void network(int type) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setActiveNetworkInfo(info);
		// Set both as the active network and by type, since code may ask either way.
		shadowOf(connectivity).setNetworkInfo(type, info);
	}
}
