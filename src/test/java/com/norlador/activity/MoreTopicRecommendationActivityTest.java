/*
 * Tests the topic recommendation list opened with tag 1 and subtitle 春季赏花: its heading, its four
 * content rows, and the card row whose button claims a card for this phone's IMEI. @Before resets
 * the database, makes Host run tasks inline, sets the shadow device id, and keeps the activity and
 * its ListView for the tests. Claims are checked by building the card details screen from the
 * emitted intent, then listing MoreCardActivity, which must grow with each successful claim.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.Host;
import com.norlador.adapter.MoreEventCalenderAdapter;
import com.norlador.entity.MoreGenericBean;
import com.norlador.qinhuangdao.R;
import com.norlador.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTopicRecommendationActivityTest {
	/**
	 * Device id given to the shadow TelephonyManager; the claim intent must carry it unchanged as
	 * the imei extra.
	 */
	private static final String IMEI = "861234567890123";
	private MoreTopicRecommendationActivity topic;
	private ListView rows;

	@Before
	public void open() {
		Host.freshDatabase();
		Host.tasksInline();
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId(IMEI);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreTopicRecommendationActivity.class)
				.putExtra("tag", "1").putExtra("subtitle", "春季赏花");
		topic = Robolectric.buildActivity(MoreTopicRecommendationActivity.class, intent).setup().get();
		rows = (ListView) topic.findViewById(R.id.discoveryplantmore_list);
	}

	@Test
	public void itShowsTheHeadingTextImageAndCardRowsOfTheContent() {
		assertEquals("春季赏花", ((TextView) topic.findViewById(R.id.activity_title)).getText().toString());
		// Four rows in order: title, text, image, then the card.
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("春季赏花", shown(row(0), R.id.plantTitle));
		assertEquals("四月的园博园桃花、海棠次第开放。", shown(row(1), R.id.plantCountent));
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.plantImage).getVisibility());
		View card = row(3);
		assertEquals("园博园门票优惠券", shown(card, R.id.kajuan_title));
		assertEquals("满100减20", shown(card, R.id.kajuan_sub_title));
		assertEquals(0xFF2E7D32, ((GradientDrawable) card.findViewById(R.id.kajuan_LinearLayout_1).getBackground()).getColor().getDefaultColor());
		assertEquals(View.GONE, row(1).findViewById(R.id.kajuan_LinearLayout).getVisibility());
	}

	@Test
	public void aCardIsReceivedForThisPhoneAndListedWithMyCards() throws Exception {
		StandInServer server = Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		// The list starts empty, so the fresh database holds no claimed card.
		assertEquals("[]", myCards());
		row(3).findViewById(R.id.kajuan_Button).performClick();
		Intent receive = shadowOf(topic).getNextStartedActivity();
		assertEquals(GaikuoxiangqingActivity.class.getName(), receive.getComponent().getClassName());
		assertEquals("card001", receive.getStringExtra("cardid"));
		assertEquals(IMEI, receive.getStringExtra("imei"));
		assertEquals("1", receive.getStringExtra("tag"));
		assertEquals("1", receive.getStringExtra("intentTag"));
		GaikuoxiangqingActivity card = Robolectric.buildActivity(GaikuoxiangqingActivity.class, receive).setup().get();
		// The claim runs when the details screen is set up; idling delivers its result to the
		// views.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("领取成功", shown(card.findViewById(android.R.id.content), R.id.youxiaoqi));
		assertEquals("园博园门票优惠券", shown(card.findViewById(android.R.id.content), R.id.description));
		assertTrue(shown(card.findViewById(android.R.id.content), R.id.erweima_tv).startsWith("卡券号：QHD"));
		assertEquals("[园博园门票优惠券]", myCards());

		// The same intent is reused with another card id, so the imei and tag extras stay as the
		// first claim sent them.
		receive.putExtra("cardid", "card002");
		Robolectric.buildActivity(GaikuoxiangqingActivity.class, receive).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[园博园门票优惠券, 观光车体验券]", myCards());

		receive.putExtra("cardid", "card999");
		card = Robolectric.buildActivity(GaikuoxiangqingActivity.class, receive).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The server is stopped only after the last request has been idled through; the unknown id
		// card999 must leave 卡券不存在 in youxiaoqi.
		server.stop();
		assertEquals("卡券不存在", shown(card.findViewById(android.R.id.content), R.id.youxiaoqi));
	}

	@Test
	public void withoutANetworkACardCannotBeReceivedAndAllCardsOpensMyCards() {
		// Offline, the claim is refused with a toast and starts no activity, so the next started
		// activity read below is the one from LQ_kajuan_Button.
		Host.offline();
		row(3).findViewById(R.id.kajuan_Button).performClick();
		assertEquals("领取失败，请检查网络！", ShadowToast.getTextOfLatestToast());
		row(3).findViewById(R.id.LQ_kajuan_Button).performClick();
		assertEquals(MoreCardActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCardWithoutAColourOrReadableContentStillGivesItsRow() {
		List<MoreGenericBean> cards = new ArrayList<MoreGenericBean>();
		// First a JSON content with a title and card id but no colour, then content that is not
		// JSON at all.
		for (String content : new String[] { "{\"title\":\"观光车体验券\",\"cardid\":\"card002\"}", "观光车体验券" }) {
			MoreGenericBean card = new MoreGenericBean();
			card.setShowType("11");
			card.setShowContent(content);
			cards.add(card);
		}
		MoreEventCalenderAdapter adapter = new MoreEventCalenderAdapter(topic, cards, "1");
		assertEquals("观光车体验券", shown(adapter.getView(0, null, rows), R.id.kajuan_title));
		// Unreadable content still yields a row, with the card block hidden.
		assertEquals(View.GONE, adapter.getView(1, null, rows).findViewById(R.id.kajuan_LinearLayout).getVisibility());
	}

	private View row(int position) {
		return rows.getAdapter().getView(position, null, rows);
	}

	private static String shown(View row, int id) {
		TextView text = (TextView) row.findViewById(id);
		// Returns null for a view that is not visible, so an equality check on the text also
		// checks that it is shown.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
	}

	private String myCards() {
		// Opens a new MoreCardActivity on each call and renders every list row, joining the titles
		// as [a, b]; a hidden title appears as null.
		MoreCardActivity mine = Robolectric.setupActivity(MoreCardActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) mine.findViewById(R.id.mord_card_list);
		StringBuilder cards = new StringBuilder("[");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			cards.append(i > 0 ? ", " : "").append(shown(list.getAdapter().getView(i, null, list), R.id.more_kajuan_title));
		}
		return cards.append("]").toString();
	}
}
