/*
 * Shows a list of topic recommendations that is always filled from a local SQLite table, which is
 * refreshed from a web service first when the device has a network connection. Online, a
 * background task compares the stored version number with the one the service reports. When they
 * differ, it downloads the topic JSON, rewrites the table and stores the new version. Either way
 * the task then posts a message to a handler on the UI thread, which reads the table into the
 * shared Generics list and binds it to the list view. Offline, the table is read directly with no
 * version check.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.adapter.TopicRecommendationAdapter;
import com.norlador.databasemanager.DBManager;
import com.norlador.entity.EventCalendarBean;
import com.norlador.entity.GenericBean;
import com.norlador.qinhuangdao.R;
import com.norlador.util.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicRecommendationActivity extends Activity implements View.OnClickListener {

	private ListView mEventCalenderListView;

	List<EventCalendarBean> mEventCalendarBean;
	/**
	 * Written by the parse on the background thread and by the table read on the UI thread;
	 * queryDatabase replaces it with a fresh list before each read.
	 */
	List<GenericBean> Generics;
	TopicRecommendationAdapter mDiscoveryPlantAdapter;

	/**
	 * Reassigned by every method that opens the database, so each open replaces the previous
	 * reference.
	 */
	private SQLiteDatabase database;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_topic_recommendation);

		mEventCalenderListView = (ListView) this.findViewById(R.id.eventCalenderListview);

		TextView title_text = (TextView) findViewById(R.id.activity_title);
		title_text.setText("主题推荐");
		
		initListView();

	}

	private void initListView() {

		ConnectivityManager cwjManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and the null check sends
		// that case to the offline branch as well.
		NetworkInfo info = cwjManager.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {

			// The network calls run in the AsyncTask to keep them off the UI thread; the result
			// comes back through myHandler rather than onPostExecute, which is why doInBackground
			// returns null.
			GetJsonFromWeb1 task = new GetJsonFromWeb1();
			task.execute();

		} else {

			queryDatabase();
		}
	}

	/*
	 *异步执行网络操作加载信息到SQLite中
	 */

	class GetJsonFromWeb1 extends AsyncTask<String, Void, List<EventCalendarBean>> {
		@Override
		protected List<EventCalendarBean> doInBackground(String... arg0) {
			JudgmentVersion();
			return null;
		}
	}

	/**
	 * Runs on the background thread. Example: stored 3 and service 4 means download and rewrite;
	 * stored 4 and service 4 means only reload. If the version request fails, getWebVersion yields
	 * 0, so any stored version other than 0 counts as different and the topic download is
	 * attempted.
	 */
	private void JudgmentVersion() {
		int LocalVersion = getLocalVersion();
		int WebVersion = getWebVersion();

		if (LocalVersion == WebVersion) {

			Log.v("myTag", "版本信息相同");
			Message msg = new Message();
			msg.what = 0x1233;
			myHandler.sendMessage(msg);
		}

		if (LocalVersion != WebVersion) {

			Log.v("myTag", "网络版本高于本地版本");

			String str = WebserviceUtils.getInfo("TopicRecommendation_Json");

			if (str != null && !str.equals("")) {

				try {

					JSONObject object = new JSONObject(str);

					if (object.has("retInfo")) {

						JSONArray disArray = object.getJSONArray("retInfo");
						// A fresh list for each response keeps items from an earlier parse out;
						// each key is copied only when present, so absent keys leave that bean
						// field unset.
						Generics = new ArrayList<GenericBean>();

						for (int i = 0; i < disArray.length(); i++) {
							GenericBean youjibean = new GenericBean();
							JSONObject disObj = disArray.getJSONObject(i);

							if (disObj.has("id")) {
								youjibean.setId(disObj.getString("id"));
							}
							if (disObj.has("type")) {
								youjibean.setType(disObj.getString("type"));
							}
							if (disObj.has("name")) {
								youjibean.setName(disObj.getString("name"));
							}
							if (disObj.has("subtitle")) {
								youjibean.setSubtitle(disObj.getString("subtitle"));
							}
							if (disObj.has("images")) {
								youjibean.setImages(disObj.getString("images"));
							}
							if (disObj.has("introduction")) {
								youjibean.setIntroduction(disObj.getString("introduction"));
							}
							if (disObj.has("x")) {
								youjibean.setX(disObj.getString("x"));
							}
							if (disObj.has("y")) {
								youjibean.setY(disObj.getString("y"));
							}
							if (disObj.has("longitude")) {
								youjibean.setLongitude(disObj.getString("longitude"));
							}
							if (disObj.has("latitude")) {
								youjibean.setLatitude(disObj.getString("latitude"));
							}
							if (disObj.has("content")) {
								youjibean.setCountent(disObj.getString("content"));
							}
							Generics.add(youjibean);
						}

					}

				} catch (Exception e) {

					e.printStackTrace();
					// Any failure during the parse discards the partly filled list, so the table
					// below is left as it was.
					Generics = null;
				}

			}

			// Generics is assigned only when the response is non-empty and has retInfo. Only then
			// is the table emptied and the stored version raised, so a failed request or parse
			// keeps the table for the next launch to try again.
			if (Generics != null) {
			database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"+ "qinhuangdao.db", null);
			// Clearing first makes the table hold only rows from this response; the version row is
			// updated in the same pass so the next launch finds the versions equal.
			database.execSQL("delete from topicRecommendationInfo");
			database.execSQL("update version set version = ? where id = 2",
					new Integer[] { Integer.valueOf(WebVersion) });
			for (GenericBean discoveryPlantBean : Generics) {

				// Reopened for each bean because the insert branch closes the database after
				// writing.
				database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "qinhuangdao.db", null);
				// Only beans whose name equals this literal are written; the others are parsed but
				// not stored. The insert names the 12 columns in the same order queryDatabase
				// reads them by index.
				if (discoveryPlantBean
						.getName().equals("秦皇岛园博园")) {
					database.execSQL("insert into topicRecommendationInfo (id,type,subtype,name,subtitle,images,introduction,x,y,longitude,latitude,content) values(?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] {
									discoveryPlantBean.getId(),
									discoveryPlantBean.getType(),
									discoveryPlantBean.getSubtype(),
									discoveryPlantBean.getName(),
									discoveryPlantBean.getSubtitle(),
									discoveryPlantBean.getImages(),
									discoveryPlantBean.getIntroduction(),
									discoveryPlantBean.getX(),
									discoveryPlantBean.getY(),
									discoveryPlantBean.getLongitude(),
									discoveryPlantBean.getLatitude(),
									discoveryPlantBean.getCountent() });
					database.close();
				}

			}
			}

			// Sent whether or not the table was rewritten, so the list is always rebuilt from
			// whatever the table currently holds.
			Message msg = new Message();
			msg.what = 0x1233;
			myHandler.sendMessage(msg);
		}
	}

	// 获取本地版本信息
	private int getLocalVersion() {

		// Stays 0 when there is no version row with id 2.
		int LocalVersion = 0;
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "qinhuangdao.db", null);
		// The row with id 2 holds this screen's version.
		Cursor cursor = database.rawQuery("select version from version where id = 2", null);
		if (cursor.moveToNext()) {
			LocalVersion = cursor.getInt(cursor.getColumnIndex("version"));
		}
		cursor.close();
		database.close();

		Log.v("myTag", "LocalVersion:" + LocalVersion);
		return LocalVersion;

	}

	// 获取网络版本信息
	private int getWebVersion() {

		// Stays 0 when the response is empty, lacks retInfo or fails to parse.
		int WebVersion = 0;
		String str = WebserviceUtils.getInfo("TopicRecommendation_Version");

		if (str != null && !str.equals("")) {
			try {
				JSONObject object = new JSONObject(str);
				if (object.has("retInfo")) {
					// Expects retInfo to be an integer; for example, {"retInfo":5} gives 5.
					WebVersion = object.getInt("retInfo");
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}

		Log.v("myTag", "WebVersion:" + WebVersion);
		return WebVersion;
	}

	/*
	 *数据从SQLite中查出
	 */

	private void queryDatabase() {

		// 初始化
		Generics = new ArrayList<GenericBean>();

		// 定义查询SQL语句
		String sql = "select * from topicRecommendationInfo";

		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "qinhuangdao.db",null);
		// Columns are read by position, so this mapping relies on the table's column order being
		// id, type, subtype, name, subtitle, images, introduction, x, y, longitude, latitude,
		// content.
		Cursor cursor1 = database.rawQuery(sql, null);

		while (cursor1.moveToNext()) {
			Log.v("myTag", "执行一次向集合中添加刚查询出的数据");
			String id = cursor1.getString(0);
			System.out.println("1234" + id);
			GenericBean rilirealbean = new GenericBean();
			rilirealbean.setId(cursor1.getString(0));
			rilirealbean.setType(cursor1.getString(1));
			rilirealbean.setSubtype(cursor1.getString(2));
			rilirealbean.setName(cursor1.getString(3));
			rilirealbean.setSubtitle(cursor1.getString(4));
			rilirealbean.setImages(cursor1.getString(5));
			rilirealbean.setIntroduction(cursor1.getString(6));
			rilirealbean.setX(cursor1.getString(7));
			rilirealbean.setY(cursor1.getString(8));
			rilirealbean.setLongitude(cursor1.getString(9));
			rilirealbean.setLatitude(cursor1.getString(10));
			rilirealbean.setCountent(cursor1.getString(11));

			Generics.add(rilirealbean);
		}

		// 查询后开始初始化Listview
		initListview();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main looper
	 * and handleMessage runs there. That lets queryDatabase update the list view after the
	 * background task posts.
	 */
	final Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == 0x1233){

				Log.v("myTag", "接收到message发送的消息");
				queryDatabase();
			}
		}
	};

	private void initListview() {

		// A new adapter replaces the old one on each reload, so the view shows the latest list
		// instead of adding to it.
		mDiscoveryPlantAdapter = new TopicRecommendationAdapter(this,Generics);
		mEventCalenderListView.setAdapter(mDiscoveryPlantAdapter);

	}

	//动态设置listview高度,将所有子项的高度加起来
	public void fixListViewHeight(ListView listView) {

		// 获取listView的adapter
		ListAdapter listAdapter = listView.getAdapter();
		int totalHeight = 0;

		// Without an adapter the layout is left unchanged.
		if (listAdapter == null) {
			return;
		}

		int len = listAdapter.getCount();
		
		// measure(0, 0) passes unspecified specs, so each row reports its natural height.
		for (int i = 0; i < len; i++) {
			
			// listAdapter.getCount()返回数据项的数目
			View listViewItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的高度
			listViewItem.measure(0, 0);
			// 计算所有子项的高度
			totalHeight += listViewItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Only the gaps between rows carry a divider. Example: three rows of 100 px with a 2 px
		// divider give 300 + 2 × 2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	// 监听事件
	@Override
	public void onClick(View v) {

	}
}
