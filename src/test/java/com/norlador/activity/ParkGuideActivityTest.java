/*
 * Tests the park guide screen: its banner whose indicator dot follows the page, the four icons and
 * the park list that start other screens, and the park overview screen. Started intents are read
 * with the shadow's getNextStartedActivity right after each click, so each assertion sees the
 * intent that click produced.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.qinhuangdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParkGuideActivityTest {

	@Test
	public void theBannerDotFollowsThePage() {
		ParkGuideActivity guide = Robolectric.setupActivity(ParkGuideActivity.class);
		ViewPager banner = (ViewPager) guide.findViewById(R.id.viewPager);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.viewGroup);
		assertEquals(7, dots.getChildCount());
		// The banner starts at page 700 with 7 dots and dot 0 focused, matching 700 mod 7 = 0;
		// page 703 gives 703 mod 7 = 3, moving the focus to dot 3 and clearing dot 0.
		assertEquals(700, banner.getCurrentItem());
		assertEquals(R.drawable.icon_indicator_focused, background(dots.getChildAt(0)));
		banner.setCurrentItem(703);
		assertEquals(R.drawable.icon_indicator_focused, background(dots.getChildAt(3)));
		assertEquals(R.drawable.icon_indicator_unfocused, background(dots.getChildAt(0)));
	}

	@Test
	public void theIconsAndTheParkGridOpenTheirScreens() {
		ParkGuideActivity guide = Robolectric.setupActivity(ParkGuideActivity.class);
		int[] icons = { R.id.icon_gaikuo, R.id.icon_meitu, R.id.icon_shipin, R.id.icon_gengduo };
		Class<?>[] screens = { ParkDetailsActivity.class, PictureActivity.class, VideoActivity.class, MoreActivity.class };
		// Each icon is clicked in turn and must start the screen at the same index.
		for (int i = 0; i < icons.length; i++) {
			guide.findViewById(icons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		}
		ListView grid = (ListView) guide.findViewById(R.id.parkGuideListView);
		// List rows hold more than one park: row 0's first image opens hongmei, row 1's second
		// image dongpo, and row 3's second image opens MoreGardenActivity rather than
		// DetailsActivity.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.first_image).performClick();
		Intent park = shadowOf(guide).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), park.getComponent().getClassName());
		assertEquals("hongmei", park.getStringExtra("parkTag"));
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.second_image).performClick();
		assertEquals("dongpo", shadowOf(guide).getNextStartedActivity().getStringExtra("parkTag"));
		grid.getAdapter().getView(3, null, grid).findViewById(R.id.second_image).performClick();
		assertEquals(MoreGardenActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theOverviewShowsTheParksIntroductionAndBackCloses() {
		ParkDetailsActivity overview = Robolectric.setupActivity(ParkDetailsActivity.class);
		ViewGroup page = (ViewGroup) overview.findViewById(android.R.id.content);
		assertTrue(allText(page).contains("秦皇岛园博园是第三届河北省园林博览会的举办地"));
		overview.findViewById(R.id.activity_topleft_button).performClick();
		assertTrue(overview.isFinishing());
	}

	private static int background(View dot) {
		// Dots are compared by resource id, so two dots match when they use the same indicator
		// drawable.
		return shadowOf(dot.getBackground()).getCreatedFromResId();
	}

	private static String allText(View view) {
		// Depth-first join of the text of every TextView under the view, buttons included since
		// they extend TextView; other leaves add nothing, and no separator is put between pieces.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(allText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}
}
