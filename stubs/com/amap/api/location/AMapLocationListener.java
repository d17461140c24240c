/*
 * Stand-in for AMap's location SDK: the listener that receives each fix (see AMapLocationClient).
 */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
