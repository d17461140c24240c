/*
 * Tests the video player screen. It streams a video from the server while caching it to external
 * storage, then switches to the cached file with a toast once caching ends. Its play button and
 * seek bar pause, resume and seek the MediaPlayer. A second test blocks the cache folder and
 * checks the error toast and the hidden loading view. The third test checks the video list
 * screen's buttons. In both player tests the surface callbacks are invoked by hand before playback
 * can start.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import com.norlador.Host;
import com.norlador.qinhuangdao.R;
import com.norlador.standin.StandInServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoActivity_5Test {
	/**
	 * Set by the create listener to the MediaPlayer the screen makes, so the test can query the
	 * real player state.
	 */
	private MediaPlayer player;

	@Test
	public void itStreamsWhileCachingThenPlaysTheCacheAndPlaysPausesAndSeeks() throws Exception {
		Host.media();
		// The listener is registered before the activity is set up, so the player made during
		// start-up is captured.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
		StandInServer server = Host.server();
		VideoActivity_5 video = Robolectric.setupActivity(VideoActivity_5.class);
		SurfaceView surface = (SurfaceView) video.findViewById(R.id.surfaceView);
		// Android makes the video's surface once the screen shows.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// The cache file the activity is expected to write; its length is compared with the source
		// file once the server stops.
		File cached = new File(Environment.getExternalStorageDirectory(), "Cache/zijinggongyuan_fengguang.mp4");
		// The switch to the cached file happens asynchronously, so the test polls for the toast
		// and then for playback.
		Host.waitFor(() -> "视频已经缓存完毕,为保证播放的流畅性,正在切换成本地文件播放!".equals(ShadowToast.getTextOfLatestToast()));
		Host.waitFor(() -> player.isPlaying());
		server.stop();
		assertEquals(new File("stubs/server-data/files/media.example/Videos/zijinggongyuan_fengguang.mp4").length(), cached.length());
		assertTrue(player.isPlaying());
		assertEquals(5000, player.getDuration());

		video.findViewById(R.id.playBtn).performClick();
		assertFalse(player.isPlaying());
		SeekBar seekBar = (SeekBar) video.findViewById(R.id.seekBar);
		// The expected 3000 ms below is 60 percent of the 5000 ms duration.
		seekBar.setProgress(60);
		// setProgress alone does not seek; the test calls onStopTrackingTouch, as at the end of a
		// drag, to trigger the seek.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		Host.waitFor(() -> player.getCurrentPosition() == 3000);
		assertEquals(3000, player.getCurrentPosition());
		video.findViewById(R.id.playBtn).performClick();
		assertTrue(player.isPlaying());
	}

	@Test
	public void whenTheVideoCannotBeCachedItSaysSoAndStopsLoading() throws Exception {
		// A file stands where the cache folder goes.
		new File(Environment.getExternalStorageDirectory(), "Cache").createNewFile();
		VideoActivity_5 video = Robolectric.setupActivity(VideoActivity_5.class);
		SurfaceView surface = (SurfaceView) video.findViewById(R.id.surfaceView);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		Host.waitFor(() -> "网络连接错误,不能完成播放!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("网络连接错误,不能完成播放!", ShadowToast.getTextOfLatestToast());
		// The loading view is hidden once the error is shown.
		assertEquals(View.GONE, video.findViewById(R.id.loadingVideo).getVisibility());
	}

	@Test
	public void theVideoListOpensThePlayerAndBackCloses() {
		VideoActivity list = Robolectric.setupActivity(VideoActivity.class);
		list.findViewById(R.id.video_1).performClick();
		assertEquals(VideoActivity_5.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// Both list entries open the same player activity.
		list.findViewById(R.id.video_2).performClick();
		assertEquals(VideoActivity_5.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.findViewById(R.id.activity_topleft_button).performClick();
		assertTrue(list.isFinishing());
	}
}
