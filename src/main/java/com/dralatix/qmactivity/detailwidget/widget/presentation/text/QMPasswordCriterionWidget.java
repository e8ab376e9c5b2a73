/*
 * Shows one password rule as a single line of text that begins with a marker. bindView writes the
 * rule after a bullet, and refresh adds a pass or fail marker in front of whatever the line
 * currently shows, colored with the title color or red. updateText replaces the whole line and
 * adds the bullet only when the text is flagged as initial. Because refresh prepends, calling it
 * twice without an updateText in between stacks two markers.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMPasswordCriterionWidget extends QMTextBlockWidget {


    /**
     * Marker prefixes; each is written followed by a single space.
     */
    private static final String CHECK_MARK = "\u2713";
    private static final String CROSS_MARK = "\u2717";
    private static final String DOT_MARK = "\u2022";

    public QMPasswordCriterionWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet,
                                     String data, QPicQMContext mPic, String contentDescriptor) {
        // The default style uses the timestamp text size, left alignment and the subtitle color,
        // then delegates to the constructor that takes an explicit style.
        this(context, qmContext, styleSheet, data, mPic, new QMWidgetStyle()
                .setTextSize(context.getResources().getInteger(R.integer.timestamp_text_size))
                .setTextAlignment(Gravity.LEFT)
                .setTextColor(styleSheet.getSubtitleColor())
                , contentDescriptor);
    }

    public QMPasswordCriterionWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet,
                                     String data, QPicQMContext mPic, QMWidgetStyle widgetStyle,
                                     String contentDescriptor) {
        super(context, qmContext, styleSheet, data, mPic, widgetStyle, contentDescriptor);
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        // With data "8 characters", the line reads DOT_MARK, a space, then "8 characters".
        textView1.setText(DOT_MARK + " " + dataMapper.getTextView1Data());
    }

    @Override
    public void styleView() {
        // The parent applies the widget style first, so the title color set below replaces the
        // style's text color, including the subtitle color from the default constructor.
        super.styleView();

        // set default color
        textView1.setTextColor(mStyleSheet.getTitleColor());
    }


    public void refresh(boolean passed) {
        if (passed) {
            // Prepends to the current text: after binding "8 characters", a pass gives CHECK_MARK,
            // a space, DOT_MARK, a space, then "8 characters".
            TextUtility.setText(textView1, CHECK_MARK + " " + textView1.getText());
            // color like title
            TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        } else {
            // A failure prepends the cross instead and turns the whole line red.
            TextUtility.setText(textView1, CROSS_MARK + " " + textView1.getText());
            // color like error text
            TextUtility.setTextColor(textView1, Color.RED);
        }
    }

    public void updateText(String text, boolean isInitial){
        // With isInitial true the bullet is added, matching what bindView writes; with false the
        // text is written exactly as given.
        if( isInitial ) {
            text = DOT_MARK + " " + text;
        }
        TextUtility.setText(textView1, text);
    }

    @Override
    protected int getLayout() {
        // Inflates the password criterion layout in place of the parent's layout.
        return R.layout.password_criterion;
    }
}
