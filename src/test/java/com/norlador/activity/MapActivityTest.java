/*
 * Robolectric tests for the park map: tapping a marker or opening with a "tag" extra brings up a
 * popup for that sight. A tap is placed by turning a geographic point into the map's pixel
 * coordinates through the activity's private map manager, then sending a down and an up event to
 * the inner map view. Popups are only checked after a frame is drawn, which draw provides between
 * two idles of the main looper.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlador.Host;
import com.norlador.map.GeoPoint;
import com.norlador.map.ImageNavigateMapManager;
import com.norlador.qinhuangdao.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityTest {
	private MapActivity map;

	@Before
	public void install() {
		Host.freshDatabase();
	}

	@Test
	public void aTappedMarkerPopsUpItsSightWhichOpensItsPage() throws Exception {
		open(null);
		View pop = map.findViewById(R.id.popview);
		assertEquals(View.INVISIBLE, pop.getVisibility());
		// 保定园 stands at pixel (1250, 1300), 0.0100 east and 0.0130 south of the top-left corner.
		tap(new GeoPoint((int) Math.round((MapActivity.leftUpLongitude + 0.01) * 1E6), (int) Math.round((MapActivity.leftUpLatitude - 0.0066822) * 1E6)));
		// The popup turns visible only after a frame has been drawn, so the visibility check comes
		// after draw.
		draw();
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertEquals("保定园", ((TextView) pop.findViewById(R.id.sight_tv)).getText().toString());
		pop.findViewById(R.id.sight_info).performClick();
		Intent opened = shadowOf(map).getNextStartedActivity();
		assertEquals(MoreSightInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("保定园", opened.getStringExtra("tag"));
	}

	@Test
	public void aTagCentresTheMapOnItsSightAndPopsItUp() {
		// The tag alone centres the map and shows the popup, with no tap.
		open("绿色馆");
		draw();
		View pop = map.findViewById(R.id.popview);
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertEquals("绿色馆", ((TextView) pop.findViewById(R.id.sight_tv)).getText().toString());
	}

	private void open(String tag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
		// A null tag sends no extra, which opens the map with no sight chosen.
		if (tag != null) {
			intent.putExtra("tag", tag);
		}
		map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		draw();
	}

	/** One frame of the screen, as the phone draws it. */
	private void draw() {
		// Runs pending main-thread work, draws one frame through Host, then runs what the drawing
		// posted.
		shadowOf(Looper.getMainLooper()).idle();
		Host.frame(map);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(GeoPoint point) throws Exception {
		// mapManager is private, so reflection is the only way to reach the map's coordinate
		// conversion.
		Field field = MapActivity.class.getDeclaredField("mapManager");
		field.setAccessible(true);
		ImageNavigateMapManager manager = (ImageNavigateMapManager) field.get(map);
		Point onMap = manager.getGeoReflectPoint(point);
		Point origin = manager.getMapViewOriginPoint();
		// The touchable map is the first child of the first child of the R.id.map container.
		View mapView = ((ViewGroup) ((ViewGroup) map.findViewById(R.id.map)).getChildAt(0)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Subtracting the map view's origin turns map pixels into view coordinates; the tap lands
		// five pixels right of the point. Down and up share one time, so the view sees a single
		// quick tap.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, onMap.x - origin.x + 5, onMap.y - origin.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, onMap.x - origin.x + 5, onMap.y - origin.y, 0));
	}
}
