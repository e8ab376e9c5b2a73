/*
 * Maps one QMEvent onto the fixed slots of a presentation widget. Text slot 1 shows date and start
 * time, slot 2 the title and slot 3 the location, while slots 4 and 5 and the badge return null.
 * Slots 1 and 2 are styled with the stylesheet's title color. The three image slots return
 * drawable resource ids, and the content-description getters return fixed strings per view.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.net.Uri;
import android.view.Gravity;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class QMEventWidgetDataMapper extends QMPresentationWidgetDataMapper implements QMPresentationWidgetDataMapperInterface{
	private QMEvent event;
	private QMStyleSheet qpStyleSheet;
	
	public QMEventWidgetDataMapper(QMEvent object, QMStyleSheet styleSheet){
		super(styleSheet);
		this.event = object;
		// The stylesheet is also kept here so the style getters can read its title color.
		qpStyleSheet = styleSheet;
	}
	
	@Override
	public String getTextView1Data() {
		// Java string concatenation turns a null part into the text "null", so a missing start
		// time after date "X" gives "X null".
		return event.getEventDate() + " " + event.getStartTime();
	}

	@Override
	public QMWidgetStyle getTextView1Style() {
		
			// Each call builds a new style object (size 14, left aligned), so callers never share
			// or mutate one instance.
			return new QMWidgetStyle().setTextSize(14)
					.setTextAlignment(Gravity.LEFT)
					.setTextColor(qpStyleSheet.getTitleColor());
	}

	@Override
	public String getTextView2Data() {
		return event.getTitle();
	}

	@Override
	public QMWidgetStyle getTextView2Style() {
		
		return new QMWidgetStyle().setTextSize(14)
				.setTextAlignment(Gravity.LEFT)
				.setTextColor(qpStyleSheet.getTitleColor());
	}

	@Override
	public String getTextView3Data() {
		return event.getLocation();
	}

	@Override
	public QMWidgetStyle getTextView3Style() {
		return null;
	}

	@Override
	public String getTextView4Data() {
		return null;
	}

	@Override
	public QMWidgetStyle getTextView4Style() {
		return null;
	}

	@Override
	public String getTextView5Data() {
		return null;
	}

	@Override
	public QMWidgetStyle getTextView5Style() {
		return null;
	}

	@Override
	public String getBadgeTextData() {
		return null;
	}

	@Override
	public QMWidgetStyle getBadgeTextStyle() {
		return null;
	}

	@Override
	public String getImageView1ResourceString() {
		return null;
	}
	
	@Override
	public Uri getImageView1ResourceStringUri(){
		return null;
	}

	/**
	 * Image 1 names no drawable directly (0) and relies on its placeholder, while images 2 and 3
	 * return fixed drawables.
	 */
	@Override
	public int getImageView1ResourceStringDrawable() {
		return 0;
	}

	@Override
	public int getImageView1Placeholder() {
		return com.dralatix.app3914.R.drawable.image_default_event;
	}

	@Override
	public String getImageView2ResourceString() {
		return null;
	}
	
	@Override
	public Uri getImageView2ResourceStringUri(){
		return null;
	}

	@Override
	public int getImageView2ResourceStringDrawable() {
		return com.drabevan.sdkui.R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha;
	}

	/**
	 * Image 2 uses the same overflow-menu drawable for both its resource and its placeholder.
	 */
	@Override
	public int getImageView2Placeholder() {
		return com.drabevan.sdkui.R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha;
	}

	@Override
	public String getImageView3ResourceString() {
		return null;
	}
	
	@Override
	public Uri getImageView3ResourceStringUri(){
		return null;
	}

	@Override
	public int getImageView3ResourceStringDrawable() {
		return com.dralatix.app3914.R.drawable.image_indicator_check;
	}

	@Override
	public int getImageView3Placeholder() {
		return 0;
	}

	/**
	 * These content descriptions are fixed strings, the same for every event.
	 */
	@Override
	public String getImageView1ContentDescription() {
		return "EventDetail_EventImage_ImageView";
	}

	@Override
	public String getImageView2ContentDescription() {
		return "EventDetail_PopOverMenu_ImageView";
	}

	@Override
	public String getImageView3ContentDescription() {
		return "EventDetail_CheckMark_ImageView";
	}

	@Override
	public String getBadgeContentDescription() {
		return null;
	}

	@Override
	public String getTextView1ContentDescription() {
		return "EventDetail_DateTime_TextView";
	}

	@Override
	public String getTextView2ContentDescription() {
		return "EventDetail_Title_TextView";
	}

	@Override
	public String getTextView3ContentDescription() {
		return "EventDetail_Location_TextView";
	}

	@Override
	public String getTextView4ContentDescription() {
		return null;
	}

	@Override
	public String getTextView5ContentDescription() {
		return null;
	}

}
