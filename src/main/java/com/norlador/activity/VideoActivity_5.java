/*
 * Plays one video on a surface while a background thread downloads it to external storage, then
 * switches playback to the downloaded copy. Creating the surface starts the download thread, which
 * posts a begin message. The main-thread handler then starts a worker that prepares the player,
 * and the prepared callback starts playback and a once-a-second progress loop. The UI thread, the
 * download thread and the handler share the url, resume position, refresh flag and byte counters
 * as fields. When the download ends, url points at the local file and playback restarts there at
 * the saved position.
 */
package com.norlador.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.qinhuangdao.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoActivity_5 extends Activity implements View.OnClickListener {
	/**
	 * Source the player loads; the download thread replaces it with the local cache path once that
	 * file is complete, so later preparations read from disk.
	 */
	private String url;
	private String url2;
	private String url3;
	private String url4;
	private String url5;
	private MediaPlayer mediaPlayer;
	private ProgressBar loadingVideoV;
	private SeekBar seekbar;
	private TextView cacheT;
	private Button playBtn;
	private SurfaceView videoSurfaceView;
	private RelativeLayout opLy;
	/**
	 * Position in milliseconds to resume from; saved on pause, when the surface goes away and
	 * before switching to the cached file, and read by playMediaMethod.
	 */
	private int postSize = 0;
	/**
	 * Whether the control overlay is showing; tapping the video flips it and the prepared callback
	 * resets it to hidden.
	 */
	private boolean display;
	// 是否继续刷新播放进度
	private boolean flag = true;
	/**
	 * Message codes handled by mHandler on the main thread; worker threads send them because views
	 * may only be touched there.
	 */
	private static final int NETWORK_PARSE_ERROR = 0;
	private static final int VIDEO_FILE_ERROR = 1;
	private static final int VIDEO_STATE_BEGIN = 2;
	private static final int VIDEO_CACHE_FINISH = 3;
	private static final int VIDEO_UPDATE_SEEKBAR = 5;
	/**
	 * Expected total bytes and bytes stored so far; their ratio is the cache percentage in the
	 * status text.
	 */
	private long mediaLength = 0l;
	private long readSize = 0l;

	private UpdateSeekBarR updateSeekBarR;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		url5 = "http://media.example/Videos/hongmeigongyuan_fengguang.mp4";
		url2 = "http://media.example/Videos/hongmeigongyuan.mp4";
		url3 = "http://media.example/Videos/weidungongyuan_fengguang.mp4";
		url4 = "http://media.example/Videos/weidungongyuan.mp4";
		url = "http://media.example/Videos/zijinggongyuan_fengguang.mp4";
		initVideoPlayer();
		setPalyerListener();
	}

	private void initVideoPlayer() {
		mediaPlayer = new MediaPlayer();
		updateSeekBarR = new UpdateSeekBarR();
		setContentView(R.layout.activity_video_play);
		((TextView) findViewById(R.id.activity_title)).setText("视频");
		ImageView left_button = (ImageView) findViewById(R.id.activity_topleft_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);

		seekbar = (SeekBar) findViewById(R.id.seekBar);
		opLy = (RelativeLayout) findViewById(R.id.opLy);
		loadingVideoV = (ProgressBar) findViewById(R.id.loadingVideo);
		cacheT = (TextView) findViewById(R.id.cacheT);
		playBtn = (Button) findViewById(R.id.playBtn);
		// Enabled only when the begin message arrives, so the button cannot reach a player without
		// a data source.
		playBtn.setEnabled(false);

		videoSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		videoSurfaceView.getHolder().setType(
				SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		videoSurfaceView.getHolder().setKeepScreenOn(true);
		// Loading starts from this callback, once the surface exists to draw on.
		videoSurfaceView.getHolder().addCallback(new videoSurfaceView());
	}

	private void setPalyerListener() {
		mediaPlayer
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					public void onBufferingUpdate(MediaPlayer mp, int percent) {

					}
				});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Clearing flag ends the progress loop after its next tick; the play button
				// restarts it.
				flag = false;
				playBtn.setBackgroundResource(R.drawable.btn_play);
			}
		});

		playBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mediaPlayer.isPlaying()) {
					playBtn.setBackgroundResource(R.drawable.btn_play);
					mediaPlayer.pause();
					postSize = mediaPlayer.getCurrentPosition();
				} else {
					// A false flag means the progress loop has stopped, so it is started again
					// here.
					if (!flag) {
						flag = true;
						new Thread(updateSeekBarR).start();
					}
					mediaPlayer.start();
					playBtn.setBackgroundResource(R.drawable.btn_pause);
				}
			}
		});

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Maps the bar position to milliseconds, multiplying first so integer division
				// does not truncate, e.g. progress 30 of max 100 on a 60000 ms video gives 1800000
				// / 100 = 18000 ms.
				int value = seekbar.getProgress() * mediaPlayer.getDuration()
						/ seekbar.getMax();
				mediaPlayer.seekTo(value);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

		videoSurfaceView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (display) {
					opLy.setVisibility(View.GONE);
					display = false;
				} else {
					opLy.setVisibility(View.VISIBLE);
					videoSurfaceView.setVisibility(View.VISIBLE);
					display = true;
				}
			}
		});
	}

	private void playMediaMethod() {
		// A positive saved position means a restart, after the cache finishes or the surface is
		// rebuilt, so playback resumes there and the bar moves to match; e.g. postSize 30000, bar
		// max 100, duration 120000 gives progress 25.
		if (postSize > 0 && url != null) {
			PlayMovieT playT = new PlayMovieT(postSize);
			playT.start();
			flag = true;

			int sMax = seekbar.getMax();
			int mMax = mediaPlayer.getDuration();
			if (mMax > 0) {
				seekbar.setProgress(postSize * sMax / mMax);
			}
			loadingVideoV.setVisibility(View.GONE);
		} else {
			PlayMovieT playT = new PlayMovieT(0);
			playT.start();
		}
	}

	class PlayMovieT extends Thread {
		int post = 0;

		public PlayMovieT(int post) {
			this.post = post;
		}

		public void run() {

			try {
				// reset returns the player to idle so setDataSource can be called again on a
				// restart; prepare blocks, which is why this runs off the main thread.
				mediaPlayer.reset();
				// 播放地址设置
				mediaPlayer.setDataSource(url);
				// 绑定界面
				mediaPlayer.setDisplay(videoSurfaceView.getHolder());
				// 设置初始化监听
				mediaPlayer.setOnPreparedListener(new videoPreparedL(post));
				// 准备开始
				mediaPlayer.prepare();
			} catch (Exception e) {
				// Any failure while loading reaches the user as a file error through the handler.
				mHandler.sendEmptyMessage(VIDEO_FILE_ERROR);
			}
			super.run();
		}
	}

	private class videoSurfaceView implements SurfaceHolder.Callback {

		public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width,
				int height) {

		}

		public void surfaceCreated(SurfaceHolder surfaceholder) {
			// A network url starts the download thread, which also triggers playback; an existing
			// local path plays directly, counted as fully cached so the status shows 100%.
			if (URLUtil.isNetworkUrl(url)) {
				try {
					new Thread(new CacheNetFileR()).start();
				} catch (Exception e) {
					mHandler.sendEmptyMessage(NETWORK_PARSE_ERROR);
					e.printStackTrace();
				}
			} else {
				File mFile = new File(url);
				if (mFile.exists()) {
					mediaLength = readSize = mFile.length();
					System.out.println("这是本地视频,直接播放!");
					mHandler.sendEmptyMessage(VIDEO_STATE_BEGIN);
				}
			}
		}

		public void surfaceDestroyed(SurfaceHolder surfaceholder) {

			// Saving the position and stopping here lets the next surfaceCreated reload and resume
			// at postSize.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				postSize = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
				flag = false;
				loadingVideoV.setVisibility(View.VISIBLE);
			}

		}
	}

	class videoPreparedL implements MediaPlayer.OnPreparedListener {
		int postSize;

		public videoPreparedL(int postSize) {
			this.postSize = postSize;
		}

		/**
		 * Starts playback first, then seeks to the carried resume position if it is positive, then
		 * starts the progress loop.
		 */
		public void onPrepared(MediaPlayer mp) {
			loadingVideoV.setVisibility(View.GONE);
			opLy.setVisibility(View.GONE);
			display = false;
			if (mediaPlayer != null) {
				mediaPlayer.start();
				if (postSize > 0) {
					mediaPlayer.seekTo(postSize);
				}
				new Thread(updateSeekBarR).start();
			}

		}
	}

	/**
	 * Sends one refresh message, then reposts itself on mHandler a second later while flag holds;
	 * the first run is on its own thread, later runs on the handler's thread.
	 */
	class UpdateSeekBarR implements Runnable {
		public void run() {
			mHandler.sendEmptyMessage(VIDEO_UPDATE_SEEKBAR);
			if (flag) {
				mHandler.postDelayed(updateSeekBarR, 1000);
			}
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_PARSE_ERROR:
				Toast.makeText(getApplicationContext(), "网络连接错误,不能完成播放!", Toast.LENGTH_LONG)
						.show();
				loadingVideoV.setVisibility(View.GONE);
				break;

			case VIDEO_FILE_ERROR:
				Toast.makeText(getApplicationContext(), "视频文件错误,不能完成播放!", Toast.LENGTH_LONG)
						.show();
				loadingVideoV.setVisibility(View.GONE);
				break;

			case VIDEO_STATE_BEGIN:
				// The screen was left before the video could start.
				if (mediaPlayer == null) {
					break;
				}
				playMediaMethod();
				playBtn.setEnabled(true);
				playBtn.setBackgroundResource(R.drawable.btn_pause);
				break;

			case VIDEO_CACHE_FINISH:
				if (mediaPlayer == null) {
					break;
				}
				Toast.makeText(getApplicationContext(),
						"视频已经缓存完毕,为保证播放的流畅性,正在切换成本地文件播放!", Toast.LENGTH_LONG).show();
				// The current streaming position is kept so playMediaMethod reprepares on the
				// local file and continues from the same point.
				postSize = mediaPlayer.getCurrentPosition();
				playMediaMethod();
				break;

			case VIDEO_UPDATE_SEEKBAR:
				String cache;
				if (mediaPlayer == null) {
					// No player means the screen is closing; clearing flag stops further reposts.
					flag = false;
					break;
				} else {

					// e.g. 512 of 2048 bytes stored gives 25.00%.
					double cp = readSize * 100.0 / mediaLength * 1.0;
					cache = String.format("已缓存:[%.2f%%]", cp);
				}
				if (mediaPlayer.isPlaying()) {
					flag = true;
					int position = mediaPlayer.getCurrentPosition();
					int mMax = mediaPlayer.getDuration();

					int sMax = seekbar.getMax();
					seekbar.setProgress(position * sMax / mMax);

					if (mMax == 0) {
						mMax = 1;
					}
					double pp = position * 100.0 / mMax * 1.0;
					// Splits milliseconds into hours, minutes and seconds, e.g. 3725000 ms gives
					// 3725 s, shown as 01:02:05.
					int s = position / 1000;
					int hour = s / 3600;
					int minute = (s / 60) % 60;
					int second = s % 60;
					cache += String.format(" 当前播放:%02d:%02d:%02d [%.2f%%]", hour,
							minute, second, pp);
				} else {
					cache += " 视频当前未播放!";
				}
				cacheT.setText(cache);
				break;
			}

		}
	};

	class CacheNetFileR implements Runnable {

		/**
		 * begun records whether the begin message went out; after that, playback is already
		 * running and a download failure stays silent.
		 */
		public void run() {
			FileOutputStream _out = null;
			InputStream _in = null;
			boolean begun = false;
			try {
				System.out.println("------------开始缓存视频了!");
				HttpURLConnection httpConnection = (HttpURLConnection) new URL(
						url).openConnection();
				// The cache file is named after the url's last path segment inside a Cache folder,
				// e.g. a url ending in /Videos/a.mp4 caches to Cache/a.mp4.
				String cacheFilePath = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/Cache/"
						+ url.substring(url.lastIndexOf("/") + 1);

				File cacheFile = new File(cacheFilePath);
				boolean createNew = true;

				// 缓存文件已存在时,检查是否已缓存完毕,是则播放本地视频文件
				if (cacheFile.exists()) {
					// The stored length is the resume point; the Range header asks the server for
					// bytes from there on.
					mediaLength = readSize = cacheFile.length();

					httpConnection.setRequestProperty("User-Agent", "NetFox");
					httpConnection.setRequestProperty("RANGE", "bytes="
							+ readSize + "-");

					// When the reported length equals the stored size, the cache counts as
					// finished: playback goes straight to the local file and nothing is
					// downloaded.
					if (httpConnection.getContentLength() == readSize) {
						url = cacheFilePath;
						createNew = false;
					}
				} else {
					cacheFile.getParentFile().mkdirs();
					cacheFile.createNewFile();
				}

				// Playback starts now from url, streaming from the network unless it was just
				// pointed at the cached file.
				mHandler.sendEmptyMessage(VIDEO_STATE_BEGIN);
				begun = true;

				if (!createNew) {
					return;
				}

				// 尝试下载缓存视频文件
				_out = new FileOutputStream(cacheFile, true);
				_in = httpConnection.getInputStream();

				mediaLength = httpConnection.getContentLength();

				// -1 means the server gave no length; the download stops but streaming playback
				// goes on.
				if (-1 == mediaLength) {
					System.out.println("-------------视频文件缓存失败,不能成功获取文件大小!");
					return;
				}

				// The reported length covers only the remaining bytes, so adding what is stored
				// gives the full size.
				mediaLength += readSize;
				int size = -1;
				byte[] bs = new byte[4096];
				// Reads 4096-byte chunks; a chunk whose write throws is skipped and not counted in
				// readSize.
				while ((size = _in.read(bs)) != -1) {
					System.out.println("--------------缓存文件部分:" + size);
					try {
						_out.write(bs, 0, size);
						readSize += size;
					} catch (Exception ex) {
						ex.printStackTrace();
						continue;
					}
				}
				// url is switched before the message so the handler's replay reads the local file.
				url = cacheFilePath;
				mHandler.sendEmptyMessage(VIDEO_CACHE_FINISH);
			} catch (Exception e) {
				e.printStackTrace();
				// Before the begin message nothing plays yet, so the user is told.
				if (!begun) {
					mHandler.sendEmptyMessage(NETWORK_PARSE_ERROR);
				}
			} finally {
				// Runs on every exit, including the early returns above.
				if (_out != null) {
					try {
						_out.close();
					} catch (IOException e) {
					}
				}

				if (_in != null) {
					try {
						_in.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			// A null player makes queued handler messages return early instead of touching a
			// released player.
			mediaPlayer = null;
		}
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_topleft_button:
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			// Cleared before finishing so handler cases that check for null stop.
			mediaPlayer = null;
			finish();
			break;
		}
	}
}
