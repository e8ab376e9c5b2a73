/*
 * Smart text block variant that, after the parent styling, left-aligns four text lines in the
 * stylesheet's title color. The first two lines use size 24 and the last two size 20; the second
 * is bold and the third italic.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLeftImageFourTextWidget extends QMSmartTextBlockWidget {
	
	public QMLeftImageFourTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, String contentDescriptor) {
		super(context, qmContext, styleSheet, mPic, contentDescriptor);

	}	

	@Override	
	public void styleView() {
		// The parent styling runs first so the settings below override whatever it applied to the
		// same lines.
		super.styleView();
		
		TextUtility.setTextGravity(textView1, Gravity.LEFT);
		TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());	
		TextUtility.setTextSize(textView1, 24.0F);
		
		TextUtility.setTextGravity(textView2, Gravity.LEFT);
		TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
		TextUtility.setTextTypeFace(textView2, Typeface.BOLD);
		TextUtility.setTextSize(textView2, 24.0F);
		
		TextUtility.setTextGravity(textView3, Gravity.LEFT);
		TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
		TextUtility.setTextTypeFace(textView3, Typeface.ITALIC);
		TextUtility.setTextSize(textView3, 20.0F);
		
		TextUtility.setTextGravity(textView4, Gravity.LEFT);
		TextUtility.setTextColor(textView4, mStyleSheet.getTitleColor());	
		TextUtility.setTextSize(textView4, 20.0F);		
	}
	
}
