/*
 * Lists GenericBean topics as rows with a remote image, a name and a subtitle, and starts an
 * activity when a row's image is tapped. getView reuses recycled rows through a ListItemView
 * holder kept in the view's tag. It loads the image from a fixed server prefix joined with the
 * bean's image name, and stores the row position in the tags of the image and detail views. The
 * click listeners read that position back from the clicked view's tag instead of capturing it, so
 * a tap resolves to the bean currently bound to that row.
 */
package com.norlador.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class DetailedTopicRecommendationAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater listContainer;
	private List<GenericBean> mDiscoveryPlantBeans;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ListItemView listItemView = null;
	/**
	 * Bean of the row currently being bound; set in getView before the image and texts are filled.
	 */
	GenericBean DiscoveryPlantBean;

	public DetailedTopicRecommendationAdapter(Context context, List<GenericBean> flowerCalendarBeans) {
		super();
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		System.out.println("asdf" + flowerCalendarBeans);
		this.mDiscoveryPlantBeans = flowerCalendarBeans;
	}

	@Override
	public int getCount() {
		return mDiscoveryPlantBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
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
		ImageLoadManager.getLoaderInstace().disPlayRoundImg(
				"http://web.tourguide.example:8083/BackManager/" + DiscoveryPlantBean.getImages(), listItemView.mImage,
				R.drawable.loading);
		// The tag carries the position as an Integer, which the listener turns back into an int
		// through toString and parseInt; tag 3 gives position 3 and the bean at index 3.
		listItemView.mImage.setTag(position);
		listItemView.mImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("myTag", "getTag:" + v.getTag().toString());
				int position = Integer.parseInt(v.getTag().toString());
				String tag = mDiscoveryPlantBeans.get(position).getId().toString();
				String flagArr = mDiscoveryPlantBeans.get(position).getSubtitle().toString();
				listItemView.mMoreInfo.getTag();
				// Opens MoreTopicRecommendationActivity with the bean's id under "tag" and its
				// subtitle under "subtitle".
				Intent intent = new Intent(context, MoreTopicRecommendationActivity.class);
				intent.putExtra("tag", tag);
				intent.putExtra("subtitle", flagArr);
				context.startActivity(intent);
			}
		});

		// Hidden in every row, though it still gets the position tag and a listener.
		listItemView.mMoreInfo.setVisibility(View.GONE);
		listItemView.mMoreInfo.setTag(position);
		listItemView.mMoreInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				String tag = mDiscoveryPlantBeans.get(position).getId().toString();
				listItemView.mMoreInfo.getTag();
				// Unlike the image tap, only the bean's id is passed, under "tag".
				Intent intent = new Intent(context, DetailedTopicRecommendationActivity.class);
				intent.putExtra("tag", tag);
				context.startActivity(intent);

			}
		});

		listItemView.mText.setText(DiscoveryPlantBean.getName());
		listItemView.mTextContent.setText(DiscoveryPlantBean.getSubtitle());
		return convertView;
	}

	/**
	 * Empty; row taps are handled by the listeners set in getView.
	 */
	@Override
	public void onClick(View v) {
	}

	class ListItemView {

		private ImageView mImage;
		private TextView mMoreInfo;
		private TextView mText;
		private TextView mTextContent;
	}

}
