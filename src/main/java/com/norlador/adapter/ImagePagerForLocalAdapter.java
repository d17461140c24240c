/*
 * Shows bundled drawables in place of loaded URLs, reusing the parent's list, count and position
 * wrapping.
 */
package com.norlador.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Banner pages of the app's own drawables, looped as ImagePagerAdapter loops its images.
 */
public class ImagePagerForLocalAdapter extends ImagePagerAdapter {

	public ImagePagerForLocalAdapter(Context context, ArrayList<Integer> imageIdList) {
		super(context, imageIdList);
	}

	@Override
	public ImagePagerForLocalAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		super.setInfiniteLoop(isInfiniteLoop);
		return this;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The item is a drawable resource id, cast back from the Integer list given to the
		// constructor.
		imageView.setImageResource((Integer) getItem(position));
		return imageView;
	}
}
