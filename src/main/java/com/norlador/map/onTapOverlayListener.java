/*
 * Callbacks for tapping on an overlay item, changing its tap direction, tapping off, and reporting
 * whether the navigation map is on.
 */
package com.norlador.map;

import android.content.Context;
import android.view.View;

public interface onTapOverlayListener {
	void onTapOn(Context context, View container, Object item, int itemIndex);

	void onTapDirectionChanged(Context context, View container, Object item,
			int itemIndex);

	void onTapOff(Context context, View container);

	void onNaviMapState(boolean isTurnOnNaviMap);
}
