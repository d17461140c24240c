/*
 * Holds one map marker: its image, anchor position, title, an opaque hint object and an externally
 * assigned index, plus a hit test that turns the image's pixel size into a geographic box from
 * that anchor.
 */
package com.norlador.map;

import android.graphics.drawable.Drawable;

public class OverlayItem
{
	private Drawable marker=null;
	private String title=null;
	/**
	 * rectPosition is a scratch point overwritten by each isInRect call.
	 */
	private GeoPoint position=null, rectPosition=null;
	private Object hint=null;
	private int origin_position;
	
	public OverlayItem( Drawable marker, GeoPoint p, String title, Object hint)
	{
		this.marker = marker;
		position = p;
		this.title = title;
		this.hint = hint;
		if ( marker == null )
			rectPosition = position;
		rectPosition = new GeoPoint();
	}
	
	public int getOriginPosition() {
		return origin_position;
	}
	public void setOriginPosition(int ori_pos) {
		origin_position=ori_pos;
	}
	
	public Drawable getMarkerImage() {
		return marker;
	}
	
	public void setMarkerImage(Drawable theImage) {
		marker=theImage;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String theTitle) {
		title=theTitle;
	}
	
	public GeoPoint getPosition() {
		return position;
	}

	public void setPosition(GeoPoint thePosition)
	{
		position=thePosition;
	}
	
	public Object getHint() {
		return hint;
	}

	public void setHint(Object theHint) {
		hint=theHint;
	}
	
	/**
	 * The far corner is the anchor plus the image bounds scaled by the rates and rounded. A hit
	 * needs the point strictly between the two latitudes and longitudes, which only works with a
	 * negative latitude rate, e.g. anchor latitude 1000, height 20, rate -2 gives 960, so 980
	 * hits. Without an image it returns false.
	 */
	public boolean isInRect(GeoPoint p, float GeoLatitudeRate, float GeoLongitudeRate)
	{
		boolean ret = false;
		if ( marker != null)
		{
			rectPosition.setGeoPoint(position.getLongitude() + Math.round(marker.getBounds().width()*GeoLongitudeRate),
									 position.getLatitude() + Math.round(marker.getBounds().height()*GeoLatitudeRate));
			if ( (p.getLatitude() < position.getLatitude()) &&
					(p.getLatitude() > rectPosition.getLatitude()) &&
					(p.getLongitude() > position.getLongitude()) &&
					(p.getLongitude() < rectPosition.getLongitude()) )
			{
				ret = true;
			}
		}
		return ret;
	}
}
