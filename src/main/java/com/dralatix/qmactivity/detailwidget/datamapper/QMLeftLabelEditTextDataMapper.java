package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

public class QMLeftLabelEditTextDataMapper extends QMEditTextDataMapper{
	
	private String mLabelText;
	private QMWidgetStyle mLabelTextStyle;
	
	public QMLeftLabelEditTextDataMapper(String id, String text, String hint) {
		super(id, text, hint);
	}

	/**
	 * Retrieves the text that is displayed in the widget
	 * @return The text that displays in the widget
	 */
	public String getLabelText() {
		return mLabelText;
	}
	
	/**
	 * Sets the text that displays in the widget
	 * @param text  The text that will be displayed in the widget
	 */
	public void setLabelText(String text) {
		this.mLabelText = text;
	}
	
	/**
	 * Retrieves the QMWidgetStyle for the label
	 * @return The {@link QMWidgetStyle} for the widget
	 */
	public QMWidgetStyle getLabelTextStyle() {
		return mLabelTextStyle;
	}
	
	/**
	 * Sets the QMWidgetStyle for the Label
	 * @param widgetStyle The {@link QMWidgetStyle} for the widget
	 */
	public void setLabelTextStyle(QMWidgetStyle widgetStyle) {
		this.mLabelTextStyle = widgetStyle;
	}
	
}
