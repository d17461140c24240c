package com.norlador.beacon.support;

import java.util.Locale;

/**
 * One sighting of an iBeacon: who sent it (its Bluetooth address and its proximity UUID, major and
 * minor) and how strong it came in, from which its distance is reckoned.
 */
public class IBeacon {
	private final String bluetoothAddress;
	private final String proximityUuid;
	private final int major;
	private final int minor;
	/** The RSSI the beacon advertises for one metre away. */
	private final int txPower;
	private final int rssi;

	IBeacon(String bluetoothAddress, String proximityUuid, int major, int minor, int txPower, int rssi) {
		this.bluetoothAddress = bluetoothAddress;
		this.proximityUuid = proximityUuid;
		this.major = major;
		this.minor = minor;
		this.txPower = txPower;
		this.rssi = rssi;
	}

	/**
	 * Reads the iBeacon frame of a Bluetooth LE advertisement: the manufacturer data of Apple
	 * (0x004C) with type 0x02 and length 0x15, holding the UUID, major, minor and measured power.
	 * Returns null when the advertisement carries none.
	 */
	public static IBeacon fromScanData(byte[] scanRecord, int rssi, String bluetoothAddress) {
		// Walks the advertising structures. Each is a length byte followed by that many bytes,
		// type first; a zero length ends the record.
		int i = 0;
		while (scanRecord != null && i + 1 < scanRecord.length && scanRecord[i] != 0) {
			int length = scanRecord[i] & 0xFF;
			int start = i + 2;
			// The iBeacon structure needs length 26 and 25 bytes from start: 4 prefix bytes, 16
			// uuid, 2 major, 2 minor and 1 power.
			if (length >= 26 && start + 25 <= scanRecord.length && (scanRecord[i + 1] & 0xFF) == 0xFF
					&& (scanRecord[start] & 0xFF) == 0x4C && scanRecord[start + 1] == 0x00
					&& scanRecord[start + 2] == 0x02 && scanRecord[start + 3] == 0x15) {
				StringBuilder uuid = new StringBuilder();
				for (int b = 0; b < 16; b++) {
					// Dashes before bytes 4, 6, 8 and 10 give the 8-4-4-4-12 hex form, always
					// lower case.
					if (b == 4 || b == 6 || b == 8 || b == 10) {
						uuid.append('-');
					}
					uuid.append(String.format(Locale.US, "%02x", scanRecord[start + 4 + b] & 0xFF));
				}
				// Big-endian unsigned: the bytes 0x01 0x02 give 258.
				int major = ((scanRecord[start + 20] & 0xFF) << 8) | (scanRecord[start + 21] & 0xFF);
				int minor = ((scanRecord[start + 22] & 0xFF) << 8) | (scanRecord[start + 23] & 0xFF);
				// The power byte stays signed: 0xC5 gives -59.
				return new IBeacon(bluetoothAddress, uuid.toString(), major, minor, scanRecord[start + 24], rssi);
			}
			// Skips the structure plus its own length byte.
			i += length + 1;
		}
		return null;
	}

	public String getBluetoothAddress() {
		return bluetoothAddress;
	}

	public String getProximityUuid() {
		return proximityUuid;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getRssi() {
		return rssi;
	}

	/** The distance in metres: free-space path loss, the signal falling 20 dB for each tenfold distance. */
	public double getAccuracy() {
		// With txPower -59 and rssi -79: 10^(20/20) = 10 m. An rssi equal to txPower gives 1 m.
		return Math.pow(10, (txPower - rssi) / 20.0);
	}
}
