/*
 * Lists the items of one topic recommendation. onCreate takes the topic id from the "tag" extra
 * and the title from "subtitle". findYoujiInfo loads that topic's JSON content string from the
 * local database into str, and MoreDiscoveryPlant parses it into beans that back the list adapter.
 * The two loaders share str and mMoreEventCalender, so findYoujiInfo must run first.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.adapter.MoreEventCalenderAdapter;
import com.norlador.databasemanager.DBManager;
import com.norlador.entity.MoreGenericBean;
import com.norlador.qinhuangdao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreTopicRecommendationActivity extends Activity implements OnClickListener {
	private SQLiteDatabase database;
	private ListView mMoreEventCalenderListView;
	List<MoreGenericBean> mMoreEventCalender;
	MoreEventCalenderAdapter mMoreEventCalenderAdapter;
	String tag;
	/**
	 * Holds the raw JSON content; it stays empty when no row matches the id.
	 */
	String str = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_moreeventcalendar);
		mMoreEventCalenderListView = (ListView) findViewById(R.id.discoveryplantmore_list);
		TextView title = (TextView)findViewById(R.id.activity_title);
		
		Intent intent = getIntent();
		tag = intent.getExtras().getString("tag");
		String subtitle = intent.getExtras().getString("subtitle");
		title.setText(subtitle);
		
		Log.v("myTag", "接收到tag为："+tag);
		ImageView left_button =(ImageView)findViewById(R.id.activity_topleft_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);
		
		ImageView right_button =(ImageView)findViewById(R.id.activity_topright_button);
		right_button.setImageResource(R.drawable.loading);
		
		try {
			findYoujiInfo();
		} catch (JSONException e) {
			Log.v("myTag", "查询数据库异常");
			e.printStackTrace();
		}
		// The adapter gets the list field, not this return value; when the content was empty the
		// field is still null here.
		MoreDiscoveryPlant();
		mMoreEventCalenderAdapter = new MoreEventCalenderAdapter(MoreTopicRecommendationActivity.this,mMoreEventCalender,tag);
		mMoreEventCalenderListView.setAdapter(mMoreEventCalenderAdapter);
	}
	
	public String findYoujiInfo() throws JSONException {
		String dbPath = DBManager.DB_PATH + "/" + "qinhuangdao.db";
		database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		// If several rows share the id, the content of the last row read wins.
		Cursor cursor = database
				.rawQuery("select content from topicRecommendationInfo where id = ? ",
						new String[]{String.valueOf(tag)});
		while (cursor.moveToNext()) {
			str = cursor.getString(0);
		}
		cursor.close();
		database.close();
		return str;
	}

	/**
	 * Parses str as a JSON array, one bean per element; a missing showType or showContent key
	 * leaves that bean field unset, e.g. [{"showType":"a"},{"showContent":"b"}] gives two beans.
	 * On a parse error it returns null, but the field keeps any beans added before the failure.
	 */
	public List<MoreGenericBean> MoreDiscoveryPlant() {
		if(null == str || (str.equals("")) )
		{
			return mMoreEventCalender;
		}else{
			try {
				JSONArray discountArray = new JSONArray(str);
				mMoreEventCalender = new ArrayList<MoreGenericBean>();
				for (int i = 0; i < discountArray.length(); i++) {
					MoreGenericBean recommendMorebean = new MoreGenericBean();
					JSONObject disObj = discountArray.getJSONObject(i);
					if (disObj.has("showType")) {
						recommendMorebean.setShowType(disObj.getString("showType"));
					}
					if (disObj.has("showContent")) {
						recommendMorebean.setShowContent(disObj.getString("showContent"));
					}
					mMoreEventCalender.add(recommendMorebean);
				}
				return mMoreEventCalender;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_topleft_button:
			finish();
			break;

		}
	}

}
