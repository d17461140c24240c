/*
 * Plays one bundled raw audio track, with a play/pause button and a seek bar. The player is
 * created lazily on the first tap in isPlayOrPause, which sizes the seek bar to the track length
 * in milliseconds and starts MyThread to push the playback position into the bar. The seek bar
 * listener shows elapsed and total time and seeks when a drag ends. onDestroy releases the player,
 * after which the polling thread stops on IllegalStateException.
 */
package com.norlador.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlador.qinhuangdao.R;

public class PlayMusicActivity extends Activity {

	private SeekBar seekbar;
	private MediaPlayer mediaPlayer;
	private ImageView imageButton;
	private TextView tv_start;
	private TextView tv_end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_music);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);

		seekbar = (SeekBar) findViewById(R.id.seekbar);
		imageButton = (ImageView) findViewById(R.id.bt_media);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Nothing plays before the first tap, so there is nothing to seek.
				if (mediaPlayer == null) {
					return;
				}
				// Progress is in milliseconds, because the bar's max was set to the duration.
				int position = seekBar.getProgress();

				mediaPlayer.seekTo(position);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (mediaPlayer == null) {
					return;
				}
				// Milliseconds are divided down to whole seconds for calculateTime.
				int time = mediaPlayer.getDuration() / 1000;
				int curTime = mediaPlayer.getCurrentPosition() / 1000;
				tv_start.setText(calculateTime(curTime));
				tv_end.setText(calculateTime(time));
			}
		});

		imageButton = (ImageButton) findViewById(R.id.bt_media);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPlayOrPause();

			}
		});

	}

	/**
	 * Handles three states: no player yet creates and starts one, playing pauses, and paused
	 * resumes. The icon always shows the action the next tap will perform.
	 */
	public void isPlayOrPause() {
		if (mediaPlayer == null) {
			mediaPlayer = MediaPlayer.create(PlayMusicActivity.this, R.raw.haigang);
			mediaPlayer.start();
			imageButton.setImageResource(android.R.drawable.ic_media_pause);
			int len = mediaPlayer.getDuration();
			// Giving the bar the duration in milliseconds keeps setProgress and seekTo in the same
			// units.
			seekbar.setMax(len);
			new MyThread().start();
		} else if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			imageButton.setImageResource(android.R.drawable.ic_media_play);
		} else {
			mediaPlayer.start();
			imageButton.setImageResource(android.R.drawable.ic_media_pause);
		}
	}

	/**
	 * Examples: 7 gives "00:07", 42 gives "00:42", and 125 gives minute 2 and second 5, returned
	 * as "2:5".
	 */
	public String calculateTime(int time) {
		int minute;
		int second;
		if (time >= 60) {
			minute = time / 60;
			second = time % 60;
			return minute + ":" + second;
		} else if (time < 60) {
			second = time;
			if (second < 10) {
				return "00:" + "0" + second;
			} else {
				return "00:" + second;
			}
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player exists only if the button was tapped at least once.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	class MyThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Polls continuously with no sleep, moving the seek bar with playback while the user
			// is not dragging it, until the player is released with the screen.
			try {
			while (seekbar.getProgress() <= seekbar.getMax()) {
				int len = mediaPlayer.getCurrentPosition();
				if (!seekbar.isPressed())
					seekbar.setProgress(len);
			}
			} catch (IllegalStateException e) {
				// 页面关闭时播放器已释放，停止刷新
			}
		}

	}

}
