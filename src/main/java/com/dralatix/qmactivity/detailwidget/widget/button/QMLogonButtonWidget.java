/*
 * Logon button that paints mButton with the stylesheet's logon text color and tints an opaque
 * top-rounded selector with the logon background color.
 */
package com.dralatix.qmactivity.detailwidget.widget.button;

import android.content.Context;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMLogonButtonWidget extends QMButtonWidget {
	
	public QMLogonButtonWidget(Context ctx, QMContext qmcontext, QMStyleSheet stylesheet, String contentDescriptor) {
		super(ctx, qmcontext, stylesheet, contentDescriptor);
	}

	/**
	 * Replaces the base styling without calling super, so stored background settings are not
	 * applied; the selector must be set before styleDrawable tints it.
	 */
	@Override
	public void styleView() {
		TextUtility.setTextColor(mButton, mStyleSheet.getLogonButtonTextColor());
		mButton.setBackgroundResource(R.drawable.bg_opaque_rounded_top_selector);
  		BitmapDrawableUtility.styleDrawable(mButton.getBackground(), mStyleSheet.getLogonButtonBackgroundColor());
	}

	
}
