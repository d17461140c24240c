/*
 * Full-screen pager over the photo list passed in the "images" extra, opened at the "idx"
 * position, with the current photo's name shown above. MyViewPageAdapter creates an ImageView and
 * a bitmap for each page it instantiates and records both on that PhotoInfo. destroyItem and
 * onDestroy use those records to remove the views and recycle the bitmaps. MyListener keeps the
 * name text in step with the selected page.
 */
package com.norlador.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.map.ImageNavigateMapManager;
import com.norlador.model.PhotoInfo;
import com.norlador.qinhuangdao.R;

import java.util.List;

public class PictureDetailActivity extends Activity {
	
	private ViewPager viewPager;
	private int idx;
	private float oldDistance;
	private MyViewPageAdapter viewAdpter;
	private TextView imageNameView;
	
	private List<PhotoInfo> image_list;	
	private float origin_Point_x = 0;
	private float origin_Point_y = 0;
	private boolean m_moveFlag = false;
	private int fingers;
	
	@Override
	public void onCreate(Bundle icicle) {
		System.gc();
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Defaults to the first photo when the extra is absent.
		idx = this.getIntent().getIntExtra("idx",0);
		image_list = (List<PhotoInfo>)this.getIntent().getSerializableExtra("images");
		setContentView(R.layout.activity_photo_detail);
		
		TextView title_name = (TextView)findViewById(R.id.activity_title);
		title_name.setText("");
		ImageView left_button = (ImageView)findViewById(R.id.activity_topleft_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(new ImageView.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				case R.id.activity_topleft_button:
					PictureDetailActivity.this.finish();
					break;
					
				default:
					break;
				}
			}
			
		});
		
		viewPager = (ViewPager)findViewById(R.id.navi_viewPager);
		imageNameView = (TextView)findViewById(R.id.spot_name);
		
		WindowManager wm=(WindowManager)getSystemService(WINDOW_SERVICE);       
	    int height=wm.getDefaultDisplay().getHeight();
	    DisplayMetrics dm=new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(dm);
	    ViewGroup.LayoutParams p = viewPager.getLayoutParams();
	    // Rescales the layout height by 1.5 * screenHeight / 800 after dividing by density. For
	    // example, 300 px at density 2 on a 1600 px screen gives 300 / 2 * 1.5 * 1600 / 800 = 450.
	    p.height = (int) (p.height/dm.density*1.5*height/800);
	    viewPager.setLayoutParams(p);
		viewAdpter = new MyViewPageAdapter();
		viewPager.setAdapter(viewAdpter);						
		// Must follow setAdapter so that position idx exists.
		viewPager.setCurrentItem(idx);

		
		// The listener is attached only afterwards, so no page-selected callback fires for the
		// start page; the name is set directly here instead.
		imageNameView.setText(image_list.get(idx).getName());
		viewPager.setOnPageChangeListener(new MyListener());
		
	}

	
	@Override
	protected void onDestroy()
	{
		super.onDestroy(); 
		
		if(viewPager !=null)
			viewPager.removeAllViews();
		// Walks every photo, removing any view still recorded and recycling any bitmap still held.
		// Both fields are then cleared, so the list keeps no freed objects.
		for(int i = 0;i < image_list.size();i++)
		{
			if(image_list.get(i).getViewObject() != null)
			{
				viewPager.removeView((ImageView)image_list.get(i).getViewObject());
				image_list.get(i).setViewObject(null);
			}
			if(image_list.get(i).getBitMapObject() != null)
			{
				((Bitmap)image_list.get(i).getBitMapObject()).recycle();
				image_list.get(i).setBitMapObject(null);
			}
		}
	}
	class MyListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// The page index doubles as the index into image_list.
			imageNameView.setText(image_list.get(arg0).getName());

		}

	}

		
	public class MyViewPageAdapter extends PagerAdapter
	{
		
		@Override
		public int getCount(){
			// One page per photo, with no looping.
			return image_list.size();
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			
			// Each page gets a new ImageView and bitmap. Both are recorded on the PhotoInfo so
			// that destroyItem can find them by position.
			ImageView showImageView = new ImageView(PictureDetailActivity.this);
			Bitmap bm = ImageNavigateMapManager.readBitMapByLimit(PictureDetailActivity.this, image_list.get(position).getFileName());
			showImageView.setImageBitmap(bm);
			image_list.get(position).setBitMapObject(bm);
			image_list.get(position).setViewObject(showImageView);
			showImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            ((ViewPager) container).addView(showImageView);

            return showImageView; 
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			// The object returned by instantiateItem is the ImageView itself.
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object){
			return super.getItemPosition(object);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			 
            ((ViewPager) container).removeView((ImageView)image_list.get(position).getViewObject());
            
            ((Bitmap)image_list.get(position).getBitMapObject()).recycle();
            // Clearing both fields marks the page as not held, so onDestroy skips it later.
            image_list.get(position).setBitMapObject(null);
            image_list.get(position).setViewObject(null);
			System.gc();

            return; 
        }
		
		@Override
	    public void restoreState(Parcelable arg0, ClassLoader arg1) {
	    }

	    @Override
	    public Parcelable saveState() {
	        // No pager state is saved, and restoreState ignores whatever it receives.
	        return null;
	    }

	    @Override
	    public void startUpdate(View arg0) {
	    }

	    @Override
	    public void finishUpdate(View arg0) {
	    }
	}
	
}
