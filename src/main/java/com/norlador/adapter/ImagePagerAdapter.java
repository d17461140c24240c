/*
 * Supplies the banner's ImageViews. Each view is filled by ImageLoadManager from the URL at the
 * wrapped position and shows the loading drawable until the image arrives. The protected
 * constructor accepts any list so the subclass can pass drawable ids. Both classes go through
 * getItem, so both loop the same way.
 */
package com.norlador.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlador.qinhuangdao.R;
import com.norlador.util.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pages of images loaded from the server. With the infinite loop on, position n shows image
 * n modulo the count.
 */
public class ImagePagerAdapter extends BaseAdapter {
	protected final Context context;
	/**
	 * Holds URLs here; in the subclass it holds drawable ids. Items are read only through getItem.
	 */
	private final List<?> imageUrlList;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, ArrayList<String> imageUrlList) {
		this(context, (List<?>) imageUrlList);
	}

	protected ImagePagerAdapter(Context context, List<?> items) {
		this.context = context;
		this.imageUrlList = items;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// With the loop on, the count is Integer.MAX_VALUE so scrolling never reaches an end, and
		// getItem folds each position back into the list.
		return isInfiniteLoop ? Integer.MAX_VALUE : imageUrlList.size();
	}

	@Override
	public Object getItem(int position) {
		// Position 7 over 3 items gives item 1. An empty list makes the modulo throw
		// ArithmeticException.
		return imageUrlList.get(position % imageUrlList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused; any other view is replaced by a new ImageView.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoadManager.getLoaderInstace().disPlayNormalImg((String) getItem(position), imageView, R.drawable.loading);
		return imageView;
	}
}
