/*
 * A single-line text row in the subtitle color with both right-side views shown. The constructor
 * puts the text into a mapper, without a text content description, and sets it through
 * setDataMapper. After the base styling, styleView left-aligns the text at size 20, makes the
 * right menu and right action views visible, and applies pixel paddings. The text block gets no
 * bottom padding.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMSingleThinTextWidget extends QMSmartTextBlockWidget {
    public QMSingleThinTextWidget(Context context, QMContext qmContext,QMStyleSheet styleSheet, String data, String contentDescription) {
        super(context,qmContext,styleSheet, null, contentDescription);
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(styleSheet);
        mapper.setTextView1Data(data);
        setDataMapper(mapper);
    }
    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextGravity(textView1, Gravity.LEFT);
        TextUtility.setTextColor(textView1,mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(textView1, 20.0F);
        TextUtility.setViewVisibility(rightMenuView, View.VISIBLE);
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
        textViewsLayout.setPadding(3, 2, 2, 0);
        mRightActionView.setPadding(0, 2, 2, 2);
    }
}
