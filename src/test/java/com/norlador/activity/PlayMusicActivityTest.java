/*
 * Tests the music player screen: its play and pause button and icons, the seek bar's range and
 * seeking, the time text, and that destroying the activity releases the player. The MediaPlayer is
 * captured through the ShadowMediaPlayer create listener, set after Host.media() has run.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlador.Host;
import com.norlador.qinhuangdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayMusicActivityTest {
	private MediaPlayer player;

	@Test
	public void playsPausesAndSeeksTheMusicWithItsTimes() throws Exception {
		Host.media();
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
		ActivityController<PlayMusicActivity> controller = Robolectric.buildActivity(PlayMusicActivity.class).setup();
		PlayMusicActivity music = controller.get();
		// A drag before the first tap moves the bar only.
		SeekBar seekBar = (SeekBar) music.findViewById(R.id.seekbar);
		seekBar.setProgress(50);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		ImageButton button = (ImageButton) music.findViewById(R.id.bt_media);
		button.performClick();
		assertTrue(player.isPlaying());
		assertEquals(android.R.drawable.ic_media_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertFalse(player.isPlaying());
		assertEquals(android.R.drawable.ic_media_play, shadowOf(button.getDrawable()).getCreatedFromResId());

		// The bar's maximum is 4000, in step with a clip length that tv_end shows as 00:04.
		assertEquals(4000, seekBar.getMax());
		// The user's finger holds the bar while dragging it.
		seekBar.setPressed(true);
		Thread.sleep(50);
		// The bar is held pressed across the drag and released only after onStopTrackingTouch;
		// idling then lets the seek land, leaving the player at 3000 ms.
		seekBar.setProgress(3000);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		seekBar.setPressed(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3000, player.getCurrentPosition());
		assertEquals("00:04", ((TextView) music.findViewById(R.id.tv_end)).getText().toString());

		button.performClick();
		// Playback is restarted before teardown, so destroy must release a playing player into
		// END.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
