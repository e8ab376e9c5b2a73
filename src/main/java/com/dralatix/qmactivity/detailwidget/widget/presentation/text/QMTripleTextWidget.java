/*
 * Styles a three-line text block with a right-hand label using fixed values only; no data-mapper
 * style is consulted. The first line is subtitle-coloured at 14, the second title-coloured at 22,
 * and the third title-coloured italic at 20. The first three are left-aligned, and the right label
 * is subtitle-coloured at 14.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMTripleTextWidget extends QMSmartTextBlockWidget{

    public QMTripleTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet,
                              String contentDescription) {
        super(context, qmContext, styleSheet, null, contentDescription);
    }
    
    @Override
    public void styleView() {
        // Base styling comes first; every call below replaces the base value for that property, so
        // the sizes and colours here are the ones shown.
        super.styleView();
        textViewsLayout.setPadding(3, 2, 2, 0);
        rightTextView.setPadding(0, 2, 2, 2);
        textView2.setPadding(2, 2, 0, 0);
        textView3.setPadding(2, 2, 0, 0);
        TextUtility.setTextGravity(textView1, Gravity.LEFT);
        TextUtility.setTextColor(textView1, mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(textView1, 14.0F);
        TextUtility.setTextGravity(textView2, Gravity.LEFT);
        TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView2, 22.0F);
        TextUtility.setTextGravity(textView3, Gravity.LEFT);
        TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
        TextUtility.setTextTypeFace(textView3, Typeface.ITALIC);
        TextUtility.setTextSize(textView3, 20.0F);
        TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(rightTextView, 14.0F);
    }
}
