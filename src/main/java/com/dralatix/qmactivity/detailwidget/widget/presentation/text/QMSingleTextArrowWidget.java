/*
 * A single-line text row with both right-side views shown, built with no image context and no data
 * mapper of its own. After the base styling, styleView sets the text left-aligned in the title
 * color at size 22. It then makes the right menu and right action views visible and sets their
 * paddings in pixels.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMSingleTextArrowWidget extends QMSmartTextBlockWidget {
    public QMSingleTextArrowWidget(Context context, QMContext qmContext,QMStyleSheet styleSheet,String contentDescription) {
        super(context,qmContext,styleSheet, null, contentDescription);
    }
    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextGravity(textView1, Gravity.LEFT);
        TextUtility.setTextColor(textView1,mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView1, 22.0F);
        TextUtility.setViewVisibility(rightMenuView, View.VISIBLE);
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
        textViewsLayout.setPadding(3, 2, 2, 2);
        mRightActionView.setPadding(0, 0, 2, 0);
    }
}
