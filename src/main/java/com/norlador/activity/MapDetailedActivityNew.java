/*
 * Shows the detail screen for one map point: it reads info.txt from a park folder on external
 * storage, finds the point whose id matches the intent's "id" extra, and fills the title, a block
 * list, an image banner and a narration button from that point's data. onCreate runs the steps in
 * a fixed order, and each step fills fields that the next one reads. The fields hold all shared
 * state: the storage folder path, the selected point's strings, the detail blocks, the notice
 * timer and the media player with its on/off flag.
 */
package com.norlador.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norlador.adapter.DetailedMapAdapter;
import com.norlador.adapter.ImagePagerAdapter;
import com.norlador.bannerview.CircleFlowIndicator;
import com.norlador.bannerview.ViewFlow;
import com.norlador.entity.AttractionsDetailedInfoBean;
import com.norlador.entity.MapinfoBean;
import com.norlador.qinhuangdao.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapDetailedActivityNew extends Activity implements View.OnClickListener {
	private ListView mDetailedmapListView;
	/**
	 * Every point parsed from info.txt; only the entry whose id matches the "id" extra is used
	 * afterwards.
	 */
	List<MapinfoBean> Mapinfos = new ArrayList<MapinfoBean>();
	/**
	 * Starts empty and is replaced by MoreDiscoveryPlant; the list adapter and the banner both
	 * read it.
	 */
	List<AttractionsDetailedInfoBean> mAttractionsDetailedInfo = new ArrayList<AttractionsDetailedInfoBean>();
	private Timer mNoticeTimer;
	DetailedMapAdapter mDetailedMapAdapter;
	/**
	 * title, AttractionSound and AttractionsDetailedInfo are copied from the matching point and
	 * stay empty when no point matches; realinfo collects the file text and tmp holds each line
	 * while reading.
	 */
	private String tmp = "", realinfo = "", title = "", id = "",
			AttractionSound = "", AttractionsDetailedInfo = "",
			parkWebVersionId;
	private String realpath;
	private ImageView right_button;
	private LinearLayout notice_parent_ll, notice_ll;
	private ViewFlipper notice_vf;
	/**
	 * Counts notice ticks; setView replaces it with the next index each time.
	 */
	private int mCurrPos;
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	private MediaPlayer mMediaPlayer;
	/**
	 * 0 means no narration is playing and 1 means mMediaPlayer holds a started player; onClick and
	 * onDestroy decide whether to stop or release from this value.
	 */
	private int mMediaPlayerFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map_detailed);
		// Each known version id selects a subfolder under ChangZhouZhiWuYuan on external storage;
		// for any other value realpath stays unset.
		parkWebVersionId = this.getIntent().getStringExtra("parkWebVersionId");
		if (parkWebVersionId.equals("hongmei_Version")) {
			File sdDir = null;// 获取跟目录
			sdDir = Environment.getExternalStorageDirectory();
			realpath =sdDir.getPath()+ "/ChangZhouZhiWuYuan"+"/HongMei";
		}
		if (parkWebVersionId.equals("qingfeng_Version")) {
			File sdDir = null;// 获取跟目录
			sdDir = Environment.getExternalStorageDirectory();
			realpath =sdDir.getPath()+ "/ChangZhouZhiWuYuan"+"/QingFeng";
		}
		if (parkWebVersionId.equals("weidun_Version")) {
			File sdDir = null;// 获取跟目录
			sdDir = Environment.getExternalStorageDirectory();
			realpath =sdDir.getPath()+ "/ChangZhouZhiWuYuan"+"/WeiDun";
		}
		if (parkWebVersionId.equals("dongpo_Version")) {
			File sdDir = null;// 获取跟目录
			sdDir = Environment.getExternalStorageDirectory();
			realpath =sdDir.getPath()+ "/ChangZhouZhiWuYuan"+"/DongPo";
		}
		if (parkWebVersionId.equals("zijing_Version")) {
			File sdDir = null;// 获取跟目录
			sdDir = Environment.getExternalStorageDirectory();
			realpath =sdDir.getPath()+ "/ChangZhouZhiWuYuan"+"/ZiJing";
		}
		if (parkWebVersionId.equals("renmin_Version")) {
			File sdDir = null;// 获取跟目录
			sdDir = Environment.getExternalStorageDirectory();
			realpath =sdDir.getPath()+ "/ChangZhouZhiWuYuan"+"/RenMin";
		}
		if (parkWebVersionId.equals("jingchuan_Version")) {
			File sdDir = null;// 获取跟目录
			sdDir = Environment.getExternalStorageDirectory();
			realpath =sdDir.getPath()+ "/ChangZhouZhiWuYuan"+"/JingChuan";
		}
		mDetailedmapListView = (ListView) this
				.findViewById(R.id.detailedmap_list);
		ImageView left_button = (ImageView) findViewById(R.id.activity_topleft_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);
		right_button = (ImageView) findViewById(R.id.activity_topright_button);
		right_button.setImageResource(R.drawable.icon_voice);
		right_button.setVisibility(View.VISIBLE);
		right_button.setOnClickListener(this);
		id = this.getIntent().getExtras().getString("id");
		TextView titlea = (TextView) this.findViewById(R.id.activity_title);
		// Order matters: getInfo fills realinfo, getDetailedInfo parses it and sets title and
		// AttractionsDetailedInfo, MoreDiscoveryPlant turns that into blocks, and initImageResures
		// reads the blocks for banner images.
		getInfo();
		getDetailedInfo();
		MoreDiscoveryPlant();
		initImageResures();
		// The title is set only here, after getDetailedInfo has chosen the point, so it is empty
		// when no id matched.
		titlea.setText(title);
		// The adapter gets the list that exists at this point; a later MoreDiscoveryPlant call
		// would assign a new list that this adapter never sees.
		mDetailedMapAdapter = new DetailedMapAdapter(
				MapDetailedActivityNew.this, mAttractionsDetailedInfo);
		mDetailedmapListView.setAdapter(mDetailedMapAdapter);
	}

	/**
	 * Joins every line of info.txt without separators into realinfo. A missing file leaves
	 * realinfo empty; the streams are closed only on the success path.
	 */
	public void getInfo() {
		File f = new File(realpath + "/" + "info.txt");
		Log.v("myTag", "File:" + f);
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(f));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			// readLine drops line terminators, so a file holding two lines "{" and "}" becomes
			// "{}"; JSON parsing still works because line breaks are only whitespace.
			while ((tmp = br.readLine()) != null) {
				realinfo += tmp;
			}
			br.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void getDetailedInfo() {
		// Expects an object whose "mapinfo" value is parsed again as a JSON object holding a
		// "mapinfospoints" array; on a parse error Mapinfos keeps whatever points were added
		// before the failure.
		if (realinfo != null && !realinfo.equals("")) {
			JSONObject object;
			try {
				object = new JSONObject(realinfo);
				if (object.has("mapinfo")) {
					String mapinfo = object.getString("mapinfo");
					JSONObject object1 = new JSONObject(mapinfo);
					if (object1.has("mapinfospoints")) {
						JSONArray discountArray = object1
								.getJSONArray("mapinfospoints");
						Mapinfos = new ArrayList<MapinfoBean>();
						for (int i = 0; i < discountArray.length(); i++) {
							JSONObject disObj = discountArray.getJSONObject(i);
							// Keys missing from a point leave the matching bean property unset, so
							// a point without "id" can never match.
							MapinfoBean mapinfobean = new MapinfoBean();
							if (disObj.has("id"))
								mapinfobean.setId(disObj.getString("id"));
							if (disObj.has("X"))
								mapinfobean.setX(disObj.getString("X"));
							if (disObj.has("Y"))
								mapinfobean.setY(disObj.getString("Y"));
							if (disObj.has("latitude"))
								mapinfobean.setLatitude(disObj
										.getString("latitude"));
							if (disObj.has("longitude"))
								mapinfobean.setLongitude(disObj
										.getString("longitude"));
							if (disObj.has("AttractionName"))
								mapinfobean.setAttractionName(disObj
										.getString("AttractionName"));
							if (disObj.has("AttractionSound"))
								mapinfobean.setAttractionSound(disObj
										.getString("AttractionSound"));
							if (disObj.has("AttractionsOutsideImage"))
								mapinfobean.setAttractionsOutsideImage(disObj
										.getString("AttractionsOutsideImage"));
							if (disObj.has("AttractionsDetailedInfo"))
								mapinfobean.setAttractionsDetailedInfo(disObj
										.getString("AttractionsDetailedInfo"));
							Mapinfos.add(mapinfobean);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Mapinfos is still empty here if realinfo was empty or lacked the keys. If ids repeat,
		// the last match wins.
		for (MapinfoBean mapinBean : Mapinfos) {
			if (id.equals(mapinBean.getId())) {
				title = mapinBean.getAttractionName();
				AttractionSound = mapinBean.getAttractionSound();
				AttractionsDetailedInfo = mapinBean
						.getAttractionsDetailedInfo();
			}
		}

	}

	/**
	 * Parses the selected point's AttractionsDetailedInfo string as a JSON array of {showType,
	 * content}. It returns null on a parse error but keeps the field. When the string is empty,
	 * the field is left as it was, which is empty for a new instance.
	 */
	public List<AttractionsDetailedInfoBean> MoreDiscoveryPlant() {
		if (AttractionsDetailedInfo != null
				&& !AttractionsDetailedInfo.equals("")) {
			JSONArray discountArray = null;
			try {
				discountArray = new JSONArray(AttractionsDetailedInfo);
				mAttractionsDetailedInfo = new ArrayList<AttractionsDetailedInfoBean>();
				for (int i = 0; i < discountArray.length(); i++) {
					AttractionsDetailedInfoBean recommendMorebean = new AttractionsDetailedInfoBean();
					JSONObject disObj = discountArray.getJSONObject(i);
					if (disObj.has("showType")) {
						recommendMorebean.setShowType(disObj
								.getString("showType"));
					}
					if (disObj.has("content"))
						recommendMorebean.setShowContent(disObj
								.getString("content"));
					mAttractionsDetailedInfo.add(recommendMorebean);
				}
				return mAttractionsDetailedInfo;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return mAttractionsDetailedInfo;
	}

	/**
	 * Builds the banner from the last block whose showType is "6", whose content is a
	 * comma-separated list of file names inside realpath, and then starts the notice timer.
	 */
	private void initImageResures() {
		String showTypeImage = "";
		// getShowType is null for blocks without "showType", which then supply no images.
		for (int j = 0; j < mAttractionsDetailedInfo.size(); j++) {
			AttractionsDetailedInfoBean pp = mAttractionsDetailedInfo.get(j);
			if ("6".equals(pp.getShowType())) {
				showTypeImage = pp.getShowContent();
			}
		}
		// String.split on an empty string returns one empty element, so with no type-6 block the
		// list still gets one entry, realpath followed by "/".
		String[] strarray = showTypeImage.split(",");
		for (int i = 0; i < strarray.length; i++) {
			System.out.println("1234" + strarray[i]);
		}
		initView();
		// With content "a.jpg,b.jpg" this adds realpath + "/a.jpg" and realpath + "/b.jpg", in
		// that order.
		for (int k = 0; k < strarray.length; k++) {
			imageUrlList.add(realpath+"/"+strarray[k]);
		}
		initBanner(imageUrlList);
		initRollNotice();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
	}

	/**
	 * 初始化滚动通知
	 */
	private void initRollNotice() {
		notice_parent_ll = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_notice, null);
		notice_ll = (LinearLayout) notice_parent_ll
				.findViewById(R.id.homepage_notice_ll);
		notice_vf = (ViewFlipper) notice_parent_ll
				.findViewById(R.id.homepage_notice_vf);
		// Timer runs on its own thread, so the ViewFlipper update is posted to the UI thread. The
		// timer is cancelled in onDestroy.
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
		/** 每隔4秒启动一次*/
		mNoticeTimer = new Timer();
		// Delay 0 makes the first tick run at once; after that moveNext runs on the UI thread
		// every 4000 ms until onDestroy cancels the timer.
		mNoticeTimer.schedule(task, 0, 4000);
	}

	/**
	 * 控制动画过渡
	 */
	private void moveNext() {
		// A fresh notice item is added before showNext, so the flipper always has a next child to
		// animate in.
		setView(mCurrPos, mCurrPos + 1);
		notice_vf.setInAnimation(this, R.anim.in_bottomtop);
		notice_vf.setOutAnimation(this, R.anim.out_bottomtop);
		notice_vf.showNext();
	}

	/**
	 * 控制view的显示
	 */
	private void setView(int curr, int next) {
		View noticeView = getLayoutInflater().inflate(
				R.layout.notice_item, null);
		// Removing the oldest child once there are two keeps the flipper at no more than two
		// children: after adding it holds two, and the next tick drops one and adds one.
		if (notice_vf.getChildCount() > 1)
			notice_vf.removeViewAt(0);
		notice_vf.addView(noticeView, notice_vf.getChildCount());
		this.mCurrPos = next;
	}

	private void initBanner(ArrayList<String> imageUrlList) {
		mViewFlow.setAdapter(new ImagePagerAdapter(this, imageUrlList)
				.setInfiniteLoop(true));
		// The side buffer is set to the real number of images, which can differ from what the
		// adapter reports once its infinite loop is on.
		mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setTimeSpan(4500);
		// Starting at a multiple of the image count far from zero, for example 3000 for 3 images,
		// leaves many positions to scroll back through.
		mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
		mViewFlow.startAutoFlowTimer(); // 启动自动播放
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_topleft_button:
			// mMediaPlayerFlag is 1 only while playback was started from this screen. The player
			// is stopped here and released in onDestroy.
			if (mMediaPlayerFlag == 1) {
				mMediaPlayer.stop();
			}
			finish();
			break;
		case R.id.activity_topright_button:
			// A second tap stops and releases the current player and sets the flag back to 0, so
			// the next tap builds a new MediaPlayer.
			if (mMediaPlayerFlag == 1) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				right_button
						.setImageResource(R.drawable.icon_voice);
				mMediaPlayerFlag = 0;
			} else if (mMediaPlayerFlag == 0) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// The narration file is the selected point's AttractionSound name inside the same
				// park folder; setDataSource and prepare errors are only logged.
				String path = realpath+"/"+AttractionSound;
				try {
					mMediaPlayer.setDataSource(path);
					mMediaPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mMediaPlayer.start();
				right_button.setImageResource(R.drawable.icon_stop);
				mMediaPlayerFlag = 1;
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNoticeTimer != null) {
			mNoticeTimer.cancel();
		}
		// Only a player that is still playing is released here; a player stopped with the right
		// button was already released and the flag reset.
		if (mMediaPlayerFlag == 1) {
			mMediaPlayer.release();
		}
	}
}
