/*
 * Shows one scenic sight looked up by the "tag" extra. onCreate reads the sight's row from the
 * local sightInfo table, turns its stored map pixel position into latitude/longitude, and fills in
 * the name, description, image banner and audio guide controls. A single location fix then
 * compares the user's position with that computed point to show a distance. The audio player is
 * created on the first play tap; a 10 ms timer and a background thread both push its position into
 * the seek bar, while the seek bar listener moves the player. A 4 s timer rolls items through a
 * notice flipper, and onDestroy cancels both timers and releases the player.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.norlador.adapter.ImagePagerAdapter;
import com.norlador.databasemanager.DBManager;
import com.norlador.qinhuangdao.R;
import com.norlador.util.AudioChooseUtil;
import com.norlador.util.CalculateBeautySportPoint;
import com.norlador.bannerview.CircleFlowIndicator;
import com.norlador.bannerview.ViewFlow;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MoreSightInfoActivity extends Activity implements OnClickListener {
	private TextView mSightName,mSightInfo,mSightInfoName,mSightDistance;
	private String id;
	private String type;
	private String typeName;
	private String typeLogo;
	private String name;

	private String bestWatch;
	private String tickets;
	private String OpenTime;
	private String plantSpecies;
	private String plantNumber;

	private String ch_url;
	private String en_url;
	private String titlename;
	private String titleEname;
	private String Introduction;
	private String image_path;
	private String detail_image_path;
	
	private String detail_info;
	private String detail_Einfo;

	private String latitude;
	private String longitude;
	private String x,y; 
	
	private ImageView imageButton;
	private Button mDaohang;
	
	private SQLiteDatabase database;
	private MediaPlayer mediaPlayer;
	private MediaPlayer mediaPlayer2;
	private SeekBar seekbar;
	private TextView tv_start;
	private TextView tv_end;
	/**
	 * Raw resource id of the sight's audio track, chosen from the sight name. initMusic and
	 * isPlayOrPause both create players from it, so it must be set before initMusic runs.
	 */
	private int  audiolocation;
	
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	
	private LinearLayout notice_parent_ll,notice_ll;
	private ViewFlipper notice_vf;
	/**
	 * Counts notice advances; setView moves it forward by one on each 4 s tick.
	 */
	private int mCurrPos;
	private TimerTask mTimerTask;
	private Timer mTimer;
	private Timer mNoticeTimer;
	/**
	 * True while the user drags the seek bar. The timer task reads it on its own thread and skips
	 * updating progress, so it does not fight the drag.
	 */
	private boolean isChanging = false;
	/**
	 * Sight position derived from its map pixel coordinates in onCreate, used as the reference
	 * point for the distance shown after the location fix.
	 */
	private double mLatitude;
	private double mLongitude;
	private ArrayList<String> imageUrlList = new ArrayList<>();
	String tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_sight);
		TextView title = (TextView)findViewById(R.id.activity_title);
		title.setText("");
		
		mDaohang = (Button)findViewById(R.id.daohang);
		mDaohang.setOnClickListener(this);
		
		
		Intent intent = getIntent();
		// The "tag" extra holds the sight name and is required; it is matched against the name
		// column below.
		tag = intent.getExtras().getString("tag");
		Log.v("myTag", "接收到tag为："+tag);
		
		String dbPath = DBManager.DB_PATH + "/" + "qinhuangdao.db";
		database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		// Columns are read by position 0 to 22, so the column order of sightInfo must match. If
		// several rows share the name, the values of the last row win.
		Cursor cursor = database.rawQuery("select * from sightInfo where name = ? ", new String[]{String.valueOf(tag)});
		while(cursor.moveToNext()){
			id = cursor.getString(0);
			type = cursor.getString(1);
			typeName = cursor.getString(2);
			typeLogo = cursor.getString(3);
			name = cursor.getString(4);
			
			bestWatch = cursor.getString(5);
			tickets = cursor.getString(6);
			OpenTime = cursor.getString(7);
			plantSpecies = cursor.getString(8);
			plantNumber = cursor.getString(9);
			
			ch_url = cursor.getString(10);
			en_url = cursor.getString(11);
			titlename = cursor.getString(12);
			titleEname = cursor.getString(13);
			Introduction = cursor.getString(14);
			
			image_path = cursor.getString(15);
			detail_image_path = cursor.getString(16);
			detail_info = cursor.getString(17);
			detail_Einfo = cursor.getString(18);
			
			latitude = cursor.getString(19);
			longitude = cursor.getString(20);
			
			x = cursor.getString(21);
			y = cursor.getString(22);
		}
		
		// Convert the sight's map position (x, y) into latitude/longitude using two reference points
		CalculateBeautySportPoint myTest = new CalculateBeautySportPoint();
		CalculateBeautySportPoint.myMapPoint p1 = myTest.new myMapPoint();
		CalculateBeautySportPoint.myMapPoint p2 = myTest.new myMapPoint();
		p1.X = 0;
		p1.Y = 0;
		p1.X_Longitude = MapActivity.leftUpLongitude;
		p1.Y_Latitude = MapActivity.leftUpLatitude;

		// p2 anchors the bottom-right pixel corner of the map image to MapActivity's bottom-right
		// coordinates, paired with p1 at pixel 0,0 for the top-left.
		p2.X = 2000;
		p2.Y = 2140;
		p2.X_Longitude = MapActivity.rightDownLongitude;
		p2.Y_Latitude = MapActivity.rightDownLatitude;

		CalculateBeautySportPoint.MapCalculateBase pCalculator = myTest.new MapCalculateBase(
				p1, p2);
		CalculateBeautySportPoint.myMapPoint pTemp = myTest.new myMapPoint();



		// x and y must be numeric strings; if no row matched they are still null, Long.parseLong
		// throws, and onCreate stops here.
		pTemp.X = Long.parseLong(x);
		pTemp.Y = Long.parseLong(y);

		pCalculator.calculateCoordinate(pTemp);
		
		mLatitude = pTemp.Y_Latitude;
		mLongitude = pTemp.X_Longitude;
		
		database.close();
		audiolocation = AudioChooseUtil.AudioSightChoose(name);
		
		initMusic();
		
		ImageView left_button =(ImageView)findViewById(R.id.activity_topleft_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);
		
		mSightInfo = (TextView) findViewById(R.id.sightInfo);
		// Tab characters are expanded to eight spaces so paragraph indents show in the TextView.
		String mDetail_info = detail_info.replaceAll("\t", "        ");
		mSightInfo.setText(mDetail_info);
		mSightName = (TextView) findViewById(R.id.sightName);
		mSightName.setText(name);
		mSightInfoName = (TextView) findViewById(R.id.sightInfoName);
		mSightDistance = (TextView) findViewById(R.id.sightDistance);
		mSightInfoName.setText(name+"简介");

		String[] strarray = detail_image_path.split(",");
		for(int i=0;i<strarray.length;i++) {
			System.out.println("1234"+strarray[i]);
		}
		
		// Must run before initBanner, which uses the ViewFlow found here.
		initView();
		
		
		// Each comma-separated file name from detail_image_path becomes one banner image URL.
		for (int k = 0; k < strarray.length; k++) {
			imageUrlList.add("http://www.banner-host.example/JK/static/upload/img/"
					+ strarray[k]);
		}

		initBanner(imageUrlList);
		initRollNotice();
		
		// Location starts only after mLatitude and mLongitude are set, because the listener
		// measures the fix against them.
		initLocation();
		startLocation();
	}
	
	private void initLocation() {
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = getDefaultOption();
		locationClient.setLocationOption(locationOption);
		locationClient.setLocationListener(locationListener);
	}
	
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Called when the fix arrives. An error code of 0 means success; any other code, or a null
	 * fix, shows the failure text instead of a distance.
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			if (null != location) {

				if (location.getErrorCode() == 0) {
					LatLng destinationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					LatLng centerLatLng = new LatLng(mLatitude,mLongitude);
					float distance = AMapUtils.calculateLineDistance(destinationLatLng, centerLatLng);
					// Under 10 km the straight-line distance is shown in metres as the raw float.
					// Otherwise it is rounded to two decimals in kilometres, e.g. 12345.6 m →
					// 1234.56 → 1235 → 12.35 km.
					if(distance< 10000){
						mSightDistance.setText("距离："+distance+"米");
					}else{
						mSightDistance.setText("距离："+Math.round(distance/1000*100)/100f+"公里");
					}
					
				} else {
					mSightDistance.setText("定位失败,请检查网络状态");
				}
			} else {
				mSightDistance.setText("定位失败,请检查网络状态");
			}
		}
	};
	
	/**
	 * Builds a high-accuracy, one-shot request: setOnceLocation(true) means the listener gets a
	 * single fix, with a 30 s network timeout and cached positions allowed.
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mOption.setGpsFirst(false);
		mOption.setHttpTimeOut(30000);
		mOption.setInterval(2000);
		mOption.setNeedAddress(true);
		mOption.setOnceLocation(true);
		mOption.setOnceLocationLatest(false);
		// The protocol setter is static, so it is called on the class rather than on mOption.
		AMapLocationClientOption
				.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		mOption.setSensorEnable(false);

		mOption.setWifiScan(true);
		mOption.setLocationCacheEnable(true);
		return mOption;
	}
	/**
	 * Re-applies the option and starts locating; initLocation must have created the client first.
	 */
	private void startLocation() {
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}
	private void initMusic(){
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		imageButton = (ImageView) findViewById(R.id.bt_media);
		
		// A temporary player is created only to read the track length for the end label, then
		// released so no player is held before the user presses play.
		mediaPlayer2 = MediaPlayer.create(this, audiolocation);
		int duration2 = mediaPlayer2.getDuration() / 1000;
		mediaPlayer2.release();
		tv_end.setText(calculateTime(duration2));
		
		// Seek bar units are milliseconds, since isPlayOrPause sets max to the duration in ms, and
		// the labels divide by 1000 to get seconds. Only user drags seek the player here; updates
		// made by code just refresh the labels.
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (mediaPlayer != null) {
					int duration = mediaPlayer.getDuration() / 1000;
					int current = mediaPlayer.getCurrentPosition();
					tv_start.setText(calculateTime(current / 1000));
					tv_end.setText(calculateTime(duration));
					if (fromUser) {
						mediaPlayer.seekTo(progress);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isChanging = true;
			}

			// On release the player seeks to the final thumb position, and clearing isChanging
			// lets the timer resume updating progress.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isChanging = false;
				int progress = seekBar.getProgress();
				if (mediaPlayer != null) {
					mediaPlayer.seekTo(progress);
				}
			}
		});

		imageButton = (ImageView) findViewById(R.id.bt_media);
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isPlayOrPause();
			}
		});
	}
	
	/**
	 * Every 10 ms, on the timer thread, copies the player position into the seek bar unless the
	 * user is dragging. mediaPlayer must already be assigned, which isPlayOrPause does before
	 * calling this.
	 */
	private void timerSche() {
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (isChanging == true) {
					return;
				}
				seekbar.setProgress(mediaPlayer.getCurrentPosition());
			}
		};
		mTimer.schedule(mTimerTask, 0, 10);
	}
	
	/**
	 * The first tap creates and starts the player, sets the seek bar range to its duration and
	 * starts both progress updaters. Later taps pause or resume the same player and swap the icon.
	 */
	public void isPlayOrPause() {

		if (mediaPlayer == null) {
			mediaPlayer = MediaPlayer.create(this, audiolocation);
			timerSche();
			mediaPlayer.start();
			imageButton.setImageResource(R.drawable.icon_pause);
			int duration = mediaPlayer.getDuration();
			seekbar.setMax(duration);
			
			new MyThread().start();
			
		} else if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			imageButton.setImageResource(R.drawable.icon_play);
		} else {
			mediaPlayer.start();
			imageButton.setImageResource(R.drawable.icon_pause);
		}

	}
	
	// Keeps the seek bar in sync with the playback position
	class MyThread extends Thread{
		public void run(){
			super.run();
			// Progress never exceeds max, so this loop keeps spinning until the player is released
			// when the screen is destroyed.
			try {
			while(seekbar.getProgress()<=seekbar.getMax()){
				int current = mediaPlayer.getCurrentPosition();
				seekbar.setProgress(current);
			}
			} catch (IllegalStateException e) {
				// 页面关闭时播放器已释放，停止刷新
			}
		}
	}
	
	/**
	 * Formats whole seconds as mm:ss with zero padding, e.g. 125 → minute 2, second 5 → "02:05";
	 * 45 → "00:45"; 600 → "10:00".
	 */
	public String calculateTime(int time)
	{
		int minute;
		int second;
		String stringtime = null;
		if(time >= 60)
		{
			minute = time / 60;
			second = time % 60;
			if(minute < 10 && second <10)
			{
				stringtime = "0" +minute +":0"+second;
			}else if(minute < 10 && second >= 10)
			{
				stringtime = "0" +minute +":"+second; 
			}else if(minute >= 10 && second < 10)
			{
				stringtime = minute +":0"+second; 
			}else {
				stringtime = minute +":"+second;
			}
		}else if(time < 60)
		{
			second = time;
			if(second < 10)
			{
				stringtime = "00:0"+second; 
			}else {
				stringtime = "00:"+second;
			}
		}
		return stringtime;
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// getPackageInfo throws NameNotFoundException when the map app package is absent, which
		// leaves packageInfo null and shows the install prompt. Otherwise a VIEW intent with the
		// app's navigation URI is launched.
		case R.id.daohang:
			
			PackageInfo packageInfo  = null;
			try {
				packageInfo = getPackageManager().getPackageInfo("com.autonavi.minimap", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(packageInfo == null)
			{
				Toast.makeText(getApplicationContext(), "尚未安装高德地图，请安装后重试", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();   
				intent.setAction("android.intent.action.VIEW");   
				intent.addCategory("android.intent.category.DEFAULT");   
				Uri uri = Uri.parse("androidamap://navi?sourceApplication=appname&poiname=fangheng&lat=39.914644&lon=119.467116&dev=1&style=2");   
				intent.setData(uri);   
				startActivity(intent);
			}
			break;
			
		case R.id.activity_topleft_button:
			// Only pauses here; the player itself is released in onDestroy after finish.
			if(null != mediaPlayer && mediaPlayer.isPlaying()){
				mediaPlayer.pause();
			}
			finish();
			break;

		}
	}
	
	private void initView() {
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
	}
	
	private void initRollNotice() {
		// The notice layout is inflated with no parent, and the timer below drives its flipper.
		notice_parent_ll = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_notice, null);
		notice_ll = (LinearLayout) notice_parent_ll.findViewById(R.id.homepage_notice_ll);
		notice_vf = (ViewFlipper) notice_parent_ll.findViewById(R.id.homepage_notice_vf);

		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						moveNext();
					}
				});
			}
		};
		mNoticeTimer = new Timer();
		// The first tick fires at once, then every 4 s. The task runs on the timer thread, so it
		// posts moveNext to the UI thread, where views may be changed.
		mNoticeTimer.schedule(task, 0, 1000 * 4);
	}
	
	private void moveNext() {
		// setView appends a fresh item before showNext, so there is always a next child to animate
		// in.
		setView(mCurrPos, mCurrPos + 1);
		notice_vf.setInAnimation(MoreSightInfoActivity.this, R.anim.in_bottomtop);
		notice_vf.setOutAnimation(MoreSightInfoActivity.this, R.anim.out_bottomtop);
		notice_vf.showNext();
	}

	private void setView(int curr, int next) {
		View noticeView = MoreSightInfoActivity.this.getLayoutInflater().inflate(R.layout.notice_item, null);

		// Removing the oldest child once there are two keeps the flipper at most two items after
		// each append, while it cycles without end.
		if (notice_vf.getChildCount() > 1) {
			notice_vf.removeViewAt(0);
		}

		notice_vf.addView(noticeView, notice_vf.getChildCount());
		mCurrPos = next;
	}
	
	private void initBanner(ArrayList<String> imageUrlList) {
		mViewFlow.setAdapter(new ImagePagerAdapter(this,imageUrlList).setInfiniteLoop(true));
		mViewFlow.setmSideBuffer(imageUrlList.size());
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setTimeSpan(4500);
		// Starting at size × 1000 puts the looping adapter far from position 0, so the user can
		// also swipe backwards. For example, 3 images start at 3000, a multiple of the image
		// count.
		mViewFlow.setSelection(imageUrlList.size() * 1000);
		mViewFlow.startAutoFlowTimer();
	}

	/**
	 * Both timers are cancelled before the player is released, so their tasks stop touching views
	 * or the player once it is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
