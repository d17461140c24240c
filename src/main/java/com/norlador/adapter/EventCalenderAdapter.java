/*
 * Shows GenericBean entries as rows with an image, a name and a subtitle, and attaches no click
 * handling. It uses the same row layout as the topic recommendation adapter. getView inflates a
 * row only when no recycled view is given, keeps its views in a ListItemView holder set as the
 * view's tag, and then rebinds the bean at the requested position.
 */
package com.norlador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.entity.GenericBean;
import com.norlador.qinhuangdao.R;
import com.norlador.util.ImageLoadManager;

import java.util.List;

public class EventCalenderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	/**
	 * Kept as passed, not copied; getCount is its size, so it must not be null.
	 */
	private List<GenericBean> mDiscoveryPlantBeans;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ListItemView listItemView = null;

	public EventCalenderAdapter(Context context, List<GenericBean> flowerCalendarBeans) {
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
		GenericBean DiscoveryPlantBean = mDiscoveryPlantBeans.get(position);

		// The image URL is a fixed server prefix plus the bean's image name; a null name becomes
		// the text "null" through string concatenation.
		ImageLoadManager.getLoaderInstace().disPlayRoundImg(
				"http://web.tourguide.example:8083/BackManager/" + DiscoveryPlantBean.getImages(), listItemView.mImage,
				R.drawable.loading);

		// Text is set on every call, so a recycled row shows only the current bean's name and
		// subtitle.
		listItemView.mText.setText(DiscoveryPlantBean.getName());
		listItemView.mTextContent.setText(DiscoveryPlantBean.getSubtitle());
		return convertView;
	}

	class ListItemView {

		private ImageView mImage;
		private TextView mMoreInfo;
		private TextView mText;
		private TextView mTextContent;
	}

}
