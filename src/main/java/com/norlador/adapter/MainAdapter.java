/*
 * Feeds a list of MainBean items, each drawn as either a top banner section or a middle card
 * section inside one shared row layout. getView reads the bean first and reuses a recycled row
 * through the ListItemView holder in its tag. It then fills and shows the section that matches the
 * bean's type string.
 */
package com.norlador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlador.entity.MainBean;
import com.norlador.qinhuangdao.R;
import com.norlador.util.ImageLoadManager;

import java.util.List;

public class MainAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater listContainer;
	private List<MainBean> mDiscoveryPlantBeans;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ListItemView listItemView = null;
	/**
	 * Bean of the row currently being bound; set at the start of getView.
	 */
	MainBean DiscoveryPlantBean;

	public MainAdapter(Context context, List<MainBean> generics) {
		super();
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		System.out.println("asdf" + generics);
		this.mDiscoveryPlantBeans = generics;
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
		// The bean is fetched before inflation, so a position outside the list throws before any
		// view is made.
		DiscoveryPlantBean = mDiscoveryPlantBeans.get(position);
		if (convertView == null) {
			listItemView = new ListItemView();
			// The layout holds both sections, so a single row type serves every bean and a
			// recycled row of either type can be rebound to the other.
			convertView = listContainer.inflate(R.layout.activity_main_item, null);
			listItemView.mLinearTop = (LinearLayout) convertView.findViewById(R.id.linearTop);
			listItemView.mLinearMiddle = (LinearLayout) convertView.findViewById(R.id.linearMiddle);
			listItemView.mTopImage = (ImageView) convertView.findViewById(R.id.mainTopImage);
			listItemView.mTopText = (TextView) convertView.findViewById(R.id.mainTopText);
			listItemView.mMiddleImage = (ImageView) convertView.findViewById(R.id.mainMiddleImage);
			listItemView.mMiddleTiele = (TextView) convertView.findViewById(R.id.mainMiddleTitle);
			listItemView.mMiddleSubtitle = (TextView) convertView.findViewById(R.id.mainMiddleSubtitle);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Only the section for the item's type is made visible and the other one hidden, so a
		// recycled row shows no section of its previous item. Types other than "1" and "2" leave
		// the row as it was.
		if (DiscoveryPlantBean.getType().equals("1")) {

			// Banner images use normal display, while middle cards use rounded display; both join
			// the image name to the same upload path.
			ImageLoadManager.getLoaderInstace().disPlayNormalImg(
					"http://www.tourguide.example/JK/" + "static/upload/img/" + DiscoveryPlantBean.getImg(),
					listItemView.mTopImage, R.drawable.loading);
			// A type "1" row uses getTopInfos as the banner caption.
			listItemView.mTopText.setText(DiscoveryPlantBean.getTopInfos());
			listItemView.mLinearTop.setVisibility(View.VISIBLE);
			listItemView.mLinearMiddle.setVisibility(View.GONE);
		} else if (DiscoveryPlantBean.getType().equals("2")) {

			ImageLoadManager.getLoaderInstace().disPlayRoundImg(
					"http://www.tourguide.example/JK/static/upload/img/" + DiscoveryPlantBean.getImg(),
					listItemView.mMiddleImage, R.drawable.loading);
			// Cards use getTopInfos as the title and getOneInfos as the subtitle.
			listItemView.mMiddleTiele.setText(DiscoveryPlantBean.getTopInfos());
			listItemView.mMiddleSubtitle.setText(DiscoveryPlantBean.getOneInfos());
			listItemView.mLinearMiddle.setVisibility(View.VISIBLE);
			listItemView.mLinearTop.setVisibility(View.GONE);

		}

		return convertView;
	}

	/**
	 * Empty; no click listener is attached to any row view.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Caches both section containers and their child views so rebinding avoids findViewById.
	 */
	class ListItemView {

		private LinearLayout mLinearTop;
		private LinearLayout mLinearMiddle;

		private ImageView mTopImage;
		private TextView mTopText;

		private ImageView mMiddleImage;
		private TextView mMiddleTiele;
		private TextView mMiddleSubtitle;

	}

}
