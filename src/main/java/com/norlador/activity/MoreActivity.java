/*
 * Shows a fixed menu of four entries, each with an icon and a bilingual label, and opens the
 * matching screen when an entry is tapped. initCommandList fills a table that the inner adapter
 * draws, and the list position picks the screen in runCommand, so row order links the two.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.qinhuangdao.R;

//查看更多界面
public class MoreActivity extends Activity  implements View.OnClickListener {
	private LayoutInflater layoutInflater;
	/**
	 * Each row stores the icon's drawable resource id as a decimal string in column 0 and the
	 * label in column 1; getView parses column 0 back to an int.
	 */
	private String[][] command_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_table);

		this.layoutInflater = this.getLayoutInflater();
		this.initCommandList();
		
		ListView command_list_view = (ListView) this.findViewById(R.id.more_command_list);

		ImageView left_button = (ImageView) findViewById(R.id.activity_topleft_button);
		// The back button is hidden with GONE, so its listener cannot fire while it stays hidden.
		left_button.setVisibility(View.GONE);
		left_button.setOnClickListener(this);

		command_list_view.setAdapter(new CommandAdapter());
		command_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MoreActivity.this.runCommand(position);
			}
		});
	}

	private void initCommandList() {
		this.command_list = new String[4][2];
		this.command_list[0][0] = String.valueOf(R.drawable.icon_jiaotong);
		this.command_list[0][1] = "交通 TRAFFIC";
		this.command_list[1][0] = String.valueOf(R.drawable.icon_tianqi);
		this.command_list[1][1] = "天气 WEATHER";
		this.command_list[2][0] = String.valueOf(R.drawable.icon_notices);
		this.command_list[2][1] = "门票 TICKET";
		this.command_list[3][0] = String.valueOf(R.drawable.icon_guanyuwomen);
		this.command_list[3][1] = "关于我们 ABOUT US";
	}

	/**
	 * idx is the list position, which must match the row order in initCommandList; any index
	 * outside 0 to 3 does nothing.
	 */
	private void runCommand(int idx) {
		Intent intent;
		switch (idx) {
			case 0:
				intent = new Intent(this, TrafficActivity.class);
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(this, WeatherActivity.class);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(this, NoticeActivity.class);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(this, AboutUsActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// An explicit garbage-collection request each time the screen comes to the foreground;
		// onPause makes the same request when it leaves.
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	class CommandAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count is the length of the table's first dimension, 4 here.
			return MoreActivity.this.command_list.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row already holds the inflated item layout, so only its text and icon are
			// set again.
			if (view == null) {
				view = MoreActivity.this.layoutInflater.inflate(R.layout.more_command_list_item, null);
			}
			TextView tv = (TextView) view.findViewById(R.id.comand_name);
			tv.setText(MoreActivity.this.command_list[position][1]);
			ImageView iv = (ImageView) view.findViewById(R.id.comand_logo);
			iv.setImageResource(Integer.parseInt(MoreActivity.this.command_list[position][0]));
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_topleft_button:
				this.finish();
				break;
			default:
				break;
		}
	}
}
