/*
 * Lists card entries as rows with a logo, a title and a subtitle taken from UserCardInfoBean
 * objects. getView inflates more_card_item only when no recycled view is passed and keeps the
 * three views in a ListItemView holder set as the tag. It rebinds them to the bean at the given
 * position on every call. The logo URL comes complete from the bean instead of being joined to a
 * fixed prefix.
 */
package com.norlador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.entity.UserCardInfoBean;
import com.norlador.qinhuangdao.R;
import com.norlador.util.ImageLoadManager;

import java.util.List;

public class MoreCardListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ListItemView listItemView = null;
	/**
	 * Kept as passed, not copied; getCount is its size, so it must not be null.
	 */
	private List<UserCardInfoBean> userCardInfoBeans;

	public MoreCardListViewAdapter(Context context, List<UserCardInfoBean> userCardInfoBeans) {
		super();
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.userCardInfoBeans = userCardInfoBeans;
	}

	@Override
	public int getCount() {
		return userCardInfoBeans.size();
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
			convertView = listContainer.inflate(R.layout.more_card_item, null);

			listItemView.more_kajuan_logo = (ImageView) convertView
					.findViewById(R.id.more_kajuan_logo);
			listItemView.more_kajuan_title = (TextView) convertView
					.findViewById(R.id.more_kajuan_title);
			listItemView.more_kajuan_sub_title = (TextView) convertView
					.findViewById(R.id.more_kajuan_sub_title);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		UserCardInfoBean userCardInfoBean = userCardInfoBeans.get(position);
		String imageUrl = userCardInfoBean.getLogo_url();
		// The logo goes through a card-specific rounded display method along with the loading
		// drawable; the URL is passed exactly as stored in the bean.
		ImageLoadManager.getLoaderInstace().kajuan_logo_disPlayRoundImg(
				imageUrl, listItemView.more_kajuan_logo, R.drawable.loading);
		// Both texts are set every time, so a recycled row keeps none of the previous card's text.
		listItemView.more_kajuan_title.setText(userCardInfoBean.getTitle());
		listItemView.more_kajuan_sub_title.setText(userCardInfoBean
				.getSub_title());

		return convertView;
	}

	class ListItemView {

		private ImageView more_kajuan_logo;
		private TextView more_kajuan_title;
		private TextView more_kajuan_sub_title;
	}

}
