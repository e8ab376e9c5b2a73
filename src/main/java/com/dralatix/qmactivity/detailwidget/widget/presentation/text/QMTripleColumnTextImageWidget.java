/*
 * Keeps all the smart text block behaviour, including image loading through the supplied picture
 * context, but inflates the multi-column layout resource instead.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMTripleColumnTextImageWidget extends QMSmartTextBlockWidget {

    public QMTripleColumnTextImageWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet,
            QPicQMContext mQPic, String contentDescription) {
        super(context, qmContext, styleSheet, mQPic, contentDescription);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_multi_column_widget;
    }
}
