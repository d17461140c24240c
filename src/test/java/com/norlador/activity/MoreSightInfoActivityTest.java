/*
 * Checks the sight detail screen: its texts, banner, audio clip, the distance line worked out from
 * the device location, the toast from the daohang button, and release of its players on destroy.
 * @Before resets the database and media and records the newest MediaPlayer; fix pushes a GPS
 * location through the shadow LocationManager before a screen opens, and open starts the screen
 * for a sight name and idles the main looper. The last test checks the pixel and degree conversion
 * in CalculateBeautySportPoint against the map corners held on MapActivity.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.Host;
import com.norlador.bannerview.ViewFlow;
import com.norlador.qinhuangdao.R;
import com.norlador.util.CalculateBeautySportPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreSightInfoActivityTest {
	private MediaPlayer lastPlayer;

	@Before
	public void install() {
		Host.freshDatabase();
		Host.media();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
	}

	@Test
	public void showsTheSightWithItsAudioAndTheDistanceToIt() {
		// 紫薇园 stands at pixel (420, 380) of the map.
		fix(39.7320, 119.3594);
		MoreSightInfoActivity sight = open("紫薇园");
		assertEquals("紫薇园", text(sight, R.id.sightName));
		assertEquals("紫薇园简介", text(sight, R.id.sightInfoName));
		assertEquals("紫薇园收集紫薇品种二十余个，        夏季花开不断。", text(sight, R.id.sightInfo));
		assertEquals(2, ((ViewFlow) sight.findViewById(R.id.viewflow)).getmSideBuffer());
		assertEquals("00:02", text(sight, R.id.tv_end));
		String distance = text(sight, R.id.sightDistance);
		// The distance must be in metres with a decimal part; the next line strips the
		// three-character prefix 距离： and the trailing 米 before parsing, so 距离：12.5米 yields 12.5,
		// which must stay under 100.
		assertTrue(distance, distance.matches("距离：\\d+\\.\\d+米"));
		assertTrue(distance, Float.parseFloat(distance.substring(3, distance.length() - 1)) < 100);

		((ImageView) sight.findViewById(R.id.bt_media)).performClick();
		assertTrue(lastPlayer.isPlaying());
		sight.findViewById(R.id.daohang).performClick();
		// Under Robolectric the map app named in the toast is not installed, so tapping daohang
		// only raises this toast.
		assertEquals("尚未安装高德地图，请安装后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSyncedSightPlaysItsOwnClip() {
		// Inserts a new sight whose name fills two columns and whose description fills a third; it
		// must still open and get a clip that shows as 00:02.
		Host.sql("insert into sightInfo values ('9', '2', '城市展园', 'type2.png', ?, '四季', '免费', '8:00-18:00', '30', '700', '', '', ?, 'Beidaihe Garden', '北戴河城市展园', 'beidaihe.png', 'beidaihe_1.png', ?, 'Beidaihe.', '39.7290', '119.3600', '300', '500')", "北戴河区园", "北戴河区园", "北戴河区园展示海滨风光。");
		MoreSightInfoActivity sight = open("北戴河区园");
		assertEquals("北戴河区园", text(sight, R.id.sightName));
		assertEquals("00:02", text(sight, R.id.tv_end));
		sight.findViewById(R.id.bt_media).performClick();
		assertTrue(lastPlayer.isPlaying());
	}

	@Test
	public void leavingTheSightReleasesItsPlayers() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Replaces the listener set in @Before so every player is collected, not only the last.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreSightInfoActivity.class).putExtra("tag", "紫薇园");
		ActivityController<MoreSightInfoActivity> sight = Robolectric.buildActivity(MoreSightInfoActivity.class, intent).setup();
		sight.get().findViewById(R.id.bt_media).performClick();
		sight.pause().stop().destroy();
		assertEquals(2, players.size());
		for (MediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	@Test
	public void farAwayTheDistanceIsInKilometres() {
		fix(39.9042, 116.4074);
		String distance = text(open("紫薇园"), R.id.sightDistance);
		// A fix some 200 to 299 km away switches the unit to 公里 with one or two decimals.
		assertTrue(distance, distance.matches("距离：2\\d\\d\\.\\d{1,2}公里"));
	}

	@Test
	public void withNoFixItSaysLocationFailed() {
		// No fix is simulated in this test, so the distance line falls back to the failure
		// message.
		assertEquals("定位失败,请检查网络状态", text(open("绿色馆"), R.id.sightDistance));
	}

	@Test
	public void mapPixelsAndDegreesConvertBothWays() {
		CalculateBeautySportPoint points = new CalculateBeautySportPoint();
		// The left-up corner is given degrees only, while the right-down corner also gets its
		// pixel size, 2000 by 2140.
		CalculateBeautySportPoint.myMapPoint leftUp = points.new myMapPoint();
		leftUp.X_Longitude = MapActivity.leftUpLongitude;
		leftUp.Y_Latitude = MapActivity.leftUpLatitude;
		CalculateBeautySportPoint.myMapPoint rightDown = points.new myMapPoint();
		rightDown.X = 2000;
		rightDown.Y = 2140;
		rightDown.X_Longitude = MapActivity.rightDownLongitude;
		rightDown.Y_Latitude = MapActivity.rightDownLatitude;
		CalculateBeautySportPoint.MapCalculateBase calculator = points.new MapCalculateBase(leftUp, rightDown);
		CalculateBeautySportPoint.myMapPoint point = points.new myMapPoint();
		point.X = 1000;
		point.Y = 2140;
		// Pixel to degrees: x 1000 is half of 2000, so the longitude lands midway between the
		// corners, and y 2140 is the bottom edge, so the latitude equals the right-down latitude.
		calculator.calculateCoordinate(point);
		assertEquals((MapActivity.leftUpLongitude + MapActivity.rightDownLongitude) / 2, point.X_Longitude, 1e-9);
		assertEquals(MapActivity.rightDownLatitude, point.Y_Latitude, 1e-9);
		point.X_Longitude = MapActivity.leftUpLongitude + 0.004;
		point.Y_Latitude = MapActivity.leftUpLatitude - 0.0011;
		// Degrees to pixels: the expected 500 and 214 are a quarter of the width and a tenth of
		// the height, so 0.004 and 0.0011 degrees must be those fractions of the corners' span.
		calculator.decalculateCoordinate(point);
		assertEquals(500, point.X);
		assertEquals(214, point.Y);
	}

	private static void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The shadow manager records this as the GPS fix and passes it to any registered listener.
		shadowOf(manager).simulateLocation(location);
	}

	private static MoreSightInfoActivity open(String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreSightInfoActivity.class).putExtra("tag", name);
		MoreSightInfoActivity sight = Robolectric.buildActivity(MoreSightInfoActivity.class, intent).setup().get();
		// Idling runs work the screen posted during setup before callers read its views.
		shadowOf(Looper.getMainLooper()).idle();
		return sight;
	}

	private static String text(MoreSightInfoActivity sight, int id) {
		return ((TextView) sight.findViewById(id)).getText().toString();
	}
}
