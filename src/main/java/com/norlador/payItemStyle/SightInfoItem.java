/*
 * Compound row view for a sight: it inflates its layout, shows a title and a round logo loaded
 * from a URL, and offers two tap targets. Tapping the title opens MoreSightInfoActivity and
 * tapping the location icon opens MapActivity; both pass the currently shown title as the "tag"
 * extra. Setters store the value and update the view immediately. Only the logo image is set from
 * code, while the location icon keeps whatever its layout supplies.
 */
package com.norlador.payItemStyle;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlador.activity.MapActivity;
import com.norlador.activity.MoreSightInfoActivity;
import com.norlador.qinhuangdao.R;
import com.norlador.util.ImageLoadManager;

public class SightInfoItem extends RelativeLayout {
	private String sightTitle;
	private String sightImage;
	private TextView tv_sightTitle;
	private Context mContext;
	private RelativeLayout relativeLayout1;
	private ImageView iv_sightLogoImage;
	private ImageView iv_sightLocationImage;

	public SightInfoItem(Context context) {
		// Delegates with null attributes so the inflation and listener setup live in one
		// constructor.
		this(context, null);
	}

	// 添加到布局文件,一定要重写此构造方法
	public SightInfoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflation must come before the findViewById calls, which search the views just attached
		// to this layout.
		View.inflate(context, R.layout.activity_sightinfo_item, this);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		tv_sightTitle = (TextView) findViewById(R.id.sight_name);
		iv_sightLogoImage = (ImageView) findViewById(R.id.sight_logo);
		iv_sightLocationImage = (ImageView) findViewById(R.id.sight_location);
		// Only the title text opens the details screen; the surrounding row container gets no
		// listener here.
		tv_sightTitle.setOnClickListener(new MyTitleOnClick());

		// The location icon has its own target, so a tap on it opens the map instead of the
		// details screen.
		iv_sightLocationImage.setOnClickListener(new MyLocationOnClick());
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
		// The URL is a fixed prefix plus sightImage; R.drawable.loading is passed as the
		// placeholder for the logo view.
		ImageLoadManager.getLoaderInstace().disPlayRoundImg(
				"http://images.example/JK/static/upload/img/" + sightImage,
				iv_sightLogoImage, R.drawable.loading);
	}

	private class MyOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, MoreSightInfoActivity.class);
			intent.putExtra("tag", tv_sightTitle.getText());
			mContext.startActivity(intent);
		}
	}

	private class MyLocationOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, MapActivity.class);
			// The map screen receives the displayed title text, not sightTitle, so both match only
			// after setSighttitle has run.
			intent.putExtra("tag", tv_sightTitle.getText());
			mContext.startActivity(intent);
		}
	}

	private class MyTitleOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, MoreSightInfoActivity.class);
			// Same "tag" extra as the map click, so both screens are keyed by the same displayed
			// title.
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
