package com.dralatix.quickstart.model;

/**
 * A header row of a sectioned list.
 */
public class Header {

	private String title;
	private String type;

	public String getTitle() {
		return title;
	}

	public Header setTitle(String title) {
		this.title = title;
		return this;
	}

	public Header setType(String type) {
		this.type = type;
		return this;
	}
}
