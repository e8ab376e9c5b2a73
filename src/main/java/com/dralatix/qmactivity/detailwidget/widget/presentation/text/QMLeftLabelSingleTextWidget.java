/*
 * Label-and-value row that inflates its own layout and styles its two text lines. For each line, a
 * style set on the data mapper takes precedence; otherwise the first line is right-aligned and the
 * second left-aligned, both vertically centered, in the title color at the normal text size.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLeftLabelSingleTextWidget extends QMSmartTextBlockWidget {

    public QMLeftLabelSingleTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mQPic, String contentDescriptor) {
        super(context, qmContext, styleSheet, mQPic, contentDescriptor);
    }

    @Override
    protected int getLayout() {
        // Replaces the parent layout with the label-and-value layout.
        return R.layout.qm_left_label_single_text_widget;
    }

    @Override
    public void styleView() {
        super.styleView();

        // A null style means the mapper provides no custom style, so the defaults apply; each line
        // is checked separately, so one can be custom while the other uses the defaults.
        if (dataMapper.getTextView1Style() == null) {
            TextUtility.setTextGravity(textView1, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.normal_text_size));
        } else {
            // A style from the mapper is applied as given and none of the defaults are added.
            setTextStyle(textView1, dataMapper.getTextView1Style());
        }

        if (dataMapper.getTextView2Style() == null) {
            TextUtility.setTextGravity(textView2, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(textView2, mContext.getResources().getInteger(R.integer.normal_text_size));
        } else {
            setTextStyle(textView2, dataMapper.getTextView2Style());
        }
    }
}
