/*
 * Holds one calendar event as an int image value plus a title and a content string, each with a
 * plain getter and setter; unset fields stay at Java defaults, 0 and null.
 */
package com.norlador.entity;

public class EventCalendarBean {
	private int EventCalendarImage;
	private String EventCalendarTitle;
	private String EventCalendarContent;

	public int getEventCalendarImage() {
		return EventCalendarImage;
	}

	public void setEventCalendarImage(int eventCalendarImage) {
		EventCalendarImage = eventCalendarImage;
	}

	public String getEventCalendarTitle() {
		return EventCalendarTitle;
	}

	public void setEventCalendarTitle(String eventCalendarTitle) {
		EventCalendarTitle = eventCalendarTitle;
	}

	public String getEventCalendarContent() {
		return EventCalendarContent;
	}

	public void setEventCalendarContent(String eventCalendarContent) {
		EventCalendarContent = eventCalendarContent;
	}

}
