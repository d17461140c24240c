/*
 * Tests what BeaconActionManager does when Host.advertise reports a beacon. In the foreground it
 * starts BeaconNoticeActivity, whose open button starts the sight or entrance screen and whose
 * cancel button sets a delay on the action. In the background it posts a notification whose
 * content intent opens the sight. Minor 1 leads to the sight 紫薇园 and minor 2 to an entrance.
 */
package com.norlador.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.norlador.Host;
import com.norlador.activity.BeaconNoticeActivity;
import com.norlador.activity.EntranceInfoActivity;
import com.norlador.activity.MoreSightInfoActivity;
import com.norlador.qinhuangdao.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeaconActionManagerTest {
	private static final String UUID = "fda50693-a4e2-4fb1-afcf-c6eb07647825";
	private Application app;
	private BeaconActionManager manager;

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Host.beacons runs in every setup, before any manager is made.
		Host.beacons();
	}

	@Test
	public void aSightBeaconInTheForegroundAsksAndOpensTheSightOrCancels() {
		// Each test creates its own manager, so the background test can set the process importance
		// before the manager exists.
		manager = new BeaconActionManager(app);
		Host.advertise(UUID, 10001, 1, -65);
		// The notice is started on the application, so it is read from the application's shadow.
		Intent notice = shadowOf(app).getNextStartedActivity();
		assertEquals(BeaconNoticeActivity.class.getName(), notice.getComponent().getClassName());
		BeaconNoticeActivity activity = Robolectric.buildActivity(BeaconNoticeActivity.class, notice).setup().get();
		assertEquals("欢迎进入 紫薇园 ,导览请点击'查看'按钮", ((TextView) activity.findViewById(R.id.notice_content)).getText().toString());
		activity.findViewById(R.id.command_open).performClick();
		Intent sight = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoreSightInfoActivity.class.getName(), sight.getComponent().getClassName());
		assertEquals("紫薇园", sight.getStringExtra("tag"));
		// The notice finishes after opening the sight.
		assertTrue(activity.isFinishing());

		// A second notice from the same intent tests cancel, which leaves temp_delay_time on the
		// beacon-ziwei action above zero.
		BeaconNoticeActivity again = Robolectric.buildActivity(BeaconNoticeActivity.class, notice).setup().get();
		again.findViewById(R.id.command_cancel).performClick();
		assertTrue(manager.getManagerInstance().getActionById("beacon-ziwei").temp_delay_time > 0);
		assertTrue(again.isFinishing());
	}

	@Test
	public void anEntranceBeaconAsksAndOpensTheParkIntroduction() {
		manager = new BeaconActionManager(app);
		Host.advertise(UUID, 10001, 2, -65);
		Intent notice = shadowOf(app).getNextStartedActivity();
		BeaconNoticeActivity activity = Robolectric.buildActivity(BeaconNoticeActivity.class, notice).setup().get();
		assertEquals("欢迎来到 秦皇岛园博园 东门 ,导览请点击'查看'按钮", ((TextView) activity.findViewById(R.id.notice_content)).getText().toString());
		activity.findViewById(R.id.command_open).performClick();
		assertEquals(EntranceInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void inTheBackgroundABeaconNotifiesAndTheNotificationOpensTheSight() {
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				android.os.Process.myPid(), null);
		// IMPORTANCE_CACHED puts the app in the background, so a notification is posted and no
		// activity is started.
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
		manager = new BeaconActionManager(app);
		Host.advertise(UUID, 10001, 1, -65);
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first posted notification is the sight's.
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MoreSightInfoActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("紫薇园", opens.getStringExtra("tag"));
	}

	@Test
	public void theSightNotificationHasAnIconAndOpensTheSightInANewTask() {
		manager = new BeaconActionManager(app);
		manager.getManagerInstance().showNotifictionIcon(app, "紫薇园");
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertTrue(notification.getSmallIcon() != null);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("紫薇园", opens.getStringExtra("tag"));
		// The saved intent carries only FLAG_ACTIVITY_NEW_TASK, which is needed to start an
		// activity from a non-activity context; the pending intent itself has no flags.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opens.getFlags());
		assertEquals(0, shadowOf(notification.contentIntent).getFlags());
	}
}
