/*
 * Pairs a show type string with its content string through plain getters and setters; unset values
 * are null.
 */
package com.norlador.entity;

public class MoreGenericBean {
	private String ShowType;
	private String ShowContent;
	public String getShowType() {
		return ShowType;
	}
	public void setShowType(String showType) {
		ShowType = showType;
	}
	public String getShowContent() {
		return ShowContent;
	}
	public void setShowContent(String showContent) {
		ShowContent = showContent;
	}
}
