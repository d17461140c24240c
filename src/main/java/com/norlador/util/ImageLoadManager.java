package com.norlador.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Loads images from the servers into views: the loading drawable shows until the picture comes, and
 * the round forms draw it with rounded corners.
 */
public class ImageLoadManager {
	private static ImageLoadManager instance;

	/**
	 * synchronized, so two threads can never each make an instance.
	 */
	public static synchronized ImageLoadManager getLoaderInstace() {
		if (instance == null) {
			instance = new ImageLoadManager();
		}
		return instance;
	}

	public void disPlayNormalImg(String url, ImageView view, int loadingDrawable) {
		// A radius of 0 draws the picture square with SimpleBitmapDisplayer.
		display(url, view, loadingDrawable, 0);
	}

	public void disPlayRoundImg(String url, ImageView view, int loadingDrawable) {
		// Corners rounded with a 10 pixel radius.
		display(url, view, loadingDrawable, 10);
	}

	/** The card logos are drawn as circles. */
	public void kajuan_logo_disPlayRoundImg(String url, ImageView view, int loadingDrawable) {
		// A radius far larger than any logo rounds it fully.
		display(url, view, loadingDrawable, 1000);
	}

	private void display(String url, ImageView view, int loadingDrawable, int cornerRadius) {
		// A downloaded park's pictures come as file paths.
		if (url != null && url.startsWith("/")) {
			url = "file://" + url;
		}
		ImageLoader loader = ImageLoader.getInstance();
		// Initialised on first use with the application context, so the loader holds no activity.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		}
		// One drawable serves for loading, an empty uri and a failure. Pictures are cached in
		// memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingDrawable).showImageForEmptyUri(loadingDrawable)
				.showImageOnFail(loadingDrawable).cacheInMemory(true).cacheOnDisk(true)
				.displayer(cornerRadius > 0 ? new RoundedBitmapDisplayer(cornerRadius) : new SimpleBitmapDisplayer())
				.build();
		loader.displayImage(url, view, options);
	}
}
