/*
 * Shows the app's name and version under a fixed title; the top-left button is the only control,
 * and tapping it closes the screen.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.qinhuangdao.R;

/**
 * The app's name and version; its only action is the back button.
 */
public class AboutUsActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_us);
		TextView title = (TextView)findViewById(R.id.activity_title);
		title.setText("关于我们");
		
		TextView version = (TextView)findViewById(R.id.more_version);
		// The version comes from this package's own PackageInfo, so a versionName of "2.1" shows
		// as the app name followed by " V2.1".
		try {
			version.setText(getString(R.string.app_name) + " V"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, only the app name is shown, with no version.
			version.setText(R.string.app_name);
		}
		
		ImageView left_button =(ImageView)findViewById(R.id.activity_topleft_button);
		// The top-left button is made visible and wired here, so this screen has a back control.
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
