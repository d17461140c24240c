/*
 * Robolectric tests for the park list and a park's detail screen. A park's introduction folds open
 * and shut on a tap, and its navigation button checks network, then GPS, then installed map apps.
 * With the AMap app present it waits for a GPS fix and hands a route to that app. Tests change
 * network, GPS and installed packages through Robolectric shadows before clicking, because every
 * check runs at click time. NATIVE graphics mode lets frames be drawn, so heights can be measured.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.Host;
import com.norlador.map.GeoPoint;
import com.norlador.map.MapNavigaterUtil;
import com.norlador.qinhuangdao.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreGardenActivityTest {

	@Test
	public void theListOpensAParkWhoseIntroductionFoldsOpenAndShut() {
		MoreGardenActivity list = Robolectric.setupActivity(MoreGardenActivity.class);
		ListView parks = (ListView) list.findViewById(R.id.more_garden_list);
		assertEquals(2, parks.getAdapter().getCount());
		parks.performItemClick(null, 0, 0);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(MoreGardenDetailsActivity.class.getName(), opened.getComponent().getClassName());

		// The detail screen is built from the exact intent the list started, carrying the list's
		// extras.
		MoreGardenDetailsActivity park = Robolectric.buildActivity(MoreGardenDetailsActivity.class, opened).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView introduction = (TextView) park.findViewById(R.id.jingqujianjie);
		assertTrue(introduction.getText().toString().startsWith("北戴河湿地公园位于北戴河区"));
		assertEquals("门票：免费", ((TextView) park.findViewById(R.id.menpiaojiage)).getText().toString());
		assertEquals("开放时间：全天", ((TextView) park.findViewById(R.id.kaifangshijian)).getText().toString());
		assertEquals(View.VISIBLE, park.findViewById(R.id.expand_view).getVisibility());
		// The height before the click is the folded height that the second click must restore
		// exactly.
		int folded = introduction.getHeight();
		park.findViewById(R.id.description_layout).performClick();
		// Gives the fold animation 500 ms of virtual time, then draws a frame so getHeight reports
		// the new layout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Host.frame(park);
		int open = introduction.getHeight();
		assertTrue(open + " > " + folded, open > folded);
		park.findViewById(R.id.description_layout).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Host.frame(park);
		assertEquals(folded, introduction.getHeight());
	}

	@Test
	public void navigationAsksForANetworkThenForGpsThenForAMapApp() {
		Host.offline();
		// Each case opens a fresh screen, so an earlier dialog cannot answer for a later one.
		MoreGardenDetailsActivity park = open();
		park.findViewById(R.id.activity_topright_button).performClick();
		assertEquals("是否打开网络连接?", message());

		Host.network(ConnectivityManager.TYPE_WIFI);
		park = open();
		// GPS is switched after the screen opens but before the click, which works because the
		// check happens when the button is pressed.
		gps(false);
		park.findViewById(R.id.activity_topright_button).performClick();
		assertEquals("是否打开GPS定位?", message());

		park = open();
		gps(true);
		park.findViewById(R.id.activity_topright_button).performClick();
		// Network and GPS are both on but no map app is installed, so the third check fails.
		assertEquals("你的手机尚未安装百度地图或高德地图软件,无法进行导航!!!\n请先安装上述地图软件!", message());
	}

	@Test
	public void withAMapAppItWaitsForAFixAndHandsTheRouteOver() {
		Host.network(ConnectivityManager.TYPE_WIFI);
		gps(true);
		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		// Installing a package with this name is what makes "高德导航" the first choice offered.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
		MoreGardenDetailsActivity park = open();
		park.findViewById(R.id.activity_topright_button).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("高德导航", choose.getListView().getAdapter().getItem(0));
		shadowOf(choose).clickOnItem(0);
		// After a map app is chosen, the screen waits for a location and shows the indicator until
		// a fix comes.
		assertEquals(View.VISIBLE, park.findViewById(R.id.locate_indication).getVisibility());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(119.6);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations()).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		Intent route = shadowOf(park).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", route.getPackage());
		// The route starts at the simulated fix (39.9, 119.6) and ends at the park (39.8355,
		// 119.5028).
		assertTrue(route.getDataString(), route.getDataString().contains("&slat=39.9&slon=119.6") && route.getDataString().contains("&dlat=39.8355&dlon=119.5028"));
		assertEquals(View.GONE, park.findViewById(R.id.locate_indication).getVisibility());

		// A second try within the first one's 100 s still waits for its own fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		park.findViewById(R.id.activity_topright_button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The second try starts at 60 s and is checked at 110 s, past the first try's 100 s, and
		// no new fix was given, so its indicator must still show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertEquals(View.VISIBLE, park.findViewById(R.id.locate_indication).getVisibility());
	}

	@Test
	public void aMapAppThatCannotTakeTheRouteIsSaidSo() {
		// With checkActivities on, Robolectric throws when no installed activity can take an
		// intent, so the map launch fails.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// GeoPoint takes longitude then latitude, each scaled by 1E6: the start is (119.6, 39.9)
		// and the end (119.5028, 39.8355).
		new MapNavigaterUtil(open()).CallNavigateMap("高德导航", new GeoPoint(119600000, 39900000), new GeoPoint(119502800, 39835500));
		assertEquals("导航地图启动失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aParkWithoutDetailsOpensEmpty() {
		// Tag "99" matches no park, and the introduction is left empty.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreGardenDetailsActivity.class).putExtra("tag", "99");
		MoreGardenDetailsActivity park = Robolectric.buildActivity(MoreGardenDetailsActivity.class, intent).setup().get();
		assertEquals("", ((TextView) park.findViewById(R.id.jingqujianjie)).getText().toString());
	}

	private static MoreGardenDetailsActivity open() {
		// Tag "1" opens the park that every navigation test uses.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreGardenDetailsActivity.class).putExtra("tag", "1");
		return Robolectric.buildActivity(MoreGardenDetailsActivity.class, intent).setup().get();
	}

	private static String message() {
		// Reads the message of the most recently created AlertDialog, so it must be called right
		// after the click that shows it.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static void gps(boolean on) {
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}
}
