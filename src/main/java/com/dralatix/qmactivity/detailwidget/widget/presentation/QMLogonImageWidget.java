/*
 * Variant of the large image widget that inflates its own layout while reusing all inherited
 * lookup, styling and binding, so that layout must hold the same four view ids.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLogonImageWidget extends QMLargeImageWidget {
	protected View actionView;

	public QMLogonImageWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mQPic, String contentDescriptor) {
		this(ctx, qmContext, styleSheet, mQPic, -1, contentDescriptor);
	}
	public QMLogonImageWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mQPic, int backgroundColor, String contentDescriptor) {
		super(ctx, qmContext, styleSheet, mQPic, contentDescriptor);
		// The super constructor called here stores -1, so this assignment is what applies the
		// given color.
		mBackgroundColor = backgroundColor;
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_logon_image;
	}
}
