/*
 * Holds text styling values for a widget in public fields, with setters that each return the same
 * instance so calls can be chained, e.g. new QMWidgetStyle().setTextSize(14).setUnderline(). Any
 * field not set keeps its default: normal typeface, left alignment, no underline and a line
 * spacing multiplier of 1.0.
 */
package com.dralatix.qmactivity.detailwidget.style;

import android.graphics.Typeface;
import android.view.Gravity;

public class QMWidgetStyle {

	/**
	 * These start at zero, and textHintColor has no setter, so it must be assigned directly.
	 */
	public int textSize, textColor, textHintColor;
	public int textTypeface = Typeface.NORMAL;
	public int textAlignment = Gravity.LEFT;
	public boolean textUnderline = false;
	public float lineSpacingMultiplier = 1.0f;

	public QMWidgetStyle setTextSize(int textSize) {
		this.textSize = textSize;
		return this;
	}

	public QMWidgetStyle setTextColor(int textColor) {
		this.textColor = textColor;
		return this;
	}

	public QMWidgetStyle setTextTypeface(int textTypeface) {
		this.textTypeface = textTypeface;
		return this;
	}

	public QMWidgetStyle setTextAlignment(int textAlignment) {
		this.textAlignment = textAlignment;
		return this;
	}

	public QMWidgetStyle setUnderline() {
		this.textUnderline = true;
		return this;
	}

	public QMWidgetStyle setLineSpacingMultiplier(float lineSpacingMultiplier) {
		this.lineSpacingMultiplier = lineSpacingMultiplier;
		return this;
	}

}
