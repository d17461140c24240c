package com.norlador.map;

/**
 * A point on the map in micro-degrees (degrees * 1E6), longitude and latitude.
 */
public class GeoPoint {
	public int latitude;
	public int longitude;

	public GeoPoint() {
	}

	/**
	 * Longitude comes first, the reverse of the field order. 116.4 degrees is 116400000, which
	 * fits an int.
	 */
	public GeoPoint(int longitude, int latitude) {
		setGeoPoint(longitude, latitude);
	}

	public int getLatitude() {
		return latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setGeoPoint(int longitude, int latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}
}
