/*
 * Robolectric tests for the plant list, which shows two plants to a row and syncs the plant table
 * against a server version. The list is measured and laid out at a fixed size so its child views
 * exist and can be read as rows. Tests then check the titles and images, whether a sync replaces
 * the rows and the stored version or keeps them, and what tapping a plant does.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.norlador.Host;
import com.norlador.databasemanager.DBManager;
import com.norlador.payItemStyle.PayItem;
import com.norlador.qinhuangdao.R;
import com.norlador.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventCalendarActivityTest {

	@Before
	public void install() {
		Host.freshDatabase();
		Host.tasksInline();
	}

	@Test
	public void offlineItListsThePlantsOfTheTableTwoToARow() {
		Host.offline();
		ListView list = open();
		// Three plants at two per row give two rows; the empty second slot of the last row is
		// INVISIBLE rather than gone.
		assertEquals(2, list.getChildCount());
		assertEquals("华山松", item(list, 0, R.id.payItem1).getSighttitle());
		assertEquals("白皮松", item(list, 0, R.id.payItem2).getSighttitle());
		assertEquals("银杏", item(list, 1, R.id.payItem1).getSighttitle());
		assertEquals(View.INVISIBLE, item(list, 1, R.id.payItem2).getVisibility());
		assertEquals("huashansong_1.png", item(list, 0, R.id.payItem1).getSightimage());
	}

	@Test
	public void aNewerServerVersionReplacesTheRowsAndTheStoredVersion() throws Exception {
		StandInServer server = Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		ListView list = open();
		// Stopped only after open has idled the looper, so the sync has already run.
		server.stop();
		assertEquals("[华山松, 银杏, 西府海棠]", titles(list).toString());
		// A successful sync with a newer version also writes that version to the table, here 2.
		assertEquals(2, storedVersion());
	}

	@Test
	public void aFailedSyncKeepsTheTableAndItsVersion() {
		Host.network(ConnectivityManager.TYPE_WIFI);
		assertEquals("[华山松, 白皮松, 银杏]", titles(open()).toString());
		assertEquals(1, storedVersion());
	}

	@Test
	public void equalVersionsKeepTheTable() throws Exception {
		// The stored version is set to 2 and 白皮松 is deleted; its staying gone proves the table was
		// not reloaded.
		Host.sql("update version set version = 2 where id = 2");
		Host.sql("delete from plantScienceInfo where titleName = ?", "白皮松");
		StandInServer server = Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		ListView list = open();
		server.stop();
		assertEquals("[华山松, 银杏]", titles(list).toString());
	}

	@Test
	public void aTappedPlantOpensItsPageAndIsNamed() {
		Host.offline();
		ListView list = open();
		PayItem ginkgo = item(list, 1, R.id.payItem1);
		// Clicking the item itself shows its name in a toast; only the inner relativeLayout1 opens
		// the plant page.
		ginkgo.performClick();
		assertEquals("银杏", ShadowToast.getTextOfLatestToast());
		ginkgo.findViewById(R.id.relativeLayout1).performClick();
		Intent opened = shadowOf((EventCalendarActivity) list.getContext()).getNextStartedActivity();
		assertEquals(MorePlantInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("银杏", opened.getExtras().getString("tag"));
	}

	private static ListView open() {
		EventCalendarActivity activity = Robolectric.setupActivity(EventCalendarActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.eventCalenderListview);
		// Without measure and layout a ListView has no child views, and getChildAt would return
		// null. A 2000-pixel height leaves room for every row.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 2000);
		return list;
	}

	private static PayItem item(ListView list, int row, int id) {
		return (PayItem) list.getChildAt(row).findViewById(id);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int row = 0; row < list.getChildCount(); row++) {
			for (int id : new int[] { R.id.payItem1, R.id.payItem2 }) {
				// Invisible slots, such as the blank second half of an odd last row, are skipped.
				if (item(list, row, id).getVisibility() == View.VISIBLE) {
					titles.add(item(list, row, id).getSighttitle());
				}
			}
		}
		return titles;
	}

	private static int storedVersion() {
		// Opens the database file directly to read what the activity stored, not what it shows.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		Cursor cursor = database.rawQuery("select version from version where id = 2", null);
		// Assumes the version row with id 2 exists; with no row, getInt would fail.
		cursor.moveToFirst();
		int version = cursor.getInt(0);
		database.close();
		return version;
	}
}
