/*
 * Shows the photo album as a waterfall laid out by WaterFallManager, which calls back into this
 * activity through WaterFallManagerInterface. The manager requests data through onGetData, which
 * loads the photo list once and reports how many entries were added. getView then builds each
 * cell, and onShowView, onHidleView and onReleaseView load or free that cell's bitmap as it comes
 * and goes. image_list and beautyspot_photos share indexes, because LoadData fills one from the
 * other in order, so onViewClicked can pass the tapped position straight to PictureDetailActivity.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlador.map.ImageNavigateMapManager;
import com.norlador.model.PhotoInfo;
import com.norlador.model.VSightDataManager;
import com.norlador.qinhuangdao.R;
import com.norlador.waterfall.WaterFallLayout;
import com.norlador.waterfall.WaterFallManager;
import com.norlador.waterfall.WaterFallimageView;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends Activity implements
		WaterFallManager.WaterFallManagerInterface {
	private LinearLayout mLinearLayout;
	private WaterFallManager mManager;
	private WaterFallLayout mWaterFall;
	private ScrollView mScrollView;
	private LayoutInflater layoutInflater;
	private List<MyAlbumImageInfo> image_list = null;
	private boolean dateLoaded;
	private PhotoInfo[] beautyspot_photos;

	@Override
	public void onCreate(Bundle icicle) {
		System.gc();
		super.onCreate(icicle);
		// Cleared here and set by onGetData, so the album is loaded at most once per activity
		// instance.
		dateLoaded = false;
		image_list = new ArrayList<MyAlbumImageInfo>();
		initActivity();
		
		System.gc();

	}

	/**
	 * Appends one entry per photo, in array order: fileName comes from getName and filePath from
	 * getFileName. A null or empty result adds nothing. Because it appends rather than replaces,
	 * calling it twice would duplicate entries; onGetData prevents that.
	 */
	public void LoadData()
	{

		VSightDataManager vdm = new VSightDataManager(this);
		beautyspot_photos = vdm.getAllPhotoAlbum();
		if(beautyspot_photos !=null && beautyspot_photos.length > 0)
		{
			for(int i = 0;i < beautyspot_photos.length;i++)
			{
				MyAlbumImageInfo info = new MyAlbumImageInfo();
				info.fileName = beautyspot_photos[i].getName();
				info.filePath = beautyspot_photos[i].getFileName();
				image_list.add(info);
			}
		}
	}
	public void initActivity() {
		// Must be called before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_photo_album);

		TextView title_name = (TextView) findViewById(R.id.activity_title);
		title_name.setText("");
		ImageView left_button = (ImageView) findViewById(R.id.activity_topleft_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(new ImageView.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.activity_topleft_button:

					// Finishing leaves onDestroy to release the manager.
					finish();
					System.gc();
					break;

				default:
					break;
				}
			}

		});

		mScrollView = (ScrollView) findViewById(R.id.imageScrollview);
		mLinearLayout = (LinearLayout) findViewById(R.id.waterfallimageLoadLayout);
		mWaterFall = (WaterFallLayout) findViewById(R.id.waterfallImageLayout);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		// Only the display height is handed to the manager.
		int height = wm.getDefaultDisplay().getHeight();
		layoutInflater = getLayoutInflater();
		// The activity is passed both as the context and as the callback interface that supplies
		// views and data.
		mManager = new WaterFallManager(this, mScrollView, mWaterFall,
				mLinearLayout, height, 3, this);

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rst = false;
		// A back press is consumed by finishing, and returning true stops the default handling.
		// Every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			System.gc();
			rst = true;
		} else {
			rst = super.onKeyDown(keyCode, event);
		}
		return rst;
	}

	protected void onStart() {
		super.onStart();
	};

	protected void onStop() {
		super.onStop();

	};

	protected void onDestroy() {
		super.onDestroy();
		// mManager is null only if initActivity never reached its construction.
		if (mManager != null)
			mManager.Release();
	}

	/**
	 * One entry per album photo. image and bm are filled later by getView and the show callbacks;
	 * a null bm means no bitmap is held for that cell.
	 */
	public class MyAlbumImageInfo implements Serializable {
		public String fileName;
		public String filePath;
		public ImageView image;
		public Bitmap bm;
	}

	@Override
	public void onShowView(int position, View convertView) {
		// The instanceof test is false only when convertView is null.
		if (convertView instanceof View) {
			MyAlbumImageInfo info = image_list.get(position);
			// Reloads only after a hide or release has freed the bitmap. The file is read from the
			// assets folder, and any failure is ignored, which leaves bm null.
			if (info.bm == null) {
				try {
					InputStream in = getAssets().open(info.filePath);
					Bitmap showBm = BitmapFactory.decodeStream(in);
					in.close();
					info.bm = showBm;
					info.image.setImageBitmap(showBm);
				} catch (Exception err) {
				}
			}
		}

	}

	@Override
	public void onHidleView(int position, View convertView) {
		if (convertView instanceof View) {
			MyAlbumImageInfo info = image_list.get(position);
			// The view is cleared before recycle so it never draws a freed bitmap. bm is then set
			// to null so that onShowView reloads it.
			if (info.bm != null) {
				info.image.setImageBitmap(null);
				info.bm.recycle();
				info.bm = null;
			}
		}

	}

	@Override
	public void onReleaseView(int position, View convertView) {

		if (convertView instanceof View) {
			// Same freeing steps as onHidleView, used when the manager drops the cell.
			MyAlbumImageInfo info = image_list.get(position);
			if (info.bm != null) {
				info.image.setImageBitmap(null);
				info.bm.recycle();
				info.bm = null;
			}
		}

	}

	@Override
	public View getView(int position, View convertView) {
		// bNewView is true when a view was passed in for reuse; otherwise a fresh list item is
		// inflated.
		boolean bNewView = false;
		View convertViewClone = null;
		if (convertView instanceof View) {
			convertViewClone = convertView;
			bNewView = true;
		}

		if (bNewView == false)
			convertViewClone = layoutInflater.inflate(
					R.layout.photo_album_list_item, null);
		MyAlbumImageInfo info = image_list.get(position);
		TextView title = (TextView) convertViewClone
				.findViewById(R.id.waterfall_image_name);
		WaterFallimageView image = (WaterFallimageView) convertViewClone
				.findViewById(R.id.waterfall_image);
		// Storing the cell's image view lets the show, hide and release callbacks reach it by
		// position.
		info.image = image;
		title.setText(info.fileName);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Loaded through ImageNavigateMapManager.readBitMapByLimit and kept in info.bm, so the
		// hide and release callbacks can recycle it.
		Bitmap showBm = ImageNavigateMapManager.readBitMapByLimit(this, info.filePath);
		info.bm = showBm;
		image.setImageBitmap(showBm);

		return convertViewClone;
	}

	/**
	 * synchronized together with the flag means only the first call loads. For example, with an
	 * empty list and 12 photos, oldsize is 0, newsize is 12, and AppendImages(12) is called. Later
	 * calls do nothing.
	 */
	@Override
	public synchronized void onGetData(WaterFallManager manager) {
		if (dateLoaded == false) {
			dateLoaded = true;
			int oldsize = image_list.size();
			LoadData();
			int newsize = image_list.size();
			manager.AppendImages(newsize - oldsize);
		}
	}

	@Override
	public void onViewClicked(int position, View convertView) {
		// PictureDetailActivity reads back the "idx" and "images" extras. The array is copied into
		// an ArrayList so it can be passed as a single Serializable extra.
		Intent intent = new Intent(getApplicationContext(),PictureDetailActivity.class);
		intent.putExtra("idx",position);
		List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		for(int i = 0;i < beautyspot_photos.length;i++)
		{
			photos.add(beautyspot_photos[i]);

		}
		intent.putExtra("images",(Serializable)photos);
		PictureActivity.this.startActivity(intent);
	}

}
