/*
 * Renders AttractionsDetailedInfoBean entries as rows that are either a bold heading or an
 * indented paragraph, depending on each entry's show type. getView inflates the row layout only
 * when no recycled view is given. It caches the two text views in a ListItemView holder stored as
 * the view's tag, so later calls only rebind text and visibility.
 */
package com.norlador.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlador.entity.AttractionsDetailedInfoBean;
import com.norlador.qinhuangdao.R;

import java.util.List;

public class DetailedMapAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	/**
	 * Kept as passed, not copied; getCount is its size, so it must not be null.
	 */
	private List<AttractionsDetailedInfoBean> mMoreDiscoveryPlantBeans;
	String tag;

	public DetailedMapAdapter(Context context, List<AttractionsDetailedInfoBean> mAttractionsDetailedInfo) {
		super();
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.mMoreDiscoveryPlantBeans = mAttractionsDetailedInfo;
	}

	@Override
	public int getCount() {
		return mMoreDiscoveryPlantBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.discoveryplant_item_more, null);
			listItemView.mTitle = (TextView) convertView.findViewById(R.id.plantTitle);
			listItemView.mCountent = (TextView) convertView.findViewById(R.id.plantCountent);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Both views start hidden so a recycled row keeps nothing of its previous entry; a show
		// type other than "0" or "1" leaves the row blank.
		listItemView.mTitle.setVisibility(View.GONE);
		listItemView.mCountent.setVisibility(View.GONE);

		AttractionsDetailedInfoBean pp = mMoreDiscoveryPlantBeans.get(position);
		// getShowType must not return null here, or equals throws.
		if (pp.getShowType().equals("0")) {
			listItemView.mTitle.setVisibility(View.VISIBLE);
			listItemView.mTitle.setText(pp.getShowContent());
			listItemView.mTitle.getPaint().setFakeBoldText(true);
		}
		if (pp.getShowType().equals("1")) {
			listItemView.mCountent.setVisibility(View.VISIBLE);
			// Eight leading spaces indent the paragraph's first line, e.g. content "Open daily" is
			// shown as "        Open daily".
			listItemView.mCountent.setText("        " + pp.getShowContent());
		}
		return convertView;
	}

	/**
	 * Holds the row's two text views so rebinding avoids findViewById.
	 */
	class ListItemView {

		private TextView mTitle;
		private TextView mCountent;
	}

}
