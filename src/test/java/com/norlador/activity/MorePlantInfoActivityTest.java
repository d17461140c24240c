/*
 * Drives the plant detail screen under Robolectric. Each test resets the database and media
 * through Host, opens the screen for one plant name passed as the tag extra, and checks its texts,
 * banner, audio guide or teardown. A create listener on ShadowMediaPlayer captures the MediaPlayer
 * objects the screen builds, so the tests can check play state after clicks and the final state
 * after destroy. The banner test also starts the server from Host.server() so the first picture
 * can load, and stops it once the wait is over.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.Host;
import com.norlador.bannerview.ViewFlow;
import com.norlador.qinhuangdao.R;
import com.norlador.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MorePlantInfoActivityTest {
	/**
	 * Last player handed to the create listener; it is overwritten on every creation, so it points
	 * at the player the screen made most recently.
	 */
	private MediaPlayer lastPlayer;

	@Test
	public void showsThePlantWithItsBannerAndAudioGuide() throws Exception {
		Host.freshDatabase();
		Host.media();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
		StandInServer server = Host.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MorePlantInfoActivity.class).putExtra("tag", "银杏");
		MorePlantInfoActivity plant = Robolectric.buildActivity(MorePlantInfoActivity.class, intent).setup().get();
		assertEquals("银杏", text(plant, R.id.plantChiName));
		assertEquals("Ginkgo biloba", text(plant, R.id.plantEngName));
		assertEquals("科：银杏科", text(plant, R.id.plantFamiliesName));
		assertEquals("属：银杏属", text(plant, R.id.plantBelongName));
		assertEquals("银杏简介", text(plant, R.id.plantInfoName));
		assertEquals("银杏叶扇形，秋季金黄。", text(plant, R.id.plantCountent));
		assertEquals("00:02", text(plant, R.id.tv_end));

		ViewFlow banner = (ViewFlow) plant.findViewById(R.id.viewflow);
		assertEquals(2, banner.getmSideBuffer());
		ImageView first = (ImageView) banner.getSelectedView();
		// Polls up to 50 times at 100 ms, about five seconds, idling the main looper each round so
		// posted image results are delivered; it stops early once the selected view holds a bitmap
		// that is not the loading drawable.
		for (int i = 0; i < 50 && !(first.getDrawable() instanceof BitmapDrawable && loaded(first)); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop();
		assertTrue(loaded(first));

		ImageView play = (ImageView) plant.findViewById(R.id.bt_media);
		play.performClick();
		assertTrue(lastPlayer.isPlaying());
		assertEquals(R.drawable.icon_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
		plant.findViewById(R.id.activity_topleft_button).performClick();
		// Back must stop playback as well as finish the screen.
		assertFalse(lastPlayer.isPlaying());
		assertTrue(plant.isFinishing());
	}

	@Test
	public void aSyncedPlantPlaysItsOwnClip() {
		Host.freshDatabase();
		Host.media();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
		// Adds a plant row that the fresh database lacks, with the name and description bound as
		// parameters; the new plant must still open and get a clip whose length shows as 00:02.
		Host.sql("insert into plantScienceInfo values ('4', ?, '39.7310', '119.3600', '', 'yousong.png', 'yousong_1.png', 'Pinus tabuliformis', '松科', '松属', '常绿乔木', ?)", "油松", "油松树冠伞形，针叶两针一束。");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MorePlantInfoActivity.class).putExtra("tag", "油松");
		MorePlantInfoActivity plant = Robolectric.buildActivity(MorePlantInfoActivity.class, intent).setup().get();
		assertEquals("油松", text(plant, R.id.plantChiName));
		assertEquals("00:02", text(plant, R.id.tv_end));
		plant.findViewById(R.id.bt_media).performClick();
		assertTrue(lastPlayer.isPlaying());
	}

	/** The banner shows the server's picture, not the loading drawable. */
	@Test
	public void leavingThePlantReleasesItsPlayers() {
		Host.freshDatabase();
		Host.media();
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MorePlantInfoActivity.class).putExtra("tag", "银杏");
		ActivityController<MorePlantInfoActivity> plant = Robolectric.buildActivity(MorePlantInfoActivity.class, intent).setup();
		plant.get().findViewById(R.id.bt_media).performClick();
		plant.pause().stop().destroy();
		// Two players are expected, and destroy must release each one into END, not only the one
		// that was started.
		assertEquals(2, players.size());
		for (MediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	private static boolean loaded(ImageView view) {
		// Compares the resource id the shadow recorded for the drawable, so any image not created
		// from R.drawable.loading counts as loaded, a directly set bitmap included.
		return shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.loading;
	}

	private static String text(MorePlantInfoActivity plant, int id) {
		return ((TextView) plant.findViewById(id)).getText().toString();
	}
}
