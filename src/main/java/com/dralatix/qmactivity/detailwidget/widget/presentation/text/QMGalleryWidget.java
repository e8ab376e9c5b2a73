/*
 * Renders a gallery as a standard row with a bold title, an italic description and a small image
 * cropped to a circle, with the supplied placeholder as fallback. setDataMapper cleans the
 * description before giving it to the mapper, and styleView then colours and styles the two text
 * lines.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dralatix.app3914.R;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMGalleryWidget extends QMStandardRowWidget<QMGallery> {

    /**
     * Drawable handed to the mapper as the fallback for the small image.
     */
    private Drawable mImagePlaceholder;

    public QMGalleryWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext QPic, QMGallery qmObj, Drawable imagePlaceholder, String contentDescriptor) {
        super(context, qmContext, styleSheet, QPic, qmObj, contentDescriptor);
        mStyleSheet = styleSheet;
        mImagePlaceholder = imagePlaceholder;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

        if (mQMObject != null) {
            dataMapper.setTextView1Data(mQMObject.getTitle());
            dataMapper.setTextView1ContentDescription(mContext.getString(R.string.GALLERY_ROW_TITLE));
            // checking for "null" in gallery descriptions
            String descriptionText = mQMObject.getDescription();
            // Non-empty descriptions are trimmed, and the literal text "null" in any letter case,
            // such as " NULL ", becomes empty. A null or empty description passes through
            // unchanged.
            if(!TextUtils.isEmpty(descriptionText)){
                descriptionText = descriptionText.trim();
                if (descriptionText.toLowerCase().equals("null")) {
                    descriptionText = "";
                }
            }

            dataMapper.setTextView2Data(descriptionText);
            dataMapper.setTextView2ContentDescription(mContext.getString(R.string.GALLERY_ROW_DESCRIPTION));
            // CropCircleTransformation crops the loaded image to a circle.
            dataMapper.setImageView1(mQMObject.getSmallImageUrl(),
                    mImagePlaceholder, mContext.getString(R.string.GALLERY_ROW_IMAGE),new CropCircleTransformation());
        }
        setDataMapper(dataMapper);
    }

    @Override
    public void styleView() {
        super.styleView();
        // The title gets title colour and bold, and the description gets subtitle colour and
        // italic, after the base styling.
        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        TextUtility.setTextTypeFace(textView1, Typeface.BOLD);
        TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
    }
}
