/*
 * Robolectric tests for the tabbed main screen. Each test starts it after Host installs its files
 * and beacon setup. They check that the database file is created, that the first tab shows
 * DetailsActivity, and that each tab shows its screen. They also check that only the selected
 * tab's icon uses its lit "_2" form, and that Bluetooth being off brings up a prompt. Icons are
 * compared as resource entry names joined into one string.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.widget.ImageView;
import android.widget.TabHost;

import com.norlador.Host;
import com.norlador.databasemanager.DBManager;
import com.norlador.qinhuangdao.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainNavigatorActivityTest {

	@Before
	public void install() throws Exception {
		Host.install();
		Host.beacons();
	}

	@Test
	public void itInstallsTheDatabaseAndStartsOnTheMainPageTab() {
		MainNavigatorActivity main = Robolectric.setupActivity(MainNavigatorActivity.class);
		// Only checks that the file exists with content; a missing file has length 0.
		assertTrue(new File(DBManager.DB_PATH, DBManager.DB_NAME).length() > 0);
		TabHost tabs = main.getTabHost();
		TabHost.TabSpec shown = shadowOf(tabs).getCurrentTabSpec();
		assertEquals(DetailsActivity.class.getName(), shadowOf(shown).getContentAsIntent().getComponent().getClassName());
		assertEquals("[icon_1_2, icon_2_1, icon_3_1, icon_4_1]", icons(tabs));
	}

	@Test
	public void eachTabShowsItsScreenAndLightsItsIcon() {
		TabHost tabs = Robolectric.setupActivity(MainNavigatorActivity.class).getTabHost();
		// Tags and screens pair by position: "eventcalendaractivity" shows MapActivity,
		// "topicrecommendationactivity" shows EventCalendarActivity and "moreactivity" shows
		// MoreActivity.
		String[] tags = { "eventcalendaractivity", "topicrecommendationactivity", "moreactivity" };
		Class<?>[] screens = { MapActivity.class, EventCalendarActivity.class, MoreActivity.class };
		for (int i = 0; i < tags.length; i++) {
			tabs.setCurrentTabByTag(tags[i]);
			TabHost.TabSpec shown = shadowOf(tabs).getCurrentTabSpec();
			assertEquals(screens[i].getName(), shadowOf(shown).getContentAsIntent().getComponent().getClassName());
		}
		// The loop ends on "moreactivity", so only the fourth icon is lit; switching back to the
		// first tab relights icon_1_2 and dims the others.
		assertEquals("[icon_1_1, icon_2_1, icon_3_1, icon_4_2]", icons(tabs));
		tabs.setCurrentTabByTag("parkguideactivity");
		assertEquals("[icon_1_2, icon_2_1, icon_3_1, icon_4_1]", icons(tabs));
	}

	@Test
	public void withBluetoothOffItAsksToTurnItOn() {
		// Bluetooth must be off before the activity is created, because the prompt appears during
		// setup.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Robolectric.setupActivity(MainNavigatorActivity.class);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请打开蓝牙，允许‘秦皇岛园博园’应用连接到配件。", shadowOf(prompt).getMessage().toString());
		assertTrue(prompt.isShowing());
	}

	/** The icon each of the four tabs shows, in tab order. */
	private static String icons(TabHost tabs) {
		StringBuilder names = new StringBuilder("[");
		String[] tags = { "parkguideactivity", "eventcalendaractivity", "topicrecommendationactivity", "moreactivity" };
		for (int i = 0; i < tags.length; i++) {
			TabHost.TabSpec tab = shadowOf(tabs).getSpecByTag(tags[i]);
			// Reads the icon from each tab's indicator view, not from the current tab, so all four
			// are reported every time.
			ImageView icon = (ImageView) shadowOf(tab).getIndicatorAsView().findViewById(R.id.icon);
			names.append(i > 0 ? ", " : "").append(icon.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
		}
		return names.append("]").toString();
	}
}
