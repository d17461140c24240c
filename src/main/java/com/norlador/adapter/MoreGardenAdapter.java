/*
 * Shows a list of garden entries, each with a picture, a name and an address. The picture is
 * decoded from an app asset file named by the bean, and the name and address are set as text.
 * Recycled rows keep their view holder in the row's tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.norlador.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.entity.MoreGardenBean;
import com.norlador.qinhuangdao.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MoreGardenAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private List<MoreGardenBean> mMoreGardenBeans;

	public MoreGardenAdapter(Context context,
			List<MoreGardenBean> MoreGardenBeans) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.mMoreGardenBeans = MoreGardenBeans;
	}

	@Override
	public int getCount() {
		return mMoreGardenBeans.size();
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
		private ImageView recommendImage;
		private TextView title;
		private TextView subtitle;
	}

	/**
	 * Shared by all rows and overwritten on each getView call with the holder of the row being
	 * bound.
	 */
	private ListItemView listItemView = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means a new row is needed; otherwise the holder stored in its tag is
		// reused.
		if (convertView == null) {
			listItemView = new ListItemView();

			convertView = listContainer.inflate(R.layout.activity_more_garden_item, null);
			listItemView.recommendImage = (ImageView) convertView.findViewById(R.id.recommendImage);
			listItemView.title = (TextView) convertView.findViewById(R.id.title);
			listItemView.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		MoreGardenBean MoreGardenBean = mMoreGardenBeans.get(position);
		InputStream open = null;
		// The bean's image value is used directly as a path inside the app's assets.
		String temp = MoreGardenBean.getAttractionImage();
		try {
			// If the asset cannot be opened, the error is logged and open stays null, which the
			// close below guards against.
			open = context.getAssets().open(temp);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The asset stream is closed once it is decoded.
		Bitmap bitmap = BitmapFactory.decodeStream(open);
		if (open != null) {
			try {
				open.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		listItemView.recommendImage.setImageBitmap(bitmap);

		listItemView.title.setText(MoreGardenBean.getName());
		listItemView.subtitle.setText(MoreGardenBean.getAddress());
		return convertView;
	}
}
