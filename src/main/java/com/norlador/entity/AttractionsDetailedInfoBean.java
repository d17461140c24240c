/*
 * Holds a show type string and its content string, each with a plain getter and setter and no
 * checks.
 */
package com.norlador.entity;

public class AttractionsDetailedInfoBean {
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
