/*
 * Pairs a place name with a photo name; loadWeatherMappingData fills a list of these from the
 * weather XML.
 */
package com.norlador.model;

public class WeatherMapData {
	private String name;// 地名
	private String photo;// 图片名称

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

}
