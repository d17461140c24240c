/*
 * Robolectric tests for the "more" menu and two of its screens. The list's four commands each open
 * their own screen in list order. The traffic and about screens show their titles, and each closes
 * on Back.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.qinhuangdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@Test
	public void eachCommandOpensItsScreen() {
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		ListView commands = (ListView) more.findViewById(R.id.more_command_list);
		Class<?>[] screens = { TrafficActivity.class, WeatherActivity.class, NoticeActivity.class, AboutUsActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Clicks on the real child view at each position; the next started activity must be
			// the screen at the same index.
			commands.performItemClick(commands.getChildAt(i), i, 0);
			assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals("天气 WEATHER", ((TextView) commands.getChildAt(1).findViewById(R.id.comand_name)).getText().toString());
	}

	@Test
	public void trafficShowsTheWayAndBackCloses() {
		assertBackCloses(Robolectric.setupActivity(TrafficActivity.class), "交通");
	}

	@Test
	public void aboutUsShowsTheNameAndVersionAndBackCloses() {
		AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
		assertEquals("秦皇岛园博园 V1.0", ((TextView) about.findViewById(R.id.more_version)).getText().toString());
		assertBackCloses(about, "关于我们");
	}

	/**
	 * Checks the screen's title, then that the top-left button finishes it.
	 */
	private static void assertBackCloses(Activity activity, String title) {
		assertEquals(title, ((TextView) activity.findViewById(R.id.activity_title)).getText().toString());
		activity.findViewById(R.id.activity_topleft_button).performClick();
		assertTrue(activity.isFinishing());
	}
}
