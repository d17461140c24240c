/*
 * Drives the main list screen, showing mainInfo entries from the local SQLite database and, when a
 * network is available, refreshing that table from a web service first. initListView chooses the
 * path: offline it calls queryDatabase directly. Online, a GetJsonFromWeb task runs
 * JudgmentVersion off the UI thread. JudgmentVersion compares the stored and remote version
 * numbers and rewrites mainInfo when they differ. On both branches it posts message 4659 to
 * myHandler, so queryDatabase runs back on the UI thread. Generics and the database field are
 * shared by both threads, and the header, photo and video controls launch other screens, with a
 * Wi-Fi check before video.
 */
package com.norlador.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.adapter.MainAdapter;
import com.norlador.databasemanager.DBManager;
import com.norlador.entity.EventCalendarBean;
import com.norlador.entity.MainBean;
import com.norlador.qinhuangdao.R;
import com.norlador.util.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends Activity implements View.OnClickListener {
	private LinearLayout mLinearlayoutPhoto;
	private LinearLayout mLinearlayoutVideo;
	private ImageView mVideoImage;
	private ImageView right_button;
	 List<MainBean> Generics;
	 List<EventCalendarBean> mEventCalendarBean;
     MainAdapter mDiscoveryPlantAdapter;
     private SQLiteDatabase database;
     private ListView mEventCalenderListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_details);
		
		TextView activity_title = (TextView)findViewById(R.id.activity_title);
		activity_title.setText("");
		ImageView left_button = (ImageView)findViewById(R.id.activity_topleft_button);
		right_button = (ImageView)findViewById(R.id.activity_topright_button);
		right_button.setImageResource(R.drawable.icon_search);
		// The left button is set to GONE, so it cannot be tapped while that holds; the right one
		// shows the search icon and opens SightListActivity.
		left_button.setVisibility(View.GONE);
		right_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);
		right_button.setOnClickListener(this);
		mEventCalenderListView = (ListView)findViewById(R.id.eventCalenderListview);
		mLinearlayoutPhoto = (LinearLayout)findViewById(R.id.linearlayoutPhoto);
		mLinearlayoutPhoto.setOnClickListener(this);
		mLinearlayoutVideo = (LinearLayout)findViewById(R.id.linearlayoutVideo);
		mLinearlayoutVideo.setOnClickListener(this);
		mVideoImage = (ImageView)findViewById(R.id.video_image);
		initListView();
	}
	 private void initListView(){
	    	ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);  
	        NetworkInfo info = cwjManager.getActiveNetworkInfo(); 
	    	if (info != null && info.isAvailable()) {
	    		GetJsonFromWeb task = new GetJsonFromWeb();
	    		task.execute();
		} else {
			queryDatabase();
		}
	    }
	 class GetJsonFromWeb extends AsyncTask<String, Void, List<EventCalendarBean>> {
		 
		    @Override
		    protected List<EventCalendarBean> doInBackground(String... arg0) {
		    	// The list reaches the screen through myHandler rather than onPostExecute, so the
		    	// task's null result is never used.
		    	JudgmentVersion();
		        return null;
		    }
		 
		   
		}
	 /**
	  * Built during instance creation on the main thread, so it is bound to the main looper and
	  * handleMessage runs there, which queryDatabase needs because it touches the ListView.
	  */
	 final Handler  myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
	             if(msg.what == 4659){
	            	 Log.v("myTag","接收到message发送的消息");
	            	 queryDatabase();
	             }
			}
	     };
	 // 判断版本
	 		private void JudgmentVersion()
	 		{
	 			int LocalVersion = getLocalVersion(); // 获取本地版本信息
	 			// getWebVersion returns 0 when the remote version cannot be read. With no stored
	 			// row the local value is also 0, so both read as equal and the cached table is
	 			// shown unchanged.
	 			int WebVersion = getWebVersion(); // 获取网络版本信息
	 			if (LocalVersion == WebVersion) {
	 				Log.v("myTag","版本信息相同");
	 				Message msg = new Message();
	 				msg.what = 4659;
	 				myHandler.sendMessage(msg);
	 			}

	 			// Any mismatch, higher or lower, triggers the refresh; for example local 3 with
	 			// web 4, or local 3 with web 0 when the version fetch failed.
	 			if (LocalVersion != WebVersion) {
	 				Log.v("myTag","网络版本高于本地版本");
	 				String str = WebserviceUtils.getInfo("mainInfo");         //获取网络上的数据
	 				// Generics is replaced only when the response has retInfo. An empty response,
	 				// or one without retInfo, leaves the field at its previous value, and a parse
	 				// error sets it to null so the table is left as it is.
	 				if (str != null && !str.equals("")) {
	 					try {
	 						JSONObject countryObject = new JSONObject(str);
	 						if (countryObject.has("retInfo")) {

	 							JSONArray discountArray = countryObject.getJSONArray("retInfo");
	 							Generics = new ArrayList<MainBean>();
		 						for (int i = 0; i < discountArray.length(); i++) {
		 							MainBean youjibean = new MainBean();
		 							JSONObject disObj = discountArray.getJSONObject(i);

		 							// Keys missing from an item are not set on the bean; for
		 							// example {"id":"1","type":"2","name":"A"} yields a bean with
		 							// only those three fields set.
		 							if (disObj.has("id")) {
		 								youjibean.setId(disObj.getString("id"));
		 							}

		 							if (disObj.has("type")) {
		 								youjibean.setType(disObj.getString("type"));
		 							}

		 							if (disObj.has("name")) {
		 								youjibean.setName(disObj.getString("name"));
		 							}
		 							
		 							if (disObj.has("img")) {
		 								youjibean.setImg(disObj.getString("img"));
		 							}
		 							
		 							if (disObj.has("img_detail")) {
		 								youjibean.setImg_detail(disObj.getString("img_detail"));
		 							}
		 							
		 							if (disObj.has("topInfos")) {
		 								youjibean.setTopInfos(disObj.getString("topInfos"));
		 							}
		 							
		 							if (disObj.has("oneInfos")) {
		 								youjibean.setOneInfos(disObj.getString("oneInfos"));
		 							}
		 							if (disObj.has("infos")) {
		 								youjibean.setInfos(disObj.getString("infos"));
		 							}
		 							
		 							Generics.add(youjibean);
		 						}
		 					}
	 						
	 					} catch (Exception e) {

	 						e.printStackTrace();
	 						Generics = null;
	 					}
	 				
	 				}
	 				// Old rows are deleted and the new version is stored only once the new data
	 				// has been read, so a failed fetch keeps the cached rows.
	 				if (Generics != null) {
	 				database=SQLiteDatabase.openOrCreateDatabase(
	 				DBManager.DB_PATH+"/"+"qinhuangdao.db", null);
	 				database.execSQL("delete from mainInfo");         //删除本地的信息
	 				
	 				// Writes the remote number into the version row with id 3, the same row
	 				// getLocalVersion reads, so the next comparison sees the two as equal.
	 				database.execSQL("update version set version = ? where id = 3",
	 						new Integer[] {WebVersion });         //更新本地的版本信息
	 				
	 				for (MainBean discoveryPlantBean : Generics) {
						// The database is reopened and closed around each insert. Values follow
						// the insert's column list, the same order queryDatabase reads back by
						// position.
						database=SQLiteDatabase.openOrCreateDatabase(
						DBManager.DB_PATH+"/"+"qinhuangdao.db", null);
						database.execSQL("insert into mainInfo (id,type,name,img,img_detail,topInfos,oneInfos,infos) values(?,?,?,?,?,?,?,?)",
								new Object[] { discoveryPlantBean.getId(),discoveryPlantBean.getType(),
								discoveryPlantBean.getName(),
								discoveryPlantBean.getImg(),
										discoveryPlantBean.getImg_detail(),
								discoveryPlantBean.getTopInfos(),discoveryPlantBean.getOneInfos(),
								discoveryPlantBean.getInfos()});
						database.close();
					}
	 				}
	 				// Sent after the update attempt whether or not new data was stored, so the
	 				// screen falls back to whatever mainInfo holds.
	 				Message msg = new Message();
	 				msg.what = 4659;
	 				myHandler.sendMessage(msg);
	 			}
	 		}
	 		
	 	// 获取本地存储的版本信息
	 			private int getLocalVersion() {
	 				// Stays 0 when no version row with id 3 exists.
	 				int LocalVersion = 0;
	 				database=SQLiteDatabase.openOrCreateDatabase(
	 				DBManager.DB_PATH+"/"+"qinhuangdao.db", null);
	 				Cursor cursor = database.rawQuery(
	 						"select version from version where id = 3", null);
	 				if (cursor.moveToNext()) {
	 					LocalVersion = cursor.getInt(cursor
	 							.getColumnIndex("version"));
	 				}
	 				cursor.close();
	 				database.close();
	 				Log.v("myTag","LocalVersion:"+LocalVersion);
	 				return LocalVersion;
	 			}
	 		// 获取网络存储的版本信息
	 		private int getWebVersion() {
	 			int WebVersion = 0;
	 			String str = WebserviceUtils.getInfo("mainVersion");
	 			if (str != null && !str.equals("")) {
	 				try {
	 					// Expects an object whose retInfo holds another JSON object, read as a
	 					// string and parsed again, with the number under the key "vesion"; for
	 					// example a retInfo of {"vesion":"7"} gives 7. An empty or missing
	 					// response, a missing retInfo or a JSONException leaves 0.
	 					JSONObject countryObject = new JSONObject(str);
	 					if (countryObject.has("retInfo")) {
	 						String retInfo = countryObject.getString("retInfo");

	 						Log.v("myTag","获取版本信息retInfo不为空:"+retInfo);
	 						JSONObject disObj = new JSONObject(retInfo);
	 						WebVersion = Integer.parseInt(disObj
	 								.getString("vesion"));
	 					}
	 				} catch (JSONException e) {
	 					e.printStackTrace();
	 				}
	 			}
	 			Log.v("myTag","WebVersion:"+WebVersion);
	 			return WebVersion;
	 		}
	    private void queryDatabase(){
			// Starts from a fresh list, replacing whatever JudgmentVersion left in Generics, so
			// the adapter shows the rows as stored.
			Generics= new ArrayList<MainBean>();
			String sql = "select * from mainInfo";
			
			database=SQLiteDatabase.openOrCreateDatabase(
					DBManager.DB_PATH+"/"+"qinhuangdao.db", null);
			Cursor cursor1 = database.rawQuery(sql, null);
			while (cursor1.moveToNext()) {
				
				Log.v("myTag","执行一次向集合中添加刚查询出的数据");
				// 遍历集合
				System.out.println("1234"+cursor1.getString(0));
			          MainBean rilirealbean=new MainBean();
			          // Columns are read by position and must stay in the order id, type, name,
			          // img, img_detail, topInfos, oneInfos, infos used by the insert in
			          // JudgmentVersion.
			          rilirealbean.setId(cursor1.getString(0));
			          rilirealbean.setType(cursor1.getString(1));
			          rilirealbean.setName(cursor1.getString(2));
			          rilirealbean.setImg(cursor1.getString(3));
			          rilirealbean.setImg_detail(cursor1.getString(4));
			          rilirealbean.setTopInfos(cursor1.getString(5));
			          rilirealbean.setOneInfos(cursor1.getString(6));
			          rilirealbean.setInfos(cursor1.getString(7));
			          Generics.add(rilirealbean);
			}
			database.close();
			initListview();
		}
	    private void initListview() {
			mDiscoveryPlantAdapter = new MainAdapter(DetailsActivity.this, Generics);				
			mEventCalenderListView.setAdapter(mDiscoveryPlantAdapter);
			// Called after setAdapter because fixListViewHeight reads the adapter back and does
			// nothing when none is set.
			fixListViewHeight(mEventCalenderListView);
			mEventCalenderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {												
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MainBean riliBean = Generics.get(position);
					// Type "2" opens MoreSightInfoActivity and any other type opens
					// MoreMainInfoActivity. Both receive the entry's name as the "tag" extra, the
					// same extra BeaconNoticeActivity fills for the sight screen.
					if(riliBean.getType().equals("2")){
						Intent intent=new Intent(DetailsActivity.this,MoreSightInfoActivity.class);
						intent.putExtra("tag", riliBean.getName());
			           startActivity(intent);
					} else {
						Intent intent=new Intent(DetailsActivity.this,MoreMainInfoActivity.class);
						Log.v("myTag", "发送的tag为："+riliBean.getName());
						intent.putExtra("tag", riliBean.getName());
			           startActivity(intent);
					}
					
				}
			});
		}
	    //重新设定ListView的高度
	    public void fixListViewHeight(ListView listView) {  
	        ListAdapter listAdapter = listView.getAdapter();   
	         // Without an adapter the list keeps its current height.
	         if (listAdapter == null) {  
	             return;  
	         }  
	 
	         int totalHeight = 0;  
	         int gao=0;
	         for (int i = 0, len = listAdapter.getCount(); i < len; i++) {   //listAdapter.getCount()返回数据项的数目   
	             View listViewItem = listAdapter.getView(gao, null, listView);  
	             listViewItem.measure(0, 0);  //计算子项View 的宽高   
	             totalHeight += listViewItem.getMeasuredHeight();  //统计所有子项的总高度   
	         }  
	 
	         
	         // The summed form is the total item height plus one divider per gap; three items of
	         // 150 pixels with a 2-pixel divider give 450 + 4 = 454.
	         ViewGroup.LayoutParams params = listView.getLayoutParams();   
	         //listView.getDividerHeight()获取子项间分隔符占用的高度   
	         params.height = totalHeight  
	                 + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
	         // The height finally applied is the fixed 1495 pixels, which replaces the sum
	         // computed just above.
	         params.height = 1495;
	         listView.setLayoutParams(params);  
	     }  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayoutPhoto:
			Intent intent1 = new Intent(DetailsActivity.this,PictureActivity.class);
			startActivity(intent1);
			break;
		case R.id.linearlayoutVideo:
			// Video needs a connection. On Wi-Fi it starts at once, on any other connected network
			// showDialog asks first because of data usage, and with no connection only a toast is
			// shown.
			ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);  
	        NetworkInfo info = cwjManager.getActiveNetworkInfo(); 
	        if (info != null && info.isAvailable()) {
	            if(isWifi(getApplicationContext())){
	            	Intent intent3=new Intent(DetailsActivity.this,VideoActivity_5.class);
					   startActivity(intent3);
	            } else {
	            	showDialog();
				}
	        } else {
	        	Toast.makeText(getApplicationContext(), "请在链接网络后尝试播放视频", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.activity_topright_button:
			Intent intent=new Intent(DetailsActivity.this,SightListActivity.class);
			startActivity(intent);
			break;
			
		case R.id.activity_topleft_button:
			finish();
			break;
		}
		
	}
	
	/**
	 * 当前网络是否为wifi
	 */
	private static boolean isWifi(Context mContext) {
	    // True only when an active network exists and its type is TYPE_WIFI; no active network
	    // gives false.
	    ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	    if (activeNetInfo != null
	            && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
	        return true;
	    }
	    return false;
	}

	private void showDialog(){
			// The negative button has no listener, so it only dismisses the dialog; the positive
			// one starts VideoActivity_5, as the Wi-Fi path in onClick does.
			AlertDialog.Builder builder=new AlertDialog.Builder(DetailsActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			  builder.setTitle("提示");
			  builder.setMessage("当前处于非WI-FI环境下，观看视频会消耗大约40.0M流量。");
			  builder.setNegativeButton("取消", null);
			  builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent2 = new Intent(DetailsActivity.this,VideoActivity_5.class);
					startActivity(intent2);
				}
			});
			  builder.show();
	}
}
