/*
 * Shows one plant's science record, found by matching the intent's "tag" extra against titleName
 * in the plantScienceInfo table, with its text, an image banner and an audio clip. onCreate reads
 * the row, picks the audio resource from the title, and fills the views. It then builds banner
 * URLs from the comma-separated image field and starts the banner and the rolling notice. The
 * player is created only on the first tap of the media button. After that, a Timer task and a
 * background thread copy the playback position into the seek bar unless a drag is in progress.
 * onDestroy cancels both timers and releases the player.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norlador.adapter.ImagePagerAdapter;
import com.norlador.databasemanager.DBManager;
import com.norlador.qinhuangdao.R;
import com.norlador.util.AudioChooseUtil;
import com.norlador.bannerview.CircleFlowIndicator;
import com.norlador.bannerview.ViewFlow;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 植物科普信息
 */
public class MorePlantInfoActivity extends Activity implements View.OnClickListener{
	private SQLiteDatabase database;
	private String id;
	private String titleName;
	private String Latin;
	private String families;
	private String belong;
	private String detail;
	private String detail_info;
	private TextView plantInfoName;
	private TextView plantEngName;
	private TextView plantContent;
	private TextView plantChiName;
	private TextView plantFamiliesName;
	private TextView plantBelongName;
	private String latitude;
	private String longitude;
	private String ch_url;
	private String imgUrl;
	private String imgList;
	/**
	 * Raw resource id returned by AudioChooseUtil for the title; both players are created from it.
	 */
	private int audiolocation;
	String tag;
	private ImageView imageButton;
	
	//视图滚动
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	
	// 滚动公告
	private LinearLayout notice_parent_ll;
	private LinearLayout notice_ll;
	private ViewFlipper notice_vf;
	private int mCurrPos;
	// 定时器
	private Timer mTimer;
	private Timer mNoticeTimer;
	private TimerTask mTimerTask;
	//媒体播放
	private TextView tv_start;
	private TextView tv_end;
	private SeekBar seekbar;
	/**
	 * Set true while the user drags the seek bar thumb, so the two pollers stop writing progress
	 * and do not pull the thumb back mid-drag.
	 */
	private boolean isChanging=false;
	/**
	 * Stays null until the first tap of the media button; isPlayOrPause uses that null to choose
	 * between creating the player and toggling it.
	 */
	private MediaPlayer mediaPlayer;
	private MediaPlayer mediaPlayer2;
	private ArrayList<String> imageUrlList=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_discoveryplant);		
		TextView serviceintroductiontitlename = (TextView) findViewById(R.id.activity_title); 
		serviceintroductiontitlename.setText("");
		plantEngName = (TextView)findViewById(R.id.plantEngName);
		plantContent = (TextView)findViewById(R.id.plantCountent);
		plantChiName = (TextView)findViewById(R.id.plantChiName);
		plantFamiliesName = (TextView)findViewById(R.id.plantFamiliesName);
		plantBelongName = (TextView)findViewById(R.id.plantBelongName);
		
		
		Intent intent = getIntent();
		// The launching intent must carry extras holding a "tag" string, since getExtras() is
		// dereferenced directly.
		tag = intent.getExtras().getString("tag");
		Log.v("myTag", "接收到tag为："+tag);
		
		//创建数据库链接
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+"/" + "qinhuangdao.db", null);
		
		// Every column is read by position, so the table's column order must match indexes 0 to
		// 11. If several rows match, the last one's values remain; if none match, the fields stay
		// null.
		Cursor cursor = database.rawQuery("select * from plantScienceInfo where titleName = ? ", new String[] { String.valueOf(tag) });
		while (cursor.moveToNext()) {
			id=cursor.getString(0);
			titleName=cursor.getString(1);
			latitude=cursor.getString(2);
			longitude=cursor.getString(3);
			ch_url=cursor.getString(4);
			imgList=cursor.getString(5);
			imgUrl=cursor.getString(6);
			Latin=cursor.getString(7);
			families=cursor.getString(8);
			belong=cursor.getString(9);
			detail=cursor.getString(10);
			detail_info=cursor.getString(11);
		}
		database.close();
		System.out.println("titleName:"+titleName);	
		audiolocation=AudioChooseUtil.AudioPlantChoose(titleName);
		System.out.println("audiolocation:"+audiolocation);
		//音频播放
		initMusic();
		//修改空格间距
		String mdetail_info=detail_info.replaceAll("\t", "        ");
		//初始化内容
		plantChiName.setText(titleName);
		plantEngName.setText(Latin);
		plantFamiliesName.setText("科："+families);
		plantBelongName.setText("属："+ belong);
		plantContent.setText(mdetail_info);
		
		
		
		plantInfoName=(TextView) findViewById(R.id.plantInfoName);
		plantInfoName.setText(titleName+"简介");
		ImageView left_button = (ImageView) findViewById(R.id.activity_topleft_button); 
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);

		
		
		// For example, "a.jpg,b.jpg" yields two names, and each is prefixed with the image base
		// path below.
		String[] strarray=imgUrl.split(",");
		for (int j=0;j<strarray.length;j++){
			System.out.println("1234"+strarray[j]);
		}
		
        initView();
        for (int k=0;k<strarray.length;k++){
        	imageUrlList.add("http://images.example/JK/static/upload/img/"+strarray[k]);
		}

        initBanner(imageUrlList);
        initRollNotice();
		
	}
	
	
	//音频媒体播放
	private void initMusic(){
		
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		imageButton = (ImageView) findViewById(R.id.bt_media);
		
		// This temporary player exists only to read the clip length for the end label before
		// playback starts. It is released at once, and milliseconds are divided down to seconds.
		mediaPlayer2 = MediaPlayer.create(this, audiolocation);
		int duration2 = mediaPlayer2.getDuration() / 1000;
		mediaPlayer2.release();
		tv_end.setText(calculateTime(duration2));
	       
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			//当拖动发生改变
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (mediaPlayer != null) {
					// Duration is converted to seconds here, while getCurrentPosition stays in
					// milliseconds until it is formatted.
					int duration = mediaPlayer.getDuration() / 1000;
					int currentPosition = mediaPlayer
							.getCurrentPosition();	
					tv_start.setText(calculateTime(currentPosition/1000));
					tv_end.setText(calculateTime(duration));
					// The pollers' setProgress calls also fire this callback, but with fromUser
					// false, so only real drags seek the player.
					if(fromUser){
						mediaPlayer.seekTo(progress);
					}
				}
			}

			//当开始拖动时
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isChanging=true;	
			}

			//拖动结束
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The thumb's position is read before the pollers may overwrite it again.
				int progress = seekBar.getProgress();	
				isChanging=false;
				if (mediaPlayer != null) {
					// The seek bar's max is the duration in milliseconds, so progress can be
					// passed to seekTo unchanged.
					mediaPlayer.seekTo(progress);	
				}
			}				
		});

		imageButton = (ImageView) findViewById(R.id.bt_media);
		imageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isPlayOrPause();
				
			}
		});
	}		

			
	  //定时刷新进度条
		private void timerSche(){
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {	
					if (!isChanging) {
					seekbar.setProgress(mediaPlayer
							.getCurrentPosition());
				    }
					
				}
			};
			// The task runs immediately and then every 10 ms on the Timer's own thread.
			mTimer.schedule(mTimerTask, 0, 10);
			
		}
		
		//切换播放与暂停
		public void isPlayOrPause(){
			if (mediaPlayer == null) {
				// The first tap creates the player and starts both position pollers. It sets the
				// seek bar max to the duration in milliseconds, so progress units match seekTo.
				mediaPlayer = MediaPlayer.create(MorePlantInfoActivity.this,audiolocation);
				timerSche();
				mediaPlayer.start();
				imageButton.setImageResource(R.drawable.icon_pause);
				int duration = mediaPlayer.getDuration();
				// 设置进度条的最大刻度为歌曲的最大刻度
				seekbar.setMax(duration);
				// 创建一个线程
				new MyThread().start();
			} else {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					imageButton.setImageResource(R.drawable.icon_play);

				} else {
					mediaPlayer.start();
					imageButton.setImageResource(R.drawable.icon_pause);
				}
			}
		}
	   
		/**
		 * Loops continuously, copying the position into the seek bar while progress does not
		 * exceed max. Once onDestroy releases the player, the next getCurrentPosition throws and
		 * the loop ends.
		 */
		class MyThread extends Thread {
			public void run() {
				super.run();
				try {
				while (seekbar.getProgress() <= seekbar.getMax()) {
					int current = mediaPlayer.getCurrentPosition();

					if (!isChanging)
						seekbar.setProgress(current);
		        }
				} catch (IllegalStateException e) {
					// 页面关闭时播放器已释放，停止刷新
				}
			}
		}
		
		
	   
	   /**
	    * Formats a count of seconds as zero-padded "mm:ss". For example, 125 gives 2 minutes and 5
	    * seconds, "02:05", and 45 gives "00:45". Minutes of 100 or more print with three digits.
	    */
	   public String calculateTime(int time){
		   String times = null;
		   if (time>=60) {
			int minTime = time/60;
			int secTime = time%60;
				if (minTime<10&&secTime<10) {
					times = "0"+minTime+":"+"0"+secTime;
				}else if (minTime<10&&secTime>=10) {
					times = "0"+minTime+":"+secTime;
				}else if (minTime>=10&&secTime<10) {
					times = minTime+":"+"0"+secTime;
				}else {
					times = minTime+":"+secTime;
				}
			
		}else if (time<60) {
			int secTime = time;
			if (secTime<10) {
				times = "00:"+"0"+secTime;
			}else {
				times = "00:"+secTime;
			}
		}
		return times;
	   }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_topleft_button:
			// Pauses before finishing so the sound stops right away. The player itself is released
			// in onDestroy.
			if (mediaPlayer!=null&& mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		    finish();
			break;

		default:
			break;
		}
		
	}
	private void initView() {
		// 视图轮循
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);

	}

	private void initRollNotice() {
		// 滚动公告
		notice_parent_ll = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_notice, null);
		notice_ll = (LinearLayout) notice_parent_ll
				.findViewById(R.id.homepage_notice_ll);
		notice_vf = (ViewFlipper) notice_parent_ll
				.findViewById(R.id.homepage_notice_vf);
		// The Timer runs on a background thread, so the flip is posted with runOnUiThread;
		// ViewFlipper must be changed on the UI thread.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() { // UI thread
					@Override
					public void run() {
						moveNext();
					}
				});
			}
		};
		mNoticeTimer = new Timer();
		// The first flip happens immediately, then one every 4000 ms, until onDestroy cancels the
		// timer.
		mNoticeTimer.schedule(task, 0, 4000); // 4秒移动一次
	}

	// 移动到下一视图
	private void moveNext() {
		// A fresh child is appended before showNext, so the flipper always has a next view to
		// slide in.
		setView(mCurrPos, mCurrPos + 1);
		notice_vf.setInAnimation(this, R.anim.in_bottomtop);
		notice_vf.setOutAnimation(this, R.anim.out_bottomtop);
		notice_vf.showNext();
	}

	// 最后增加子视图
	private void setView(int curr, int next) {
		// Keeps the flipper at no more than two children. When more than one exists, the oldest is
		// removed before the new item is appended, so the list does not grow with each tick.
		// mCurrPos then advances by one.
		View noticeView = getLayoutInflater().inflate(R.layout.notice_item,
				null);

		if (notice_vf.getChildCount() > 1)
			notice_vf.removeViewAt(0);
		notice_vf.addView(noticeView, notice_vf.getChildCount());

		mCurrPos = next;
	}

	private void initBanner(ArrayList<String> imageUrlList) {
		ImagePagerAdapter imgAdapter = new ImagePagerAdapter(this,
				imageUrlList).setInfiniteLoop(true);
		mViewFlow.setAdapter(imgAdapter);
		// The side buffer is set to the real number of images, not the adapter's looped count.
		mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数

		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setTimeSpan(4500);
		// The start position is far into the looping adapter, so the user can also scroll
		// backwards at first. For example, three images give position 3000.
		mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
		mViewFlow.startAutoFlowTimer(); // 启动自动播放
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each timer and the player is cleaned up only if it was created, since mTimer and
		// mediaPlayer exist only after the first play tap.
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
