/*
 * Lists the plants two to a row. getCount rounds the row count up, and getView fills a row's two
 * cells from plants 2n and 2n+1. A cell past the list's end is hidden. A tapped cell reports its
 * plant's index through ChangeTextView.
 */
package com.norlador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norlador.entity.PlantScienceBean;
import com.norlador.payItemStyle.PayItem;
import com.norlador.qinhuangdao.R;

import java.util.List;

/**
 * Lists the plants two to a row (list_pay_item), each a PayItem with the plant's name and its first
 * picture; a tapped plant is reported by its position in the list.
 */
public class RiliAdapter extends BaseAdapter {

	/**
	 * Callback told the list index of a tapped plant, not the row.
	 */
	public interface ChangeTextView {
		void changeTheText(int position);
	}

	private final LayoutInflater listContainer;
	private final List<PlantScienceBean> mPlantScienceBeans;
	private final ChangeTextView mChangeTextView;

	public RiliAdapter(Context context, List<PlantScienceBean> plantScienceBeans, ChangeTextView changeTextView) {
		this.listContainer = LayoutInflater.from(context);
		this.mPlantScienceBeans = plantScienceBeans;
		this.mChangeTextView = changeTextView;
	}

	@Override
	public int getCount() {
		// Five plants give (5 + 1) / 2 = 3 rows; four give 2 rows.
		return (mPlantScienceBeans.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.list_pay_item, null);
		}
		// Row 2 holds plants 4 and 5.
		bind((PayItem) convertView.findViewById(R.id.payItem1), position * 2);
		bind((PayItem) convertView.findViewById(R.id.payItem2), position * 2 + 1);
		return convertView;
	}

	private void bind(PayItem item, final int plant) {
		// INVISIBLE rather than GONE, so a lone plant in the last row keeps its half width.
		if (plant >= mPlantScienceBeans.size()) {
			item.setVisibility(View.INVISIBLE);
			return;
		}
		item.setVisibility(View.VISIBLE);
		item.setSighttitle(mPlantScienceBeans.get(plant).getTitleName());
		// imgUrl holds comma-separated URLs and only the first is shown: "a.jpg,b.jpg" gives
		// "a.jpg".
		item.setSightimage(mPlantScienceBeans.get(plant).getImgUrl().split(",")[0]);
		// A fresh listener on every bind replaces the old one, so a recycled row reports its
		// current plant.
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChangeTextView.changeTheText(plant);
			}
		});
	}
}
