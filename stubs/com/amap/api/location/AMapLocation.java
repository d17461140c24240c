/*
 * Stand-in for AMap's location SDK (com.amap.api:location), which is served but gives no fix under
 * Robolectric. A fix as its listener receives it: the position, or an error code when there is none.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public static final int LOCATION_SUCCESS = 0;
	/** No fix could be had: no location provider knows where the phone is. */
	public static final int ERROR_CODE_FAILURE_LOCATION = 4;

	private int errorCode = LOCATION_SUCCESS;

	public AMapLocation(Location fix) {
		super(fix);
	}

	public AMapLocation(String provider, int errorCode) {
		super(provider);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
