package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * extended smart text block widget showing just the title and subtitle
 */
public class QMLeftImageTwoTextWidget extends QMSmartTextBlockWidget {
	
	public QMLeftImageTwoTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, String contentDescriptor) {
		super(context, qmContext, styleSheet, mPic, contentDescriptor);

	}	

	/**
	 * styling of views:
	 * Title: size 24, left aligned, title color
	 * Subtitle: size 20, italic, left aligned, title color
	 */
	@Override	
	public void styleView() {
		super.styleView();
		
		TextUtility.setTextGravity(textView1, Gravity.LEFT);
		TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());	
		TextUtility.setTextSize(textView1, 24.0F);
		
		TextUtility.setTextGravity(textView2, Gravity.LEFT);
		TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
		TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
		TextUtility.setTextSize(textView2, 20.0F);
	}	
}
