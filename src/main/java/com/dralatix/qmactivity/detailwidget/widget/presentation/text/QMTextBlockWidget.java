/*
 * Shows one block of text in a single padded text view. The constructor puts the text, its style
 * and its content description into a presentation data mapper, so the content is fixed when the
 * widget is built. The shorter constructor supplies a default style of normal resource text size,
 * left alignment and the subtitle colour. bindView pads the text view and applies the stored
 * description, and styleView paints both background views in the style sheet's background colour.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMTextBlockWidget extends QMSmartTextBlockWidget {
    /**
     * This class's own context field, set at the end of the constructor and read by bindView for
     * the padding resource.
     */
    protected Context mContext;

    public QMTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String data, QPicQMContext mPic, String contentDescriptor) {
        // Reads styleSheet before delegating, so this constructor needs a non-null style sheet.
        this(context, qmContext, styleSheet, data, mPic, new QMWidgetStyle().setTextSize(context.getResources().getInteger(R.integer.normal_text_size))
                .setTextAlignment(Gravity.LEFT).setTextColor(styleSheet.getSubtitleColor()),  contentDescriptor);
    }

    public QMTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String data, QPicQMContext mPic, QMWidgetStyle widgetStyle, String contentDescriptor) {
        super(context, qmContext,styleSheet,  mPic, contentDescriptor);

        //Use generic data mapper to set the data
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(styleSheet);
        dataMapper.setTextView1Data(data);
        dataMapper.setTextView1Style(widgetStyle);
        dataMapper.setTextView1ContentDescription(contentDescriptor);

        setDataMapper(dataMapper);
        mContext = context;
    }

    public void bindView(View itemView){
        super.bindView(itemView);
        // The padding comes from an integer resource and is applied equally to all four sides, in
        // pixels.
        final int padding = mContext.getResources().getInteger(R.integer.textblockwidget_padding);
        textView1.setPadding(padding,padding,padding,padding);

        textView1.setContentDescription(dataMapper.getTextView1ContentDescription());

    }

    public void styleView(){
        super.styleView();
        TextUtility.setTextBackgroundColor(widgetBackground,mStyleSheet.getBackgroundColor());

        TextUtility.setTextBackgroundColor(widgetLayout,mStyleSheet.getBackgroundColor());
    }
}
