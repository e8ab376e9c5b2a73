/*
 * Holds a list item's fixed attributes in fields and the rest in a string map that addField writes
 * and getField and containsField read.
 */
package com.dralatix.quickstart.configuration.event;

import java.util.HashMap;
import java.util.Map;

/**
 * A general list item of a component: name, title, title string key and the other attributes as fields.
 */
public class QMListItem {

	private String name;
	private String title;
	private String titleStringKey;
	/**
	 * A repeated key replaces the earlier value; getField returns null both for an absent key and
	 * for a stored null, and containsField tells those two apart.
	 */
	private Map<String, String> fields = new HashMap<String, String>();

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

	public String getTitleStringKey() {
		return titleStringKey;
	}

	public void setTitleStringKey(String titleStringKey) {
		this.titleStringKey = titleStringKey;
	}

	public void addField(String key, String value) {
		fields.put(key, value);
	}

	public boolean containsField(String key) {
		return fields.containsKey(key);
	}

	public String getField(String key) {
		return fields.get(key);
	}
}
