/*
 * Lists sights one to a row, with each row's name and picture taken from the sight at that
 * position. A tapped row reports its position through ChangeTextView.
 */
package com.norlador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norlador.entity.SightInfoBean;
import com.norlador.payItemStyle.SightInfoItem;
import com.norlador.qinhuangdao.R;

import java.util.List;

/**
 * Lists sights, one SightInfoItem a row (list_sight_item) with the sight's name and picture; a
 * tapped row is reported by its position in the list.
 */
public class SightListAdapter extends BaseAdapter {

	/**
	 * Callback told the list position of a tapped sight.
	 */
	public interface ChangeTextView {
		void changeTheText(int position);
	}

	private final LayoutInflater listContainer;
	private final List<SightInfoBean> mSightInfoBeans;
	private final ChangeTextView mChangeTextView;

	public SightListAdapter(Context context, List<SightInfoBean> sightInfoBeans, ChangeTextView changeTextView) {
		this.listContainer = LayoutInflater.from(context);
		this.mSightInfoBeans = sightInfoBeans;
		this.mChangeTextView = changeTextView;
	}

	@Override
	public int getCount() {
		return mSightInfoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mSightInfoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.list_sight_item, null);
		}
		// The root of list_sight_item must itself be a SightInfoItem, or this cast fails.
		SightInfoItem item = (SightInfoItem) convertView;
		item.setSighttitle(mSightInfoBeans.get(position).getName());
		item.setSightimage(mSightInfoBeans.get(position).getImage_path());
		// The listener is set on every call, so a recycled row reports its new position, not the
		// one it was first built for.
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChangeTextView.changeTheText(position);
			}
		});
		return convertView;
	}
}
