/*
 * Stand-in for AMap's location SDK: the options of a location request (see AMapLocationClient). The
 * stand-in takes one fix from Android's LocationManager, so of these choices it heeds GPS first and
 * keeps the others as given.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	public enum AMapLocationProtocol {
		HTTP
	}

	private static AMapLocationProtocol locationProtocol = AMapLocationProtocol.HTTP;

	AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	boolean gpsFirst;
	long httpTimeOut = 30000;
	long interval = 2000;
	boolean needAddress;
	boolean onceLocation;
	boolean onceLocationLatest;
	boolean sensorEnable;
	boolean wifiScan = true;
	boolean locationCacheEnable = true;

	public void setLocationMode(AMapLocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
	}

	public void setHttpTimeOut(long httpTimeOut) {
		this.httpTimeOut = httpTimeOut;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
	}

	public void setOnceLocationLatest(boolean onceLocationLatest) {
		this.onceLocationLatest = onceLocationLatest;
	}

	public static void setLocationProtocol(AMapLocationProtocol protocol) {
		locationProtocol = protocol;
	}

	public void setSensorEnable(boolean sensorEnable) {
		this.sensorEnable = sensorEnable;
	}

	public void setWifiScan(boolean wifiScan) {
		this.wifiScan = wifiScan;
	}

	public void setLocationCacheEnable(boolean locationCacheEnable) {
		this.locationCacheEnable = locationCacheEnable;
	}
}
