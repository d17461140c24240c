/*
 * Holds one map point as plain strings set one by one; each setter stores its value unchanged, and
 * a field never set stays null.
 */
package com.norlador.entity;

/**
 * One point of a downloaded park's info.txt (its mapinfospoints array).
 */
public class MapinfoBean {
	private String id;
	/**
	 * The coordinates and position are all text here; nothing converts or validates them on the
	 * way in.
	 */
	private String X;
	private String Y;
	private String latitude;
	private String longitude;
	private String AttractionName;
	/**
	 * The sound is held as the string given, with no check of its form.
	 */
	private String AttractionSound;
	private String AttractionsOutsideImage;
	/**
	 * The detailed info is stored and returned as it came, even when empty.
	 */
	private String AttractionsDetailedInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setX(String X) {
		this.X = X;
	}

	public void setY(String Y) {
		this.Y = Y;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAttractionName() {
		return AttractionName;
	}

	public void setAttractionName(String AttractionName) {
		this.AttractionName = AttractionName;
	}

	public String getAttractionSound() {
		return AttractionSound;
	}

	public void setAttractionSound(String AttractionSound) {
		this.AttractionSound = AttractionSound;
	}

	public void setAttractionsOutsideImage(String AttractionsOutsideImage) {
		this.AttractionsOutsideImage = AttractionsOutsideImage;
	}

	public String getAttractionsDetailedInfo() {
		return AttractionsDetailedInfo;
	}

	public void setAttractionsDetailedInfo(String AttractionsDetailedInfo) {
		this.AttractionsDetailedInfo = AttractionsDetailedInfo;
	}
}
