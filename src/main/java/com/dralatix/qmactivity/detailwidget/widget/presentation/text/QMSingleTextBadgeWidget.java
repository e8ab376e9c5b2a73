/*
 * A single-line text row paired with a right-hand text view, built with no image context and no
 * data mapper of its own. After the base styling, styleView sets the main text left-aligned in the
 * title color at size 22 and the right text in the title color at size 18. It sets pixel paddings
 * on both and leaves every view's visibility unchanged.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMSingleTextBadgeWidget extends QMSmartTextBlockWidget {
    public QMSingleTextBadgeWidget(Context context, QMContext qmContext,QMStyleSheet styleSheet,String contentDescription) {
        super(context,qmContext,styleSheet, null, contentDescription);
    }
    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextGravity(textView1, Gravity.LEFT);
        TextUtility.setTextColor(textView1,mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView1, 22.0F);
        TextUtility.setTextColor(rightTextView, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(rightTextView, 18.0F);
        textViewsLayout.setPadding(3, 2, 2, 2);
        rightTextView.setPadding(0, 2, 2, 0);
    }
}
