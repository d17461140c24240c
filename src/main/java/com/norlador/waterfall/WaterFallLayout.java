/*
 * A LinearLayout that forwards each computeScroll pass to a registered WaterFallManager so it can
 * record the scroll offset.
 */
package com.norlador.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WaterFallLayout extends LinearLayout {
	private WaterFallManager manager;
	
	public WaterFallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	
	/**
	 * Called by the WaterFallManager constructor.
	 */
	public void registWaterFallManager( WaterFallManager waterFallManager ){
		manager = waterFallManager;
	}
	@Override
	public void computeScroll() {
		super.computeScroll();
		if( manager != null )manager.onScroll();
	}

}
