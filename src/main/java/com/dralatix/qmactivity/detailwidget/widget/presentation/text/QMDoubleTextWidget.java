/*
 * A two-line text block with no data object, restyled after the parent's styling. It gives a small
 * first line over a larger second line, both left-aligned, and shows both right-side views.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMDoubleTextWidget extends QMSmartTextBlockWidget {

	public QMDoubleTextWidget(Context context,
							   QMContext qmContext,
							   QMStyleSheet styleSheet,
							   String contentDescriptor) {
		super(context, qmContext, styleSheet, null, contentDescriptor);
	}
	
	@Override
	public void styleView() {
		super.styleView();
		
		// Padding values are raw pixels, as View.setPadding takes them.
		textViewsLayout.setPadding(3, 2, 2, 2);
		mRightActionView.setPadding(0, 0, 2, 0);
		textView2.setPadding(2, 2, 0, 0);

		TextUtility.setTextGravity(textView1, Gravity.LEFT);
		TextUtility.setTextColor(textView1, mStyleSheet.getSubtitleColor());
		// The first line is the smaller label at 14 in the subtitle color, and the second is 22 in
		// the title color.
		TextUtility.setTextSize(textView1, 14.0F);

		TextUtility.setTextGravity(textView2, Gravity.LEFT);
		TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(textView2, 22);

		// Both right-side views are forced visible, replacing whatever visibility the parent
		// styling set.
		TextUtility.setViewVisibility(rightMenuView,
				View.VISIBLE);
		TextUtility.setViewVisibility(mRightActionView,
				View.VISIBLE);
	}

	@Override
	public void bindView(View v) {
		super.bindView(v);
	}
	
}
