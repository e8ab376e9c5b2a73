/*
 * Shows a single centred heading line. The constructor fills a fresh presentation data mapper with
 * the title text, a style using title colour, centre alignment and the heading_text_size integer
 * resource, and the content description. It then installs that mapper through setDataMapper.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMTitleBlockWidget extends QMSmartTextBlockWidget {

    public QMTitleBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String title,
            String contentDescription) {
        super(context, qmContext, styleSheet, null, contentDescription);

        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(styleSheet);
        dataMapper.setTextView1Data(title);
        dataMapper.setTextView1Style(new QMWidgetStyle()
            .setTextColor(styleSheet.getTitleColor())
            .setTextAlignment(Gravity.CENTER)
            .setTextSize(mContext.getResources().getInteger(R.integer.heading_text_size)));
        dataMapper.setTextView1ContentDescription(contentDescription);
        setDataMapper(dataMapper);
    }

    @Override
    public void styleView() {
        super.styleView();
        // Runs after super.styleView so the light sans-serif typeface replaces any typeface the
        // base styling set; NORMAL keeps it neither bold nor italic.
        TextUtility.setTextTypeFace(textView1, Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

}
