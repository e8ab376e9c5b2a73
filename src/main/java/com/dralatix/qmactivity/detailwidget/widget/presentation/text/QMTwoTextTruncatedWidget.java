/*
 * Styles a two-line text block after the base styling. The first line is title-coloured at the
 * timestamp_text_size resource. The second is subtitle-coloured at large_text_size with a left
 * indent of 8. The second line is capped at two lines and ends with an ellipsis when its text runs
 * longer.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * Two text widget class for basic list view display with two strings of text.
 *
 */
public class QMTwoTextTruncatedWidget extends QMSmartTextBlockWidget{

	public QMTwoTextTruncatedWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet,
									String contentDescription) {
		super(context, qmContext, styleSheet, null, contentDescription);
	}

	@Override
	public void styleView() {
		// Base styling runs first so the paddings, gravity, colours and sizes below replace its
		// values for these two views.
		super.styleView();
		textView1.setPadding(2, 2, 2, 2);
		textView2.setPadding(8, 0, 2, 2);
		
		Resources res = mContext.getResources();
		// style text view 1.
		TextUtility.setTextGravity(textView1, Gravity.LEFT);
		TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(textView1, res.getInteger(R.integer.timestamp_text_size));
		
		// style text view 2.
		TextUtility.setTextGravity(textView2, Gravity.LEFT);
		TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
		TextUtility.setTextSize(textView2, res.getInteger(R.integer.large_text_size));
		
		// style for ellipsis
		textView2.setEllipsize(TextUtils.TruncateAt.END);
		// Together with the END ellipsize above, text beyond two lines is cut and ends in an
		// ellipsis rather than growing the row.
		textView2.setMaxLines(2);
	}
}
