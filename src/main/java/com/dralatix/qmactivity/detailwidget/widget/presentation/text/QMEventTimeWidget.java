/*
 * Shows an event's start and end times as a two-line text block. The constructor formats both
 * times and joins them with a dash and a line break. It installs a data mapper carrying that text,
 * a centered subtitle style and an accessibility label. styleView then adjusts how textView1 sits
 * in its parent.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;

public class QMEventTimeWidget extends QMSmartTextBlockWidget {
	
	public QMEventTimeWidget(Context context, QMContext QMContext, QMStyleSheet styleSheet,
							 String startEventTime,
						     String endEventTime,
						     String contentDescriptor) {
		
		super(context, QMContext, styleSheet, null, contentDescriptor);
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(styleSheet);
		QMWidgetStyle style = new QMWidgetStyle();
		style.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size));
		style.setTextAlignment(Gravity.CENTER);
		style.setTextColor(styleSheet.getSubtitleColor());
		style.setTextTypeface(Typeface.NORMAL);
		
		// The text reads the start time, a dash, then the end time on the next line, each piece
		// formatted by DateTimeExtensions.formatTime.
		dataMapper.setTextView1Data(DateTimeExtensions.formatTime(startEventTime) + " - " + "\n" + 
									DateTimeExtensions.formatTime(endEventTime));
	    dataMapper.setTextView1Style(style);
	    dataMapper.setTextView1ContentDescription(context.getString(R.string.SESSION_DETAIL_TIME));
		setDataMapper(dataMapper);
	}
	
	@Override
	public void styleView() {
		// Runs after the parent styling, so these layout settings replace what it applied to
		// textView1.
		super.styleView();
		// Wrapping the view to its content and centering it as a block, while aligning the text
		// left inside it, keeps the two time lines flush with each other in the middle of the
		// parent.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		textView1.setLayoutParams(layoutParams);
		textView1.setGravity(Gravity.LEFT);
	}

	
}
