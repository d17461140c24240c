/*
 * Robolectric tests for the introduction screen: its text, a banner that moves on by itself under
 * an indicator of three circles, and an audio guide that can be played, paused, sought and
 * released. Every test opens the screen in setup, and a MediaPlayer create listener keeps the
 * newest player so tests can check its state. NATIVE graphics mode lets the indicator really draw,
 * so the active circle is found by reading pixel alpha from a bitmap.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlador.Host;
import com.norlador.bannerview.ViewFlow;
import com.norlador.qinhuangdao.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntranceInfoActivityTest {
	/**
	 * The MediaPlayer created most recently, set by the create listener in open.
	 */
	private MediaPlayer lastPlayer;
	private EntranceInfoActivity activity;

	@Before
	public void open() {
		Host.media();
		// Registered before the activity is built, so the players made during setup are caught
		// too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
		activity = Robolectric.setupActivity(EntranceInfoActivity.class);
	}

	@Test
	public void showsTheIntroductionWithItsBannerMovingOn() {
		String text = ((TextView) activity.findViewById(R.id.plantCountent)).getText().toString();
		// Expects an eight-space indent at the start and no tab characters anywhere in the text.
		assertTrue(text.startsWith("        秦皇岛园博园"));
		assertFalse(text.contains("\t"));
		assertEquals("园博园简介", ((TextView) activity.findViewById(R.id.plantInfoName)).getText().toString());

		ViewFlow banner = (ViewFlow) activity.findViewById(R.id.viewflow);
		// The banner starts at position 3000 with bd1 and circle 0 active; one step later it shows
		// position 3001, bd2 and circle 1.
		assertEquals(3000, banner.getSelectedItemPosition());
		assertEquals(R.drawable.bd1, drawableOf(banner.getSelectedView()));
		assertEquals(0, activeCircle());
		// Advances the main looper's virtual clock by 4900 ms, enough for exactly one step of the
		// banner.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500 + 400));
		assertEquals(3001, banner.getSelectedItemPosition());
		assertEquals(R.drawable.bd2, drawableOf(banner.getSelectedView()));
		assertEquals(1, activeCircle());
	}

	@Test
	public void playsPausesSeeksTheAudioGuideAndBackPausesIt() throws Exception {
		// The total length of the guide, shown before anything plays.
		assertEquals("00:03", ((TextView) activity.findViewById(R.id.tv_end)).getText().toString());
		ImageView button = (ImageView) activity.findViewById(R.id.bt_media);
		button.performClick();
		assertTrue(lastPlayer.isPlaying());
		assertEquals(R.drawable.icon_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertFalse(lastPlayer.isPlaying());
		assertEquals(R.drawable.icon_play, shadowOf(button.getDrawable()).getCreatedFromResId());

		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
		// The drag follows the real order: start tracking, move the bar to 2000, stop tracking,
		// then idle so the seek is applied before the player's position is read.
		listener.onStartTrackingTouch(seekBar);
		// A finger takes a moment to drag; the pollers see it has taken the bar.
		Thread.sleep(50);
		seekBar.setProgress(2000);
		listener.onStopTrackingTouch(seekBar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2000, lastPlayer.getCurrentPosition());

		// The guide is playing again before Back is pressed, so the check after it shows that Back
		// pauses it.
		button.performClick();
		activity.findViewById(R.id.activity_topleft_button).performClick();
		assertFalse(lastPlayer.isPlaying());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingReleasesThePlayers() {
		// Built with a controller rather than setupActivity so the test can drive pause, stop and
		// destroy itself.
		ActivityController<EntranceInfoActivity> entrance = Robolectric.buildActivity(EntranceInfoActivity.class).setup();
		// Keeps the player created during setup; the click may create another, which lastPlayer
		// then holds.
		MediaPlayer preview = lastPlayer;
		entrance.get().findViewById(R.id.bt_media).performClick();
		entrance.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastPlayer).getState());
	}

	private static int drawableOf(View view) {
		// Returns the resource id the ImageView's drawable was created from.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/** The circle drawn opaque: the indicator draws the others half transparent. */
	private int activeCircle() {
		View indicator = activity.findViewById(R.id.viewflowindic);
		// The bitmap matches the indicator's laid-out size, so a zero width or height would make
		// createBitmap fail.
		Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(bitmap));
		int separation = 16;
		// Takes three samples 16 pixels apart, centred across the width; at a width of 100, left
		// is (100 - 32) / 2 = 34, so it samples x = 34, 50 and 66 at half the height.
		int left = (indicator.getWidth() - 2 * separation) / 2;
		for (int i = 0; i < 3; i++) {
			// The top byte of an ARGB_8888 pixel is its alpha, and 0xFF means fully opaque. It
			// returns -1 if no sample is opaque.
			if ((bitmap.getPixel(left + i * separation, indicator.getHeight() / 2) >>> 24) == 0xFF) {
				return i;
			}
		}
		return -1;
	}
}
