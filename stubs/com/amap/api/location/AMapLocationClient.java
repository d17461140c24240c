/*
 * Stand-in for AMap's location SDK (com.amap.api:location), which is served but gives no fix under
 * Robolectric. It asks Android's LocationManager for one fix, as the app's option wants: it answers
 * at once with the last fix a provider knows, or with an error code when none knows one.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * AMap's client keeps locating every interval until stopped unless onceLocation is set; this
	 * answers just once.
	 */
	public void startLocation() {
		String[] providers = option.gpsFirst
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		Location fix = null;
		for (String provider : providers) {
			fix = fix != null ? fix : locationManager.getLastKnownLocation(provider);
		}
		final AMapLocation location = fix != null ? new AMapLocation(fix)
				: new AMapLocation(providers[0], AMapLocation.ERROR_CODE_FAILURE_LOCATION);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(location);
				}
			}
		});
	}
}
