/*
 * Binds a list of generic content items to rows, where each item's showType picks what the row
 * shows: a bold title, body text, an image loaded from the backend, or a coupon card parsed from
 * JSON. getView inflates a fresh row every time, hides the optional parts, then shows only what
 * the item's type calls for. Card rows store their position and card id as view tags. Tapping the
 * card area or its receive button reads those tags, checks for a network, and opens the card
 * detail screen with the card id, device id and the adapter's tag. The "all cards" button opens
 * the card list screen.
 */
package com.norlador.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.activity.GaikuoxiangqingActivity;
import com.norlador.activity.MoreCardActivity;
import com.norlador.entity.MoreGenericBean;
import com.norlador.entity.TuijianCountBean;
import com.norlador.qinhuangdao.R;
import com.norlador.util.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MoreEventCalenderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private List<MoreGenericBean> mMoreGenericBeans;
	/**
	 * Holds the device id; getIMEI refills it just before each detail intent is built.
	 */
	private String IMEI;
	/**
	 * Replaced with a new one-element list each time a card row is bound, so it only ever holds
	 * the most recently parsed card.
	 */
	List<TuijianCountBean> Tuijian;
	TuijianCountBean tuijianCountBean;
	/**
	 * Passed through unchanged as the "tag" extra of every detail intent this adapter starts.
	 */
	String tag;

	public MoreEventCalenderAdapter(Context context,
			List<MoreGenericBean> discoveryplantmore, String tag) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.mMoreGenericBeans = discoveryplantmore;
		this.tag = tag;
	}

	/**
	 * Reads the device id from TelephonyManager into the IMEI field; getDeviceId needs the
	 * phone-state permission when it runs.
	 */
	public void getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = telephonyManager.getDeviceId();
	}
	@Override
	public int getCount() {
		return mMoreGenericBeans.size();
	}

	/**
	 * getView reads rows straight from mMoreGenericBeans, so neither getItem nor getItemId is used
	 * to look items up.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Filled and attached as the row's tag, but getView builds a new row on each call and never
	 * reads an earlier tag back.
	 */
	class ListItemView {
		private TextView mTitle;
		private TextView mCountent;
		private ImageView mPlantImage;
		private LinearLayout kajuan_LinearLayout;
		private LinearLayout kajuan_LinearLayout_1;
		private LinearLayout kajuan_LinearLayout_2;
		private LinearLayout kajuan_LinearLayout_Button;
		private ImageView kajuan_logo;
		private TextView kajuan_title;
		private TextView kajuan_sub_title;
		private LinearLayout LQ_kajuan_LinearLayout;
		private Button LQ_kajuan_Button;
		private Button kajuan_Button;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = new ListItemView();
		// The recycled convertView is ignored, so every row starts from the layout's default state
		// before the visibility changes below.
		convertView = listContainer.inflate(R.layout.activity_more_event_calender_item, null);
		listItemView.mTitle = (TextView) convertView.findViewById(R.id.plantTitle);
		listItemView.mCountent = (TextView) convertView.findViewById(R.id.plantCountent);
		listItemView.mPlantImage = (ImageView) convertView.findViewById(R.id.plantImage);

		listItemView.kajuan_LinearLayout = (LinearLayout) convertView.findViewById(R.id.kajuan_LinearLayout);
		listItemView.kajuan_LinearLayout_1 = (LinearLayout) convertView.findViewById(R.id.kajuan_LinearLayout_1);
		listItemView.kajuan_LinearLayout_2 = (LinearLayout) convertView.findViewById(R.id.kajuan_LinearLayout_2);
		listItemView.kajuan_LinearLayout_Button = (LinearLayout) convertView.findViewById(R.id.kajuan_LinearLayout_Button);
		listItemView.kajuan_logo = (ImageView) convertView.findViewById(R.id.kajuan_logo);
		listItemView.kajuan_title = (TextView)convertView.findViewById(R.id.kajuan_title);
		listItemView.kajuan_sub_title = (TextView)convertView.findViewById(R.id.kajuan_sub_title);

		listItemView.LQ_kajuan_LinearLayout = (LinearLayout)convertView.findViewById(R.id.LQ_kajuan_LinearLayout);
		listItemView.LQ_kajuan_Button = (Button)convertView.findViewById(R.id.LQ_kajuan_Button);
		listItemView.kajuan_Button = (Button)convertView.findViewById(R.id.kajuan_Button);
		convertView.setTag(listItemView);

		// Hides the optional parts first so that only the ones chosen by showType end up visible;
		// mPlantImage is not hidden here, so outside type "2" its visibility comes from the
		// layout.
		listItemView.mTitle.setVisibility(View.GONE);
		listItemView.mCountent.setVisibility(View.GONE);
		listItemView.kajuan_LinearLayout.setVisibility(View.GONE);
		listItemView.LQ_kajuan_LinearLayout.setVisibility(View.GONE);

		MoreGenericBean pp = mMoreGenericBeans.get(position);
		// The types are checked independently; "0" title, "1" text, "2" image and "11" card. Any
		// other value leaves all hidden parts hidden.
		if (pp.getShowType().equals("0")) {
			listItemView.mTitle.setVisibility(View.VISIBLE);
			listItemView.mTitle.setText(pp.getShowContent());
			listItemView.mTitle.getPaint().setFakeBoldText(true);
		}
		if (pp.getShowType().equals("1")) {
			listItemView.mCountent.setVisibility(View.VISIBLE);
			listItemView.mCountent.setText(pp.getShowContent());
		}
		if (pp.getShowType().equals("2")) {
			listItemView.mPlantImage.setVisibility(View.VISIBLE);
			// showContent is treated as a path relative to the fixed backend prefix and loaded as
			// a rounded image.
			ImageLoadManager.getLoaderInstace().disPlayRoundImg(
					"http://web.backend.example:8083/BackManager/" + pp.getShowContent(),listItemView.mPlantImage, R.drawable.loading);
		}
		// For type "11", showContent must be a JSON object; each of title, color, cardid, logo_url
		// and sub_title is copied only when present, so absent keys are never set on the bean.
		if (pp.getShowType().equals("11")) {
			listItemView.kajuan_LinearLayout.setVisibility(View.VISIBLE);
			listItemView.LQ_kajuan_LinearLayout.setVisibility(View.VISIBLE);
			String ss = pp.getShowContent();
			TuijianCountBean tuijianbean;
			try {
				JSONObject showContentArray = new JSONObject(ss);
				Tuijian = new ArrayList<TuijianCountBean>();
				tuijianbean = new TuijianCountBean();

				if (showContentArray.has("title")) {
					String title = showContentArray.getString("title");
					tuijianbean.setTitle(title);
				}

				if (showContentArray.has("color")) {
					String color = showContentArray.getString("color");
					tuijianbean.setColor(color);
				}
				if (showContentArray.has("cardid")) {
					String cardid = showContentArray.getString("cardid");
					tuijianbean.setCardid(cardid);
				}
				if (showContentArray.has("logo_url")) {
					String logo_url = showContentArray.getString("logo_url");
					tuijianbean.setLogo_url(logo_url);
				}
				if (showContentArray.has("sub_title")) {
					String sub_title = showContentArray.getString("sub_title");
					tuijianbean.setSub_title(sub_title);
				}
				Tuijian.add(tuijianbean);
				System.out.println("2345 ===================" + Tuijian);

			} catch (Exception e) {
				System.out.println("2345  showType抛出异常");
				e.printStackTrace();
				// A card that cannot be read is left out of its row.
				listItemView.kajuan_LinearLayout.setVisibility(View.GONE);
				listItemView.LQ_kajuan_LinearLayout.setVisibility(View.GONE);
				// Returning here also skips attaching the three click listeners below.
				return convertView;
			}
			String imageUrl = tuijianbean.getLogo_url();
			ImageLoadManager.getLoaderInstace().kajuan_logo_disPlayRoundImg(
					imageUrl, listItemView.kajuan_logo, R.drawable.loading);
			listItemView.kajuan_title.setText(tuijianbean.getTitle());
			listItemView.kajuan_sub_title.setText(tuijianbean.getSub_title());
			// The cast requires the background of kajuan_LinearLayout_1 to be a shape drawable;
			// any other drawable type throws ClassCastException.
			GradientDrawable gd = (GradientDrawable) listItemView.kajuan_LinearLayout_1.getBackground();
			// A card without a colour keeps the layout's background; parseColor throws on a
			// malformed colour, for example a value without the leading '#'.
			if (tuijianbean.getColor() != null) {
				gd.setColor(Color.parseColor(tuijianbean.getColor()));
			}
			// Position and card id are kept on the views under two tag keys, so the click handlers
			// read them from the clicked view, not from the bean.
			listItemView.kajuan_LinearLayout.setTag(R.id.tag_first,position);
			listItemView.kajuan_LinearLayout.setTag(R.id.tag_second,tuijianbean.getCardid());


			listItemView.kajuan_Button.setTag(R.id.tag_first,position);
			listItemView.kajuan_Button.setTag(R.id.tag_second,tuijianbean.getCardid());

		}

		//全部卡劵点击事件
		listItemView.LQ_kajuan_Button.setOnClickListener(new View.OnClickListener() {

			// Opens the card list screen with no extras; the listener is set on every row that
			// reaches this point, but the button is only visible on card rows.
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context,MoreCardActivity.class);
				context.startActivity(intent);
			}
		});
		//立即领取卡劵点击事件
		listItemView.kajuan_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The card id comes from the tag set during binding, not from the captured bean.
				String z_cardid = v.getTag(R.id.tag_second).toString();
				Intent intent = new Intent();
				// A detail screen opens only when there is an active network that reports itself
				// available; otherwise a long toast asks the user to check the network.
				ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cwjManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					System.out.println("34567-----position--position------:" + position);
					// Both the tag and the captured position come from the same getView call, so
					// for a row built there they match, for example "3" against 3.
					if (v.getTag(R.id.tag_first).toString().equals(String.valueOf(position))) {
						intent.setClass(context, GaikuoxiangqingActivity.class);
						// Refreshes IMEI right before it is put into the intent.
						getIMEI(context);
						intent.putExtra("cardid",z_cardid);
						intent.putExtra("imei", IMEI);
						intent.putExtra("tag",tag);
						intent.putExtra("intentTag","1");
						context.startActivity(intent);
					}
				} else {
					Toast.makeText(context,"领取失败，请检查网络！",Toast.LENGTH_LONG).show();
				}

			}
		});
		//卡劵区域点击事件
		listItemView.kajuan_LinearLayout.setOnClickListener(new View.OnClickListener() {

			// Repeats the receive button's logic, so tapping anywhere on the card area opens the
			// same detail screen with the same four extras.
			@Override
			public void onClick(View v) {
				String z_cardid = v.getTag(R.id.tag_second).toString();
				Intent intent = new Intent();

				ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cwjManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					System.out.println("34567-----position--position------:" + position);
					if (v.getTag(R.id.tag_first).toString().equals(String.valueOf(position))) {
						intent.setClass(context, GaikuoxiangqingActivity.class);
						getIMEI(context);
						intent.putExtra("cardid",z_cardid);
						intent.putExtra("imei", IMEI);
						intent.putExtra("tag",tag);
						intent.putExtra("intentTag","1");
						context.startActivity(intent);
					}
				} else {
					Toast.makeText(context,"领取失败，请检查网络！",Toast.LENGTH_LONG).show();
				}

			}
		});
		// Rows of types other than "11" reach here with the listeners attached but the card parts
		// hidden.
		return convertView;
	}

}
