/*
 * Opens the main-info screen for the tag 园博园简介 on a fresh database and checks that it shows that
 * entry's text, builds its banner with a side buffer of 2, and finishes when the top-left button
 * is tapped.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.norlador.Host;
import com.norlador.bannerview.ViewFlow;
import com.norlador.qinhuangdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreMainInfoActivityTest {

	@Test
	public void showsTheItemsTextAndBannerAndBackCloses() {
		Host.freshDatabase();
		// The tag extra selects which entry is shown, so the expected text below must belong to
		// that tag.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreMainInfoActivity.class).putExtra("tag", "园博园简介");
		MoreMainInfoActivity info = Robolectric.buildActivity(MoreMainInfoActivity.class, intent).setup().get();
		assertEquals("园博园位于秦皇岛市北戴河新区，集园林展示、科普教育与休闲游览于一体。",
				((TextView) info.findViewById(R.id.mainInfo)).getText().toString());
		assertEquals(2, ((ViewFlow) info.findViewById(R.id.viewflow)).getmSideBuffer());
		info.findViewById(R.id.activity_topleft_button).performClick();
		assertTrue(info.isFinishing());
	}
}
