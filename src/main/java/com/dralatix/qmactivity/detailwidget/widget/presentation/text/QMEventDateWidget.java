/*
 * Shows an event's start date as one centered line of text. Everything is fixed in the
 * constructor: the date string is formatted in the full locale format. It is then paired with a
 * style and an accessibility label in a data mapper, which is handed to the parent block.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;

public class QMEventDateWidget extends QMSmartTextBlockWidget {
	
	public QMEventDateWidget(Context context, QMContext QMContext, QMStyleSheet styleSheet,
							 String startEventDate,
						     String contentDescriptor) {		
		
		super(context, QMContext, styleSheet, null, contentDescriptor);
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(styleSheet);
		QMWidgetStyle style = new QMWidgetStyle();
		// The size comes from an integer resource; the rest of the style is centered,
		// normal-weight text in the subtitle color.
		style.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size));
		style.setTextAlignment(Gravity.CENTER);
		style.setTextColor(styleSheet.getSubtitleColor());
		style.setTextTypeface(Typeface.NORMAL);
		
		dataMapper.setTextView1Data(DateTimeExtensions.formatLocaleDate(startEventDate, DateTimeExtensions.FORMAT_FULL));
	    dataMapper.setTextView1Style(style);
	    dataMapper.setTextView1ContentDescription(context.getString(R.string.SESSION_DETAIL_DATE));
		// The mapper is installed only after its text, style and description are all set.
		setDataMapper(dataMapper);
	}
	
}
