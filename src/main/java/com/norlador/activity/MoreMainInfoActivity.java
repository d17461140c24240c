/*
 * Shows one main-info record looked up by name, with an auto-advancing image banner and a rolling
 * notice. onCreate takes the "tag" extra and reads the matching mainInfo row from the database
 * file under DBManager.DB_PATH. It fills the text view and turns the comma-separated img_detail
 * column into image URLs for the ViewFlow banner. initView must run before initBanner, because it
 * looks up the views the banner uses. initRollNotice starts a Timer that posts moveNext to the UI
 * thread every 4 seconds until onDestroy cancels it.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norlador.adapter.ImagePagerAdapter;
import com.norlador.databasemanager.DBManager;
import com.norlador.qinhuangdao.R;
import com.norlador.bannerview.CircleFlowIndicator;
import com.norlador.bannerview.ViewFlow;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MoreMainInfoActivity extends Activity implements View.OnClickListener {

	String tag;

	private TextView mMainInfo;
	private String name;
	private String id, img, img_detail, infos, topInfos, oneInfos, type;
	private SQLiteDatabase database;

	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	private int mCurrPos;
	private Timer mNoticeTimer;
	private ViewFlipper notice_vf;
	private LinearLayout notice_parent_ll, notice_ll;

	// 轮播图片
	private ArrayList<String> imageUrlList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_main);
		((TextView) findViewById(R.id.activity_title)).setText("");

		// 获取前一个Activity的数据
		Intent intent = getIntent();
		tag = intent.getExtras().getString("tag");
		Log.v("myTag", "接收到tag为：" + tag);

		// 获取数据库中的信息
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
				+ "qinhuangdao.db", null);
		// The tag is bound as a parameter, so it is matched only as a name value. Columns are then
		// read by position 0 to 7, which ties the code to the table's column order.
		Cursor cursor = database
				.rawQuery("select * from mainInfo where name = ? ",
						new String[] { String.valueOf(tag) });

		// If several rows match, the last row's values remain. If none match, the fields stay
		// null.
		while (cursor.moveToNext()) {
			id = cursor.getString(0);
			type = cursor.getString(1);
			name = cursor.getString(2);
			img = cursor.getString(3);
			img_detail = cursor.getString(4);
			topInfos = cursor.getString(5);
			oneInfos = cursor.getString(6);
			infos = cursor.getString(7);

		}

		// 数据库中使用完后关闭
		database.close();

		ImageView left_button = (ImageView) findViewById(R.id.activity_topleft_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);
		
		//详情
		mMainInfo = (TextView)findViewById(R.id.mainInfo);
		// Each tab becomes eight spaces.
		String mInfos = infos.replaceAll("\t", "        ");
		mMainInfo.setText(mInfos);
		//获取轮播图
		String[] strarray = null;
		// "a.jpg,b.jpg" gives two names, and each is added to the base address below to make one
		// banner URL.
		strarray = img_detail.split(",");
		for (int i = 0; i < strarray.length; i++) {
			System.out.println("1234" + strarray[i]);
		}

		// 加载轮播图
		initView();
		for (int k = 0; k < strarray.length; k++) {
			imageUrlList
					.add("http://img-server.example/JK/static/upload/img/"
							+ strarray[k]);
		}
		initBanner(imageUrlList);
		initRollNotice();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_topleft_button:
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

	private void initRollNotice() {
		notice_parent_ll = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_notice, null);
		notice_ll = (LinearLayout) notice_parent_ll
				.findViewById(R.id.homepage_notice_ll);
		notice_vf = (ViewFlipper) notice_parent_ll
				.findViewById(R.id.homepage_notice_vf);

		TimerTask noticTask = new TimerTask() {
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
		// Runs at once and then every 4000 ms on the Timer's own thread, so the view work is sent
		// to the UI thread.
		mNoticeTimer.schedule(noticTask, 0, 4000);
	}

	private void moveNext() {
		setView(mCurrPos, mCurrPos + 1);
		notice_vf.setInAnimation(this, R.anim.in_bottomtop);
		notice_vf.setOutAnimation(this, R.anim.out_bottomtop);
		notice_vf.showNext();
	}

	/**
	 * Keeps at most two children. Once there are more than one, the oldest is removed before the
	 * new item is added. mCurrPos just advances to next.
	 */
	private void setView(int curr, int next) {
		View noticeView = getLayoutInflater().inflate(R.layout.notice_item,
				null);
		if (notice_vf.getChildCount() > 1) {
			notice_vf.removeViewAt(0);
		}
		notice_vf.addView(noticeView, notice_vf.getChildCount());
		mCurrPos = next;
	}

	private void initBanner(ArrayList<String> imageUrlList) {
		mViewFlow.setAdapter(new ImagePagerAdapter(this, imageUrlList)
				.setInfiniteLoop(true));
		mViewFlow.setmSideBuffer(imageUrlList.size());
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setTimeSpan(4500);
		// Starts at a multiple of the image count, e.g. 3 images gives position 3000, deep inside
		// the infinitely looping adapter.
		mViewFlow.setSelection(imageUrlList.size() * 1000);
		mViewFlow.startAutoFlowTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so its task no longer posts moveNext after the activity is destroyed.
		mNoticeTimer.cancel();
	}
}
