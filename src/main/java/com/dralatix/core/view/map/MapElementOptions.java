/*
 * A chained builder in which every setter returns this. MapElement copies the position from it at
 * construction. Layer reads the key for searches and checks the click listener to decide whether a
 * tap counts as handled.
 */
package com.dralatix.core.view.map;

import android.graphics.drawable.Drawable;

public class MapElementOptions {
	private double mX;
	private double mY;
	/**
	 * Height and width are both 60 unless size() is called.
	 */
	private int mHeight = 60;
	private int mWidth = 60;
	private String mKey;
	private String mTitle;
	private String mDescription;
	private Drawable mIconDrawable;
	private MapElement.MapOnclickListener mOnClickListener;

	public MapElementOptions position(double x, double y) {
		mX = x;
		mY = y;
		return this;
	}

	/**
	 * The arguments are height first, then width.
	 */
	public MapElementOptions size(int height, int width) {
		mHeight = height;
		mWidth = width;
		return this;
	}

	public MapElementOptions key(String key) {
		mKey = key;
		return this;
	}

	public MapElementOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MapElementOptions description(String description) {
		mDescription = description;
		return this;
	}

	public MapElementOptions icon(Drawable icon) {
		mIconDrawable = icon;
		return this;
	}

	/**
	 * Without a listener, a tap on this element is handled only when the layer has a selection
	 * listener.
	 */
	public MapElementOptions onClickListener(MapElement.MapOnclickListener listener) {
		mOnClickListener = listener;
		return this;
	}

	public double getX() {
		return mX;
	}

	public double getY() {
		return mY;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getWidth() {
		return mWidth;
	}

	public String getKey() {
		return mKey;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public Drawable getIconDrawable() {
		return mIconDrawable;
	}

	public MapElement.MapOnclickListener getOnClickListener() {
		return mOnClickListener;
	}
}
