/*
 * Shows a weather forecast: it fetches the forecast on a background task, parses the JSON reply
 * into Weather objects and fills one panel for the first day plus three smaller slots for the next
 * days. onCreate first builds the name-to-image map and starts the task, then inflates the layout
 * and scales its frames and icons to the screen size. The task's result is delivered on the main
 * thread only after onCreate has returned, so initView always finds the view fields assigned.
 * setImage reads the shared map, and slots with no data fall back to counting days forward from
 * the previous slot's date.
 */
package com.norlador.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.model.ServerLetManager;
import com.norlador.model.VSightDataManager;
import com.norlador.model.Weather;
import com.norlador.model.WeatherMapData;
import com.norlador.qinhuangdao.R;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 类名：WeatherActivity.java
 * 功能说明：天气预报
 */
public class WeatherActivity extends Activity{
	
	/**
	 * Views of the main panel, filled from entry 0 of the result list.
	 */
	private TextView wea_day;
	private TextView wea_week;
	private ImageView wea_Image;
	private TextView wea_degree;
	private TextView wea_curdegree;
	
	private TextView wea_explain;
	private TextView wea_suggest;
	
	/**
	 * Slot for the first following day, filled from entry 1 or by adding one day to the main
	 * panel's date.
	 */
	private TextView wea_1_day;
	private TextView wea_1_week;
	private ImageView wea_1_Image;
	private TextView wea_1_degree;
	
	private TextView wea_2_day;
	private TextView wea_2_week;
	private ImageView wea_2_Image;
	private TextView wea_2_degree;
	
	private TextView wea_3_day;
	private TextView wea_3_week;
	private ImageView wea_3_Image;
	private TextView wea_3_degree;
	
	private WeatherTask task;
	
	/**
	 * Maps a weather description to an asset file name; filled once in initData and read only by
	 * setImage.
	 */
	private Map weaterMappingdata_map;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initActivity();
	}
	
	/** 
	 * @方法名：initData
	 * @功能：初始化数据
	 * @返回值类型：void
	 */
	public void initData(){
		// Entries are keyed by name, so if two mapping records share a name the later one wins.
		weaterMappingdata_map = new HashMap();
		List<WeatherMapData> weaterMappingdata = VSightDataManager.loadWeatherMappingData(getApplicationContext());
		for(WeatherMapData weatherData:weaterMappingdata){
			weaterMappingdata_map.put(weatherData.getName(), weatherData.getPhoto());
		}
		task=new WeatherTask();
		// execute runs onPreExecute at once on this thread, so the progress dialog is shown before
		// setContentView has run; the string becomes params[0] of doInBackground.
		task.execute("秦皇岛");
	}
	
	/** 
	 * @方法名：initActivity
	 * @功能：初始化
	 * @返回值类型：void
	 */
	public void initActivity(){
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weather);
		
		TextView title=(TextView)findViewById(R.id.activity_title);
        title.setText("");
        
        ImageView left_button=(ImageView)findViewById(R.id.activity_topleft_button);
        left_button.setVisibility(View.VISIBLE);
        left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is attached only to the top-left button, so this case is the only
				// one that can match.
				switch(v.getId()){
					case R.id.activity_topleft_button:
						WeatherActivity.this.finish();
						break;
				}
			}
		});
        
		wea_Image= (ImageView)findViewById(R.id.wea_image1);
		wea_explain = (TextView)findViewById(R.id.wea_data);
		wea_curdegree = (TextView)findViewById(R.id.wea_wendu);
		wea_degree = (TextView)findViewById(R.id.wea_data_1);
		wea_day = (TextView)findViewById(R.id.wea_data_2);
		wea_week = (TextView)findViewById(R.id.wea_data_3);
		
		
		wea_1_day= (TextView)findViewById(R.id.wea_data_211);
		wea_1_week= (TextView)findViewById(R.id.wea_data_212);
		wea_1_Image= (ImageView)findViewById(R.id.wea_image211);
		wea_1_degree= (TextView)findViewById(R.id.wea_data_213);
		
		wea_2_day= (TextView)findViewById(R.id.wea_data_221);
		wea_2_week= (TextView)findViewById(R.id.wea_data_222);
		wea_2_Image= (ImageView)findViewById(R.id.wea_image221);
		wea_2_degree= (TextView)findViewById(R.id.wea_data_223);
		
		wea_3_day= (TextView)findViewById(R.id.wea_data_231);
		wea_3_week= (TextView)findViewById(R.id.wea_data_232);
		wea_3_Image= (ImageView)findViewById(R.id.wea_image231);
		wea_3_degree= (TextView)findViewById(R.id.wea_data_233);
		wea_suggest = (TextView)findViewById(R.id.wea_data_support);
		
		WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		// Raw pixel sizes of the default display, used to scale fixed sizes designed for a 480x800
		// screen.
		int width=wm.getDefaultDisplay().getWidth();
		int height=wm.getDefaultDisplay().getHeight();
		
		// 以480x800为基准的缩放比例
		double height_scale=height/800.0*1.5;
		// Example on a 720x1280 screen: height_scale is 1280/800*1.5 = 2.4 and width_scale is
		// 720/480*1.5 = 2.25, so the top frame gets 200*2.4 = 480 px and the big icon 240 px high
		// and 100*2.25 = 225 px wide (the +0.5 rounds to nearest); a small icon becomes 120 by 113
		// px.
		double width_scale=width/480.0*1.5;
		
		int  up_frame_height=(int)(200*height_scale+0.5);
		int  middle_fame_height=(int)(60*height_scale+0.5);
		int  big_image_height=(int)(100*height_scale+0.5);
		int  big_image_width=(int)(100*width_scale+0.5);
		 
		int  small_image_height=(int)(50*height_scale+0.5);
		int  small_image_width=(int)(50*width_scale+0.5);
		
		ViewGroup viewFrame = (ViewGroup) this.findViewById(R.id.wea_up_frame);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,up_frame_height);
		viewFrame.setLayoutParams(params);
		
		
		ViewGroup buttonviewLine1 = (ViewGroup) this.findViewById(R.id.wea_middle_frame);
	    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,middle_fame_height);
		buttonviewLine1.setLayoutParams(params1);
		
		
		// The cast needs each icon's parent to be a LinearLayout; any other parent type makes it
		// throw a ClassCastException.
		android.widget.LinearLayout.LayoutParams ppi = (android.widget.LinearLayout.LayoutParams)wea_Image.getLayoutParams();
		ppi.height = big_image_height;
		ppi.width = big_image_width;
		wea_Image.setLayoutParams(ppi);
		
		android.widget.LinearLayout.LayoutParams ppi1 = (android.widget.LinearLayout.LayoutParams)wea_1_Image.getLayoutParams();
		ppi1.height = small_image_height;
		ppi1.width = small_image_width;
		wea_1_Image.setLayoutParams(ppi1);
		
		android.widget.LinearLayout.LayoutParams ppi2 = (android.widget.LinearLayout.LayoutParams)wea_2_Image.getLayoutParams();
		ppi2.height = small_image_height;
		ppi2.width = small_image_width;
		wea_2_Image.setLayoutParams(ppi2);
		
		android.widget.LinearLayout.LayoutParams ppi3 = (android.widget.LinearLayout.LayoutParams)wea_3_Image.getLayoutParams();
		ppi3.height = small_image_height;
		ppi3.width = small_image_width;
		wea_3_Image.setLayoutParams(ppi3);
	
	}
	
	/** 
	 * @方法名：jsonToObject
	 * @功能：　解析服务器返回的天气信息
	 * @返回值类型：List
	 */
	public List jsonToObject(String json) {
		List<Weather> listWea = null;
		// A null or empty reply skips parsing and the method returns null.
		if(json == null||json.equals("")){
		}else{
			JSONTokener jsonParser;
			try {
				jsonParser = new JSONTokener(json);
				JSONObject retObj = (JSONObject) jsonParser.nextValue();
				// Both retCode and retExplain must be present; a missing key makes getString
				// throw, and the catch returns whatever list has been built so far, here still
				// null.
				String ret =retObj.getString("retCode");
				retObj.getString("retExplain");
				// Only code "1" builds a list; any other code, or success without retList, returns
				// null, while an empty retList returns an empty list, which initView treats the
				// same as no data.
				if (ret != null && ret.equals("1")) { // 请求成功
				    if(retObj.has("retList")){
				    	 listWea = new ArrayList<Weather>();
						 JSONArray array = retObj.getJSONArray("retList");
						 for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							Weather weather = new Weather();
							// Each absent key leaves that field null rather than failing the whole
							// entry.
							weather.setsDay(jsonObject.has("sDay")?jsonObject.getString("sDay"):null);
							weather.setsTemp(jsonObject.has("sTemp")?jsonObject.getString("sTemp"):null);
							weather.setsCurAdvice(jsonObject.has("sCurAdvice")?jsonObject.getString("sCurAdvice"):null);
							weather.setsCurHumidity(jsonObject.has("sCurHumidity")?jsonObject.getString("sCurHumidity"):null);
							weather.setsImgs(jsonObject.has("sImgs")?jsonObject.getString("sImgs"):null);
							weather.setsWeek(jsonObject.has("sWeek")?jsonObject.getString("sWeek"):null);
							weather.setsWind(jsonObject.has("sWind")?jsonObject.getString("sWind"):null);
							weather.setsCurTemp(jsonObject.has("sCurTemp")?jsonObject.getString("sCurTemp"):null);
							weather.setsWeather(jsonObject.has("sWeather")?jsonObject.getString("sWeather"):null);
							listWea.add(weather);
				    	}
				    }
				}
			} catch (Exception e) {
				// If entry i fails to parse, the list already holds entries 0 to i-1 and those are
				// returned.
				e.printStackTrace();
			}
		}
		return listWea;
	}
	
	/** 
	 * @方法名：setImage
	 * @功能：图片设置
	 * @返回值类型：void
	 */
	private void setImage(String sImage,ImageView image){
		
		if(sImage!=null&&!sImage.equals("")){
			// The full description is looked up first; the keyword checks run only when no mapping
			// exists.
			String photoPath = (String) weaterMappingdata_map.get(sImage);
			if(photoPath == null || photoPath.equals("")){
				// Order decides mixed descriptions: a text with both 多云 and 晴 gets the cloudy
				// icon, and 雷阵雨 is tested before the plain 雨 that it also contains.
				if(sImage.contains("多云")){
					photoPath = "wea_duoyun.png";
				}else if(sImage.contains("晴")){
					photoPath = "wea_qing.png";
				}else if(sImage.contains("雪")){
					photoPath = "wea_zhongxue.png";
				}else if(sImage.contains("雷阵雨")){
					photoPath = "wea_leizhenyu.png";
				}else if(sImage.contains("雾")){
					photoPath = "wea_wu.png";
				}else if(sImage.contains("沙尘")){
					photoPath = "wea_shachenbao.png";
				}else if(sImage.contains("扬沙")){
					photoPath = "wea_yangsha.png";
				}else if(sImage.contains("雨")){
					photoPath = "wea_zhongyu.png";
				}
			}

			// With no match, or a null or empty description, the ImageView keeps whatever image it
			// had.
			if(photoPath!=null&&!photoPath.equals("")){
				try {
					// A missing asset or decode failure is swallowed and the view is left
					// unchanged.
					InputStream in = getAssets().open(photoPath);
					Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					image.setImageBitmap(bm);
				} catch (Exception e) {
				}
			}
		}
	}
		
	
	/** 
	 * @方法名：getCurrentDay
	 * @功能：　获取当前日期
	 * @返回值类型：Date
	 */
	public Date  getCurrentDay(){
		Calendar   cal   =   Calendar.getInstance();
		return cal.getTime();
	}
	
	/** 
	 * @方法名：changeDayFormat
	 * @功能：日期格式转换
	 * @返回值类型：Date
	 */
	public Date  changeDayFormat(String myDate){	
		Date date = null;
		try {
			SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMdd");
			// Expects eight digits in yyyyMMdd order; a null or unparseable string makes this
			// throw and the method returns null.
			date= dateformat1.parse(myDate);
		}catch(Exception e){
			
		}
		return date;
	}
	
	/** 
	 * @方法名：getMyDayFormat
	 * @功能：日期格式转换
	 * @返回值类型：String
	 */
	public String   getMyDayFormat(Date myday){
		String s = "";
		try {
			SimpleDateFormat dateformat1 = new SimpleDateFormat("M月d日");
			// A null date makes format throw, so the slot text becomes empty.
			s= dateformat1.format(myday);
		}catch(Exception e){
		}
		return s;
	}
	
	/** 
	 * @方法名：getMyWeekFormat
	 * @功能：日期格式转换
	 * @返回值类型：String
	 */
	public String   getMyWeekFormat(Date myday){
		String s = "";
		try {
			// E yields the day name in the default locale; only a one-character result is
			// translated.
			SimpleDateFormat dateformat1 = new SimpleDateFormat("E");
			s= dateformat1.format(myday);
			if(s.length() <= 1){
				// Single digits 1 to 7 map to Sunday through Saturday, e.g. "2" becomes 星期一; any
				// other single character gives an empty string.
				if("1".equals(s)){
					s = "星期天";
				}else if("2".equals(s)){
					s = "星期一";
				}else if("3".equals(s)){
					s = "星期二";
				}else if("4".equals(s)){
					s = "星期三";
				}else if("5".equals(s)){
					s = "星期四";
				}else if("6".equals(s)){
					s = "星期五";
				}else if("7".equals(s)){
					s = "星期六";
				}else{
					s = "";
				}
			}
		}catch(Exception e){
			s = "";
		}
		return s;
	}
	
	/** 
	 * @方法名：addDay
	 * @功能：日期增加n天
	 * @返回值类型：Date
	 */
	private Date  addDay(Date s, int n) {
        Date date = null;
		try {
			Calendar cd = Calendar.getInstance();
	        // A null date throws here and null is returned, so a failed date keeps propagating to
	        // later slots as empty text.
	        cd.setTime(s);
	        cd.add(Calendar.DATE, n);//增加n天
	        date= cd.getTime();
		}catch(Exception e){
		}
		return date;
    }
	
	/** 
	 * @方法名：initView
	 * @功能：初始化View
	 * @返回值类型：void
	 */
	public void initView(List<Weather> result){
		
		// A null or empty list both take the error branch below.
		if(result!=null&&result.size()>=1){
			wea_explain.setText(result.get(0).getsWeather());
			setImage(result.get(0).getsWeather(),wea_Image);
			wea_curdegree.setText(result.get(0).getsCurTemp());
			wea_degree.setText(result.get(0).getsTemp());
			Date curDay = changeDayFormat(result.get(0).getsDay());
			wea_day.setText(getMyDayFormat(curDay));
			wea_week.setText(getMyWeekFormat(curDay));
			wea_suggest.setText(result.get(0).getsCurAdvice());
			// Advice longer than 33 characters is shown at 14 sp so it fits; shorter advice keeps
			// the layout's size.
			if(result.get(0).getsCurAdvice()!=null&&result.get(0).getsCurAdvice().length()>33){
				wea_suggest.setTextSize(14);
			}
			
			if(result.size()>1){
				curDay = changeDayFormat(result.get(1).getsDay());
				wea_1_day.setText(getMyDayFormat(curDay));
				wea_1_week.setText(getMyWeekFormat(curDay));
				setImage(result.get(1).getsWeather(),wea_1_Image);
				wea_1_degree.setText(result.get(1).getsTemp());
			}else{
				// Counts from the previous slot's date: with two entries, slot 2 gets entry 1's
				// date plus one day and slot 3 plus two days.
				curDay = addDay(curDay, 1);
				wea_1_day.setText(getMyDayFormat(curDay));
				wea_1_week.setText(getMyWeekFormat(curDay));
				setImage(null,wea_1_Image);
				wea_1_degree.setText("--/--°C");
			}
			
			
			if(result.size()>2){
				curDay = changeDayFormat(result.get(2).getsDay());
				wea_2_day.setText(getMyDayFormat(curDay));
				wea_2_week.setText(getMyWeekFormat(curDay));
				setImage(result.get(2).getsWeather(),wea_2_Image);
				wea_2_degree.setText(result.get(2).getsTemp());
			}else{
				curDay = addDay(curDay, 1);
				wea_2_day.setText(getMyDayFormat(curDay));
				wea_2_week.setText(getMyWeekFormat(curDay));
				setImage(null,wea_2_Image);
				wea_2_degree.setText("--/--°C");
			}
			
			if(result.size()>3){
				curDay = changeDayFormat(result.get(3).getsDay());
				wea_3_day.setText(getMyDayFormat(curDay));
				wea_3_week.setText(getMyWeekFormat(curDay));
				setImage(result.get(3).getsWeather(),wea_3_Image);
				wea_3_degree.setText(result.get(3).getsTemp());	
			}else{
				curDay = addDay(curDay, 1);
				wea_3_day.setText(getMyDayFormat(curDay));
				wea_3_week.setText(getMyWeekFormat(curDay));
				setImage(null,wea_3_Image);
				wea_3_degree.setText("--/--°C");
	
			}
		} else {
			// Without data every slot shows placeholder temperatures, dated from today and the
			// next three days.
			Toast.makeText(this, "天气预报数据查询错误,连接服务器错误!", Toast.LENGTH_SHORT).show();
			setImage(null,wea_Image);
			wea_explain.setText("");
			wea_curdegree.setText("--");
			wea_degree.setText("--/--°C");
			Date curDay = getCurrentDay();
			wea_day.setText(getMyDayFormat(curDay));
			wea_week.setText(getMyWeekFormat(curDay));
			
			curDay = addDay(curDay, 1);
			wea_1_day.setText(getMyDayFormat(curDay));
			wea_1_week.setText(getMyWeekFormat(curDay));
			setImage(null,wea_1_Image);
			wea_1_degree.setText("--/--°C");
		
			curDay = addDay(curDay, 1);
			wea_2_day.setText(getMyDayFormat(curDay));
			wea_2_week.setText(getMyWeekFormat(curDay));
			setImage(null,wea_2_Image);
			wea_2_degree.setText("--/--°C");
			
			curDay = addDay(curDay, 1);
			wea_3_day.setText(getMyDayFormat(curDay));
			wea_3_week.setText(getMyWeekFormat(curDay));
			setImage(null,wea_3_Image);
			wea_3_degree.setText("--/--°C");
			wea_suggest.setText("");
		}
	}
	
	/** 
	 * @类名：WeatherTask
	 * @功能：异步获取访问服务器上天气信息
	 */
	class WeatherTask extends AsyncTask<String,Void,List<Weather>> {
		
		ProgressDialog pd;
		@Override
		protected List<Weather> doInBackground(String... params) {
			String json = ServerLetManager.getWeather(params[0]);
			return jsonToObject(json);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and cancelable; cancelling both stops the task and closes the screen.
			pd = ProgressDialog.show(WeatherActivity.this, "进度信息", "正在查询", true);
			pd.setCancelable(true);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// After cancel, AsyncTask skips onPostExecute, so initView does not run for
					// this request.
					WeatherActivity.this.task.cancel(true);
					WeatherActivity.this.finish();
				}
			});
		}

		@Override
		protected void onPostExecute(List<Weather> result) {
			super.onPostExecute(result);
			// The dialog is closed before the views are filled, whether or not data arrived.
			pd.dismiss();
			initView(result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A reply that comes after the screen is gone is dropped, and its dialog with it.
		task.cancel(true);
		task.pd.dismiss();
	}

}
