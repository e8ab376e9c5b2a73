/*
 * A row with one circular icon and one italic text line, built entirely in the constructor. The
 * mapper gets the text and a left-aligned italic style in the title color, sized by the
 * normal_text_size integer resource. It also gets the image source and placeholder, cropped to a
 * circle. styleView reapplies the stored text style and centers the image inside its view, and
 * bindView can tint the icon.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * T is the image source type, passed unchanged to setImageView1.
 */
public class QMSingleItemIconAndTextWidget<T> extends QMSmartTextBlockWidget {
    public QMSingleItemIconAndTextWidget(Context context, QMContext qmContext,QMStyleSheet styleSheet,
            String data, T imageSrc, int imagePlaceholder, QPicQMContext mPic, String contentDescription, String imageContentDescription) {
        super(context,qmContext,styleSheet, mPic, contentDescription);
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(styleSheet);
        mapper.setTextView1Data(data);
        mapper.setTextView1Style(new QMWidgetStyle().setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size)).setTextAlignment(Gravity.LEFT)
                .setTextColor(styleSheet.getTitleColor()).setTextTypeface(Typeface.ITALIC));
        mapper.setImageView1(imageSrc, imagePlaceholder, imageContentDescription, new CropCircleTransformation());
        mapper.setTextView1ContentDescription(contentDescription);
        setDataMapper(mapper);
    }

    @Override
    public void styleView() {
        super.styleView();
        // This is applied after the base styling, so the mapper's italic style is the one that
        // stays.
        setTextStyle(textView1, dataMapper.getTextView1Style());
        imageView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public void bindView(View convertView){
        super.bindView(convertView);
        // The icon is tinted with the header bar color only when the inherited
        // mShouldTintLeftImage flag is set.
        if(mShouldTintLeftImage){
            BitmapDrawableUtility.styleImageView(imageView1, mStyleSheet.getHeaderBarColor());
        }
    }
}
