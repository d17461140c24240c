/*
 * Shows the details of one garden and can start navigation to it. onCreate reads the "tag" id from
 * the intent, and SetData finds the matching "MoreGarden" entry in the shared JSON asset and keeps
 * its "detailed" value as text. onCreate then parses that text for coordinates, image name, price,
 * introduction and opening hours. The introduction starts collapsed and animates open or closed on
 * tap. The top-right button turns the coordinates into a GeoPoint and calls Navigate(GeoPoint),
 * which checks network and GPS and asks the user for a map app. The chosen app drives Navigate(),
 * which waits for a GPS fix under a timeout handled by m_handler and then passes start and target
 * to the navigater.
 */
package com.norlador.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.map.GeoPoint;
import com.norlador.map.MapNavigaterUtil;
import com.norlador.qinhuangdao.R;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreGardenDetailsActivity extends Activity implements
		View.OnClickListener {
	private String tag;
	/**
	 * realString holds the whole asset text. realDetailed holds the selected entry's "detailed"
	 * text and stays null when no id matches.
	 */
	private String realString, realDetailed;
	/**
	 * Coordinates stay decimal strings until the navigation button converts them.
	 */
	private String longitude, latitude, attractionsImages, attractionsIntroduction, ticketPrices;
	private TextView mJingqujianjie, mMenpiaojiage, mKaifangshijian;
	private TextView mJiaotongluxian, mLianxiwomen, mDaoyouditu;
	private String businessTime;
	private Context context;
	private LinearLayout m_gps_indication;
	private Handler m_handler;
	/**
	 * Created on first use by Navigate() and reused for every attempt. The timeout handler and
	 * onPause unregister the same listener.
	 */
	private LocationManager lm = null;
	private LocationListener locListener = null;
	TextView descriptionView;
	/**
	 * Set by onClick before Navigate(GeoPoint), and read later by the location listener as the
	 * route's end point.
	 */
	private GeoPoint target;
	private String[] navigate_types;
	/**
	 * Set from the map chooser dialog, and set to null when the user cancels it.
	 */
	private String m_navigate_type;
	/**
	 * True only from the start of location requests until a fix, the timeout or onPause. The
	 * timeout handler acts only while it is true.
	 */
	private boolean m_is_gps_work;
    private MapNavigaterUtil navigater;
    View expandView;
//	 关于展开的相关变量
	int maxDescripLine = 2;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc(); // 释放内存空间
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_garden_details);
		
		
		m_gps_indication = (LinearLayout) findViewById(R.id.locate_indication); // 创建加载进度条
		m_is_gps_work = false;
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 101 is the timeout message posted by Navigate(). If a fix already arrived, the
				// flag is false and the message does nothing.
				if (msg.what == 101) {
					if (m_is_gps_work) {
						if (lm != null)
							lm.removeUpdates(locListener); // 移除GPS Listener
						m_gps_indication.setVisibility(View.GONE); // 停止GPS定位
						m_is_gps_work = false; // 设置GPS为停止状态
						Toast.makeText(MoreGardenDetailsActivity.this,
								"不能获取GPS信号,导航失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		
		//获取前一个Activity的数据
		Intent intent = getIntent();
		// Requires the starting intent to carry extras; the list screen always puts "tag".
		tag = intent.getExtras().getString("tag");
		//获取数据
		SetData();
		//解析出来需要的数据字段 经,纬,简介,门票,开放时间,Image
		
		if (realDetailed != null && !realDetailed.equals("")) {
			try {
				// Keys missing from the detail object leave their fields null, and those nulls
				// later reach setText and the image loader.
				JSONObject object = new JSONObject(realDetailed);
				//获得公园的经纬度
				if(object.has("longitude")){
					longitude = object.getString("longitude");
				}
				if(object.has("latitude")){
					latitude = object.getString("latitude");
				}
				//获取图片
				if(object.has("attractionsImages")){
					attractionsImages = object.getString("attractionsImages");	
				}
				//门票
				if(object.has("ticketPrices")){
					ticketPrices = object.getString("ticketPrices");
				}
				//介绍
				if(object.has("attractionsIntroduction")){
					attractionsIntroduction = object.getString("attractionsIntroduction");
				}
				//开园时间
				if(object.has("businessTime")){
					businessTime = object.getString("businessTime");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		//添加图片
		Bitmap bgimg0 = getImageFromAssetsFile(attractionsImages);
		ImageView mMoreGardenImage = (ImageView) findViewById(R.id.moregardenimage);
		// getImageFromAssetsFile returns null on any failure, so the drawable may wrap a null
		// bitmap.
		Drawable drawable = new BitmapDrawable(bgimg0);
		mMoreGardenImage.setBackground(drawable); 
		//景区简介
		mJingqujianjie = (TextView) findViewById(R.id.jingqujianjie);
		mJingqujianjie.setText(attractionsIntroduction);
		//门票价格
		mMenpiaojiage = (TextView) findViewById(R.id.menpiaojiage);
		mMenpiaojiage.setText(ticketPrices);
		//开放时间
		mKaifangshijian = (TextView) findViewById(R.id.kaifangshijian);
		mKaifangshijian.setText(businessTime);
//		 简介的展开与收起
		expandView = findViewById(R.id.expand_view);
		// Collapsed to exactly two line heights before the first layout.
		mJingqujianjie.setHeight(mJingqujianjie.getLineHeight() * 2);

		// getLineCount is only known after layout, so the arrow visibility check is posted to run
		// once the view has been laid out.
		mJingqujianjie.post(new Runnable() {
			@Override
			public void run() {
				expandView.setVisibility(mJingqujianjie.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
			}
		});
		
		findViewById(R.id.description_layout).setOnClickListener(new View.OnClickListener() {
			// Each click listener has its own flag, starting false. It is flipped first, so the
			// first tap expands.
			boolean isExpand;
			@Override
			public void onClick(View v) {
				isExpand = !isExpand; // 展开
				mJingqujianjie.clearAnimation(); 
				// Starting from the current height, after clearAnimation stops any running
				// animation, lets a tap during an animation reverse smoothly from where it is.
				// Example: line height 40 and 5 lines expands from 80 to 200, so i is 120 and the
				// height is 140 at half time.
				final int startValue = mJingqujianjie.getHeight(); //动画开始时的高度
				final int duration = 350; //展开时间
				int endValue;
				if (isExpand) {
					endValue = mJingqujianjie.getLineHeight() * mJingqujianjie.getLineCount(); //计算完全展开后的高度
					RotateAnimation animation = new RotateAnimation(0, 180,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(duration);
					// fillAfter keeps the arrow turned 180 degrees after the rotation ends, until
					// the reverse rotation runs.
					animation.setFillAfter(true);
					expandView.startAnimation(animation);
				} else {
					endValue = mJingqujianjie.getLineHeight() * 2; //计算原来的高度
					RotateAnimation animation = new RotateAnimation(180, 0,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(duration);
					animation.setFillAfter(true);
					expandView.startAnimation(animation);
				}
				final int i = endValue - startValue;
				Animation animation = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime,
							Transformation t) {
						// The height is set on every frame, which resizes the real view instead of
						// only transforming how it is drawn.
						mJingqujianjie.setHeight((int) (startValue + i * interpolatedTime)); //逐渐展开或者缩小
					}
				};
				animation.setDuration(duration);
				mJingqujianjie.startAnimation(animation);//开始动画
			}
		});
		
		ImageView left_button = (ImageView) findViewById(R.id.activity_topleft_button);
		ImageView right_button = (ImageView) findViewById(R.id.activity_topright_button);
		right_button.setImageResource(R.drawable.icon_location);
		left_button.setVisibility(View.VISIBLE);
		right_button.setVisibility(View.VISIBLE);
		
		right_button.setImageResource(R.drawable.nav_button);
		left_button.setOnClickListener(this);
		right_button.setOnClickListener(this); 
	}

	/**
	 * Scans every entry without stopping early, so if several entries share the id, the last one's
	 * "detailed" value wins.
	 */
	private void SetData() {
		realString = MoreGardenActivity.readAssertResource(this,
				"attractionsTourJson.txt");
		if (realString != null && !realString.equals("")) {
			try {
				JSONObject object = new JSONObject(realString);
				if (object.has("MoreGarden")) {
					JSONArray discountArray = object.getJSONArray("MoreGarden");
					for (int i = 0; i < discountArray.length(); i++) {
						JSONObject disObj = discountArray.getJSONObject(i);
						// A null tag throws here inside the try and is caught, which leaves
						// realDetailed null.
						if (disObj.has("id") && (tag.equals(disObj.getString("id")))){
							realDetailed = disObj.getString("detailed");
							System.out.println(realDetailed);
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 显示图片
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			// Any failure to open or decode is caught, and null is returned.
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return image;

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_topright_button:
				// Removing the dot turns "119.600000" into 119600000. That matches the 1E6-scaled
				// integers onLocationChanged builds only when the string has exactly six decimals.
				// The field is overwritten, so a later tap parses the already stripped string
				// again. Both strings must be present and numeric for parseInt.
				longitude = longitude.replace(".","");
				latitude = latitude.replace(".","");
				int reanlongitude = Integer.parseInt(longitude);
				int reallatitude = Integer.parseInt(latitude);
		        System.out.println(reanlongitude);
				System.out.println(reallatitude);
				target = new GeoPoint(reanlongitude, reallatitude);
				Navigate(target);             
				break;
			case R.id.activity_topleft_button:
				finish();
				break;
			default:
				break;
		}

	}
	 private void Navigate(GeoPoint end)
	    { 
		   		// Does nothing while a GPS attempt is already running.
		   		if(!m_is_gps_work)//如果GPS功能未开启
		   		{   	    
		   			   // The utility is created once and reused. The location listener also uses
		   			   // it to start navigation.
		   			   if(navigater==null)
		   				   navigater=new MapNavigaterUtil(MoreGardenDetailsActivity.this);
		   			   
		   			   //判断是否连接在网络
		    		   if(!navigater.isNetWorkAvailble())
		    			   navigater.CallSetNetWorkPromptDialog();//若未连接在网络则立即现实无网络连接提示
		    		   else//若已连接在网络
		    		   {
		    			   //判断GPS功能是否开启
		    			   if(!navigater.isGpsAvailable())
		    				   navigater.CallSetGpsPromptDialog();//若GPS功能未开启则立即现实GPS未打开提示
		    			   else//若GPS功能已开启
		    			   {  
		    				   // These names become the dialog's items, so the which index in the
		    				   // item listener maps straight back into this array.
		    				   navigate_types=navigater.getSupportedMapPackages();//获取本机所支持的地图导航软件类型
		    				   if((navigate_types!=null) && (navigate_types.length>=1))//若存在支持的地图类型
		    				   {	    				
				    			   AlertDialog.Builder builder = new AlertDialog.Builder(this);	 
				    			   builder.setCancelable(false);//不允许dialog在被触摸时消失
				    			   builder.setTitle("请选择导航地图类型");
				    	        
				    			   //设置“放弃”按钮并监听
				    			   builder.setNegativeButton("放     弃", new DialogInterface.OnClickListener()
				    			   {					
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.cancel();
										// Cancelling leaves no map type and starts no location
										// request.
										m_navigate_type=null;//用户放弃了导航，将地图类型设置为null.
									}});
				    			   
				    			    //为dialog添加地图类型选择列表
				    			    builder.setItems(navigate_types, new DialogInterface.OnClickListener() 
				    	    		{
				    	    			public void onClick(DialogInterface dialog, int which) 
				    	    			{
				    	    				// The chosen name is stored before Navigate() runs,
				    	    				// because the location listener reads it when a fix
				    	    				// arrives.
				    	    				m_navigate_type=navigate_types[which];
				    	    				dialog.cancel();
				    	    				System.out.println(">>>>>>你选择了->"+m_navigate_type);
				    	    				
				    	    				//继续导航操作
				    	    				Navigate();
				    	    			}
				    	    		});
				    			    
				    			    AlertDialog selectDialog = builder.create();
				    			    selectDialog.show();			    			    
		    				   }else{//若本机没有安装可支持导航的地图软件则现实警告提示
		    					   AlertDialog.Builder builder = new AlertDialog.Builder(this);	 
					    		   builder.setCancelable(false);//不允许dialog在被触摸时消失
					    		   builder.setTitle("警告信息");
					    		   
					    		   //设置“返回”按钮并监听
					    		   builder.setNegativeButton("返         回", new DialogInterface.OnClickListener()
					    		   {					
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.cancel();									
										}});
					    		   
					    		   builder.setMessage("你的手机尚未安装百度地图或高德地图软件,无法进行导航!!!\n请先安装上述地图软件!");
					    		   
					    			AlertDialog selectDialog = builder.create();
					    			selectDialog.show();			    			    
		    				   }   				   
		    			   }
		    		   }
		   		}
	    }
	@SuppressWarnings("deprecation")
	private void Navigate()
	    {	
	    	// The manager and listener are created only once. Reusing one listener lets
	    	// removeUpdates in the timeout handler and onPause unregister it.
	    	if(lm==null)
	    		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    	if(locListener==null)
	    	{
	    		locListener = new LocationListener()
	    		{
					@Override
					public void onLocationChanged(Location loc)
					{
						m_is_gps_work=false;//设置GPS为尚未开启
						m_gps_indication.setVisibility(View.GONE);//停止GPS定位
						
						//定位成功后,取得用户当前经纬坐标值.
						GeoPoint start=new GeoPoint((int)(loc.getLongitude()*1E6),(int)(loc.getLatitude()*1E6));
						
						// Updates are removed after the first fix, so navigation starts only once
						// per attempt.
						lm.removeUpdates(locListener); //移除GPS Listener
						navigater.CallNavigateMap(m_navigate_type, start,target);//开始导航    				
					}

					@Override
					public void onProviderDisabled(String provider)
					{
					}

					@Override
					public void onProviderEnabled(String provider)
					{
					}

					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras)
					{
					}			
	    		};
	    	}
	    	// Asks for GPS updates at most every 1000 ms or every 0.1 m of movement.
	    	lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, (float)0.1, locListener); //绑定GPS Listener
	   		m_gps_indication.setVisibility(View.VISIBLE);//启动GPS进度条
	   		// 101 is the timeout code handled in m_handler above; an earlier attempt's timeout is
	   		// dropped, so it cannot end this one.
	   		m_handler.removeMessages(101);
	   		// 100000 ms is 100 seconds. The flag is set after posting, and the handler checks it
	   		// when the message arrives.
	   		m_handler.sendEmptyMessageDelayed(101, 100000);//GPS定位100秒后检查GPS定位是否以开始.
	   		m_is_gps_work=true;//设置GPS为已开启
	    }
	   /**
	    * Skips the GPS wait and starts navigation from a fixed start point. It needs navigater to
	    * have been created by Navigate(GeoPoint) first.
	    */
	   private void testNavigate()
	    {
	    	m_gps_indication.setVisibility(View.VISIBLE);//启动GPS进度条
	   		m_is_gps_work=true;//设置GPS为已开启
	
	   		m_is_gps_work=false;//设置GPS为尚未开启
					m_gps_indication.setVisibility(View.GONE);//停止GPS定位
					
					//使用固定的测试经纬坐标值.
					GeoPoint p=new GeoPoint(125328159, 43846245);
					
					navigater.CallNavigateMap(m_navigate_type, p, target);//开始导航    
	    }
		@Override
		public void onResume(){
			super.onResume();
		}
		@Override
		public void onPause(){
			super.onPause();
			// Clearing the flag first makes any pending timeout message do nothing. Only
			// removeUpdates depends on lm; the indicator is hidden in every case.
			m_is_gps_work=false;
			if(lm!=null)//当程序挂起时关闭GPS定位 
	    		lm.removeUpdates(locListener); //移除GPS Listener
	    		m_gps_indication.setVisibility(View.GONE);//停止GPS定位
		}
		 @Override
		protected void onDestroy() {
			 super.onDestroy();
			 // Asks for a garbage collection after the screen is destroyed, as onCreate does when
			 // it starts.
			 System.gc();
		}	
	}
