/*
 * Tests the weather screen under a Chinese locale. With the server it shows today's weather and
 * three more days. With no server it shows an error toast and dashes. Leaving during the query
 * hides the progress dialog and leaves the reply unshown. The other tests call jsonToObject and
 * the day-formatting helpers of a started activity directly. open idles the main looper so the
 * query result is on screen before any view is read.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.Host;
import com.norlador.model.ServerLetManager;
import com.norlador.model.Weather;
import com.norlador.qinhuangdao.R;
import com.norlador.standin.StandInServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeatherActivityTest {

	@Before
	public void inline() {
		Host.tasksInline();
	}

	@Test
	public void showsTodayAndTheNextThreeDaysFromTheServer() throws Exception {
		StandInServer server = Host.server();
		WeatherActivity weather = open();
		server.stop();
		assertEquals("晴", text(weather, R.id.wea_data));
		assertEquals("25℃", text(weather, R.id.wea_wendu));
		assertEquals("适宜游园", text(weather, R.id.wea_data_support));
		// The expected date is computed from the current clock with the same pattern, so the test
		// holds on any day.
		assertEquals(new SimpleDateFormat("M月d日", Locale.CHINA).format(Calendar.getInstance().getTime()), text(weather, R.id.wea_data_2));
		assertEquals("15℃~21℃", text(weather, R.id.wea_data_223));
		assertNotNull(((ImageView) weather.findViewById(R.id.wea_image1)).getDrawable());
		assertNotNull(((ImageView) weather.findViewById(R.id.wea_image231)).getDrawable());
		// Only relative size is checked: the first image's layout width exceeds the other's.
		assertTrue(weather.findViewById(R.id.wea_image211).getLayoutParams().width < weather.findViewById(R.id.wea_image1).getLayoutParams().width);
	}

	@Test
	public void leftWhileQueryingItDropsTheDialogAndTheReply() throws Exception {
		List<Runnable> querying = new ArrayList<Runnable>();
		// The AsyncTask body is queued instead of run. It is run by hand after the activity has
		// been paused, stopped and destroyed, so its result arrives after the activity is gone.
		ShadowPausedAsyncTask.overrideExecutor(querying::add);
		StandInServer server = Host.server();
		ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
		controller.pause().stop().destroy();
		querying.forEach(Runnable::run);
		server.stop();
		// Idling delivers the posted result. The dialog must then be hidden and the temperature
		// view left empty rather than filled from the reply.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		assertEquals("", text(controller.get(), R.id.wea_wendu));
	}

	@Test
	public void withNoServerItSaysSoAndShowsDashes() {
		WeatherActivity weather = open();
		// No server is started here, so the query fails.
		assertEquals("天气预报数据查询错误,连接服务器错误!", ShadowToast.getTextOfLatestToast());
		assertEquals("--", text(weather, R.id.wea_wendu));
		assertEquals("--/--°C", text(weather, R.id.wea_data_213));
		weather.findViewById(R.id.activity_topleft_button).performClick();
		assertTrue(weather.isFinishing());
	}

	@Test
	public void jsonToObjectKeepsOnlySuccessfulRepliesWithTheirDays() throws Exception {
		WeatherActivity weather = open();
		StandInServer server = Host.server();
		List<Weather> days = weather.jsonToObject(ServerLetManager.getWeather("秦皇岛"));
		// The reply fetched for the second city name parses to null.
		assertNull(weather.jsonToObject(ServerLetManager.getWeather("北京")));
		server.stop();
		assertEquals(4, days.size());
		assertEquals("小雨", days.get(2).getsWeather());
		// With retCode 1, an empty list gives null while a one-day list gives one Weather. An
		// empty string also gives null, and a day with no sTemp field has a null temperature.
		assertNull(weather.jsonToObject("{\"retCode\":\"1\",\"retList\":[]}"));
		assertNull(weather.jsonToObject(""));
		assertNull(((Weather) weather.jsonToObject("{\"retCode\":\"1\",\"retExplain\":\"\",\"retList\":[{\"sDay\":\"20261212\"}]}").get(0)).getsTemp());
	}

	@Test
	public void formatsDaysAndWeekdays() {
		WeatherActivity weather = open();
		// 20261205 is read as year, month and day, giving 12月5日, and it falls on a Saturday.
		assertEquals("12月5日", weather.getMyDayFormat(weather.changeDayFormat("20261205")));
		assertEquals("周六", weather.getMyWeekFormat(weather.changeDayFormat("20261205")));
		// A string that does not parse gives null, and formatting null gives an empty string.
		assertNull(weather.changeDayFormat("today"));
		assertEquals("", weather.getMyDayFormat(null));
	}

	private static WeatherActivity open() {
		WeatherActivity weather = Robolectric.setupActivity(WeatherActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return weather;
	}

	private static String text(WeatherActivity weather, int id) {
		return ((TextView) weather.findViewById(id)).getText().toString();
	}
}
