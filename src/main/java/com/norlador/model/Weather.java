/*
 * Plain holder for one weather record: nine strings, one set of day fields (date, weekday, image,
 * temperature range, description, wind) and the sCur fields for current temperature, humidity and
 * advice.
 */
package com.norlador.model;

public class Weather {
	/**
	 * No field is validated or converted; each starts null and its getter returns exactly what its
	 * setter last stored.
	 */
	private String sDay;
	private String sWeek;
	private String sImgs;
	private String sTemp;
	private String sWeather;
	private String sWind;
	private String sCurTemp;
	private String sCurHumidity;
	private String sCurAdvice;
	
	
	public String getsDay() {
		return sDay;
	}
	public void setsDay(String sDay) {
		this.sDay = sDay;
	}
	public String getsTemp() {
		return sTemp;
	}
	public void setsTemp(String sTemp) {
		this.sTemp = sTemp;
	}
	public String getsWeather() {
		return sWeather;
	}
	public void setsWeather(String sWeather) {
		this.sWeather = sWeather;
	}
	public String getsWind() {
		return sWind;
	}
	public void setsWind(String sWind) {
		this.sWind = sWind;
	}
	public String getsImgs() {
		return sImgs;
	}
	public void setsImgs(String sImgs) {
		this.sImgs = sImgs;
	}
	public String getsWeek() {
		return sWeek;
	}
	public void setsWeek(String sWeek) {
		this.sWeek = sWeek;
	}
	public String getsCurTemp() {
		return sCurTemp;
	}
	public void setsCurTemp(String sCurTemp) {
		this.sCurTemp = sCurTemp;
	}
	public String getsCurHumidity() {
		return sCurHumidity;
	}
	public void setsCurHumidity(String sCurHumidity) {
		this.sCurHumidity = sCurHumidity;
	}
	public String getsCurAdvice() {
		return sCurAdvice;
	}
	public void setsCurAdvice(String sCurAdvice) {
		this.sCurAdvice = sCurAdvice;
	}
}
