/*
 * Shows a list of plant-science records kept in a local SQLite table. With a network, a background
 * task compares the stored version (row id 2 of the version table) with the one the web service
 * reports; if they differ it downloads the records, clears the table, writes the new version and
 * inserts the rows. In either case it posts message 4659 to myHandler, which reads the table back
 * on the UI thread, fills PlantSciences, binds it to the list and closes the loading dialog.
 * Without a network the table is read directly.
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
import android.widget.Toast;

import com.norlador.adapter.RiliAdapter;
import com.norlador.databasemanager.DBManager;
import com.norlador.entity.EventCalendarBean;
import com.norlador.entity.PlantScienceBean;
import com.norlador.qinhuangdao.R;
import com.norlador.util.LoadingDialog;
import com.norlador.util.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCalendarActivity extends Activity implements View.OnClickListener {

	private LoadingDialog dialog;

	private ListView mEventCalenderListView;

	RiliAdapter mDiscoveryPlantAdapter;
	List<EventCalendarBean> mEventCalendarBean;
	/**
	 * Filled by the download on the background thread, then replaced by queryDatabase on the UI
	 * thread; the adapter and its click callback index into the same list.
	 */
	List<PlantScienceBean> PlantSciences;
	/**
	 * Reopened by each step rather than held open; every open targets qinhuangdao.db under
	 * DBManager.DB_PATH.
	 */
	private SQLiteDatabase database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_topic_recommendation);
		dialog = new LoadingDialog(this, "正在加载中...");
		// The dialog stays up until initListview binds the adapter, on both the online and offline
		// path.
		dialog.show(); // 加载框显示该界面的数据正在加载
		mEventCalenderListView = (ListView) findViewById(R.id.eventCalenderListview);
		((TextView) findViewById(R.id.activity_title)).setText("");

		initListView();

	}

	private void initListView() {
		// 首先判断网络是否为连接，如果连接就先从服务器上获取版本，以及版本跟新后的新数据；

		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which sends the code
		// straight to the local table.
		NetworkInfo info = cwjManager.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {

			GetJsonFromWeb task = new GetJsonFromWeb();
			task.execute();

		} else {
			queryDatabase();

		}

	}

	/**
	 * All work happens in doInBackground, which returns null; with no onPostExecute, results reach
	 * the UI through myHandler instead.
	 */
	class GetJsonFromWeb extends
			AsyncTask<String, Void, List<EventCalendarBean>> {
		@Override
		protected List<EventCalendarBean> doInBackground(String... params) {
			JudgmentVersion();

			return null;
		}
	}

	private void JudgmentVersion() {
		// Runs on the AsyncTask thread, so the database and network calls stay off the UI thread.
		int LocalVersion = getLocalVersion();

		int WebVersion = getWebVersion();
		// Equal versions skip the download and the list is filled from what is already stored.
		if (LocalVersion == WebVersion) {
			Log.v("myTag", "版本信息相同");
			Message msg = new Message();
			msg.what = 4659;
			myHandler.sendMessage(msg);

		}

		// The test is inequality, so a server version lower than the local one also triggers a
		// full reload.
		if (LocalVersion != WebVersion) {
			Log.v("myTag", "网络版本高于本地版本");
			String str = WebserviceUtils.getInfo("plantScienceInfo");
			if (str != null && !str.equals("")) {
				try {
					JSONObject object = new JSONObject(str);
					if (object.has("retInfo")) {

						JSONArray discountArray = object
								.getJSONArray("retInfo");
						PlantSciences = new ArrayList<PlantScienceBean>();
						// Each array element becomes one bean; a key missing from an element
						// leaves that field as the bean starts.
						for (int i = 0; i < discountArray.length(); i++) {
							PlantScienceBean plantsciencebean = new PlantScienceBean();

							JSONObject disObj = discountArray.getJSONObject(i);

							if (disObj.has("id")) { // 自定义的序号
								plantsciencebean.setId(disObj.getString("id"));

							}

							if (disObj.has("titleName")) { // 植物品种的名字
								plantsciencebean.setTitleName(disObj
										.getString("titleName"));

							}

							if (disObj.has("longitude")) { // 植物品种的经度
								plantsciencebean
										.setLongitude(disObj.getString("longitude"));

							}

							if (disObj.has("latitude")) { // 植物品种的纬度
								plantsciencebean
										.setLatitude(disObj.getString("latitude"));

							}

							if (disObj.has("ch_url")) {
								plantsciencebean.setCh_url(disObj
										.getString("ch_url"));

							}
							if (disObj.has("imgList")) { // 植物的公用图片列表
								plantsciencebean
										.setImgList(disObj.getString("imgList"));

							}

							if (disObj.has("imgUrl")) { // 单个图片
								plantsciencebean
										.setImgUrl(disObj.getString("imgUrl"));

							}

							if (disObj.has("Latin")) { // 植物品种的拉丁文
								plantsciencebean.setLatin(disObj
										.getString("Latin"));

							}

							if (disObj.has("families")) { // 植物品种所在的科
								plantsciencebean.setFamilies(disObj
										.getString("families"));

							}

							if (disObj.has("belong")) { // 植物品种所属的属
								plantsciencebean.setBelong(disObj
										.getString("belong"));

							}

							if (disObj.has("detail")) { // 植物品种介绍
								plantsciencebean.setDetail(disObj
										.getString("detail"));

							}

							if (disObj.has("detail_info")) { // 植物品种简要介绍
								plantsciencebean.setDetail_info(disObj
										.getString("detail_info"));

							}

							PlantSciences.add(plantsciencebean);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					PlantSciences = null;
				}

			}

			// A null list skips the write, but the message below is still sent, so the list shows
			// the rows already stored.
			if (PlantSciences != null) {
				// 先清空本地数据

				database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
						+ "/" + "qinhuangdao.db", null);

				// Order matters: once the new data has been read, rows are cleared, then the
				// stored version is set to the server's, then the new rows are inserted.
				database.execSQL("delete from plantScienceInfo"); // 清空表

				// 再更新本地数据库版本信息

				database.execSQL("update version set version = ? where id = 2",
						new Integer[] { WebVersion });

				// 最后更新本地数据信息；
				for (PlantScienceBean discoveryPlantBean : PlantSciences) {

					// Each row reopens the database and closes it after its insert.
					database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
							+ "/" + "qinhuangdao.db", null);

					// Column order is id, titleName, latitude, longitude, then the rest;
					// queryDatabase reads by position and relies on the table returning this same
					// order.
					database.execSQL(
							"insert into plantScienceInfo (id,titleName,latitude,longitude,ch_url,imgList,imgUrl,Latin,families,belong,detail,detail_info) values(?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { discoveryPlantBean.getId(),
									discoveryPlantBean.getTitleName(),
									discoveryPlantBean.getLatitude(),
									discoveryPlantBean.getLongitude(),
									discoveryPlantBean.getCh_url(),
									discoveryPlantBean.getImgList(),
									discoveryPlantBean.getImgUrl(),
									discoveryPlantBean.getLatin(),
									discoveryPlantBean.getFamilies(),
									discoveryPlantBean.getBelong(),
									discoveryPlantBean.getDetail(),
									discoveryPlantBean.getDetail_info() });

					database.close();
				}
			}

			// Sent only after the writes, so the UI reads the new rows.
			Message msg = new Message();
			msg.what = 4659;
			myHandler.sendMessage(msg);

		}

	}

	// 获取本地数据的版本信息
	private int getLocalVersion() {
		// Stays 0 if no version row has id 2.
		int LocalVersion = 0;
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
				+ "qinhuangdao.db", null);
		Cursor cursor = database
				.rawQuery("select version from version where id = 2",
						null);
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
		int WebVersion = 0;
		// Returns 0 when the service gives nothing, the reply has no retInfo, or the JSON fails to
		// parse.
		String str = WebserviceUtils.getInfo("plantScienceVersion"); // 从服务器上获取版本信息

		if (str != null && !str.equals("")) {
			try {
				JSONObject object = new JSONObject(str);
				if (object.has("retInfo")) {
					String retInfo = object.getString("retInfo");
					Log.v("myTag", "获取版本信息retInfo不为空:" + retInfo);
					// retInfo holds JSON as a string, so it is parsed a second time; e.g.
					// {"retInfo":"{\"vesion\":\"3\"}"} yields 3.
					JSONObject versionJson = new JSONObject(retInfo);
					WebVersion = Integer.parseInt(versionJson
							.getString("vesion"));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.v("myTag", "WebVersion:" + WebVersion);
		return WebVersion;

	}

	/**
	 * Created with the no-argument constructor while the activity is built on the UI thread, so
	 * handleMessage runs there and may touch the ListView.
	 */
	final Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 4659 is the only code sent in this class; any other code is ignored.
			if (msg.what == 4659) {

				Log.v("myTag", "接收到message发送的消息");
				queryDatabase();

			}
		}
	};

	private void queryDatabase() {
		// A fresh list on each call, so repeated reads don't stack duplicates; an empty table
		// gives an empty list and the dialog still closes.
		PlantSciences = new ArrayList<PlantScienceBean>();

		String sql = "select * from plantScienceInfo";
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
				+ "qinhuangdao.db", null);

		Cursor cursor1 = database.rawQuery(sql, null);

		while (cursor1.moveToNext()) {
			Log.v("myTag", "执行一次向集合中添加刚查询出的数据");
			System.out.println("1234" + cursor1.getString(0));
			PlantScienceBean rilirealbean = new PlantScienceBean();
			// Columns 0 to 11 are read by index in the insert's order.
			rilirealbean.setId(cursor1.getString(0));
			rilirealbean.setTitleName(cursor1.getString(1));
			rilirealbean.setLatitude(cursor1.getString(2));
			rilirealbean.setLongitude(cursor1.getString(3));
			rilirealbean.setCh_url(cursor1.getString(4));
			rilirealbean.setImgList(cursor1.getString(5));
			rilirealbean.setImgUrl(cursor1.getString(6));
			rilirealbean.setLatin(cursor1.getString(7));
			rilirealbean.setFamilies(cursor1.getString(8));
			rilirealbean.setBelong(cursor1.getString(9));
			rilirealbean.setDetail(cursor1.getString(10));
			rilirealbean.setDetail_info(cursor1.getString(11));
			PlantSciences.add(rilirealbean);

		}

		initListview();
	}

	private void initListview() {
		mDiscoveryPlantAdapter = new RiliAdapter(EventCalendarActivity.this,
				PlantSciences, new RiliAdapter.ChangeTextView() {

					@Override
					public void changeTheText(int position) {
						// position indexes PlantSciences, the same list handed to the adapter.
						String showText = PlantSciences.get(position)
								.getTitleName();
						Toast.makeText(getApplicationContext(), showText,
								Toast.LENGTH_LONG).show();

					}
				});


		mEventCalenderListView.setAdapter(mDiscoveryPlantAdapter); 
		dialog.close();
	}

	/**
	 * Sets the list's height to fit every row: each item is measured with unconstrained specs (0,
	 * 0), heights are summed and one divider is added between each pair. Example: three 100 px
	 * rows with 2 px dividers give 300 + 2 × 2 = 304.
	 */
	public void fixListViewHeight(ListView listView) {
		// 如果没有设置数据适配器，则ListView没有子项，返回。
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
			// listAdapter.getCount()返回数据项的数目
			View listViewItem = listAdapter.getView(index, null, listView);
			// 计算子项View 的宽高
			listViewItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listViewItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// No view id is handled; every click falls to default.
		switch (v.getId()) {

		default:
			break;
		}

	}

}
