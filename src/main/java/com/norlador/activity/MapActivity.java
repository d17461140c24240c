/*
 * Shows the park map picture with a green marker for each sight in the sightInfo table. Each
 * sight's pixel position is turned into latitude and longitude by a calculator built on the
 * picture's two corners, so the picture and the markers agree. When the "tag" extra names a sight,
 * the map is centred on it and, after the first draw, a simulated tap on its marker opens its
 * pop-up. The tap callbacks fill the pop-up with the sight's name and a link to
 * MoreSightInfoActivity. onDestroy releases the map manager.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlador.databasemanager.DBManager;
import com.norlador.map.GeoPoint;
import com.norlador.map.ImageNavigateMapManager;
import com.norlador.map.OverlayItem;
import com.norlador.map.onTapOverlayListener;
import com.norlador.qinhuangdao.R;
import com.norlador.util.CalculateBeautySportPoint;

/**
 * The park map: the map picture with a marker for each sight; a tapped marker pops up the sight's
 * name, which opens its page. Opened with a sight's name as "tag", it centres on that sight and
 * pops it up.
 */
public class MapActivity extends Activity implements onTapOverlayListener {
	/** Latitude and longitude of the map picture's top-left corner, pixel (0,0). */
	public static double leftUpLatitude = 39.7340, leftUpLongitude = 119.3560;
	/** Latitude and longitude of the map picture's bottom-right corner, pixel (2000,2140). */
	public static double rightDownLatitude = 39.7230, rightDownLongitude = 119.3720;

	/**
	 * onTapOn picks one of these backgrounds by the tapped marker's index: 0 gives pop_1 and 3
	 * gives pop_4.
	 */
	private static final int[] POP_BACKGROUNDS = { R.drawable.pop_1, R.drawable.pop_2, R.drawable.pop_3, R.drawable.pop_4 };

	private ImageNavigateMapManager mapManager;
	private CalculateBeautySportPoint.MapCalculateBase calculator;
	/**
	 * The sight named by "tag", set while the markers load. It is cleared once its tap is posted,
	 * so the automatic tap happens once.
	 */
	private GeoPoint tagPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		((TextView) findViewById(R.id.activity_title)).setText("园区地图");

		// The two corners carry both a pixel position and a geographic position; the calculator
		// turns a sight's pixel position into degrees from them.
		CalculateBeautySportPoint points = new CalculateBeautySportPoint();
		CalculateBeautySportPoint.myMapPoint leftUp = points.new myMapPoint();
		leftUp.X_Longitude = leftUpLongitude;
		leftUp.Y_Latitude = leftUpLatitude;
		CalculateBeautySportPoint.myMapPoint rightDown = points.new myMapPoint();
		rightDown.X = 2000;
		rightDown.Y = 2140;
		rightDown.X_Longitude = rightDownLongitude;
		rightDown.Y_Latitude = rightDownLatitude;
		calculator = points.new MapCalculateBase(leftUp, rightDown);

		// The manager gets the same two corners as GeoPoints in microdegrees, so its markers line
		// up with the calculator's results.
		mapManager = new ImageNavigateMapManager(this, false, "map.png", geoPoint(leftUp), geoPoint(rightDown));
		final LinearLayout mapLayout = (LinearLayout) findViewById(R.id.map);
		mapManager.buildNavigateMap(mapLayout);
		mapManager.setPopView(getLayoutInflater().inflate(R.layout.view_pop_tips, null));
		mapManager.setTapOverlayListener(this);

		String tag = getIntent().getStringExtra("tag");
		// x and y are read as text and parsed as longs. A non-numeric value throws
		// NumberFormatException and ends onCreate.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "qinhuangdao.db", null);
		Cursor cursor = database.rawQuery("select name, x, y from sightInfo", null);
		while (cursor.moveToNext()) {
			CalculateBeautySportPoint.myMapPoint pixel = points.new myMapPoint();
			pixel.X = Long.parseLong(cursor.getString(1));
			pixel.Y = Long.parseLong(cursor.getString(2));
			// After calculateCoordinate, the pixel's longitude and latitude are read into a
			// GeoPoint.
			calculator.calculateCoordinate(pixel);
			GeoPoint point = geoPoint(pixel);
			// The sight's name is passed twice to the OverlayItem; onTapOn later casts the tapped
			// item to a String.
			mapManager.addOverlayItem(new OverlayItem(getResources().getDrawable(R.drawable.pin_green), point,
					cursor.getString(0), cursor.getString(0)));
			// The comparison runs on the name, so a null tag matches no sight. If several sights
			// share a name, the last one read wins.
			if (cursor.getString(0).equals(tag)) {
				tagPoint = point;
			}
		}
		cursor.close();
		database.close();

		// Without a matching tag, the map keeps the manager's default view and no pop-up opens.
		if (tagPoint != null) {
			mapManager.setCenter(tagPoint);
			// Once the map has drawn itself centred, the sight's marker is tapped as a user would.
			mapLayout.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
				@Override
				public void onDraw() {
					// The draw listener stays registered and runs on every draw. This check and
					// the clearing below make the tap fire only on the first draw after centring.
					if (tagPoint != null) {
						final GeoPoint point = tagPoint;
						// Posting defers the tap until the current draw pass has finished.
						mapLayout.post(new Runnable() {
							@Override
							public void run() {
								// Child 0 of the layout is the frame the manager built inside it;
								// tapOn sends the touch events to that frame's first child.
								tapOn(point, (ViewGroup) mapLayout.getChildAt(0));
							}
						});
						tagPoint = null;
					}
				}
			});
		}
	}

	/**
	 * Simulates a finger tap. It converts the point to map-picture pixels, subtracts the view's
	 * origin to get view-local coordinates, and sends a DOWN and an UP at the same spot and time.
	 */
	private void tapOn(GeoPoint point, ViewGroup mapFrame) {
		Point onMap = mapManager.getGeoReflectPoint(point);
		Point origin = mapManager.getMapViewOriginPoint();
		// For a point at map pixel (1200, 800) with the origin at (900, 500), the tap lands at
		// view coordinates (305, 300).
		long now = SystemClock.uptimeMillis();
		// The engine's markers stand right of their point, centred on it vertically.
		float x = onMap.x - origin.x + 5, y = onMap.y - origin.y;
		View mapView = mapFrame.getChildAt(0);
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static GeoPoint geoPoint(CalculateBeautySportPoint.myMapPoint point) {
		// GeoPoint takes longitude first, then latitude, both in integer microdegrees: 119.3560
		// becomes 119356000. Rounding keeps a product such as 39733999.99 from truncating down.
		return new GeoPoint((int) Math.round(point.X_Longitude * 1E6), (int) Math.round(point.Y_Latitude * 1E6));
	}

	@Override
	public void onTapOn(final Context context, View container, final Object item, int itemIndex) {
		// Fills the pop-up for the tapped marker: the background by index, the sight's name, and a
		// link that opens MoreSightInfoActivity with the name as "tag".
		container.setBackgroundResource(POP_BACKGROUNDS[itemIndex]);
		((TextView) container.findViewById(R.id.sight_tv)).setText((String) item);
		container.findViewById(R.id.sight_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, MoreSightInfoActivity.class).putExtra("tag", (String) item));
			}
		});
		// The pop-up is measured without constraints so it takes its natural size for the new
		// text.
		container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	}

	@Override
	public void onTapDirectionChanged(Context context, View container, Object item, int itemIndex) {
		// When the tap direction changes, the pop-up is filled again exactly as for a fresh tap.
		onTapOn(context, container, item, itemIndex);
	}

	@Override
	public void onTapOff(Context context, View container) {
		// Hiding keeps the pop-up view in place so the next tap can reuse it.
		container.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onNaviMapState(boolean isTurnOnNaviMap) {
	}

	@Override
	protected void onDestroy() {
		// The map manager is released before the activity's own teardown.
		mapManager.release();
		super.onDestroy();
	}
}
