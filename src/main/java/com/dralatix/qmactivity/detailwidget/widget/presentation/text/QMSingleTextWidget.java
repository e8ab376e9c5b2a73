/*
 * A plain single-line text row. The data constructor fills a mapper with the text and its content
 * description and assigns it straight to dataMapper. styleView uses the mapper's text style if one
 * is set, otherwise a left-aligned title-color default at size 18, and setText can later replace
 * the shown text.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMSingleTextWidget extends QMSmartTextBlockWidget {
    public QMSingleTextWidget(Context context, QMContext qmContext,QMStyleSheet styleSheet, String contentDescription) {
        super(context,qmContext,styleSheet, null, contentDescription);
    }
    public QMSingleTextWidget(Context context, QMContext qmContext,QMStyleSheet styleSheet, String data, String contentDescription) {
        this(context,qmContext,styleSheet, contentDescription);
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(styleSheet);
        mapper.setTextView1Data(data);
        mapper.setTextView1ContentDescription(contentDescription);
        dataMapper = mapper;
    }
    @Override
    public void styleView() {
        super.styleView();
        // A mapper with no text style gets these defaults; otherwise only the mapper's style is
        // applied.
        if(dataMapper.getTextView1Style() == null){
            TextUtility.setTextGravity(textView1, Gravity.LEFT);
            TextUtility.setTextColor(textView1,mStyleSheet.getTitleColor());
            TextUtility.setTextSize(textView1, 18.0F);
        } else {
            setTextStyle(textView1, dataMapper.getTextView1Style());
        }
        textViewsLayout.setPadding(5, 2, 2, 5);
    }

    public void setText(String text) {
        // This writes straight to the view, so the mapper's stored text stays unchanged.
        TextUtility.setText(textView1, text);
    }
}
