/*
 * Shows a park guide screen with an endlessly swiping image banner and indicator dots, a four-row
 * list of paired thumbnails, and four icon buttons that open other activities. onCreate builds the
 * dots and the banner image views from one resource-id array, so dot i always belongs to image i.
 * MyAdapter and onPageSelected map the very large virtual page position back to a real index with
 * modulo. setAdapter must run before initAdapter, because initAdapter hands the filled list to
 * ParkGuideAdapter and then sizes the ListView from that adapter.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norlador.adapter.ParkGuideAdapter;
import com.norlador.entity.ParkGuideBean;
import com.norlador.qinhuangdao.R;

import java.util.ArrayList;
import java.util.List;

public class ParkGuideActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	
	private LinearLayout mGaikuo,mMeitu,mShipin,mGengduo;
	private ViewPager viewPager;
	
	private ImageView[] mImageViews; //轮播图片组
	private ImageView[] tips; //底部原点指示器
	private int[] imgIdArray;
	
	List<ParkGuideBean> mParkGuideBean;
	private ListView mParkGuideBeanList;
	private ParkGuideAdapter mParkGuideAdapter;
	ParkGuideBean mParkGuideBeanbean;
	private ImageView mHongmei,mQingfeng,mWeidun,mDongpo,mZijing,
						mRenmin,mJingchuan,mMoreGarden;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();//调用java的内存回收机制
		// The no-title feature must be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_park_guide);
		
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		// 载入图片资源ID
		imgIdArray = new int[] { R.drawable.banner_dongpo_banyuedao,
				R.drawable.banner_hongmei_hongmeige,
				R.drawable.banner_jingchuan_chunse,
				R.drawable.banner_qingfeng_zhongyangdacaoping,
				R.drawable.banner_renmin_lvyefangzhou,
				R.drawable.banner_weidun_tuxiantaoyuanmeng,
				R.drawable.banner_zijing_chenguang};

		// One dot per banner image, each 10 by 10 pixels. Only the first starts focused, which
		// matches the start page chosen below.
		tips = new ImageView[imgIdArray.length]; //底部原点指示器
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(10,10);//控制小点的大小
			imageView.setLayoutParams(lp);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.icon_indicator_focused); //默认选中第一张picture
			} else {
				tips[i].setBackgroundResource(R.drawable.icon_indicator_unfocused);
			}
			group.addView(imageView);
		}

		// These seven views are created once and reused for every virtual page. The picture is set
		// as the background, so it stretches to the page size.
		mImageViews = new ImageView[imgIdArray.length]; //imageViews存储轮播图片
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			mImageViews[i] = imageView;
			imageView.setBackgroundResource(imgIdArray[i]); //为imageView设置背景
		}

		viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器 
		viewPager.setOnPageChangeListener(this);
		// Starts at 7 * 100 = 700, so the user can swipe left hundreds of times before reaching
		// page 0. Since 700 % 7 = 0, the first image and the focused first dot agree.
		viewPager.setCurrentItem(mImageViews.length * 100); //轮播

		
		mParkGuideBeanList = (ListView)findViewById(R.id.parkGuideListView);
		
		mGaikuo = (LinearLayout)findViewById(R.id.icon_gaikuo);
		mGaikuo.setOnClickListener(this);
		mMeitu = (LinearLayout)findViewById(R.id.icon_meitu);
		mMeitu.setOnClickListener(this);
		mShipin = (LinearLayout)findViewById(R.id.icon_shipin);
		mShipin.setOnClickListener(this);
		mGengduo = (LinearLayout)findViewById(R.id.icon_gengduo);
		mGengduo.setOnClickListener(this);

		setAdapter();
		initAdapter();
		
		
	}

	/** 轮播原点指示器样式*/
	private void setImageBackground(int selectItems) {
		// Resets every dot on each call, so exactly the dot at selectItems shows as focused.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.icon_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.icon_indicator_unfocused);
			}
		}
	}
	/**
	 * ViewPager适配器
	 */
	public class MyAdapter extends PagerAdapter {			//轮播图adpater

		@Override
		public int getCount() {
			// A near-endless count turns seven images into a loop; every position is folded back
			// with % mImageViews.length.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key returned by instantiateItem is the ImageView itself, so identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
		}

		/**
		 * 载入图片进去，用当前的position 除以 图片数组长度取余数是关键
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
			// Example: position 703 gives 703 % 7 = 3, the fourth image. The same view is returned
			// as the key that isViewFromObject compares against.
			return mImageViews[position % mImageViews.length];
		}
	}

	/**
	 * 当前的位置
	 */
	@Override
	public void onPageSelected(int arg0) {
		// Folds the virtual page into a dot index. For example, page 701 focuses dot 1.
		setImageBackground(arg0 % mImageViews.length);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * 为适配器添加数据
	 */
	public void setAdapter(){
		// Builds the list from scratch, one bean per ListView row, each holding a left and a right
		// image with a label. The mParkGuideBeanbean field is reused for each row and ends up
		// holding the last row.
		mParkGuideBean = new ArrayList<ParkGuideBean>();
		
		mParkGuideBeanbean = new ParkGuideBean();
		mParkGuideBeanbean.setImage_left(R.drawable.firstpage_1);
		mParkGuideBeanbean.setText_left("hongmei");
		mParkGuideBeanbean.setImage_right(R.drawable.firstpage_2);
		mParkGuideBeanbean.setText_right("qingfeng");
		mParkGuideBean.add(mParkGuideBeanbean);
		
		mParkGuideBeanbean = new ParkGuideBean();
		mParkGuideBeanbean.setImage_left(R.drawable.firstpage_3);
		mParkGuideBeanbean.setText_left("weidun");
		mParkGuideBeanbean.setImage_right(R.drawable.firstpage_4);
		mParkGuideBeanbean.setText_right("dongpo");
		mParkGuideBean.add(mParkGuideBeanbean);

		mParkGuideBeanbean = new ParkGuideBean();
		mParkGuideBeanbean.setImage_left(R.drawable.firstpage_5);
		mParkGuideBeanbean.setText_left("zijing");
		mParkGuideBeanbean.setImage_right(R.drawable.firstpage_6);
		mParkGuideBeanbean.setText_right("renmin");
		mParkGuideBean.add(mParkGuideBeanbean);

		mParkGuideBeanbean = new ParkGuideBean();
		mParkGuideBeanbean.setImage_left(R.drawable.firstpage_7);
		mParkGuideBeanbean.setText_left("jingchuan");
		mParkGuideBeanbean.setImage_right(R.drawable.firstpage_8);
		mParkGuideBeanbean.setText_right("gengduo");
		mParkGuideBean.add(mParkGuideBeanbean);
	}
	/**
	 * 初始化适配器
	 */
	public void initAdapter(){
		// mParkGuideBean must already be filled by setAdapter. Fixing the height afterwards lets
		// the list show all rows at once instead of scrolling.
		mParkGuideAdapter = new ParkGuideAdapter(ParkGuideActivity.this, mParkGuideBean);
		mParkGuideBeanList.setAdapter(mParkGuideAdapter);
		fixListViewHeight(mParkGuideBeanList);
	}
	
	@Override
	public void onClick(View v) {
		
		// Each icon opens its own activity through an explicit intent; clicks from any other view
		// id do nothing.
		switch(v.getId()){
		case R.id.icon_gaikuo:
			Intent intent1 = new Intent();
			intent1.setClass(ParkGuideActivity.this,ParkDetailsActivity.class);
			startActivity(intent1);
			break;
		case R.id.icon_meitu:
			Intent intent2 = new Intent();
			intent2.setClass(ParkGuideActivity.this,PictureActivity.class);
			startActivity(intent2);
			break;
		case R.id.icon_shipin:
			Intent intent3 = new Intent();
			intent3.setClass(ParkGuideActivity.this,VideoActivity.class);
			startActivity(intent3);
			break;
		case R.id.icon_gengduo:
			Intent intent4 = new Intent();
			intent4.setClass(ParkGuideActivity.this,MoreActivity.class);
			startActivity(intent4);
			break;
		}
		
	}
	
	/**
	 * 根据所有子项的高度设置ListView的高度，使其完整显示
	 * @param listView
	 */
	@SuppressWarnings("deprecation")
	public void  fixListViewHeight(ListView listView) {  
        // 如果没有设置数据适配器，则ListView没有子项，返回。  
        ListAdapter listAdapter = listView.getAdapter();  
        if (listAdapter == null) {  
            return;  
        }  
        // measure(0, 0) passes an unspecified spec in both directions, so each row reports its
        // natural height.
        int totalHeight = 0;  
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {  
            // With a null convertView, every row is inflated anew just for measuring.
            View listViewItem = listAdapter.getView(index, null, listView);  
            // 计算子项View 的宽高  
            listViewItem.measure(0, 0);    
            // 计算所有子项的高度和  
            totalHeight += listViewItem.getMeasuredHeight();     
        }  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Rows plus the dividers between them. For example, four 100-pixel rows with 2-pixel
        // dividers give 400 + 2 * 3 = 406.
        params.height = totalHeight   
        		+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        //listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);     
    }
}
