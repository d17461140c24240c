/*
 * An ImageView that, once given a bitmap, takes the width it is offered and a height that keeps
 * the bitmap's aspect ratio. Each instance also gets a distinct id from a counter shared across
 * instances.
 */
package com.norlador.waterfall;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class WaterFallimageView extends ImageView {
	private static long cur_id = 0;
	/**
	 * Guards the shared counter when views are built on several threads.
	 */
	private static Object ic_lock = new Object();
	private long my_id ;
	/**
	 * Set only by a non-null bitmap and never cleared, so the size of the last bitmap stays in
	 * use.
	 */
	private boolean have_image = false;
	private int x_real;
	private int y_real;
	private int my_image_width;
	private int my_image_hight;

	public WaterFallimageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		synchronized (ic_lock) {
			my_id = cur_id ++;
		}
	}

	public WaterFallimageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		synchronized (ic_lock) {
			my_id = cur_id ++;
		}
	}
	
	public WaterFallimageView(Context context) {
		super(context);
		synchronized (ic_lock) {
			my_id = cur_id ++;
		}
	}
	public long getMyId(){
		return my_id;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if( bm != null ){
			my_image_width = bm.getWidth();
			my_image_hight = bm.getHeight();
			have_image = true;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if( have_image == true ){
			int size_mode =View.MeasureSpec.getMode(widthMeasureSpec); 
			if( View.MeasureSpec.UNSPECIFIED != size_mode ){
				x_real = View.MeasureSpec.getSize(widthMeasureSpec);
				// A 400x300 bitmap given width 200 gets 200 / 400 * 300 = 150. Dividing as float
				// keeps the fraction before the multiply.
				y_real = (int) ((float)View.MeasureSpec.getSize(widthMeasureSpec)/my_image_width*my_image_hight);
			}else{
				// With no width given the bitmap keeps its own size.
				x_real = my_image_width;
				y_real = my_image_hight;
			}
			this.setMeasuredDimension( x_real, y_real );
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	
}
