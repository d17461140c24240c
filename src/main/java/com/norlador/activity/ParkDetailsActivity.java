/*
 * Shows the park's introduction under a fixed title; the top-left button is the only control and
 * closes the screen.
 */
package com.norlador.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.qinhuangdao.R;

/**
 * The park's introduction; its only action is the back button.
 */
public class ParkDetailsActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_park_details);
		TextView title = (TextView)findViewById(R.id.activity_title);
		title.setText("概况");
		
		ImageView left_button =(ImageView)findViewById(R.id.activity_topleft_button);
		// The top-left button is made visible and wired here so this screen gets a back control;
		// tapping it finishes the activity.
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);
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
