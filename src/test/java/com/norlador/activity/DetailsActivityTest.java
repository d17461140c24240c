package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.Host;
import com.norlador.qinhuangdao.R;
import com.norlador.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
	/**
	 * Set by open and read by the helpers, so every test must call open first.
	 */
	private DetailsActivity details;

	/**
	 * Runs before each test, so every test starts from the same fresh database.
	 */
	@Before
	public void install() {
		Host.freshDatabase();
		Host.tasksInline();
	}

	@Test
	public void offlineItShowsTheTableABannerRowThenCardRows() {
		// With no network no sync is tried, so the rows come straight from the table.
		open(null);
		assertEquals("[banner 第三届河北省园林博览会, card 紫薇园 夏日紫薇花开满园, card 沧州园 运河文化与武术之乡]", rows());
	}

	@Test
	public void aNewerServerVersionReplacesTheRows() throws Exception {
		StandInServer server = Host.server();
		open(ConnectivityManager.TYPE_WIFI);
		// The server is stopped only after open has idled the looper, so the sync has already run
		// against it; the newer rows replace the banner text and swap 沧州园 for 药草园.
		server.stop();
		assertEquals("[banner 第三届河北省园林博览会（在线）, card 紫薇园 夏日紫薇花开满园, card 药草园 认识身边的药用植物]", rows());
	}

	@Test
	public void aFailedSyncKeepsTheTable() {
		open(ConnectivityManager.TYPE_WIFI);
		assertEquals("[banner 第三届河北省园林博览会, card 紫薇园 夏日紫薇花开满园, card 沧州园 运河文化与武术之乡]", rows());
	}

	@Test
	public void equalVersionsKeepTheTable() throws Exception {
		// The stored version is set to 2 and one row is deleted. The result still lacks 沧州园, which
		// shows the table was not rewritten from the server.
		Host.sql("update version set version = 2 where id = 3");
		Host.sql("delete from mainInfo where name = ?", "沧州园");
		StandInServer server = Host.server();
		open(ConnectivityManager.TYPE_WIFI);
		server.stop();
		assertEquals("[banner 第三届河北省园林博览会, card 紫薇园 夏日紫薇花开满园]", rows());
	}

	@Test
	public void aRecycledRowShowsOnlyItsNewItem() {
		open(null);
		ListView list = (ListView) details.findViewById(R.id.eventCalenderListview);
		// Position 1 is a card, built by reusing the banner view from position 0, so the banner
		// part it inherited must now be hidden.
		View card = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(View.GONE, card.findViewById(R.id.linearTop).getVisibility());
		// The reverse case: the card view is reused for the banner and must hide its card part.
		View banner = list.getAdapter().getView(0, card, list);
		assertEquals(View.GONE, banner.findViewById(R.id.linearMiddle).getVisibility());
	}

	@Test
	public void aCardRowOpensItsSightAndOtherRowsTheMainInfo() {
		open(null);
		ListView list = (ListView) details.findViewById(R.id.eventCalenderListview);
		// Passing a null view is enough because only the position decides which screen opens.
		list.performItemClick(null, 1, 0);
		assertOpened(MoreSightInfoActivity.class, "紫薇园");
		list.performItemClick(null, 0, 0);
		assertOpened(MoreMainInfoActivity.class, "园博园简介");
	}

	@Test
	public void thePhotoAndSearchTilesOpenTheirScreens() {
		open(null);
		details.findViewById(R.id.linearlayoutPhoto).performClick();
		assertOpened(PictureActivity.class, null);
		details.findViewById(R.id.activity_topright_button).performClick();
		assertOpened(SightListActivity.class, null);
	}

	@Test
	public void theVideoPlaysOnWifiAsksFirstOnAnotherNetworkAndSaysSoWithNone() throws Exception {
		StandInServer server = Host.server();
		open(ConnectivityManager.TYPE_WIFI);
		server.stop();
		details.findViewById(R.id.linearlayoutVideo).performClick();
		assertOpened(VideoActivity_5.class, null);

		Host.network(ConnectivityManager.TYPE_MOBILE);
		details.findViewById(R.id.linearlayoutVideo).performClick();
		// On a mobile network nothing starts at first, because the screen asks before playing.
		assertEquals(null, shadowOf(details).getNextStartedActivity());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前处于非WI-FI环境下，观看视频会消耗大约40.0M流量。", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper is idled after the positive button so whatever the click posts has run before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertOpened(VideoActivity_5.class, null);

		Host.offline();
		details.findViewById(R.id.linearlayoutVideo).performClick();
		assertEquals("请在链接网络后尝试播放视频", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A null network means offline; any other value is a ConnectivityManager type such as
	 * TYPE_WIFI.
	 */
	private void open(Integer network) {
		if (network == null) {
			Host.offline();
		} else {
			Host.network(network);
		}
		details = Robolectric.setupActivity(DetailsActivity.class);
		// setupActivity runs create, start and resume; idling then runs the work they queued on
		// the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getNextStartedActivity consumes the intent it returns, so two calls in a row check two
	 * successive launches. A null tag means no "tag" extra is expected.
	 */
	private void assertOpened(Class<?> screen, String tag) {
		Intent opened = shadowOf(details).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		assertEquals(tag, opened.getStringExtra("tag"));
	}

	/** What each row shows: the banner part of a type "1" row, the card part of a type "2" row. */
	private String rows() {
		// Each row is built with a null convert view, so every row is freshly inflated and
		// recycling cannot hide or show a part.
		ListView list = (ListView) details.findViewById(R.id.eventCalenderListview);
		StringBuilder rows = new StringBuilder("[");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(i > 0 ? ", " : "");
			// A row adds "banner" plus its top text if the top part is visible and "card" plus
			// title and subtitle if the middle part is, so a row showing both would print both.
			if (row.findViewById(R.id.linearTop).getVisibility() == View.VISIBLE) {
				rows.append("banner ").append(text(row, R.id.mainTopText));
			}
			if (row.findViewById(R.id.linearMiddle).getVisibility() == View.VISIBLE) {
				rows.append("card ").append(text(row, R.id.mainMiddleTitle)).append(' ').append(text(row, R.id.mainMiddleSubtitle));
			}
		}
		return rows.append("]").toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
