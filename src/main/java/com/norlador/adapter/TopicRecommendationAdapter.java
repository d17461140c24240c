/*
 * Binds topic entries to rows that show a rounded image loaded from the backend, a name and a
 * subtitle. Each row's image and details text carry the row position as a tag. A tap reads the
 * entry back from the list by that index and opens either the topic list screen or the topic
 * detail screen. Rows are recycled through the holder stored in the row's tag.
 */
package com.norlador.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.activity.DetailedTopicRecommendationActivity;
import com.norlador.activity.MoreTopicRecommendationActivity;
import com.norlador.entity.GenericBean;
import com.norlador.qinhuangdao.R;
import com.norlador.util.ImageLoadManager;

import java.util.List;

/**
 * Adapter for topic recommendation rows; it binds views through the shared listItemView holder.
 */
public class TopicRecommendationAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	private LayoutInflater listContainer;
	private List<GenericBean> mDiscoveryPlantBeans;

	public TopicRecommendationAdapter(Context context,List<GenericBean> flowerCalendarBeans) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		System.out.println("asdf"+flowerCalendarBeans);
		mDiscoveryPlantBeans = flowerCalendarBeans;
	}

	@Override
	public int getCount() {
		return mDiscoveryPlantBeans.size();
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
		private ImageView mImage;
		private TextView mText;
		private TextView mTextContent;
		private TextView mMoreInfo;
	}

	/**
	 * Holds the entry bound last; the click handlers do not use it and read entries from the list
	 * by index instead.
	 */
	GenericBean DiscoveryPlantBean;

	/**
	 * Set by each getView call to the holder of the row it binds.
	 */
	private ListItemView listItemView = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New rows are inflated and their holder is created once; recycled rows take the holder
		// back from their tag.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.activity_event_calendar, null);
			listItemView.mImage = (ImageView) convertView.findViewById(R.id.recommendImage);
			listItemView.mText = (TextView) convertView.findViewById(R.id.title);
			listItemView.mTextContent = (TextView) convertView.findViewById(R.id.subtitle);
			listItemView.mMoreInfo = (TextView) convertView.findViewById(R.id.xiangqing);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		DiscoveryPlantBean = mDiscoveryPlantBeans.get(position);
		// The entry's images value is appended to the fixed backend prefix to form the image
		// address.
		ImageLoadManager.getLoaderInstace().disPlayRoundImg(
				"http://web.backend.example:8083/BackManager/" + DiscoveryPlantBean.getImages(),listItemView.mImage, R.drawable.loading);

		// The position is kept on the view so the handler can find the entry even after
		// listItemView points at another row.
		listItemView.mImage.setTag(position);
		listItemView.mImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("myTag", "getTag:"+v.getTag().toString());
				// For example, a tap on row 1's image sends entry 1's id as "tag" and its subtitle
				// as "subtitle" to the topic list screen.
				int index = Integer.parseInt(v.getTag().toString());//获取到点击的当前的index
				String plant = mDiscoveryPlantBeans.get(index).getId().toString();
				String subtitle = mDiscoveryPlantBeans.get(index).getSubtitle().toString();
				Intent intent = new Intent(context, MoreTopicRecommendationActivity.class);
				intent.putExtra("tag", plant);
				intent.putExtra("subtitle", subtitle);
				context.startActivity(intent);
			}
		});

		listItemView.mMoreInfo.setTag(position);
		listItemView.mMoreInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id read here is only printed; the intent always carries the fixed tag value
				// "269".
				int index = Integer.parseInt(v.getTag().toString());
				String plant = mDiscoveryPlantBeans.get(index).getId().toString();
				Intent intent = new Intent(context,DetailedTopicRecommendationActivity.class);
				System.out.println("12341234"+plant);
				intent.putExtra("tag", "269");
				context.startActivity(intent);
			}
		});
		// Hidden on every bind, after its listener is attached.
		listItemView.mMoreInfo.setVisibility(View.GONE);
		listItemView.mText.setText(DiscoveryPlantBean.getName());
		listItemView.mTextContent.setText(DiscoveryPlantBean.getSubtitle());
		return convertView;
	}

	/**
	 * getView attaches its own anonymous listeners and never registers the adapter itself, so this
	 * is not reached from the rows.
	 */
	@Override
	public void onClick(View v) {
		
	}
}
