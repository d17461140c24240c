/*
 * Tests the picture album, the picture detail pager it opens, and how WaterFallimageView measures.
 * The album fills its three columns after setup, so the test waits with Host.waitFor until the
 * third column has two pictures before reading names.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlador.Host;
import com.norlador.qinhuangdao.R;
import com.norlador.waterfall.WaterFallimageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {

	@Test
	public void theAlbumFillsThreeColumnsAndATapPagesThroughThePictures() throws Exception {
		PictureActivity album = Robolectric.setupActivity(PictureActivity.class);
		final ViewGroup columns = (ViewGroup) album.findViewById(R.id.waterfallImageLayout);
		Host.waitFor(() -> ((ViewGroup) columns.getChildAt(2)).getChildCount() == 2);
		assertEquals(3, columns.getChildCount());
		// The names fit picture i going to column i mod 3 at row i / 3: column 0 row 1 is index 3,
		// column 2 row 1 is index 5.
		assertEquals("紫薇花海", name((ViewGroup) columns.getChildAt(0), 0));
		assertEquals("东南亚风情", name((ViewGroup) columns.getChildAt(0), 1));
		assertEquals("湖畔夕照", name((ViewGroup) columns.getChildAt(2), 1));

		((ViewGroup) columns.getChildAt(1)).getChildAt(1).performClick();
		Intent detail = shadowOf(album).getNextStartedActivity();
		assertEquals(PictureDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(4, detail.getIntExtra("idx", -1));
		PictureDetailActivity pictures = Robolectric.buildActivity(PictureDetailActivity.class, detail).setup().get();
		TextView shown = (TextView) pictures.findViewById(R.id.spot_name);
		assertEquals("绿色馆温室", shown.getText().toString());
		((ViewPager) pictures.findViewById(R.id.navi_viewPager)).setCurrentItem(5);
		assertEquals("湖畔夕照", shown.getText().toString());
		pictures.findViewById(R.id.activity_topleft_button).performClick();
		assertTrue(pictures.isFinishing());
	}

	@Test
	public void aPictureTakesTheWidthItIsGivenAndKeepsItsShape() {
		WaterFallimageView picture = new WaterFallimageView(RuntimeEnvironment.getApplication());
		picture.setImageBitmap(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
		// Exact width 300 and unspecified height: keeping the 600 by 400 bitmap's 3:2 shape gives
		// 300 * 400 / 600 = 200.
		picture.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(300, picture.getMeasuredWidth());
		assertEquals(200, picture.getMeasuredHeight());
	}

	private static String name(ViewGroup column, int row) {
		return ((TextView) column.getChildAt(row).findViewById(R.id.waterfall_image_name)).getText().toString();
	}
}
