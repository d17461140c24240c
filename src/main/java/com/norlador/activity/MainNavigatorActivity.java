/*
 * Sets up the app's main screen as a four-tab host, each tab showing another activity launched
 * from an Intent. Before building the tabs, onCreate opens and closes the database once and
 * registers crash reporting and update checks. After the tabs are built, it asks a
 * BeaconActionManager whether Bluetooth is on. Each tab's indicator is an inflated view_tab_button
 * whose icon has an unselected (_1) and a selected (_2) drawable, and onTabChanged swaps them
 * using cur_Indicator_name.
 */
package com.norlador.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.norlador.databasemanager.DBManager;
import com.norlador.model.BeaconActionManager;
import com.norlador.qinhuangdao.R;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.update.PgyUpdateManager;

public class MainNavigatorActivity extends TabActivity implements
		OnTabChangeListener {
	private TabHost tabHost;
	public static final String ACTIVITY_TAG = "myTag";
	private ImageView image_parkguideactivity,
			image_eventcalendaractivity, image_topicrecommendationactivity,
			image_moreactivity;

	/**
	 * Tag of the tab whose icon currently shows its selected drawable. It must equal one of the
	 * four tags passed to newTabSpec, since onTabChanged compares against those literals, and it
	 * starts as the first tab to match that tab's initial icon_1_2.
	 */
	private String cur_Indicator_name;
	
	private BeaconActionManager m_baManager;
	
	// 数据库
	public DBManager dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		// openDatabase is followed at once by closeDatabase, and dbHelper is not used again in
		// this class.
		dbHelper.closeDatabase();		
		// 蒲公英日志初始化
		PgyCrashManager.register(this);
		// 蒲公英更新
		PgyUpdateManager.register(this);
		
		cur_Indicator_name = "parkguideactivity";
		// 取消title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to come before setContentView, as the platform refuses window
		// features once content is set.
		setContentView(R.layout.activity_main_navigator);	
		tabHost = getTabHost();// 获取容器
		LayoutInflater inflater = getLayoutInflater();
		// Every tab repeats one pattern: a tag, an indicator inflated from view_tab_button with
		// its icon, an Intent naming the content activity, then addTab, whose call order fixes the
		// tab's position.
		TabSpec tabSpec_parkguideactivity = tabHost.newTabSpec(
				"parkguideactivity");
		View view_parkguideactivity = inflater.inflate(
				R.layout.view_tab_button, null);
		image_parkguideactivity = (ImageView) view_parkguideactivity
				.findViewById(R.id.icon);
		// The first tab starts with its selected icon because addTab makes the first added tab
		// current; the other three start with their _1 icons.
		image_parkguideactivity
				.setImageResource(R.drawable.icon_1_2);
		tabSpec_parkguideactivity.setIndicator(view_parkguideactivity);
		Intent intent_topic = new Intent();
		intent_topic.setClass(this, DetailsActivity.class);
		tabSpec_parkguideactivity.setContent(intent_topic);
		tabHost.addTab(tabSpec_parkguideactivity);
		// 地图
		TabSpec tabSpec_eventcalendaractivity = tabHost.newTabSpec(
				"eventcalendaractivity");
		View view_navi = inflater.inflate(R.layout.view_tab_button,
				null);
		image_eventcalendaractivity = (ImageView) view_navi
				.findViewById(R.id.icon);
		image_eventcalendaractivity
				.setImageResource(R.drawable.icon_2_1);
		tabSpec_eventcalendaractivity.setIndicator(view_navi);
		Intent intent_eventcalendaractivity = new Intent();
		// The tag eventcalendaractivity hosts MapActivity, while EventCalendarActivity sits under
		// topicrecommendationactivity; onTabChanged goes by the tags only.
		intent_eventcalendaractivity.setClass(this, MapActivity.class);
		tabSpec_eventcalendaractivity.setContent(intent_eventcalendaractivity);
		tabHost.addTab(tabSpec_eventcalendaractivity);// 按分类顺序添加
		
		// 日历
		TabSpec tabSpec_topicrecommendationactivity = tabHost.newTabSpec(
				"topicrecommendationactivity");
		View view_topicrecommendationactivity = inflater.inflate(
				R.layout.view_tab_button, null);
		image_topicrecommendationactivity = (ImageView) view_topicrecommendationactivity
				.findViewById(R.id.icon);
		image_topicrecommendationactivity
				.setImageResource(R.drawable.icon_3_1);
		tabSpec_topicrecommendationactivity.setIndicator(view_topicrecommendationactivity);
		Intent intent_rili = new Intent();
		intent_rili.setClass(this, EventCalendarActivity.class);
		tabSpec_topicrecommendationactivity.setContent(intent_rili);
		tabHost.addTab(tabSpec_topicrecommendationactivity);// 按分类顺序添加
		
		// 更多
		TabSpec tabSpec_morectivity = tabHost.newTabSpec("moreactivity");
		View view_morectivity = inflater.inflate(
				R.layout.view_tab_button, null);
		image_moreactivity = (ImageView) view_morectivity
				.findViewById(R.id.icon);
		image_moreactivity.setImageResource(R.drawable.icon_4_1);
		tabSpec_morectivity.setIndicator(view_morectivity);
		Intent intent_more = new Intent();
		intent_more.setClass(this, MoreActivity.class);
		tabSpec_morectivity.setContent(intent_more);
		tabHost.addTab(tabSpec_morectivity);// 按分类顺序添加
		
		// Registered only after all tabs are added, so the first tab becoming current during
		// addTab does not reach onTabChanged; its selected icon was set by hand above.
		tabHost.setOnTabChangedListener(this); 
		
		// 检测蓝牙是否开启
		m_baManager = new BeaconActionManager(this);
		m_baManager.getManagerInstance().askBloothIsOpen(this);
	}

	/**
	 * First pass resets the previously selected icon to _1, second pass sets the new tab's icon to
	 * _2 and records its tag. Example: moving from parkguideactivity to eventcalendaractivity sets
	 * icon_1_1, then icon_2_2, and cur_Indicator_name becomes eventcalendaractivity. A tabId
	 * matching no tag leaves the old icon reset and the name unchanged.
	 */
	@Override
	public void onTabChanged(String tabId) {
		System.out.println("1234"+cur_Indicator_name);
		if (cur_Indicator_name.equals("parkguideactivity")) {
			image_parkguideactivity
					.setImageResource(R.drawable.icon_1_1);
		}
		if (cur_Indicator_name.equals("eventcalendaractivity")) {
			image_eventcalendaractivity
					.setImageResource(R.drawable.icon_2_1);
		}
		if (cur_Indicator_name.equals("topicrecommendationactivity")) {
			image_topicrecommendationactivity
					.setImageResource(R.drawable.icon_3_1);
		}
		if (cur_Indicator_name.equals("moreactivity")) {
			image_moreactivity.setImageResource(R.drawable.icon_4_1);
		}
		if (tabId.equals("parkguideactivity")) {
			image_parkguideactivity
					.setImageResource(R.drawable.icon_1_2);
			cur_Indicator_name = "parkguideactivity";
		}
		if (tabId.equals("eventcalendaractivity")) {
			image_eventcalendaractivity
					.setImageResource(R.drawable.icon_2_2);
			cur_Indicator_name = "eventcalendaractivity";
		}
		if (tabId.equals("topicrecommendationactivity")) {
			image_topicrecommendationactivity
					.setImageResource(R.drawable.icon_3_2);
			cur_Indicator_name = "topicrecommendationactivity";
		}
		if (tabId.equals("moreactivity")) {
			image_moreactivity.setImageResource(R.drawable.icon_4_2);
			cur_Indicator_name = "moreactivity";
		}
	}

}
