/*
 * Holds one plant as a bean of plain strings, each field with a getter and setter that pass the
 * value through unchanged; a field never set reads as null, and nothing is validated.
 */
package com.norlador.entity;

/**
 * One plant of the plant science tab (table plantScienceInfo).
 */
public class PlantScienceBean {
	private String id;
	private String titleName;
	/**
	 * Latitude and longitude are text, so code placing the plant must parse them and cope with
	 * null or bad values.
	 */
	private String latitude;
	private String longitude;
	private String ch_url;
	/**
	 * imgList is held as one string; this class does not split it into parts.
	 */
	private String imgList;
	private String imgUrl;
	/**
	 * Latin, families and belong are separate strings; none is derived from another.
	 */
	private String Latin;
	private String families;
	private String belong;
	/**
	 * detail and detail_info are two independent strings; setting one leaves the other untouched.
	 */
	private String detail;
	private String detail_info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCh_url() {
		return ch_url;
	}

	public void setCh_url(String ch_url) {
		this.ch_url = ch_url;
	}

	public String getImgList() {
		return imgList;
	}

	public void setImgList(String imgList) {
		this.imgList = imgList;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLatin() {
		return Latin;
	}

	public void setLatin(String Latin) {
		this.Latin = Latin;
	}

	public String getFamilies() {
		return families;
	}

	public void setFamilies(String families) {
		this.families = families;
	}

	public String getBelong() {
		return belong;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDetail_info() {
		return detail_info;
	}

	public void setDetail_info(String detail_info) {
		this.detail_info = detail_info;
	}
}
