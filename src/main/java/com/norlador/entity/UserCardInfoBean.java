/*
 * Holds a received card's title, sub_title and logo_url as plain strings; each setter stores its
 * value unchanged, and an unset field reads as null.
 */
package com.norlador.entity;

/**
 * One card that this phone has received.
 */
public class UserCardInfoBean {
	private String title;
	private String sub_title;
	private String logo_url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}
}
