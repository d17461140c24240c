/*
 * Lists gardens read from a JSON text asset and opens a detail screen for the one that is tapped.
 * onCreate sets up the title bar. SetData then parses the asset's "MoreGarden" array into
 * MoreGardens, and only after that does initAdapter give that list to the adapter, so those two
 * calls must stay in this order. A tap sends the entry's id as the "tag" extra, and the detail
 * activity matches that id against the same asset. The static readAssertResource is also used by
 * the detail activity.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.adapter.MoreGardenAdapter;
import com.norlador.entity.MoreGardenBean;
import com.norlador.qinhuangdao.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreGardenActivity extends Activity implements View.OnClickListener{
	
	private String realString;
	/**
	 * Filled only by SetData. Its index order is the row order that the item click listener relies
	 * on. It stays unassigned when the asset is empty or has no "MoreGarden" key.
	 */
	List<MoreGardenBean> MoreGardens;
	private MoreGardenAdapter mMoreGardenAdapter;
	private ListView mMoreGardenListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_garden);
		((TextView) findViewById(R.id.activity_title)).setText("更多公园");
		ImageView left_button = (ImageView) findViewById(R.id.activity_topleft_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);
		//设置数据
		mMoreGardenListView = (ListView) findViewById(R.id.more_garden_list);
		SetData();
		//初始化adapter
		initAdapter();
	}

	private void SetData() {
		realString = readAssertResource(this, "attractionsTourJson.txt");	
		// readAssertResource returns "" instead of null when reading fails, so this empty check is
		// what skips parsing.
		if(realString != null && !realString.equals("")){
			try {
				JSONObject object = new JSONObject(realString);
				if(object.has("MoreGarden")){
					JSONArray discountArray = object.getJSONArray("MoreGarden");
					// The list is created only when the key exists.
					MoreGardens = new ArrayList<MoreGardenBean>();
					for(int i = 0;i<discountArray.length();i++){
						MoreGardenBean moregardenbean = new MoreGardenBean();
						JSONObject disObj = discountArray.getJSONObject(i);
						// Each field is copied only when its key is present, so a missing key
						// leaves that setter uncalled. Every value, including X and Y, is kept as
						// a string.
						if(disObj.has("id")){
							moregardenbean.setId(disObj.getString("id"));
						}
						if(disObj.has("name")){
							moregardenbean.setName(disObj.getString("name"));
						}
						if(disObj.has("attractionImage")){
							moregardenbean.setAttractionImage(disObj.getString("attractionImage"));
						}
						if(disObj.has("address")){
							moregardenbean.setAddress(disObj.getString("address"));
						}
						if(disObj.has("X")){
							moregardenbean.setX(disObj.getString("X"));
						}
						if(disObj.has("Y")){
							moregardenbean.setY(disObj.getString("Y"));
						}
						if(disObj.has("logo")){
							moregardenbean.setLogo(disObj.getString("logo"));
						}
						MoreGardens.add(moregardenbean);
					}
				}
			} catch (Exception e) {
				// Any parse error ends the loop. Beans added before the error stay in the list.
				e.printStackTrace();
			}
		}
	}

	private void initAdapter() {
		mMoreGardenAdapter = new MoreGardenAdapter(MoreGardenActivity.this, MoreGardens);
		mMoreGardenListView.setAdapter(mMoreGardenAdapter);
		mMoreGardenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MoreGardenActivity.this,MoreGardenDetailsActivity.class);
				// position indexes MoreGardens directly, because the adapter was given this same
				// list.
				intent.putExtra("tag", MoreGardens.get(position).getId());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 读取assets里面保存的json数据
	 * 
	 * @param context
	 * @param strAssertFileName
	 * @return
	 */
	public static String readAssertResource(Context context,
			String strAssertFileName) {
		AssetManager assetManager = context.getAssets();

		// Starts as "", so a missing asset or an open failure returns an empty string instead of
		// null.
		String strResponse = "";
		try {
			InputStream ims = assetManager.open(strAssertFileName);
			strResponse = getStringFromInputStream(ims);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResponse;
	}

	private static String getStringFromInputStream(InputStream a_is) {
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try {
			// No charset is passed, so the platform default charset decodes the bytes.
			br = new BufferedReader(new InputStreamReader(a_is));
			String line = null;
			// readLine strips line terminators, so lines are joined with no separator. This is
			// harmless for JSON, where newlines are only whitespace between tokens.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
		} finally {
			// Closing happens in finally, so the reader is released even when reading fails. Read
			// errors are swallowed and whatever text was read so far is returned.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return sb.toString();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the top-left back button is handled; it closes this screen.
		case R.id.activity_topleft_button:
			finish();
			break;

		default:
			break;
		}
		
	}

}
