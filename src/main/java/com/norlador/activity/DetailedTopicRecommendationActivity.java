/*
 * Shows the entries of one recommended topic as a list. The "tag" extra is taken as a
 * topicRecommendationInfo id and that row's name is looked up. Every row sharing that name is then
 * loaded into GenericBean objects and handed to DetailedTopicRecommendationAdapter. All database
 * work runs synchronously on the UI thread, called from onCreate through initListView,
 * queryDatabase and initListview in that order.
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
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.adapter.DetailedTopicRecommendationAdapter;
import com.norlador.databasemanager.DBManager;
import com.norlador.entity.EventCalendarBean;
import com.norlador.entity.GenericBean;
import com.norlador.qinhuangdao.R;

import java.util.ArrayList;
import java.util.List;

public class DetailedTopicRecommendationActivity extends Activity implements View.OnClickListener{
	 private ListView mEventCalenderListView;
	 List<GenericBean> Generics;
	 List<EventCalendarBean> mEventCalendarBean;
     DetailedTopicRecommendationAdapter mDiscoveryPlantAdapter;
     private SQLiteDatabase database;
     String str="";
     String tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_topic_recommendation);
		ImageView left_button = (ImageView)findViewById(R.id.activity_topleft_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);	
		Intent intent = this.getIntent();  
	    	// getExtras() is used directly, so the starting intent has to carry extras including
	    	// "tag".
	    	tag=intent.getExtras().getString("tag");  
	    	Log.v("myTag", "接收到tag为："+tag);
		mEventCalenderListView = (ListView)findViewById(R.id.eventCalenderListview);
		TextView activity_title = (TextView)findViewById(R.id.activity_title);
		activity_title.setText("主题推荐");
		
		initListView();
	}
	    
	    private void initListView(){
	    	queryDatabase();
	    }
	    
		private void queryDatabase(){
			Generics= new ArrayList<GenericBean>();
			// Stays null when no row has the given id; String.valueOf then turns null into the
			// text "null", and that text is what the second query matches names against.
			String tag1=null;
			database=SQLiteDatabase.openOrCreateDatabase(
					DBManager.DB_PATH+"/"+"qinhuangdao.db", null);
			String sql1 = "select name from topicRecommendationInfo where id = ?";
			Cursor cursor2 = database.rawQuery(sql1, new String[] { String.valueOf(tag) });
			// Each matching row overwrites tag1, so when several rows share the id the last one
			// read wins.
			while (cursor2.moveToNext()) {
				// 遍历集合
				tag1=cursor2.getString(0);
			}
			Log.v("myTag","更多信息中接受到的tag"+tag1);
			String sql = "select * from topicRecommendationInfo where name = ?";
			Cursor cursor1 = database.rawQuery(sql, new String[] { String.valueOf(tag1) });
			while (cursor1.moveToNext()) {
				
				Log.v("myTag","执行一次向集合中添加刚查询出的数据");
				// 遍历集合
				System.out.println("1234"+cursor1.getString(0));
			          // Columns are read by position from select *, so this mapping relies on the
			          // table order id, type, subtype, name, subtitle, images, introduction, x, y,
			          // longitude, latitude, with the content column at index 11.
			          GenericBean rilirealbean=new GenericBean();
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
			// Both cursors and the database are closed before the adapter is built; the adapter
			// only receives the already-filled Generics list.
			cursor2.close();
			cursor1.close();
			database.close();
			initListview();
		}
		    private void initListview() {
				mDiscoveryPlantAdapter = new DetailedTopicRecommendationAdapter(DetailedTopicRecommendationActivity.this, Generics);				
				mEventCalenderListView.setAdapter(mDiscoveryPlantAdapter);
			}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top-left image is made visible in onCreate and acts as the back control, closing
		// this screen.
		case R.id.activity_topleft_button:
			finish();
			break;
			default:
				break;
		}
		
	}

}
