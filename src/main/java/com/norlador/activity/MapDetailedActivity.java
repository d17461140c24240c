/*
 * Shows the detail screen for one attraction, named by the intent's name extra, using files stored
 * in a park folder on external storage chosen by the parkWebVersionId extra. onCreate builds its
 * state in a fixed order, each step reading fields the previous one set. First it sets realpath,
 * then getInfo reads info.txt into realinfo, and getDetailedInfo finds the map point whose
 * AttractionName equals the title and keeps its sound file name and detail JSON.
 * MoreDiscoveryPlant turns that JSON into the list the adapter shows, and initImageResures builds
 * the image banner and the rolling notice. The top-right button toggles playback of the sound file
 * and the top-left one leaves the screen.
 */
package com.norlador.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 公园地图详情页
 *
 */
public class MapDetailedActivity extends Activity implements OnClickListener{
	
	// 公园地图详情列表展示
	DetailedMapAdapter mDetailedMapAdapter;
	private ListView mDetailedmapListView;
	
	//图片切换
    private ViewFlow mViewFlow;
    private CircleFlowIndicator mFlowIndicator;
    
    private LinearLayout notice_ll,notice_parent_ll;
    private ViewFlipper notice_vf;
    private int mCurrPos;
    private MediaPlayer mMediaPlayer;
    private ImageView right_button;
    
	 private String tmp="";
	 /**
	  * Whole text of info.txt, with lines joined without separators; it stays empty when the file
	  * is missing.
	  */
	 private String realinfo="";
	 private String title ="";
	 /**
	  * Read from the videoTag extra; 1 hides the play button and gives it no click listener.
	  */
	 private int videoTag;
	 private String AttractionSound="";
	 
	 private String AttractionsDetailedInfo ="";
	 private ArrayList<String> imageUrlList = new ArrayList<String>();
	 /**
	  * 1 while mMediaPlayer is playing, 0 otherwise; onClick and onDestroy decide from it whether
	  * to stop or release.
	  */
	 private int mMediaPlayerFlag = 0;
	 
	 List<MapinfoBean> Mapinfos = new ArrayList<MapinfoBean>();
	 List<AttractionsDetailedInfoBean> mAttractionsDetailedInfo = new ArrayList<AttractionsDetailedInfoBean>();
	 private Timer mNoticeTimer;
	 
	 private String realpath;
	 // 数据
	 private String parkWebVersionId;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map_detailed);
		
		parkWebVersionId = getIntent().getStringExtra("parkWebVersionId");
		
		// Each of the seven ids maps to its own subfolder of ChangZhouZhiWuYuan on external
		// storage; an id matching none leaves realpath null.
		if (parkWebVersionId.equals("hongmei_Version")){
			// 获取sd卡的实际路径 
			File sdDir = null; 
			// 获取跟目录 
			sdDir = Environment.getExternalStorageDirectory();
			realpath = sdDir.getPath()+"/ChangZhouZhiWuYuan"+"/HongMei";
		}
		if (parkWebVersionId.equals("qingfeng_Version")){
			// 获取sd卡的实际路径 
			File sdDir = null; 
			// 获取跟目录 
			sdDir = Environment.getExternalStorageDirectory();
			realpath = sdDir.getPath()+"/ChangZhouZhiWuYuan"+"/QingFeng";
		}
		if (parkWebVersionId.equals("weidun_Version")){
			// 获取sd卡的实际路径 
			File sdDir = null; 
			// 获取跟目录 
			sdDir = Environment.getExternalStorageDirectory();
			realpath = sdDir.getPath()+"/ChangZhouZhiWuYuan"+"/WeiDun";
		}
		if (parkWebVersionId.equals("dongpo_Version")){
			// 获取sd卡的实际路径 
			File sdDir = null; 
			// 获取跟目录 
			sdDir = Environment.getExternalStorageDirectory();
			realpath = sdDir.getPath()+"/ChangZhouZhiWuYuan"+"/DongPo";
		}
		if (parkWebVersionId.equals("zijing_Version")){
			// 获取sd卡的实际路径 
			File sdDir = null; 
			// 获取跟目录 
			sdDir = Environment.getExternalStorageDirectory();
			realpath = sdDir.getPath()+"/ChangZhouZhiWuYuan"+"/ZiJing";
		}
		if (parkWebVersionId.equals("renmin_Version")){
			// 获取sd卡的实际路径 
			File sdDir = null; 
			// 获取跟目录 
			sdDir = Environment.getExternalStorageDirectory();
			realpath = sdDir.getPath()+"/ChangZhouZhiWuYuan"+"/RenMin";
		}
		if (parkWebVersionId.equals("jingchuan_Version")){
			// 获取sd卡的实际路径 
			File sdDir = null; 
			// 获取跟目录 
			sdDir = Environment.getExternalStorageDirectory();
			realpath = sdDir.getPath()+"/ChangZhouZhiWuYuan"+"/JingChuan";
		}
		mDetailedmapListView = (ListView)findViewById(R.id.detailedmap_list);
		
		//返回按钮
		ImageView left_button = (ImageView)findViewById(R.id.activity_topleft_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);
		
		//标题
		Bundle bundle = this.getIntent().getExtras();
		// The name extra is both the screen title and the key getDetailedInfo matches against each
		// point's AttractionName.
		title = bundle.getString("name");
		videoTag  = bundle.getInt("videoTag");
		
		//播放
		right_button = (ImageView)findViewById(R.id.activity_topright_button);
		right_button.setImageResource(R.drawable.icon_voice);
		right_button.setVisibility(View.VISIBLE);
		//判断是否有该项,是不显示
		if (videoTag==1){
			right_button.setImageResource(R.drawable.icon_stop);
			right_button.setVisibility(View.GONE);	
		}
		else{
		    right_button.setOnClickListener(this);
		}

		TextView titlea= (TextView)findViewById(R.id.activity_title);
		titlea.setText(title);
		
        getInfo();
        //解析地图信息
        getDetailedInfo();
		

	    MoreDiscoveryPlant();
		
		// 初始化页面
        initImageResures();
		
		// The adapter is built after MoreDiscoveryPlant because that method replaces
		// mAttractionsDetailedInfo with a new list; an adapter made earlier would hold the old
		// empty one.
		mDetailedMapAdapter = new DetailedMapAdapter(this, mAttractionsDetailedInfo);
		mDetailedmapListView.setAdapter(mDetailedMapAdapter);
	}
	/**
	 * info.txt文件
	 */
    public void getInfo(){
		 // readLine drops line ends, so lines are joined directly: {"a": and 1} become {"a":1}.
		 // The text is appended to realinfo, so each call adds the file again, and onCreate calls
		 // it once. A missing file prints its trace and returns with realinfo unchanged.
		 File f= new File(realpath+"/"+"info.txt");	
		 InputStream in=null;
		try {
			in = new BufferedInputStream(new FileInputStream(f));
		} catch (FileNotFoundException e3) {
			e3.printStackTrace();
			return;
		}
		BufferedReader br=null;
		try {
			br = new BufferedReader(new InputStreamReader(in,"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			while ((tmp=(br.readLine()))!=null){
			
				realinfo+=tmp;
			
			  }
			br.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}   
		
	}
    
    /**
     * 解析地图信息
     */
	private void getDetailedInfo() {

		// With no text, parsing is skipped and Mapinfos stays empty, so the lookup below finds
		// nothing and AttractionSound and AttractionsDetailedInfo stay empty.
		if (realinfo == null || realinfo.equals("")) {

		} else {
			try {
				JSONObject object = new JSONObject(realinfo);

				if (object.has("mapinfo")) {// mapinfo是否存在的字段名称
					// getString turns any value into text, so mapinfo may be a nested object or a
					// string holding JSON; either is parsed again here.
					String mapinfo = object.getString("mapinfo");
					JSONObject object1 = new JSONObject(mapinfo);

					if (object1.has("mapinfospoints")) {// mapinfospoints集合是否存在的字段名称
						JSONArray discountArray = object1
								.getJSONArray("mapinfospoints");
						// The list is replaced before the loop, so a JSONException part way
						// through keeps the points parsed up to that one. Keys absent from a point
						// leave that bean field unset.
						Mapinfos = new ArrayList<MapinfoBean>();

						for (int i = 0; i < discountArray.length(); i++) {
							JSONObject disObj = discountArray
									.getJSONObject(i);
							MapinfoBean mapinfobean = new MapinfoBean();
							
							if (disObj.has("id")) {
								mapinfobean.setId(disObj.getString("id"));
							}
							if (disObj.has("X")) {
								mapinfobean.setX(disObj.getString("X"));
							}
							if (disObj.has("Y")) {
								mapinfobean.setY(disObj.getString("Y"));
							}
							if (disObj.has("latitude")) {
								mapinfobean.setLatitude(disObj.getString("latitude"));
							}
							if (disObj.has("longitude")) {
								mapinfobean.setLongitude(disObj.getString("longitude"));
							}
							if (disObj.has("AttractionName")) {
								mapinfobean.setAttractionName(disObj.getString("AttractionName"));
							}
							if (disObj.has("AttractionSound")) {
								mapinfobean.setAttractionSound(disObj.getString("AttractionSound"));
							}
							if (disObj.has("AttractionsOutsideImage")) {
								mapinfobean.setAttractionsOutsideImage(disObj.getString("AttractionsOutsideImage"));
							}
							if (disObj.has("AttractionsDetailedInfo")) {
								mapinfobean.setAttractionsDetailedInfo(disObj.getString("AttractionsDetailedInfo"));
							}
							Mapinfos.add(mapinfobean);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		// Every point is checked, so if several share the title, the last one's sound and detail
		// text win.
		for (MapinfoBean mapinBean : Mapinfos) {
			if (title.equals(mapinBean.getAttractionName())){
				AttractionSound = mapinBean.getAttractionSound();
				AttractionsDetailedInfo = mapinBean.getAttractionsDetailedInfo();
			}
		}
	}

	// 景点数据
	public List<AttractionsDetailedInfoBean> MoreDiscoveryPlant() {
		if (AttractionsDetailedInfo == null || AttractionsDetailedInfo.equals("")) {
		} else {

			try {
				JSONArray discountArray = new JSONArray(AttractionsDetailedInfo);
				mAttractionsDetailedInfo = new ArrayList<AttractionsDetailedInfoBean>();

				// 设置为景点数据数量
				for (int i = 0; i < discountArray.length(); i++) {
					AttractionsDetailedInfoBean recommendMorebean = new AttractionsDetailedInfoBean();
					JSONObject disObj = discountArray
							.getJSONObject(i);

					if (disObj.has("showType")) {
						recommendMorebean.setShowType(disObj
								.getString("showType"));
					}
					if (disObj.has("content")) {
						recommendMorebean.setShowContent(disObj
								.getString("content"));
					}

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
     * Takes the content of the last entry with showType 6 as a comma-separated list of image file
     * names; for example, a.jpg,b.jpg gives realpath/a.jpg and realpath/b.jpg. With no such entry
     * the empty string splits into one empty name, so the list holds only realpath followed by a
     * slash.
     */
    private void initImageResures() {
    	String showTypeImage="";
    	for (int j=0;j<mAttractionsDetailedInfo.size();j++){
    		AttractionsDetailedInfoBean pp=mAttractionsDetailedInfo.get(j);
    		if ("6".equals(pp.getShowType())){
    			 showTypeImage = pp.getShowContent();
    		}
    	}
    	String[] strarray =showTypeImage.split(",");
    	
    	for (int j=0;j<strarray.length;j++){
    		System.out.println("1234"+strarray[j]);
    	}
        
        // initView must run before initBanner, which uses mViewFlow and mFlowIndicator.
        initView();
        
        for (int j=0;j<strarray.length;j++){
        	imageUrlList.add(realpath+"/"+strarray[j]);
        }
        
        initBanner(imageUrlList);
        initRollNotice();
    }

    private void initView() {
        mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
        mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
    }
    
    /**
     * Posts moveNext to the UI thread every 4000 ms starting at once, until onDestroy cancels the
     * Timer.
     */
    private void initRollNotice() {
		notice_parent_ll = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_notice, null);
		notice_ll = (LinearLayout) notice_parent_ll.findViewById(R.id.homepage_notice_ll);
		notice_vf = (ViewFlipper) notice_parent_ll.findViewById(R.id.homepage_notice_vf);
		TimerTask task = new TimerTask() {
			public void run() {
				// The TimerTask runs on the Timer's own thread, so the view changes are posted to
				// the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						moveNext();
					}
				});
			}
		};
		mNoticeTimer = new Timer();
		mNoticeTimer.schedule(task, 0L, 4000L);
	}
    
	private void moveNext() {
		// setView appends a fresh item first, so showNext always has a child to move to; the
		// animations are set again before each flip.
		setView(mCurrPos, mCurrPos + 1);
		notice_vf.setInAnimation(this,R.anim.in_bottomtop);
		notice_vf.setOutAnimation(this,R.anim.out_bottomtop);
		notice_vf.showNext();
	}

	private void setView(int curr, int next) {
		View noticeView = getLayoutInflater().inflate(R.layout.notice_item, null);

		// Keeps the flipper at two children: with none it grows to one, then two, and from then on
		// each call drops the oldest at index 0 before appending. mCurrPos just advances by one
		// per call.
		if (notice_vf.getChildCount() > 1)
			notice_vf.removeViewAt(0);
		notice_vf.addView(noticeView, notice_vf.getChildCount());
		mCurrPos = next;
	}

    private void initBanner(ArrayList<String> imageUrlList) {
        mViewFlow.setAdapter(new ImagePagerAdapter(this,imageUrlList).setInfiniteLoop(true));
        // Starting at the list size times 1000, for example 3000 for three images, puts the
        // looping adapter far from position 0. The banner flips on its own every 4500 ms.
        mViewFlow.setmSideBuffer(imageUrlList.size());
        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlow.setTimeSpan(4500);
        mViewFlow.setSelection(imageUrlList.size()*1000);
        mViewFlow.startAutoFlowTimer();
	}
	
	 /**
	  * mMediaPlayerFlag 1 means playing, 0 stopped. Each start makes a new MediaPlayer; a stopped
	  * player is released, and a playing one when the screen is destroyed. If setDataSource or
	  * prepare fails, start is still called.
	  */
	 @Override
	public void onClick(View v) {
		switch (v.getId()){
		//播放按钮点击事件
		case R.id.activity_topright_button://--右１按钮
			// A released player cannot be reused, which is why the start branch below always makes
			// a new one.
			if (mMediaPlayerFlag == 1){
				mMediaPlayer.stop();
				mMediaPlayer.release();
				right_button.setImageResource(R.drawable.icon_voice);
				mMediaPlayerFlag = 0;
			}
			else if (mMediaPlayerFlag == 0){
			mMediaPlayer =new MediaPlayer();
			//同一种通道
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			String path = realpath+"/"+AttractionSound;
			try {
				//设置音频文件路径
				mMediaPlayer.setDataSource(path);
				//播放准备
				mMediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMediaPlayer.start();
			right_button.setImageResource(R.drawable.icon_stop);
			mMediaPlayerFlag = 1;
			}
			break;
		case R.id.activity_topleft_button://--左按钮
			// Only stops the player here; the flag stays 1, so onDestroy releases it.
			if (mMediaPlayerFlag == 1){
				mMediaPlayer.stop();
			}
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer exists only once initRollNotice has run; cancelling it means no further ticks
		// are scheduled after the screen is gone.
		if (mNoticeTimer != null) {
			mNoticeTimer.cancel();
		}
		// A flag of 0 means either no player was made or onClick already released it.
		if (mMediaPlayerFlag == 1) {
			mMediaPlayer.release();
		}
	}
}
