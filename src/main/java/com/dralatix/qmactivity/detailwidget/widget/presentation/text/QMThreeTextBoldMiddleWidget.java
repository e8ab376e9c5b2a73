/*
 * Styles a three-line text block with a right-hand label, after the base class's styling has run,
 * so its middle line is bold unless a style says otherwise. For each of the three text views it
 * uses the style held by the data mapper when one is set. When none is set it applies a fixed
 * left-aligned default at size 20: subtitle colour on the first line, title colour on the second
 * and third, and bold on the second only.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMThreeTextBoldMiddleWidget extends QMSmartTextBlockWidget{

    public QMThreeTextBoldMiddleWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet,
                                       String contentDescriptor) {
        super(context, qmContext, styleSheet, null, contentDescriptor);
    }

    @Override
    public void styleView() {
        // Base styling runs first, so the paddings and per-view settings below replace its values
        // for these views; moving this call later would undo them.
        super.styleView();
        textViewsLayout.setPadding(3, 2, 2, 0);
        rightTextView.setPadding(0, 2, 2, 2);
        textView2.setPadding(2, 2, 0, 0);
        textView3.setPadding(2, 2, 0, 0);
        // A null style on the mapper means no caller-supplied style, so the hard-coded default
        // applies. Otherwise setTextStyle applies the mapper's style and none of these defaults is
        // used for that view.
        if(dataMapper.getTextView1Style() == null){
            TextUtility.setTextGravity(textView1, Gravity.LEFT);
            TextUtility.setTextColor(textView1, mStyleSheet.getSubtitleColor());
            TextUtility.setTextSize(textView1, 20.0F);
        }else{
            setTextStyle(textView1, dataMapper.getTextView1Style());
        }
        if(dataMapper.getTextView2Style() == null){
            TextUtility.setTextGravity(textView2, Gravity.LEFT);
            TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
            TextUtility.setTextTypeFace(textView2, Typeface.BOLD);
            TextUtility.setTextSize(textView2, 20.0F);
        }else{
            setTextStyle(textView2, dataMapper.getTextView2Style());
        }
        if(dataMapper.getTextView3Style() == null){
            TextUtility.setTextGravity(textView3, Gravity.LEFT);
            TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(textView3, 20.0F);
        }else{
            setTextStyle(textView3, dataMapper.getTextView3Style());
        }
    }
}
