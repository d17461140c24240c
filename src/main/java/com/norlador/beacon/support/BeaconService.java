package com.norlador.beacon.support;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Scans for Bluetooth LE advertisements and reads the iBeacons among them. Only beacons that a filer
 * matches are kept (by uuid alone, uuid and major, or all three). The monitor listener hears when a
 * monitored beacon comes into range and when it has not been seen for EXIT_MILLIS; the ring
 * listener hears of every sighting of a ring-flagged one. Listeners are called on the main thread.
 */
public class BeaconService extends Service {
	/** A monitored beacon unseen for this long has left the range. */
	static final long EXIT_MILLIS = 10000;

	/**
	 * Hands the running service itself to a client bound in the same process, so calls on it need
	 * no marshalling.
	 */
	public class LocalBinder extends Binder {
		public BeaconService getService() {
			return BeaconService.this;
		}
	}

	/** What to watch for: a uuid, and a major and minor unless they are ANY. */
	private static class Filer {
		/**
		 * Never equal to a real major or minor: IBeacon reads both as unsigned 16-bit values, 0 to
		 * 65535.
		 */
		static final long ANY = -1;
		final String uuid;
		final long major;
		final long minor;
		boolean isMonitor;
		boolean isRing;

		Filer(String uuid, long major, long minor, boolean isMonitor, boolean isRing) {
			this.uuid = uuid;
			this.major = major;
			this.minor = minor;
			this.isMonitor = isMonitor;
			this.isRing = isRing;
		}

		/**
		 * The uuid is compared ignoring case; a major or minor of ANY matches every value.
		 */
		boolean matches(IBeacon beacon) {
			return uuid.equalsIgnoreCase(beacon.getProximityUuid()) && (major == ANY || major == beacon.getMajor())
					&& (minor == ANY || minor == beacon.getMinor());
		}
	}

	private final IBinder binder = new LocalBinder();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Order counts: onSighting takes the first filer that matches, so its isMonitor and isRing
	 * decide even when a later, narrower filer also matches.
	 */
	private final List<Filer> filers = new ArrayList<Filer>();
	/** The monitored beacons in range, by uuid, major and minor, with when each was last seen. */
	private final Map<String, Long> inRange = new HashMap<String, Long>();
	/**
	 * The latest sighting of each filer-matched beacon, under the same key as inRange; an exit
	 * report hands back this one.
	 */
	private final Map<String, IBeacon> lastSighting = new HashMap<String, IBeacon>();
	private BeaconManager.onBeaconMonitorDataChangedListener monitorListener;
	private BeaconManager.onBeaconRingDataChangedListener ringListener;
	private boolean scanning;

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Advertisements without an iBeacon frame give null and are dropped. The sighting is
			// handled on the main thread, where exitCheck also reads and changes the maps.
			final IBeacon beacon = IBeacon.fromScanData(scanRecord, rssi, device.getAddress());
			if (beacon != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onSighting(beacon);
					}
				});
			}
		}
	};

	/**
	 * Runs once a second on the main thread while scanning. An exit is therefore reported between
	 * 10 and 11 seconds after the last sighting.
	 */
	private final Runnable exitCheck = new Runnable() {
		@Override
		public void run() {
			// The same clock that onSighting stamps with; changes to the wall clock do not move
			// it.
			long now = SystemClock.elapsedRealtime();
			Iterator<Map.Entry<String, Long>> beacons = inRange.entrySet().iterator();
			while (beacons.hasNext()) {
				Map.Entry<String, Long> seen = beacons.next();
				if (now - seen.getValue() >= EXIT_MILLIS) {
					// Removing through the iterator keeps the iteration over inRange valid.
					beacons.remove();
					if (monitorListener != null) {
						monitorListener.onBeaconMonitorDataChanged(lastSighting.get(seen.getKey()), false);
					}
				}
			}
			// Reposts itself; only stop() ends the cycle.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Ends the scan and the exit checks, so neither the callback nor the runnable outlives the
		// service.
		stop();
		super.onDestroy();
	}

	private void onSighting(IBeacon beacon) {
		Filer filer = null;
		for (Filer candidate : filers) {
			if (candidate.matches(beacon)) {
				filer = candidate;
				break;
			}
		}
		if (filer == null) {
			return;
		}
		// The uuid is lower-cased, so one beacon always gives one key, for example "<uuid>:1:2".
		String key = beacon.getProximityUuid().toLowerCase() + ":" + beacon.getMajor() + ":" + beacon.getMinor();
		lastSighting.put(key, beacon);
		// put is evaluated before the listener check, so every sighting refreshes the timestamp.
		// It returns null only when the beacon was not already in range, so an entry is reported
		// once.
		if (filer.isMonitor && inRange.put(key, SystemClock.elapsedRealtime()) == null && monitorListener != null) {
			monitorListener.onBeaconMonitorDataChanged(beacon, true);
		}
		// Ring listeners hear every sighting, not only entries.
		if (filer.isRing && ringListener != null) {
			ringListener.onBeaconRingDataChanged(beacon);
		}
	}

	/**
	 * Adding the same values twice keeps two filers; removeBeaconFiler drops both.
	 */
	public void addBeaconFiler(String uuid, long major, long minor, boolean isMonitor, boolean isRing) {
		filers.add(new Filer(uuid, major, minor, isMonitor, isRing));
	}

	public void addBeaconFiler(String uuid, long major, boolean isMonitor, boolean isRing) {
		addBeaconFiler(uuid, major, Filer.ANY, isMonitor, isRing);
	}

	public void addBeaconFiler(String uuid, boolean isMonitor, boolean isRing) {
		addBeaconFiler(uuid, Filer.ANY, Filer.ANY, isMonitor, isRing);
	}

	/**
	 * Removes only filers with exactly these values. Removing by uuid alone drops the uuid-only
	 * filer (major and minor ANY), not the narrower ones.
	 */
	public void removeBeaconFiler(String uuid, long major, long minor) {
		for (Iterator<Filer> i = filers.iterator(); i.hasNext();) {
			Filer filer = i.next();
			if (filer.uuid.equalsIgnoreCase(uuid) && filer.major == major && filer.minor == minor) {
				i.remove();
			}
		}
	}

	public void removeBeaconFiler(String uuid, long major) {
		removeBeaconFiler(uuid, major, Filer.ANY);
	}

	public void removeBeaconFiler(String uuid) {
		removeBeaconFiler(uuid, Filer.ANY, Filer.ANY);
	}

	/** Sets what the filer for these values watches for, adding it when there is none. */
	public void setBeaconFiler(String uuid, long major, long minor, boolean isMonitor, boolean isRing) {
		// Matches exact values, the same way removeBeaconFiler does.
		for (Filer filer : filers) {
			if (filer.uuid.equalsIgnoreCase(uuid) && filer.major == major && filer.minor == minor) {
				filer.isMonitor = isMonitor;
				filer.isRing = isRing;
				return;
			}
		}
		addBeaconFiler(uuid, major, minor, isMonitor, isRing);
	}

	public void setBeaconFiler(String uuid, long major, boolean isMonitor, boolean isRing) {
		setBeaconFiler(uuid, major, Filer.ANY, isMonitor, isRing);
	}

	public void setBeaconFiler(String uuid, boolean isMonitor, boolean isRing) {
		setBeaconFiler(uuid, Filer.ANY, Filer.ANY, isMonitor, isRing);
	}

	public void clearAllBeaconFiler() {
		filers.clear();
	}

	public void registMonitorDataChangedListener(BeaconManager.onBeaconMonitorDataChangedListener listener) {
		monitorListener = listener;
	}

	public void registRingDataChangedListener(BeaconManager.onBeaconRingDataChangedListener listener) {
		ringListener = listener;
	}

	public void start() {
		BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// A second start() while scanning does nothing, so exitCheck is never posted twice. With
		// no adapter, or when the adapter refuses, the service stays stopped.
		if (!scanning && adapter != null && adapter.startLeScan(scanCallback)) {
			scanning = true;
			handler.postDelayed(exitCheck, 1000);
		}
	}

	public void stop() {
		if (scanning) {
			((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().stopLeScan(scanCallback);
			handler.removeCallbacks(exitCheck);
			scanning = false;
		}
	}

	/** Whether this app's process is the one the user has in front. */
	public boolean isCurAppRunInForeGroundModel() {
		// The list may be null. The process is recognised by pid or by a process name equal to the
		// package name.
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if ((process.pid == Process.myPid() || getPackageName().equals(process.processName))
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}
}
