/*
 * Holds one row of two entries, left and right, each an int image value with a text string; every
 * field has a plain getter and setter and starts at 0 or null.
 */
package com.norlador.entity;

public class ParkGuideBean {
	private int image_left;
	private String text_left;
	private int image_right;
	private String text_right;
	
	public int getImage_left() {
		return image_left;
	}
	public void setImage_left(int image_left) {
		this.image_left = image_left;
	}
	public String getText_left() {
		return text_left;
	}
	public void setText_left(String text_left) {
		this.text_left = text_left;
	}
	public int getImage_right() {
		return image_right;
	}
	public void setImage_right(int image_right) {
		this.image_right = image_right;
	}
	public String getText_right() {
		return text_right;
	}
	public void setText_right(String text_right) {
		this.text_right = text_right;
	}
}
