/*
 * Holds one sight record as plain strings, with a getter and setter per field and no logic. Unset
 * fields are null, and every numeric value, coordinates included, arrives as text that callers
 * must parse. Several fields come in Chinese and English pairs: detail_info with detail_Einfo,
 * titlename with titleEname, and ch_url with en_url.
 */
package com.norlador.entity;

public class SightInfoBean {
	private String id; // id
	private String type; // type
	private String typeName; // typeName
	private String typeLogo;// typeLogo
	private String name; // 名字
	private String detail_info; // 内容
	private String detail_Einfo; // 英文内容
	private String titlename; // TitleCName
	private String titleEname; // TitleEName
	/**
	 * Stored as text with no format check, so a malformed coordinate only shows up when a caller
	 * parses it.
	 */
	private String latitude; // 纬度
	private String longitude; // 经度
	private String ch_url; // urlUrl
	private String en_url; // urlUrlest
	private String image_path; // imagePath
	private String detail_image_path; // 详解image
	private String Introduction;// Introduction
	private String bestWatch;
	/**
	 * Ticket price, opening time and plant fields are free text as well; plantNumber is a String,
	 * so a count needs parsing before any arithmetic.
	 */
	private String tickets;// 门票价格
	private String OpenTime;// 开放时间
	private String plantSpecies;// 植物物种
	private String plantNumber;// 植物数量
	/**
	 * x and y form a second coordinate pair kept apart from latitude and longitude. No setter
	 * copies one pair into the other, so the two can disagree.
	 */
	private String x; // 经度
	private String y; // 纬度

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

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeLogo() {
		return typeLogo;
	}

	public void setTypeLogo(String typeLogo) {
		this.typeLogo = typeLogo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBestWatch() {
		return bestWatch;
	}

	public void setBestWatch(String bestWatch) {
		this.bestWatch = bestWatch;
	}

	public String getTickets() {
		return tickets;
	}

	public void setTickets(String tickets) {
		this.tickets = tickets;
	}

	public String getOpenTime() {
		return OpenTime;
	}

	public void setOpenTime(String openTime) {
		// OpenTime and Introduction start with a capital, so their setters assign without this and
		// there is no clash with the lower-case parameter.
		OpenTime = openTime;
	}

	public String getPlantSpecies() {
		return plantSpecies;
	}

	public void setPlantSpecies(String plantSpecies) {
		this.plantSpecies = plantSpecies;
	}

	public String getPlantNumber() {
		return plantNumber;
	}

	public void setPlantNumber(String plantNumber) {
		this.plantNumber = plantNumber;
	}

	public String getCh_url() {
		return ch_url;
	}

	public void setCh_url(String ch_url) {
		this.ch_url = ch_url;
	}

	public String getEn_url() {
		return en_url;
	}

	public void setEn_url(String en_url) {
		this.en_url = en_url;
	}

	public String getTitlename() {
		return titlename;
	}

	public void setTitlename(String titlename) {
		this.titlename = titlename;
	}

	public String getTitleEname() {
		return titleEname;
	}

	public void setTitleEname(String titleEname) {
		this.titleEname = titleEname;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public String getDetail_image_path() {
		return detail_image_path;
	}

	public void setDetail_image_path(String detail_image_path) {
		this.detail_image_path = detail_image_path;
	}

	public String getDetail_info() {
		return detail_info;
	}

	public void setDetail_info(String detail_info) {
		this.detail_info = detail_info;
	}

	public String getDetail_Einfo() {
		return detail_Einfo;
	}

	public void setDetail_Einfo(String detail_Einfo) {
		this.detail_Einfo = detail_Einfo;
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
}
