/*
 * Compound row view that inflates its own layout and shows a title and a remote round image. Each
 * setter stores the value and updates its view at once, so the field and the view stay in step. A
 * tap anywhere on the row container opens MorePlantInfoActivity, passing the currently shown title
 * as the "tag" extra.
 */
package com.norlador.payItemStyle;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlador.activity.MorePlantInfoActivity;
import com.norlador.qinhuangdao.R;
import com.norlador.util.ImageLoadManager;

public class PayItem extends RelativeLayout {
	private String sightTitle;
	private String sightImage;
	private TextView tv_sightTitle;
	private Context mContext;
	private RelativeLayout relativeLayout1;
	private ImageView iv_sightImage;

	public PayItem(Context context) {
		// Delegates with null attributes so inflation and view lookup happen only in the
		// two-argument constructor.
		this(context, null);
	}

	// 添加到布局文件,一定要重写此构造方法
	public PayItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflation must come before the findViewById calls, which search the views just attached
		// to this layout.
		View.inflate(context, R.layout.activity_event_calender_item, this);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		tv_sightTitle = (TextView) findViewById(R.id.sightTitle);
		iv_sightImage = (ImageView) findViewById(R.id.sightImage);
		relativeLayout1.setOnClickListener(new MyOnClick());
	}

	public String getSighttitle() {
		return sightTitle;
	}

	public void setSighttitle(String sightTitle) {
		this.sightTitle = sightTitle;
		tv_sightTitle.setText(sightTitle);
	}

	public String getSightimage() {
		return sightImage;
	}

	public void setSightimage(String sightImage) {

		this.sightImage = sightImage;
		// The URL is a fixed prefix plus sightImage, so sightImage must be a bare file name;
		// R.drawable.loading is passed as the placeholder.
		ImageLoadManager.getLoaderInstace().disPlayRoundImg(
				"http://images.example/JK/static/upload/img/" + sightImage,
				iv_sightImage, R.drawable.loading);
	}

	private class MyOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, MorePlantInfoActivity.class);
			// Sends the TextView's text, so it reflects the last setSighttitle call, or the
			// layout's default text if none was made.
			intent.putExtra("tag", tv_sightTitle.getText());
			mContext.startActivity(intent);
		}
	}

	public void setMyItemClickedListener(MyItemClicked myItemClicked) {
	}

	public interface MyItemClicked {
		public abstract void myItemClicked();
	}
}
