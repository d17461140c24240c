/*
 * Fills a grid-like list where each row shows two images, left and right, taken from drawable
 * resource ids in the bean. Each image carries its row position as a tag. A tap turns that
 * position into a 1-based index and opens a detail screen whose parkTag depends on the index and
 * the side. Only the first four rows open a screen; taps on images in later rows do nothing.
 */
package com.norlador.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlador.activity.DetailsActivity;
import com.norlador.activity.MoreGardenActivity;
import com.norlador.entity.ParkGuideBean;
import com.norlador.qinhuangdao.R;

import java.util.List;

public class ParkGuideAdapter extends BaseAdapter implements
		OnClickListener {
	
	private Context context;
	private LayoutInflater listContainer;
	private List<ParkGuideBean> mParkGuideBeans;
	 int count;
	/**
	 * Holds the position of the row bound most recently.
	 */
	private int flag;

	public ParkGuideAdapter(Context context, List<ParkGuideBean> characteristicPlantBeans) {
		this.context = context;
		listContainer =LayoutInflater.from(context);
		this.mParkGuideBeans = characteristicPlantBeans;
	}
	
	@Override
	public int getCount() {
		return mParkGuideBeans.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	class ListItemView {
		private ImageView mImage_first;
		private ImageView mImage_second;
		private String mText_first;
		private String mText_second;
	}
	/**
	 * Shared by all rows and reassigned on each getView call, so the click handlers reach
	 * whichever holder was bound last.
	 */
	private  ListItemView listItemView = null;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ParkGuideBean CharacteristicPlantBean = mParkGuideBeans.get(position);
		if(convertView==null	){
			listItemView =new ListItemView();
			convertView = listContainer.inflate(R.layout.activity_park_guide_item, null);  //获取到当前view
			listItemView.mImage_first = (ImageView) convertView.findViewById(R.id.first_image);
			// The adapter's own empty onClick is attached first; each bind then replaces it with
			// the position-based listener below.
			listItemView.mImage_first.setOnClickListener(this);
			listItemView.mImage_second = (ImageView) convertView.findViewById(R.id.second_image);
			listItemView.mImage_second.setOnClickListener(this);
			convertView.setTag(listItemView);
		}else{
			listItemView =(ListItemView)convertView.getTag();
		}
		this.flag = position;
		listItemView.mImage_first.setImageResource(CharacteristicPlantBean.getImage_left());
		// Stores the row position so the listener reads the index from the clicked view.
		listItemView.mImage_first.setTag(position);
		listItemView.mImage_first.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The tag is 0-based, so adding one makes row 0 index 1; for example, the left
				// image in row 2 gives index 3 and opens the details with parkTag "zijing".
				int index = Integer.parseInt(v.getTag().toString());//获取到点击的当前的index
				index = index + 1;
				listItemView.mImage_first.getTag();
				System.gc();
					// The indexes are checked independently, and indexes above 4 match none of
					// them.
					if(index ==1){
						Intent intent = new Intent();
						intent.setClass(context,DetailsActivity.class);
						intent.putExtra("parkTag","hongmei");
						context.startActivity(intent);
					}
					if(index ==2){
						Intent intent = new Intent();
						intent.setClass(context,DetailsActivity.class);
						intent.putExtra("parkTag","weidun");
						context.startActivity(intent);
					}
					if(index ==3){
						Intent intent = new Intent();
						intent.setClass(context,DetailsActivity.class);
						intent.putExtra("parkTag","zijing");
						context.startActivity(intent);
					}
					if(index ==4){
						Intent intent = new Intent();
						intent.setClass(context,DetailsActivity.class);
						intent.putExtra("parkTag","jingchuan");
						context.startActivity(intent);

					}
			}
		});

		listItemView.mImage_second.setImageResource(CharacteristicPlantBean.getImage_right());
		listItemView.mImage_second.setTag(position);
		// The right image uses the same index rule with its own parkTags.
		listItemView.mImage_second.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				int index = Integer.parseInt(v.getTag().toString());//获取到点击的当前的index
				
				index = index +1;
				listItemView.mImage_second.getTag();
				System.gc();
					if(index ==1){
						Intent intent = new Intent();
						intent.setClass(context,DetailsActivity.class);
						intent.putExtra("parkTag","qingfeng");
						context.startActivity(intent);
					}
					if(index ==2){
						Intent intent = new Intent();
						intent.setClass(context,DetailsActivity.class);
						intent.putExtra("parkTag","dongpo");
						context.startActivity(intent);
					}
					if(index ==3){
						Intent intent = new Intent();
						intent.setClass(context,DetailsActivity.class);
						intent.putExtra("parkTag","renmin");
						context.startActivity(intent);
					}
					// Index 4 on the right opens the garden list screen instead of the detail
					// screen, still with parkTag "jingchuan".
					if(index ==4){
						Intent intent = new Intent();
						intent.setClass(context,MoreGardenActivity.class);
						intent.putExtra("parkTag","jingchuan");
						context.startActivity(intent);
					}
			}
		});
		return convertView;
	}

	/**
	 * Empty; only used as the placeholder listener set when a row is first inflated.
	 */
	@Override
	public void onClick(View arg0) {
	
	}
}
