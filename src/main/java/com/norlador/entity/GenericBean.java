/*
 * Carries one topic row as a mutable bean of plain strings, each field with a matching getter and
 * setter that store and return the value unchanged; nothing is parsed, checked or trimmed here, so
 * a field never set reads as null.
 */
package com.norlador.entity;

/**
 * One topic row (table topicRecommendationInfo); countent holds the JSON content rows.
 */
public class GenericBean {
	private String id;
	private String type;
	private String subtype;
	private String name;
	private String subtitle;
	private String images;
	private String introduction;
	private String x;
	private String y;
	/**
	 * Longitude and latitude stay text, so code that needs numbers must parse them and handle null
	 * or malformed values itself.
	 */
	private String longitude;
	private String latitude;
	/**
	 * This bean never parses the content; it stays one string until a caller decodes it.
	 */
	private String countent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getCountent() {
		return countent;
	}

	public void setCountent(String countent) {
		this.countent = countent;
	}
}
