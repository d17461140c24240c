/*
 * Holds one park of the list as plain strings; each setter stores its value unchanged, and any
 * field not set stays null.
 */
package com.norlador.entity;

/**
 * One park of the more gardens list (assets/attractionsTourJson.txt).
 */
public class MoreGardenBean {
	private String id;
	private String name;
	private String attractionImage;
	/**
	 * The address is free text with no format enforced here.
	 */
	private String address;
	/**
	 * X and Y are strings, so any numeric use needs parsing first.
	 */
	private String X;
	private String Y;
	private String logo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttractionImage() {
		return attractionImage;
	}

	public void setAttractionImage(String attractionImage) {
		this.attractionImage = attractionImage;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setX(String X) {
		this.X = X;
	}

	public void setY(String Y) {
		this.Y = Y;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
