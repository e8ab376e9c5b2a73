package com.dralatix.quickstart.configuration;

/**
 * One icon of the layout: the component id it belongs to, the icon name and its position.
 */
public class QMIcon {

	private String id;
	private String icon;
	private int order;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
