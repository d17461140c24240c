/*
 * Holds one main-page row as plain strings with a getter and setter per field, stored and returned
 * unchanged, so an unset field reads as null.
 */
package com.norlador.entity;

/**
 * One row of the main page (table mainInfo): type "1" is a banner row, type "2" a card row.
 */
public class MainBean {
	private String id;
	/**
	 * Kept as a string, so a row whose type is null or anything other than "1" or "2" is neither a
	 * banner nor a card row.
	 */
	private String type;
	private String name;
	private String img;
	private String img_detail;
	/**
	 * topInfos, oneInfos and infos are each one unparsed string; this bean does not split or
	 * decode them.
	 */
	private String topInfos;
	private String oneInfos;
	private String infos;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg_detail() {
		return img_detail;
	}

	public void setImg_detail(String img_detail) {
		this.img_detail = img_detail;
	}

	public String getTopInfos() {
		return topInfos;
	}

	public void setTopInfos(String topInfos) {
		this.topInfos = topInfos;
	}

	public String getOneInfos() {
		return oneInfos;
	}

	public void setOneInfos(String oneInfos) {
		this.oneInfos = oneInfos;
	}

	public String getInfos() {
		return infos;
	}

	public void setInfos(String infos) {
		this.infos = infos;
	}
}
