/*
 * A plain holder of a calendar theme's name, title, thumbnail and preview; every field starts null
 * and is only set and read through its accessor pairs, with no checks on the values.
 */
package com.quameno.application.setting;

/**
 * A calendar theme of calendar-themes.xml: its name, title, thumbnail drawable and preview asset.
 */
public class CalendarTheme {

	private String name;
	private String title;
	private String thumbnail;
	private String preview;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}
}
