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

	public String getSub_title() {
		return sub_title;
	}

	public String getLogo_url() {
		return logo_url;
	}
}
