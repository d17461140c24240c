/*
 * Shows a screen with two video entries and a back button. Each entry starts VideoActivity_5 with
 * a plain intent that carries no extras, so both open the same screen. The top-left button closes
 * this activity.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlador.qinhuangdao.R;

public class VideoActivity extends Activity implements View.OnClickListener {

	private LinearLayout mVideo_1;
	private LinearLayout mVideo_2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video);
		
		TextView title_text = (TextView) this.findViewById(R.id.activity_title);
		title_text.setText("视频");

		mVideo_1 = (LinearLayout) this.findViewById(R.id.video_1);
		mVideo_1.setOnClickListener(this);
		mVideo_2 = (LinearLayout) this.findViewById(R.id.video_2);
		mVideo_2.setOnClickListener(this);
		
		// The title bar's left button is made visible here and handled as the back control in
		// onClick.
		ImageView left_button = (ImageView) findViewById(R.id.activity_topleft_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);

	}

	@Override
	public void onClick(View v){

		switch(v.getId()) {

		case R.id.video_1:
			
			Intent intent1 = new Intent();
			intent1.setClass(VideoActivity.this, VideoActivity_5.class);
			startActivity(intent1);
			break;
			
		case R.id.video_2:
			Intent intent2 = new Intent();
			intent2.setClass(VideoActivity.this, VideoActivity_5.class);
			startActivity(intent2);
			break;

		case R.id.activity_topleft_button:
			// With no break, this falls through to default, which only breaks, so it behaves the
			// same as ending with a break.
			finish();

		default:
			break;
		}
	}
}
