/*
 * Shows sights from the local SQLite file qinhuangdao.db in four lists, one per type value 1 to 4,
 * filtered by the search box text. With a network, a background task compares the stored version
 * with the web service's. When they differ it downloads the sight list and rewrites the sightInfo
 * table, then posts message 0x1233; without a network the table is queried at once. The
 * main-thread handler and every search edit call queryDatabase, which rebuilds the four lists and
 * passes them to initListview to build adapters, size the views and close the loading dialog.
 */
package com.norlador.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.adapter.SightListAdapter;
import com.norlador.databasemanager.DBManager;
import com.norlador.entity.EventCalendarBean;
import com.norlador.entity.SightInfoBean;
import com.norlador.qinhuangdao.R;
import com.norlador.util.LoadingDialog;
import com.norlador.util.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点简介
 */
public class SightListActivity extends Activity implements View.OnClickListener {
	List<SightInfoBean> masterGardenInfo;// 植物园
	List<SightInfoBean> urbanExhibitionInfo;// 城市展
	List<SightInfoBean> themeParkInfo;// 主题公园
	List<SightInfoBean> newParkInfo;// 新园项目
	/**
	 * Filled from the JSON reply during a download and reset to a new empty list by each
	 * queryDatabase call; JudgmentVersion writes the table only when it is non-null.
	 */
	List<SightInfoBean> SightInfos;
	List<EventCalendarBean> mEventCalendarBean;
	private ListView mEventCalenderListView;
	private ListView mMasterGarden;// 植物园
	private ListView mUrbanExhibition;// 城市展
	private ListView mThemePark;// 主题公园
	private ListView mNewPark;// 新园项目
	SightListAdapter mDiscoveryPlantAdapter;
	SightListAdapter mMasterGardenInfoAdapter;
	SightListAdapter mUrbanExhibitionInfoAdapter;
	SightListAdapter mThemeParkInfoAdapter;
	SightListAdapter mNewParkInfoAdapter;
	private LinearLayout mShowlinear;
	private EditText ed_search;
	/**
	 * Shown in onCreate and closed at the end of initListview, so each path that reaches a query
	 * ends the loading state; later queries from search edits close it again.
	 */
	private LoadingDialog dialog;
	/**
	 * Reassigned by each method that touches the database, which opens the file by path itself
	 * instead of reusing an earlier handle.
	 */
	private SQLiteDatabase database;

	/**
	 * Builds the screen and starts loading; the text watcher is attached before initListView runs,
	 * so each later edit of the search box requeries with the new text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		// Must run before setContentView, since Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_sightinfo);
		// Stays up until initListview has filled the lists, whichever way the data is loaded.
		dialog = new LoadingDialog(this,"正在加载中...");
		dialog.show();

		mShowlinear = (LinearLayout) findViewById(R.id.showlinear);

		ImageView back = (ImageView) findViewById(R.id.activity_topleft_button);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		mEventCalenderListView = (ListView) findViewById(R.id.eventCalenderListview);
		mMasterGarden = (ListView) findViewById(R.id.masterGarden);
		mUrbanExhibition = (ListView) findViewById(R.id.urbanExhibition);
		mThemePark = (ListView) findViewById(R.id.themePark);
		mNewPark = (ListView) findViewById(R.id.newPark);
		ed_search = (EditText) findViewById(R.id.search);
		ed_search.addTextChangedListener(new MyEditTextChangeListener());

		TextView title = (TextView) findViewById(R.id.activity_title);
		title.setText("");
		initListView();
	}

	/**
	 * Chooses the data path: with an active, available network the update runs off the main thread
	 * and reaches the lists through myHandler; otherwise the lists come straight from the local
	 * table using the current search text.
	 */
	private void initListView() {
		// 判断网络是否可用
		ConnectivityManager cwjManager = (ConnectivityManager) SightListActivity.this
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			GetJsonFromWeb task = new GetJsonFromWeb();
			task.execute();
		} else {
			queryDatabase(ed_search.getText().toString());
		}
	}

	/**
	 * Runs on the AsyncTask's worker thread, so it touches no views and hands the refresh back to
	 * the main thread by sending 0x1233 to myHandler on every path. Example: stored version 3 and
	 * web version 3 skip the download; stored 3 and web 4 download, rewrite the table and store 4.
	 */
	private void JudgmentVersion() {
		int LocalVersion = getLocalVersion();// 获取本地版本
		int WebVersion = getWebVersion();// 获取网络版本
		// 如果版本相同，不需要更新数据信息
		if (LocalVersion == WebVersion) {
			Log.v("myTag", "版本信息相同");
			// Both branches send the same message, so the lists are read from the table whether or
			// not an update was needed.
			Message msg = new Message();
			msg.what = 0x1233;
			myHandler.sendMessage(msg);
			return;
		}
		// Always true here, since equal versions have already returned above.
		if (LocalVersion != WebVersion) {
			Log.v("myTag", "网络版本高于本地版本");
			// 先获取json串
			String str = WebserviceUtils
					.getInfo("sightInfo");
			// With an empty or null reply SightInfos keeps whatever it held, which is null on a
			// first run, and the table is kept.
			if (str != null && !str.equals("")) {

				// A parse failure drops the beans read so far, so the table is kept.
				try {
					// The reply is read as an object whose retInfo array holds one object per
					// sight; a reply without retInfo leaves SightInfos as it was.
					JSONObject object = new JSONObject(str);
					if (object.has("retInfo")) {
						JSONArray discountArray = object
								.getJSONArray("retInfo");
						// A fresh list per download, so beans from an earlier reply are not mixed
						// in.
						SightInfos = new ArrayList<SightInfoBean>();
						// 遍历JSONArray
						for (int i = 0; i < discountArray.length(); i++) {
							// Each key is copied only if present; a missing key skips its setter,
							// so that property keeps whatever the new bean starts with.
							SightInfoBean sightinfobean = new SightInfoBean();
							JSONObject disObj = discountArray.getJSONObject(i);
							if (disObj.has("id"))
								sightinfobean.setId(disObj.getString("id"));
							if (disObj.has("type"))
								sightinfobean.setType(disObj.getString("type"));
							if (disObj.has("typeName"))
								sightinfobean.setTypeName(disObj
										.getString("typeName"));
							if (disObj.has("typeLogo"))
								sightinfobean.setTypeLogo(disObj
										.getString("typeLogo"));
							if (disObj.has("name"))
								sightinfobean.setName(disObj.getString("name"));
							if (disObj.has("bestWatch"))
								sightinfobean.setBestWatch(disObj
										.getString("bestWatch"));
							if (disObj.has("tickets"))
								sightinfobean.setTickets(disObj
										.getString("tickets"));
							if (disObj.has("OpenTime"))
								sightinfobean.setOpenTime(disObj
										.getString("OpenTime"));
							if (disObj.has("plantSpecies"))
								sightinfobean.setPlantSpecies(disObj
										.getString("plantSpecies"));
							if (disObj.has("plantNumber"))
								sightinfobean.setPlantNumber(disObj
										.getString("plantNumber"));
							if (disObj.has("ch_url"))
								sightinfobean.setCh_url(disObj
										.getString("ch_url"));
							if (disObj.has("en_url"))
								sightinfobean.setEn_url(disObj
										.getString("en_url"));
							if (disObj.has("titlename"))
								sightinfobean.setTitlename(disObj
										.getString("titlename"));
							if (disObj.has("titleEname"))
								sightinfobean.setTitleEname(disObj
										.getString("titleEname"));
							if (disObj.has("Introduction"))
								sightinfobean.setIntroduction(disObj
										.getString("Introduction"));
							if (disObj.has("image_path"))
								sightinfobean.setImage_path(disObj
										.getString("image_path"));
							if (disObj.has("detail_image_path"))
								sightinfobean.setDetail_image_path(disObj
										.getString("detail_image_path"));
							if (disObj.has("detail_info"))
								sightinfobean.setDetail_info(disObj
										.getString("detail_info"));
							if (disObj.has("detail_Einfo"))
								sightinfobean.setDetail_Einfo(disObj
										.getString("detail_Einfo"));
							if (disObj.has("latitude"))
								sightinfobean.setLatitude(disObj
										.getString("latitude"));
							if (disObj.has("longitude"))
								sightinfobean.setLongitude(disObj
										.getString("longitude"));
							if (disObj.has("x"))
								sightinfobean.setX(disObj.getString("x"));
							if (disObj.has("y"))
								sightinfobean.setY(disObj.getString("y"));
							SightInfos.add(sightinfobean);

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					SightInfos = null;
				}
			}
			// Rows are deleted and the stored version is raised only once the new data has been
			// read, so a failed download keeps the table.
			if (SightInfos != null) {
			// Clears every stored sight and records WebVersion in row id 1, the row
			// getLocalVersion reads on the next start, before inserting the new rows.
			database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
					+ "/" + "qinhuangdao.db", null);
			database.execSQL("delete from sightInfo");
			database.execSQL("update version set version = ? where id = 1",
					new Integer[] { WebVersion });
			// Inserts one row per bean; the 23 values follow the column list in order, and
			// queryDatabase later reads columns by index 0 to 22, so the table's declared column
			// order must match this list.
			for (SightInfoBean discoveryPlantBean : SightInfos) {
				// Each insert opens its own handle and closes it at the end of the iteration.
				database = SQLiteDatabase.openOrCreateDatabase(
						DBManager.DB_PATH + "/" + "qinhuangdao.db", null);
				database.execSQL(
						"insert into sightInfo (id,type,typeName,typeLogo,name,bestWatch,tickets,OpenTime,plantSpecies,plantNumber,ch_url,en_url,titlename,titleEname,Introduction,image_path,detail_image_path,detail_info,detail_Einfo,latitude,longitude,x,y) "
								+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { discoveryPlantBean.getId(),
								discoveryPlantBean.getType(),
								discoveryPlantBean.getTypeName(),
								discoveryPlantBean.getTypeLogo(),
								discoveryPlantBean.getName(),
								discoveryPlantBean.getBestWatch(),
								discoveryPlantBean.getTickets(),
								discoveryPlantBean.getOpenTime(),
								discoveryPlantBean.getPlantSpecies(),
								discoveryPlantBean.getPlantNumber(),
								discoveryPlantBean.getCh_url(),
								discoveryPlantBean.getEn_url(),
								discoveryPlantBean.getTitlename(),
								discoveryPlantBean.getTitleEname(),
								discoveryPlantBean.getIntroduction(),
								discoveryPlantBean.getImage_path(),
								discoveryPlantBean.getDetail_image_path(),
								discoveryPlantBean.getDetail_info(),
								discoveryPlantBean.getDetail_Einfo(),
								discoveryPlantBean.getLatitude(),
								discoveryPlantBean.getLongitude(),
								discoveryPlantBean.getX(),
								discoveryPlantBean.getY() });
				database.close();
			}
			}
			Message msg = new Message();
			msg.what = 0x1233;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Reads the version column of row id 1 and returns it, so a row holding 5 gives 5; with no
	 * such row it returns 0.
	 */
	private int getLocalVersion() {
		int LocalVersion = 0;
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
				+ "qinhuangdao.db", null);
		Cursor cursor = database.rawQuery(
				"select version from version where id = 1", null);
		if (cursor.moveToNext()) {
			LocalVersion = cursor.getInt(cursor.getColumnIndex("version"));
		}
		cursor.close();
		database.close();
		Log.v("myTag", "LocalVersion:" + LocalVersion);
		return LocalVersion;
	}

	/**
	 * Asks the web service for sightVersion and returns 0 when the reply is empty, null, lacks
	 * retInfo or fails to parse as JSON. retInfo is read as text and parsed again as its own
	 * object, whose vesion value is parsed as an int; a retInfo object with vesion "7" gives 7.
	 */
	private int getWebVersion() {
		// 先获取json串
		int WebVersion = 0;
		String str = WebserviceUtils.getInfo("sightVersion");
		if (str != null && !str.equals("")) {
			try {
				JSONObject object = new JSONObject(str);
				if (object.has("retInfo")) {
					String retInfo = object.getString("retInfo");
					Log.v("myTag", "获取版本信息retInfo不为空:" + retInfo);
					JSONObject jo = new JSONObject(retInfo);
					WebVersion = Integer.parseInt(jo.getString("vesion"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.v("myTag", "WebVersion:" + WebVersion);
		return WebVersion;
	}

	/**
	 * Rebuilds all four lists from scratch on each call, running one query per type 1 to 4 with
	 * the same LIKE pattern, then hands them to initListview. Columns are read by position, so
	 * each bean field depends on the table's column order.
	 */
	private void queryDatabase(String searchInfo) {
		SightInfos = new ArrayList<SightInfoBean>();
		masterGardenInfo = new ArrayList<SightInfoBean>();
		urbanExhibitionInfo = new ArrayList<SightInfoBean>();
		themeParkInfo = new ArrayList<SightInfoBean>();
		newParkInfo = new ArrayList<SightInfoBean>();
		// 搜索词作为参数绑定
		String[] likeArgs = new String[] { "%" + searchInfo + "%" };
		// 获取植物园
		String sql = "select * from sightInfo where type = 1 and name like ?";
		// The bound pattern wraps the search text in % on both sides, so it matches anywhere in
		// the name; an empty search gives %%, which matches every non-null name. Example: 园
		// becomes %园% and matches any name containing that character.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
				+ "qinhuangdao.db", null);
		Cursor cursor = database.rawQuery(sql, likeArgs);
		while (cursor.moveToNext()) {
			Log.v("myTag", "执行一次向集合中添加刚查询出的数据");
			System.out.println("1234" + cursor.getString(0));
			SightInfoBean rilirealbean = new SightInfoBean();
			rilirealbean.setId(cursor.getString(0));
			rilirealbean.setType(cursor.getString(1));
			rilirealbean.setTypeName(cursor.getString(2));
			rilirealbean.setTypeLogo(cursor.getString(3));
			rilirealbean.setName(cursor.getString(4));
			rilirealbean.setBestWatch(cursor.getString(5));
			rilirealbean.setTickets(cursor.getString(6));
			rilirealbean.setOpenTime(cursor.getString(7));
			rilirealbean.setPlantSpecies(cursor.getString(8));
			rilirealbean.setPlantNumber(cursor.getString(9));
			rilirealbean.setCh_url(cursor.getString(10));
			rilirealbean.setEn_url(cursor.getString(11));
			rilirealbean.setTitlename(cursor.getString(12));
			rilirealbean.setTitleEname(cursor.getString(13));
			rilirealbean.setIntroduction(cursor.getString(14));
			rilirealbean.setImage_path(cursor.getString(15));
			rilirealbean.setDetail_image_path(cursor.getString(16));
			rilirealbean.setDetail_info(cursor.getString(17));
			rilirealbean.setDetail_Einfo(cursor.getString(18));
			rilirealbean.setLatitude(cursor.getString(19));
			rilirealbean.setLongitude(cursor.getString(20));
			rilirealbean.setX(cursor.getString(21));
			rilirealbean.setY(cursor.getString(22));
			masterGardenInfo.add(rilirealbean);
		}
		cursor.close();
		database.close();
		// 获取城市展
		sql = "select * from sightInfo where type = 2 and name like ?";
		// Same read as above for type 2 rows into urbanExhibitionInfo; each block opens and closes
		// its own handle.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
				+ "qinhuangdao.db", null);
		cursor = database.rawQuery(sql, likeArgs);
		while (cursor.moveToNext()) {
			Log.v("myTag", "执行一次向集合中添加刚查询出的数据");
			System.out.println("1234" + cursor.getString(0));
			SightInfoBean rilirealbean = new SightInfoBean();
			rilirealbean.setId(cursor.getString(0));
			rilirealbean.setType(cursor.getString(1));
			rilirealbean.setTypeName(cursor.getString(2));
			rilirealbean.setTypeLogo(cursor.getString(3));
			rilirealbean.setName(cursor.getString(4));
			rilirealbean.setBestWatch(cursor.getString(5));
			rilirealbean.setTickets(cursor.getString(6));
			rilirealbean.setOpenTime(cursor.getString(7));
			rilirealbean.setPlantSpecies(cursor.getString(8));
			rilirealbean.setPlantNumber(cursor.getString(9));
			rilirealbean.setCh_url(cursor.getString(10));
			rilirealbean.setEn_url(cursor.getString(11));
			rilirealbean.setTitlename(cursor.getString(12));
			rilirealbean.setTitleEname(cursor.getString(13));
			rilirealbean.setIntroduction(cursor.getString(14));
			rilirealbean.setImage_path(cursor.getString(15));
			rilirealbean.setDetail_image_path(cursor.getString(16));
			rilirealbean.setDetail_info(cursor.getString(17));
			rilirealbean.setDetail_Einfo(cursor.getString(18));
			rilirealbean.setLatitude(cursor.getString(19));
			rilirealbean.setLongitude(cursor.getString(20));
			rilirealbean.setX(cursor.getString(21));
			rilirealbean.setY(cursor.getString(22));
			urbanExhibitionInfo.add(rilirealbean);
		}
		cursor.close();
		database.close();
		// 获取主题公园
		sql = "select * from sightInfo where type = 3 and name like ?";
		// Same read for type 3 rows into themeParkInfo.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
				+ "qinhuangdao.db", null);
		cursor = database.rawQuery(sql, likeArgs);
		while (cursor.moveToNext()) {
			Log.v("myTag", "执行一次向集合中添加刚查询出的数据");
			System.out.println("1234" + cursor.getString(0));
			SightInfoBean rilirealbean = new SightInfoBean();
			rilirealbean.setId(cursor.getString(0));
			rilirealbean.setType(cursor.getString(1));
			rilirealbean.setTypeName(cursor.getString(2));
			rilirealbean.setTypeLogo(cursor.getString(3));
			rilirealbean.setName(cursor.getString(4));
			rilirealbean.setBestWatch(cursor.getString(5));
			rilirealbean.setTickets(cursor.getString(6));
			rilirealbean.setOpenTime(cursor.getString(7));
			rilirealbean.setPlantSpecies(cursor.getString(8));
			rilirealbean.setPlantNumber(cursor.getString(9));
			rilirealbean.setCh_url(cursor.getString(10));
			rilirealbean.setEn_url(cursor.getString(11));
			rilirealbean.setTitlename(cursor.getString(12));
			rilirealbean.setTitleEname(cursor.getString(13));
			rilirealbean.setIntroduction(cursor.getString(14));
			rilirealbean.setImage_path(cursor.getString(15));
			rilirealbean.setDetail_image_path(cursor.getString(16));
			rilirealbean.setDetail_info(cursor.getString(17));
			rilirealbean.setDetail_Einfo(cursor.getString(18));
			rilirealbean.setLatitude(cursor.getString(19));
			rilirealbean.setLongitude(cursor.getString(20));
			rilirealbean.setX(cursor.getString(21));
			rilirealbean.setY(cursor.getString(22));
			themeParkInfo.add(rilirealbean);
		}
		cursor.close();
		database.close();
		// 获取新园项目
		sql = "select * from sightInfo where type = 4 and name like ?";
		// Same read for type 4 rows into newParkInfo; rows with any other type value appear in no
		// list.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
				+ "qinhuangdao.db", null);
		cursor = database.rawQuery(sql, likeArgs);
		while (cursor.moveToNext()) {
			Log.v("myTag", "执行一次向集合中添加刚查询出的数据");
			System.out.println("1234" + cursor.getString(0));
			SightInfoBean rilirealbean = new SightInfoBean();
			rilirealbean.setId(cursor.getString(0));
			rilirealbean.setType(cursor.getString(1));
			rilirealbean.setTypeName(cursor.getString(2));
			rilirealbean.setTypeLogo(cursor.getString(3));
			rilirealbean.setName(cursor.getString(4));
			rilirealbean.setBestWatch(cursor.getString(5));
			rilirealbean.setTickets(cursor.getString(6));
			rilirealbean.setOpenTime(cursor.getString(7));
			rilirealbean.setPlantSpecies(cursor.getString(8));
			rilirealbean.setPlantNumber(cursor.getString(9));
			rilirealbean.setCh_url(cursor.getString(10));
			rilirealbean.setEn_url(cursor.getString(11));
			rilirealbean.setTitlename(cursor.getString(12));
			rilirealbean.setTitleEname(cursor.getString(13));
			rilirealbean.setIntroduction(cursor.getString(14));
			rilirealbean.setImage_path(cursor.getString(15));
			rilirealbean.setDetail_image_path(cursor.getString(16));
			rilirealbean.setDetail_info(cursor.getString(17));
			rilirealbean.setDetail_Einfo(cursor.getString(18));
			rilirealbean.setLatitude(cursor.getString(19));
			rilirealbean.setLongitude(cursor.getString(20));
			rilirealbean.setX(cursor.getString(21));
			rilirealbean.setY(cursor.getString(22));
			newParkInfo.add(rilirealbean);
		}
		cursor.close();
		database.close();
		
		// Runs on the thread that called queryDatabase; the callers here are onCreate, myHandler
		// and the text watcher, all on the main thread, which the view updates in initListview
		// need.
		initListview();
	}

	/**
	 * Creates new adapters for the four lists on every call and sets them on their views,
	 * replacing the previous ones, then sizes each view to its rows and shows the container. Each
	 * click callback reads the list field at call time; since queryDatabase replaces the lists
	 * just before this method replaces the adapters, the position indexes the same list its
	 * adapter shows.
	 */
	private void initListview() {
		mMasterGardenInfoAdapter = new SightListAdapter(SightListActivity.this,
				masterGardenInfo, new SightListAdapter.ChangeTextView() {

					@Override
					public void changeTheText(int position) {
						String showText = masterGardenInfo.get(position).getName();
						Toast.makeText(SightListActivity.this
								.getApplicationContext(), showText,
								Toast.LENGTH_LONG).show();

					}
				});

		mUrbanExhibitionInfoAdapter = new SightListAdapter(
				SightListActivity.this, urbanExhibitionInfo,
				new SightListAdapter.ChangeTextView() {

					@Override
					public void changeTheText(int position) {
						String showText = urbanExhibitionInfo.get(position).getName();
						Toast.makeText(SightListActivity.this
								.getApplicationContext(), showText,
								Toast.LENGTH_LONG).show();

					}
				});
		mThemeParkInfoAdapter = new SightListAdapter(SightListActivity.this,
				themeParkInfo, new SightListAdapter.ChangeTextView() {

					@Override
					public void changeTheText(int position) {
						String showText = themeParkInfo.get(position).getName();
						Toast.makeText(SightListActivity.this
								.getApplicationContext(), showText,
								Toast.LENGTH_LONG).show();

					}
				});
		mNewParkInfoAdapter = new SightListAdapter(SightListActivity.this,
				newParkInfo, new SightListAdapter.ChangeTextView() {

					@Override
					public void changeTheText(int position) {
						String showText = newParkInfo.get(position).getName();
						Toast.makeText(SightListActivity.this
								.getApplicationContext(), showText,
								Toast.LENGTH_LONG).show();

					}
				});
		mMasterGarden.setAdapter(mMasterGardenInfoAdapter);
		fixListViewHeight(mMasterGarden);
		mUrbanExhibition.setAdapter(mUrbanExhibitionInfoAdapter);
		fixListViewHeight(mUrbanExhibition);
		mThemePark.setAdapter(mThemeParkInfoAdapter);
		fixListViewHeight(mThemePark);
		mNewPark.setAdapter(mNewParkInfoAdapter);
		fixListViewHeight(mNewPark);
		// The container becomes visible only once all four views have adapters and heights.
		mShowlinear.setVisibility(View.VISIBLE);
		// Closes the dialog shown in onCreate; on later calls from search edits it is closed
		// again.
		dialog.close();
	}

	/**
	 * 动态获取listview的高度
	 * 
	 * @param listView
	 */
	public void fixListViewHeight(ListView listView) {

		// 如果没有设置数据适配器，则ListView没有子项，返回。
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Height is the sum of each row's measured height plus one divider between each pair of
		// rows. Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304, so the
		// view is tall enough to show every row without scrolling itself.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Each row view is inflated fresh from the adapter, with no recycled view, only to be
			// measured.
			View listViewItem = listAdapter.getView(i, null, listView);
			// Passing 0 for both specs measures in UNSPECIFIED mode, whose value is 0, so each row
			// reports its natural size.
			listViewItem.measure(0, 0);
			totalHeight += listViewItem.getMeasuredHeight();
		}

		// 获取listview的布局参数
		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 设置高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// 设置参数
		listView.setLayoutParams(params);
	}

	/**
	 * Only the top-left back button is handled, and it closes the activity; any other view falls
	 * to default and does nothing.
	 */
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

	/**
	 * Runs the version check and download off the main thread; it returns null and defines no
	 * onPostExecute, so results reach the screen only through myHandler.
	 */
	class GetJsonFromWeb extends
			AsyncTask<String, Void, List<EventCalendarBean>> {

		@Override
		protected List<EventCalendarBean> doInBackground(String... arg0) {
			JudgmentVersion();
			return null;
		}

	}

	// 数据准备好后在主线程刷新列表
	final Handler myHandler = new Handler() {
		// Reacts only to 0x1233, sent by JudgmentVersion once the table is ready, by requerying
		// with the current search text; other codes are ignored. The handler is created while the
		// activity is constructed on the main thread, so it is bound to that thread's looper and
		// this runs there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x1233:
				Log.v("myTag", "接收到message发送的消息");
				queryDatabase(ed_search.getText().toString());
				break;
			}
		}
	};
	
	/**
	 * Requeries on every text change, after the edit is applied, so each keystroke reruns the four
	 * queries and rebuilds all four adapters; the other two callbacks are left empty.
	 */
	public class MyEditTextChangeListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable arg0) {
			queryDatabase(ed_search.getText().toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
}
