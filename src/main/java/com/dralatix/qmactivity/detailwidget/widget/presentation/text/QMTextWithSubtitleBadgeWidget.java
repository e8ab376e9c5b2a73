/*
 * Styles a text block as a title line with an italic subtitle and a right-hand badge text. It
 * passes no image loader (null) to the base class and sets no data itself. styleView makes the
 * right action view visible. It uses the large text size for the title and the normal size for the
 * subtitle and badge. It pads the text area 3, 2, 2 and 0 pixels.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMTextWithSubtitleBadgeWidget extends QMSmartTextBlockWidget  {

    public QMTextWithSubtitleBadgeWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String contentDescriptor) {
        super(context,qmContext, styleSheet,  null,contentDescriptor);
    }

    public void styleView(){
        super.styleView();
        final Resources resources = mContext.getResources();
        TextUtility.setViewVisibility(mRightActionView,View.VISIBLE);
        TextUtility.setTextGravity(textView1,Gravity.LEFT);
        TextUtility.setTextColor(textView1,mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView1, resources.getInteger(R.integer.large_text_size));

        TextUtility.setTextGravity(textView2,Gravity.LEFT);
        TextUtility.setTextColor(textView2,mStyleSheet.getSubtitleColor());
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
        TextUtility.setTextSize(textView2, resources.getInteger(R.integer.normal_text_size));

        TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(rightTextView, resources.getInteger(R.integer.normal_text_size));

        textViewsLayout.setPadding(3,2,2,0);
    }
}
