/*
 * Holds one card row as five strings, each with a getter and setter that store and return it
 * unchanged, so an unset field is null.
 */
package com.norlador.entity;

/**
 * One card row (showType "11") of a topic's content.
 */
public class TuijianCountBean {
	private String title;
	/**
	 * The colour is text in whatever form the row gives; nothing parses or checks it here.
	 */
	private String color;
	private String cardid;
	private String logo_url;
	private String sub_title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}
}
