package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlador.Host;
import com.norlador.bannerview.ViewFlow;
import com.norlador.qinhuangdao.R;
import com.norlador.standin.StandInServer;
import com.norlador.util.TempFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MapDetailedActivityTest {
	/**
	 * The MediaPlayer created most recently, set by the create listener.
	 */
	private MediaPlayer player;

	/** The user has downloaded 红梅公园's data. */
	@Before
	public void download() throws Exception {
		Host.freshDatabase();
		Host.media();
		// Registered before any screen opens, so the player created when voice starts is recorded.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
		// The download writes to external storage, so it has to be mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandInServer server = Host.server();
		// A plain Activity supplies only the context the ProgressBar and LinearLayout need.
		Activity activity = Robolectric.setupActivity(Activity.class);
		TempFileManager manager = new TempFileManager();
		manager.createSysFileSystem();
		// join waits up to 10 000 ms for the job, so the files are in place before the server
		// stops.
		manager.startDownloadJob(new ProgressBar(activity), new LinearLayout(activity), "hongmei", 1).join(10000);
		server.stop();
	}

	@Test
	public void aPointByNameShowsItsRowsPicturesAndVoice() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDetailedActivity.class)
				.putExtra("parkWebVersionId", "hongmei_Version").putExtra("name", "红梅阁").putExtra("videoTag", 0);
		// A videoTag of 0 marks a point that has a voice guide; its sound lasts 2000 ms.
		assertPoint(Robolectric.buildActivity(MapDetailedActivity.class, intent).setup().get(), "红梅阁", "红梅阁是红梅公园的标志性建筑，登阁可远眺全园。", 2000);
	}

	@Test
	public void aPointByIdShowsItsRowsPicturesAndVoice() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDetailedActivityNew.class)
				.putExtra("parkWebVersionId", "hongmei_Version").putExtra("id", "2");
		assertPoint(Robolectric.buildActivity(MapDetailedActivityNew.class, intent).setup().get(), "梅园", "梅园种植梅花品种六十余个，早春花开。", 3000);
	}

	@Test
	public void aVideoPointHasNoVoiceButton() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDetailedActivity.class)
				.putExtra("parkWebVersionId", "hongmei_Version").putExtra("name", "红梅阁").putExtra("videoTag", 1);
		Activity point = Robolectric.buildActivity(MapDetailedActivity.class, intent).setup().get();
		assertEquals(View.GONE, point.findViewById(R.id.activity_topright_button).getVisibility());
	}

	@Test
	public void aPointOfAParkNotDownloadedOpensEmpty() {
		// qingfeng_Version was never downloaded, so both screens show empty lists.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDetailedActivity.class)
				.putExtra("parkWebVersionId", "qingfeng_Version").putExtra("name", "红梅阁").putExtra("videoTag", 0);
		Activity point = Robolectric.buildActivity(MapDetailedActivity.class, intent).setup().get();
		assertEquals(0, ((ListView) point.findViewById(R.id.detailedmap_list)).getAdapter().getCount());
		// The same intent is reused: setClass points it at the id-based screen and adds the id,
		// while the name extra stays.
		intent.setClass(RuntimeEnvironment.getApplication(), MapDetailedActivityNew.class).putExtra("id", "2");
		point = Robolectric.buildActivity(MapDetailedActivityNew.class, intent).setup().get();
		assertEquals(0, ((ListView) point.findViewById(R.id.detailedmap_list)).getAdapter().getCount());
	}

	private void assertPoint(Activity point, String name, String text, int soundMillis) throws Exception {
		assertEquals(name, ((TextView) point.findViewById(R.id.activity_title)).getText().toString());
		ListView rows = (ListView) point.findViewById(R.id.detailedmap_list);
		// Three rows: row 0 shows the name as a title, row 1 the text with an eight-space indent,
		// and row 2 has no visible title.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals(name, shown(rows.getAdapter().getView(0, null, rows), R.id.plantTitle));
		assertEquals("        " + text, shown(rows.getAdapter().getView(1, null, rows), R.id.plantCountent));
		assertEquals(null, shown(rows.getAdapter().getView(2, null, rows), R.id.plantTitle));

		ViewFlow banner = (ViewFlow) point.findViewById(R.id.viewflow);
		assertEquals(2, banner.getmSideBuffer());
		final ImageView picture = (ImageView) banner.getSelectedView();
		// The picture starts as the loading drawable and changes once the file has been decoded.
		Host.waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.loading);
		// Repeats the condition as an assertion so the test fails here if waiting ended without a
		// picture.
		assertTrue(shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.loading);

		ImageView voice = (ImageView) point.findViewById(R.id.activity_topright_button);
		assertEquals(R.drawable.icon_voice, shadowOf(voice.getDrawable()).getCreatedFromResId());
		voice.performClick();
		assertTrue(player.isPlaying());
		assertEquals(soundMillis, player.getDuration());
		assertEquals(R.drawable.icon_stop, shadowOf(voice.getDrawable()).getCreatedFromResId());
		// The second click stops and releases the player, putting it in END, and turns the icon
		// back to icon_voice.
		voice.performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(R.drawable.icon_voice, shadowOf(voice.getDrawable()).getCreatedFromResId());
	}

	private static String shown(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// A hidden view returns null, so "not shown" is kept apart from empty text.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}
}
