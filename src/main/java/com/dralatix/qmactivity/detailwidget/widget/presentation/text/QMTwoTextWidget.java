/*
 * Shows two left-aligned, title-coloured lines, both at the large_text_size resource. Unlike its
 * sibling widgets it applies this styling in bindView, after the base binding, so the styling is
 * redone on every bind rather than in styleView.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * Two text widget class for basic list view display with two strings of text.
 *
 */
public class QMTwoTextWidget extends QMSmartTextBlockWidget {

	public QMTwoTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet,
						   String contentDescription) {
		super(context, qmContext, styleSheet, null, contentDescription);
	}

	@Override
	public void bindView(View v) {
		Resources res = mContext.getResources();
		// The base binding runs before the styling so the text is already set; the gravity, colour
		// and size calls then apply on each bind.
		super.bindView(v);
		// style text view 1.
		TextUtility.setTextGravity(textView1, Gravity.LEFT);
		TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(textView1, res.getInteger(R.integer.large_text_size));

		// style text view 2.
		TextUtility.setTextGravity(textView2, Gravity.LEFT);
		TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(textView2, res.getInteger(R.integer.large_text_size));
		// The container padding is also reset on every bind, with the same values the three-line
		// widgets use.
		textViewsLayout.setPadding(3, 2, 2, 0);
	}
}
