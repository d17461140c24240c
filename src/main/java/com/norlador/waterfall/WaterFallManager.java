/*
 * Builds a multi-column waterfall inside a scroll view and tracks which item views lie near the
 * visible area. The constructor adds one vertical column per column count, starts the first data
 * load, and starts a watcher thread that polls scroll_y, which onScroll sets from the layout's
 * computeScroll. onGetData receives the manager, and AppendImages registers items that the UI
 * Handler turns into views placed in column idx mod columns. The watcher posts show and hide
 * messages as items enter or leave a band around the scroll position. Lifting a finger at the
 * bottom loads more, and Release stops both threads.
 */
package com.norlador.waterfall;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class WaterFallManager {
	
	public interface WaterFallManagerInterface {

		public View getView( int idx ,View viewCached );

		public void onHidleView(int idx, View imageView);

		public void onShowView(int idx, View imageView);

		public void onViewClicked(int idx,View view);
		
		public void onReleaseView(int idx, View imageView);
		
		public void onGetData( WaterFallManager m_manager );
	}
	
	/**
	 * Carries the item's index so the client learns which item was tapped.
	 */
	public class MyOnClickListioner implements View.OnClickListener {
		private int idx;
		private WaterFallManagerInterface m_call;
		public MyOnClickListioner(WaterFallManagerInterface callBack ,int idx ){
			this.idx = idx;
			m_call = callBack;
		}
		@Override
		public void onClick(View v) {
			if( m_call != null ) m_call.onViewClicked(idx,v);
		}
	}
	/**
	 * Per-item entry: show records whether the last message sent was show or hide and starts true.
	 * imageView is filled in later on the UI thread.
	 */
	private class ImageViewInfo {
		public int idx;
		public View imageView;
		public boolean show;
	}
	
	/**
	 * Read by the watcher thread while AppendImages appends to it; the list position equals idx.
	 */
	private List<ImageViewInfo> image_list;
	private LinearLayout[] ImageColumnLayout;
	private Context m_context;
	
	/**
	 * True from LoadData until the load thread finishes onGetData, blocking a second load
	 * meanwhile.
	 */
	private Boolean loadingData;
	private LinearLayout LoadingTipLayout;
	private  Handler handler;
	
	private ScrollView scrollView;
	
	private Boolean releaseFlag;
	
	private int ImageColumns;
	
	private WaterFallManagerInterface CallBack;
	
	private WaterFallManager m_instance;
	
	private WaterFallLayout ImageLayout;
	
	/**
	 * Starts true, cleared when the watcher thread begins, set again by Release to end its loop.
	 */
	private boolean stopRecycleThread;
	
	private int screen_y ;
	/**
	 * Latest scroll offset, written on the UI thread by onScroll and polled by the watcher thread.
	 */
	private int scroll_y = 0;
	public WaterFallManager( Context context,ScrollView scrollView,WaterFallLayout ImageLayout,LinearLayout LoadingTipLayout,int screen_hight,int columns  ,WaterFallManagerInterface callBack ){
		m_context = context;
		screen_y = screen_hight;
		stopRecycleThread = true;
		this.ImageLayout = ImageLayout;
		this.ImageLayout.registWaterFallManager(this);
		this.LoadingTipLayout = LoadingTipLayout;
		ImageColumns =columns;
		CallBack= callBack;
		this.scrollView = scrollView;
		loadingData = false;
		releaseFlag = false;
		image_list = new ArrayList<ImageViewInfo>();
		// Column layouts are made only for 1 to 9 columns.
		if( columns > 0 && columns < 10){
			ImageColumnLayout = new LinearLayout[columns];
			LinearLayout.LayoutParams columnLayoutParams  = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ,1.0f);
			for( int i = 0 ; i < columns ;i++ ){
				ImageColumnLayout[i]= new LinearLayout(m_context);
				ImageColumnLayout[i].setOrientation(LinearLayout.VERTICAL);
				ImageColumnLayout[i].setGravity(Gravity.CENTER_HORIZONTAL);
				ImageColumnLayout[i].setLayoutParams(columnLayoutParams);
				ImageLayout.addView(ImageColumnLayout[i]);
			}
		}
		LoadingTipLayout.setVisibility(View.GONE);
		
		scrollView.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on finger lift, when the content's measured height is no more than
				// scroll offset plus view height. For example, content 2000, view 800 and scroll
				// 1200 gives 2000 <= 2000, so data loads.
				if(event.getAction() == MotionEvent.ACTION_UP) {  
					if( loadingData == false && releaseFlag == false ){
						 View view =((ScrollView)v).getChildAt(0);  
					        if (view.getMeasuredHeight() <= v.getScrollY() +v.getHeight())   
					        {  
					        	LoadData();
					        }   
					}
	           }  
				// Returning false leaves the touch to the ScrollView, so scrolling still works.
				return false;
			}
		});
		
		// Needed because inside the anonymous Thread in LoadData, this refers to the thread.
		m_instance = this;
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if( msg.what == 0 && msg.obj != null  )
				{
					ImageViewInfo viewInfo =(ImageViewInfo) msg.obj;
					if( CallBack != null && releaseFlag == false ){
						// A null cached view is passed, so the client builds a fresh view for each
						// item.
						viewInfo.imageView = CallBack.getView(viewInfo.idx,null);
						MyOnClickListioner s = new MyOnClickListioner(CallBack,viewInfo.idx);
						viewInfo.imageView.setOnClickListener(s);
						LinearLayout.LayoutParams loc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// With 3 columns, item 7 goes to column 7 % 3 = 1.
						int my_column = viewInfo.idx % ImageColumns;
						System.out.println(">>>> add view"+viewInfo.idx);
						ImageColumnLayout[my_column].addView( viewInfo.imageView ,loc );
					}
				}
				if( msg.what == 1 && msg.obj != null  )
				{
					ImageViewInfo viewInfo =(ImageViewInfo) msg.obj;
					if( CallBack != null && releaseFlag == false ){
						CallBack.onShowView(viewInfo.idx , viewInfo.imageView);
						System.out.println(">>>> show view"+viewInfo.idx);
					}
				}
				if( msg.what == 2 && msg.obj != null  )
				{
					ImageViewInfo viewInfo =(ImageViewInfo) msg.obj;
					if( CallBack != null && releaseFlag == false ){
						CallBack.onHidleView(viewInfo.idx , viewInfo.imageView);
						System.out.println(">>>> hiddle view"+viewInfo.idx);
					}
				}
				// Codes 3 and 4 are posted by LoadData around onGetData to show and hide the
				// loading tip.
				if( msg.what == 3  )
				{
					LoadingTipLayout.setVisibility(View.VISIBLE);
					System.out.println(">>>> show view Loading tip");
				}
				if( msg.what == 4  )
				{
					LoadingTipLayout.setVisibility(View.GONE);
					System.out.println(">>>> hidle view Loading tip");
				}
			}	
		};	
		
		LoadData();
		new Thread(){
			
			public void run(){
				
				stopRecycleThread = false;
				int old_scroll_y = 0;
				// Items are re-checked only after the scroll has moved more than one screen height
				// since the last pass. With an 800 px screen, going from 0 to 900 triggers a pass
				// and going to 700 does not.
				int scroll_length = screen_y;
				int show_length = screen_y*3;
				while( stopRecycleThread == false ){
					if( scroll_y != old_scroll_y && Math.abs(scroll_y - old_scroll_y) > scroll_length ){
						old_scroll_y = scroll_y;
						int begin_y = scroll_y - show_length;
						if( begin_y < 0 ) screen_y = 0;
						// The band runs three screens each way: scroll 2000 on an 800 px screen
						// gives -400 to 4400.
						int end_y = scroll_y +show_length ;
						if( image_list != null && image_list.size() > 0  ){
							for( int i = 0 ; i < image_list.size() && stopRecycleThread == false ;i++ ){
								if( image_list.get(i).imageView != null ){
									int top = image_list.get(i).imageView.getTop();
									int bottom =   image_list.get(i).imageView.getBottom();
									// 视图与可见范围有重叠
									if( bottom > begin_y && top < end_y ){
										// A message is sent only when the state changes, so each
										// item gets one callback per transition.
										if( image_list.get(i).show == false  ){
											// A fresh ImageViewInfo is sent, so the handler gets
											// the idx and view as they were when posted.
											ImageViewInfo viewInfo = new ImageViewInfo();
											viewInfo.idx = image_list.get(i).idx;
											viewInfo.imageView = image_list.get(i).imageView;
											Message message = handler.obtainMessage(1,viewInfo);
											handler.sendMessage(message);
											image_list.get(i).show = true;
										}
									}else{
										if( image_list.get(i).show == true ){
											ImageViewInfo viewInfo = new ImageViewInfo();
											viewInfo.idx = image_list.get(i).idx;
											viewInfo.imageView = image_list.get(i).imageView;
											Message message = handler.obtainMessage(2,viewInfo);
											handler.sendMessage(message);
											image_list.get(i).show = false;
										}
									}
								}
							}
						}
					}else {
						try {
							Thread.currentThread().sleep(500);
						} catch (Exception e) {}
					}
					
				}
			}
		}.start();
	}

	/**
	 * Blocks the calling thread for 500 ms, matching the watcher's sleep, before calling
	 * onReleaseView for every item. imageView may be null for an item whose add message was not
	 * handled.
	 */
	public void Release() {
		releaseFlag = true;
		stopRecycleThread = true;
		try {
			Thread.currentThread().sleep(500);
		} catch (Exception e) {
		}
		if( image_list != null && image_list.size() > 0 ){
			for( int i = 0 ; i < image_list.size();i++ ){
				CallBack.onReleaseView(image_list.get(i).idx , image_list.get(i).imageView);
			}
		}
		
		
	}


	public void onScroll() {
		scroll_y = scrollView.getScrollY();
	}
	
	/**
	 * Runs onGetData on a new thread, posting 3 before it and 4 after it. loadingData is cleared
	 * only when onGetData returns.
	 */
	private void LoadData( ) {
		if( CallBack != null && loadingData == false ){
			loadingData = true;
			new Thread(){
				public void run(){
					Message message = handler.obtainMessage(3,null);
					handler.sendMessage(message); 
					CallBack.onGetData(m_instance);
					message = handler.obtainMessage(4,null);
					handler.sendMessage(message); 
					loadingData = false;
				}
			}.start();
		}
		
	}



	/**
	 * Indexes continue from the list size: with 10 items, a count of 5 adds 10 to 14. Each item's
	 * view is created later on the UI thread, and the loop stops early once Release is called.
	 */
	public void AppendImages(int count ) {
		for( int i = 0 ;i < count && releaseFlag == false ; i++ ){
			ImageViewInfo viewInfo = new ImageViewInfo();
			viewInfo.idx = image_list.size(); 
			viewInfo.show = true;
			image_list.add(viewInfo);
			Message message = handler.obtainMessage(0,viewInfo);
			handler.sendMessage(message); 
		}
	}
	
}
