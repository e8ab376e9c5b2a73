/*
 * Styles a text block as a title line and an italic subtitle, both in the style sheet's title
 * colour, and shows the right menu and right action views. It passes no image loader to the base
 * class and sets no data itself. Unlike the badge variant, its text sizes are the fixed numbers 24
 * and 20 rather than integer resources.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMTextWithSubtitleItalicWidget extends QMSmartTextBlockWidget{

	public QMTextWithSubtitleItalicWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String contentDescriptor) {
		super(context,qmContext, styleSheet, null,contentDescriptor);
	}

	
	public void styleView(){
		super.styleView();
		TextUtility.setTextGravity(textView1,Gravity.LEFT);
		TextUtility.setTextColor(textView1,mStyleSheet.getTitleColor());
		TextUtility.setTextSize(textView1, 24.0F);
		
		TextUtility.setTextGravity(textView2,Gravity.LEFT);
		TextUtility.setTextColor(textView2,mStyleSheet.getTitleColor());
		TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
		TextUtility.setTextSize(textView2, 20.0F);
		
        TextUtility.setViewVisibility(rightMenuView, View.VISIBLE);
		TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
        textViewsLayout.setPadding(3,2,2,0);

		// The action view gets no left padding and 2 pixels on each of its other sides.
		mRightActionView.setPadding(0,2,2,2);
	}
	
}
