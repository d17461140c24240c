/*
 * Tests that the topic recommendation screen lists the stored topics when offline, and checks what
 * an online start does to them. A newer server version changes the topics shown, while a failed
 * sync or equal versions leave the table as it is. open starts the activity, idles the main looper
 * and returns its list view. rows renders every adapter row as title plus subtitle, so one string
 * compare covers the whole list. The last test follows an image click to the content screen and
 * then opens the detailed list.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicRecommendationActivityTest {

	@Before
	public void install() {
		Host.freshDatabase();
		Host.tasksInline();
	}

	@Test
	public void offlineItListsTheTopicsOfTheTable() {
		Host.offline();
		assertEquals("[秦皇岛园博园 春季赏花, 秦皇岛园博园 夏季纳凉]", rows(open()));
	}

	@Test
	public void aNewerServerVersionKeepsThisParksTopicsOnly() throws Exception {
		StandInServer server = Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		ListView topics = open();
		server.stop();
		assertEquals("[秦皇岛园博园 春季赏花, 秦皇岛园博园 秋季观叶]", rows(topics));
	}

	@Test
	public void aFailedSyncKeepsTheTable() {
		Host.network(ConnectivityManager.TYPE_WIFI);
		assertEquals("[秦皇岛园博园 春季赏花, 秦皇岛园博园 夏季纳凉]", rows(open()));
	}

	@Test
	public void equalVersionsKeepTheTable() throws Exception {
		// Sets version row 2 to 2 and deletes topic 2, so a single expected row shows that the
		// table was not reloaded from the server.
		Host.sql("update version set version = 2 where id = 2");
		Host.sql("delete from topicRecommendationInfo where id = ?", "2");
		StandInServer server = Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		ListView topics = open();
		server.stop();
		assertEquals("[秦皇岛园博园 春季赏花]", rows(topics));
	}

	@Test
	public void aTappedImageOpensTheTopicsContentAndTheDetailedListHoldsItsParksTopics() {
		Host.offline();
		ListView topics = open();
		// Row 1 is built with the list as its parent. Clicking the row's image starts the content
		// activity from the list's activity, which is read back through that activity's shadow.
		topics.getAdapter().getView(1, null, topics).findViewById(R.id.recommendImage).performClick();
		Intent content = shadowOf((Activity) topics.getContext()).getNextStartedActivity();
		assertEquals(MoreTopicRecommendationActivity.class.getName(), content.getComponent().getClassName());
		assertEquals("2", content.getStringExtra("tag"));
		assertEquals("夏季纳凉", content.getStringExtra("subtitle"));

		// The detailed list is opened directly with tag 2, the same tag the click passed.
		Intent detailed = new Intent(RuntimeEnvironment.getApplication(), DetailedTopicRecommendationActivity.class).putExtra("tag", "2");
		ListView list = (ListView) Robolectric.buildActivity(DetailedTopicRecommendationActivity.class, detailed).setup().get()
				.findViewById(R.id.eventCalenderListview);
		assertEquals("[秦皇岛园博园 春季赏花, 秦皇岛园博园 夏季纳凉]", rows(list));
	}

	private static ListView open() {
		Activity topics = Robolectric.setupActivity(TopicRecommendationActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) topics.findViewById(R.id.eventCalenderListview);
	}

	private static String rows(ListView list) {
		StringBuilder rows = new StringBuilder("[");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter with the list as parent, and its title and
			// subtitle are joined by one space.
			View row = list.getAdapter().getView(i, null, list);
			rows.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.title)).getText())
					.append(' ').append(((TextView) row.findViewById(R.id.subtitle)).getText());
		}
		return rows.append("]").toString();
	}
}
