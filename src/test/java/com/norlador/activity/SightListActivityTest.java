/*
 * Tests that the sight list screen fills four lists, one per sight type, from the local table when
 * offline and from a server sync when online. It also checks that the search box filters every
 * list and that each row's click targets lead to different results. Each test calls open to choose
 * the network state and start the activity. names then reads all four adapters back as one nested
 * list string, so a single assertEquals covers every list and its order.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.norlador.Host;
import com.norlador.entity.SightInfoBean;
import com.norlador.payItemStyle.SightInfoItem;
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
public class SightListActivityTest {
	/**
	 * Order in which names reads the list views; each inner list of an expected string follows
	 * this order.
	 */
	private static final int[] LISTS = { R.id.masterGarden, R.id.urbanExhibition, R.id.themePark, R.id.newPark };
	private SightListActivity sights;

	@Before
	public void install() {
		// Each test starts from the state these two calls set up; the expected offline names come
		// from that state.
		Host.freshDatabase();
		Host.tasksInline();
	}

	@Test
	public void offlineItListsTheTableBySightType() {
		open(false);
		assertEquals("[[紫薇园, 药草园], [沧州园, 保定园], [童趣创意园, 康体养生园], [东南亚展园, 绿色馆]]", names());
	}

	@Test
	public void aSyncFromTheServerReplacesTheSights() throws Exception {
		// The server is started before open so the sync at activity start can reach it, and
		// stopped only after the main looper has been idled. aFailedSyncKeepsTheSights runs the
		// same path with no server and expects the offline names.
		StandInServer server = Host.server();
		open(true);
		server.stop();
		assertEquals("[[紫薇园, 江南园], [沧州园, 保定园], [童趣创意园, 康体养生园], [东南亚展园, 绿色馆]]", names());
	}

	@Test
	public void aFailedSyncKeepsTheSights() {
		open(true);
		assertEquals("[[紫薇园, 药草园], [沧州园, 保定园], [童趣创意园, 康体养生园], [东南亚展园, 绿色馆]]", names());
	}

	@Test
	public void searchKeepsTheMatchingSightsOnly() {
		open(false);
		EditText search = (EditText) sights.findViewById(R.id.search);
		search.setText("园");
		// A one-character filter keeps only the names that contain it, so the last list loses its
		// one name without that character.
		assertEquals("[[紫薇园, 药草园], [沧州园, 保定园], [童趣创意园, 康体养生园], [东南亚展园]]", names());
		search.setText("沧州");
		// Lists with no match stay in the output as empty brackets, so the string always has four
		// entries.
		assertEquals("[[], [沧州园], [], []]", names());
		search.setText("长城");
		assertEquals("[[], [], [], []]", names());
	}

	@Test
	public void aRowNamesItsSightItsTitleOpensThePageAndItsIconTheMap() {
		open(false);
		// Builds the row for position 1 of the third list straight from the adapter. A click on
		// the row, on its name view and on its location view each give a different result.
		SightInfoItem row = (SightInfoItem) ((ListView) sights.findViewById(R.id.themePark)).getAdapter().getView(1, null, null);
		row.performClick();
		assertEquals("康体养生园", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.sight_name).performClick();
		assertOpened(MoreSightInfoActivity.class, "康体养生园");
		row.findViewById(R.id.sight_location).performClick();
		assertOpened(MapActivity.class, "康体养生园");
	}

	private void assertOpened(Class<?> screen, String tag) {
		Intent opened = shadowOf(sights).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		assertEquals(tag, opened.getExtras().getString("tag"));
	}

	private void open(boolean online) {
		if (online) {
			Host.network(ConnectivityManager.TYPE_WIFI);
		} else {
			Host.offline();
		}
		sights = Robolectric.setupActivity(SightListActivity.class);
		// Idling the main looper runs the work posted during start-up, so the lists are filled
		// before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads each adapter item as a SightInfoBean and joins the names with List.toString, giving a
	 * string such as [[a, b], [c]].
	 */
	private String names() {
		List<List<String>> names = new ArrayList<List<String>>();
		for (int list : LISTS) {
			List<String> inList = new ArrayList<String>();
			ListView view = (ListView) sights.findViewById(list);
			for (int i = 0; i < view.getAdapter().getCount(); i++) {
				inList.add(((SightInfoBean) view.getAdapter().getItem(i)).getName());
			}
			names.add(inList);
		}
		return names.toString();
	}
}
