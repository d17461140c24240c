/*
 * Tests the beacon service in three parts. Filters by UUID, by UUID and major, or by all three ids
 * decide which advertised beacons are reported. Monitored beacons report entering and leaving, and
 * ring beacons report each sighting. An iBeacon scan record is parsed into its ids and distance.
 * The listeners append the minor plus the event to heard, and each test compares the whole list at
 * once.
 */
package com.norlador.beacon.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norlador.Host;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeaconServiceTest {
	private static final String UUID = "fda50693-a4e2-4fb1-afcf-c6eb07647825";
	private static final String OTHER = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
	private BeaconService service;
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void scan() throws Exception {
		service = Host.beacons();
		// Each event is recorded as the minor followed by in, out or ring, so order and kind can
		// be checked in one string.
		service.registMonitorDataChangedListener((beacon, isExsistNow) -> heard.add(beacon.getMinor() + (isExsistNow ? " in" : " out")));
		service.registRingDataChangedListener(beacon -> heard.add(beacon.getMinor() + " ring"));
		service.start();
	}

	@Test
	public void filersMatchByUuidByUuidAndMajorOrByAllThree() {
		service.addBeaconFiler(UUID, 7, 1, true, false);
		service.addBeaconFiler(UUID, 8, true, false);
		service.addBeaconFiler(OTHER, true, false);
		Host.advertise(UUID, 7, 1, -60);
		Host.advertise(UUID, 7, 2, -60);
		Host.advertise(UUID, 8, 3, -60);
		// The other UUID matches even in upper case. Minor 2 under major 7 matches no filter, and
		// the repeat sighting of minor 1 reports nothing new.
		Host.advertise(OTHER.toUpperCase(), 9, 4, -60);
		Host.advertise(UUID, 7, 1, -60);
		assertEquals("[1 in, 3 in, 4 in]", heard.toString());
	}

	@Test
	public void aMonitoredBeaconUnseenForAWhileHasLeftAndRingBeaconsRingEachTime() {
		service.addBeaconFiler(UUID, 7, 1, true, false);
		// Minor 5 is matched only by this major-7 filter and rings on each sighting, while minor 1
		// reports only in.
		service.setBeaconFiler(UUID, 7, true, true);
		Host.advertise(UUID, 7, 1, -60);
		Host.advertise(UUID, 7, 5, -60);
		Host.advertise(UUID, 7, 5, -60);
		// Idling past EXIT_MILLIS with no sightings reports both beacons as out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BeaconService.EXIT_MILLIS + 1000));
		assertEquals("[1 in, 5 in, 5 ring, 5 ring, 1 out, 5 out]", heard.toString());
		service.removeBeaconFiler(UUID, 7, 1);
		service.clearAllBeaconFiler();
		Host.advertise(UUID, 7, 1, -60);
		// After the filters are cleared, a sighting adds nothing.
		assertEquals(6, heard.size());
	}

	@Test
	public void anIBeaconFrameGivesItsIdsAndDistance() {
		// Builds a 30-byte scan record: a flags element, then a manufacturer element with company
		// bytes 0x4C, 0x00, type 0x02 and length 0x15. The 16-byte UUID, major, minor and measured
		// power follow.
		ByteBuffer record = ByteBuffer.allocate(30).put(new byte[] { 2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15 });
		record.putLong(0xfda50693a4e24fb1L).putLong(0xafcfc6eb07647825L).putShort((short) 0xC351).putShort((short) 2).put((byte) -59);
		IBeacon beacon = IBeacon.fromScanData(record.array(), -79, "00:11:22:33:44:55");
		assertEquals(UUID, beacon.getProximityUuid());
		// 0xC351 read as unsigned gives 50001.
		assertEquals(50001, beacon.getMajor());
		assertEquals(2, beacon.getMinor());
		// An RSSI of -79, 20 dB below the measured power of -59, yields 10.0.
		assertEquals(10.0, beacon.getAccuracy(), 1e-9);
		// Changing the company byte at index 6 makes the record rejected, as does a record too
		// short to hold a frame.
		record.put(6, (byte) 0x4D);
		assertNull(IBeacon.fromScanData(record.array(), -79, "00:11:22:33:44:55"));
		assertNull(IBeacon.fromScanData(new byte[] { 2, 1, 6, 0 }, -79, "00:11:22:33:44:55"));
	}
}
