/*
 * Plays a bundled audio introduction with a seek bar and a play/pause button, and shows fixed
 * intro text, a looping banner of three local images and a rolling notice flipper. The player is
 * built on the first tap of the play button. From then on, a 10 ms Timer task and a separate
 * polling thread both copy its position, in milliseconds, into the seek bar, and isChanging tells
 * them to hold off during a drag. The notice flipper advances every four seconds from its own
 * Timer. onDestroy cancels both timers and releases the player, and the polling thread stops in
 * its IllegalStateException catch.
 */
package com.norlador.activity;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norlador.adapter.ImagePagerForLocalAdapter;
import com.norlador.qinhuangdao.R;
import com.norlador.util.AudioChooseUtil;
import com.norlador.bannerview.CircleFlowIndicator;
import com.norlador.bannerview.ViewFlow;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class EntranceInfoActivity extends Activity implements
		View.OnClickListener {
	private TextView plantInfoName;
	private String titleName;
	private TextView plantContent;
	private String detail_info;

	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;

	private String id;
	private String longitude;
	private String latitude;
	private String ch_url;
	private String imgList;
	private String imgUrl;
	private String Latin;
	private String families;
	private String belong;
	private String detail;

	private LinearLayout notice_parent_ll;

	private ViewFlipper notice_vf;

	/**
	 * Count of notice items appended so far; setView moves it forward by one on each tick.
	 */
	private int mCurrPos;
	private LinearLayout notice_ll;

	private SQLiteDatabase database;

	/**
	 * mediaPlayer stays null until the first play tap and is the one the pollers read;
	 * mediaPlayer2 lives only long enough in initMusic to read the track length.
	 */
	private MediaPlayer mediaPlayer, mediaPlayer2;

	private TextView tv_start;

	private SeekBar seekbar;

	private TextView tv_end;

	private ImageView imageButton;

	private int audiolocation; // 音频在Raw目录下的资源id

	private Timer mTimer;
	private Timer mNoticeTimer;
	private TimerTask mTimerTask;

	String tag;

	/**
	 * True from the start to the end of a seek-bar drag; the timer task and MyThread read it on
	 * their own threads so they stop overwriting the thumb while the user holds it.
	 */
	private boolean isChanging = false;

	/**
	 * Drawable resource ids for the banner, in display order.
	 */
	private ArrayList<Integer> imageUrlList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_entranceplant);

		((TextView) findViewById(R.id.activity_title)).setText("");

		plantContent = (TextView) findViewById(R.id.plantCountent);

		// The audio id has to be set before initMusic, which builds a player from it to read the
		// duration.
		audiolocation = AudioChooseUtil.AudioPlantChoose("简介");
		initMusic();

		detail_info = getString(R.string.jianjie);

		// Each tab in the intro string becomes eight spaces before display.
		String mdetail_info = detail_info.replaceAll("\t", "        ");

		plantContent.setText(mdetail_info); // 将简介文字绑定到plantContent这个TextView中

		plantInfoName = (TextView) findViewById(R.id.plantInfoName); // 标题
		plantInfoName.setText("园博园简介");

		ImageView left_button = (ImageView) findViewById(R.id.activity_topleft_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);

		// initView looks up mViewFlow and mFlowIndicator, which initBanner uses, so it must run
		// first.
		initView();
		imageUrlList.add(R.drawable.bd1);
		imageUrlList.add(R.drawable.bd2);
		imageUrlList.add(R.drawable.bd3);
		initBanner(imageUrlList);
		initRollNotice();

	}

	// 多媒体播放器

	private void initMusic() {

		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		imageButton = (ImageView) findViewById(R.id.bt_media);

		// A second player used only to read the length, released right after, so the total can
		// show before anything plays.
		mediaPlayer2 = MediaPlayer.create(EntranceInfoActivity.this,
				audiolocation);

		// 得到总时间

		int duration2 = mediaPlayer2.getDuration() / 1000;
		mediaPlayer2.release();
		// Duration is cut to whole seconds, e.g. a 185000 ms track gives 185 and the label 03:05.
		tv_end.setText(calculateTime(duration2));

		// 这里写的是seekBar滚动事件

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// 进度变化时更新时间显示
				if (mediaPlayer != null) {
					// Labels come from the player itself rather than from progress, so they follow
					// both the pollers and drags.
					int duration2 = mediaPlayer.getDuration() / 1000;
					int position = mediaPlayer.getCurrentPosition();
					tv_start.setText(calculateTime(position / 1000));
					tv_end.setText(calculateTime(duration2));

					// The pollers' setProgress calls also arrive here, with fromUser false;
					// seeking only on user moves keeps each tick from jumping the player to where
					// it already is.
					if (fromUser) {
						// 当用户滑动到某个时间长度时所行做的操作
						mediaPlayer.seekTo(progress);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// 这里写滑动的时候需要做什么
				isChanging = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// 这里写滑动停止的时候需要做什么
				// The thumb's position is read before the pollers may overwrite it again.
				int progress = seekBar.getProgress();
				isChanging = false;

				if (mediaPlayer != null) {
					mediaPlayer.seekTo(progress);
				}

			}
		});

		imageButton = (ImageView) findViewById(R.id.bt_media);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPlayOrPause();
			}
		});

	}

	private void timerSche() {
		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				// 因为滚动条和和歌曲是同步进行的，所以要等进入run()就要获取歌曲
				// 把 进度条滚到 歌长所占的位置 当 进度条滚到最后 的时候 ，就代表此时 分毫不差地进行到歌结束的位置

				if (!isChanging) {
					// mediaPlayer is non-null here because timerSche is called only right after
					// the player is created.
					seekbar.setProgress(mediaPlayer.getCurrentPosition());
				}
			}
		};
		// First tick at once, then every 10 ms on the Timer's own thread; values are milliseconds
		// because isPlayOrPause sets the bar's max to the duration in ms.
		mTimer.schedule(mTimerTask, 0, 10);

	}

	/**
	 * Three states: no player yet creates, starts and begins both pollers; playing pauses; paused
	 * resumes. Taps go create-and-play, pause, resume from the paused spot, and so on.
	 */
	public void isPlayOrPause() {

		if (mediaPlayer == null) {
			mediaPlayer = MediaPlayer.create(EntranceInfoActivity.this,
					audiolocation);
			timerSche();
			mediaPlayer.start();
			imageButton.setImageResource(R.drawable.icon_pause);
			int duration = mediaPlayer.getDuration();
			// Bar range equals the track length in milliseconds, so a progress of 30000 means 30 s
			// in.
			seekbar.setMax(duration);
			new MyThread().start();
			return;
		} else if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			imageButton.setImageResource(R.drawable.icon_play);
		} else {
			// After playback has completed, MediaPlayer.start plays again from the beginning.
			mediaPlayer.start();
			imageButton.setImageResource(R.drawable.icon_pause);
		}

	}

	/**
	 * Turns seconds into mm:ss, zero-padding each part below 10; minutes are not capped, so 605
	 * gives "10:05", 3725 gives "62:05" and 9 gives "00:09".
	 */
	public String calculateTime(int time) {
		String minu, secon;
		if (time >= 60) { // 大于60秒的时候
			int minute = time / 60;
			int second = time % 60;
			if (minute < 10 && second < 10) { // 如果分钟和秒钟里只有个位数，每个位数前加0占位
				minu = "0" + minute;
				secon = "0" + second;
				return minu + ":" + secon;
			} else if (minute < 10 && second >= 10) {
				minu = "0" + minute;
				secon = "" + second;
				return minu + ":" + secon;
			} else if (minute >= 10 && second < 10) {
				minu = "" + minute;
				secon = "0" + second;
				return minu + ":" + secon;
			} else {
				minu = "" + minute;
				secon = "" + second;
				return minu + ":" + secon;
			}

		} else if (time < 60) { // 只有秒
			int second = time;
			if (second < 10) { // 如果秒钟时只有个位数，每个位数前加0占位
				secon = "0" + second;
				return "00:" + secon;
			} else {
				secon = "" + second;
				return "00:" + secon;
			}
		}
		return null;
	}
	
	/**
	 * Polls the player and writes its position into the bar in a loop without sleeping, alongside
	 * the 10 ms timer, except while the user drags the bar.
	 */
	class MyThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
			// setProgress clamps to the bar's max, so this test keeps holding; the loop ends
			// through the catch below once onDestroy has released the player.
			while (seekbar.getProgress() <= seekbar.getMax()) {
				int currentPosition = mediaPlayer.getCurrentPosition();
				if (!isChanging)
					seekbar.setProgress(currentPosition);
			}
			} catch (IllegalStateException e) {
				// 页面关闭时播放器已释放，停止刷新
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_topleft_button:
			// The null check covers a back press before play was ever tapped; releasing is left to
			// onDestroy.
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				mediaPlayer.pause(); // 用户点击返回按钮时暂停播放音乐
			finish();
			break;
		default:
			break;
		}
	}

	private void initView() {
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
	}

	/**
	 * @category 公告栏实现
	 */
	private void initRollNotice() {
		// Inflated with no parent; the notice views live under notice_parent_ll.
		notice_parent_ll = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_notice, null);
		notice_ll = (LinearLayout) notice_parent_ll
				.findViewById(R.id.homepage_notice_ll);
		notice_vf = (ViewFlipper) notice_parent_ll
				.findViewById(R.id.homepage_notice_vf);
		// 间隔4秒自动滚动
		TimerTask tt = new TimerTask() {
			public void run() {
				// TimerTask runs off the UI thread, so the flipper is changed through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						moveNext();// 线程开始移动
					}
				});
			}
		};
		mNoticeTimer = new Timer();// 实例化Timer
		// First tick at once, then every 4000 ms.
		mNoticeTimer.schedule(tt, 0, 4000);
	}

	/**
	 * @category 移动到下一个视图
	 */
	private void moveNext() {
		int curr = mCurrPos;
		// Appends a fresh item, then animates from it bottom to top.
		setView(curr, mCurrPos + 1);
		notice_vf.setInAnimation(this, R.anim.in_bottomtop);
		notice_vf.setOutAnimation(this, R.anim.out_bottomtop);
		notice_vf.showNext();
	}

	/**
	 * @category 设置公告栏视图
	 */
	private void setView(int curr, int next) {
		View topView = getLayoutInflater().inflate(R.layout.notice_item, null);
		// Keeps at most two children: with two present the oldest is dropped before the new one is
		// added, so child counts go 1, 2, 2, 2 over the ticks.
		if (notice_vf.getChildCount() > 1) {
			notice_vf.removeViewAt(0);
		}
		notice_vf.addView(topView, notice_vf.getChildCount());
		mCurrPos = next;
	}

	private void initBanner(ArrayList<Integer> imageUrlList) {
		mViewFlow.setAdapter(
				new ImagePagerForLocalAdapter(this, imageUrlList)
						.setInfiniteLoop(true));
		// Side buffer equals the image count, three here.
		mViewFlow.setmSideBuffer(imageUrlList.size());
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setTimeSpan(4500);
		// Starts at 3 × 1000 = 3000, a multiple of the image count and far from position zero.
		mViewFlow.setSelection(imageUrlList.size() * 1000);
		mViewFlow.startAutoFlowTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Timers are cancelled first so no further ticks are scheduled against the player released
		// below.
		if (mNoticeTimer != null) {
			mNoticeTimer.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
}
