/*
 * Fills a standard row for a video. setDataMapper builds a presentation data mapper from the
 * stylesheet and loads it with the video's title, formatted duration and circular-cropped
 * thumbnail, each with an accessibility description. It then hands the mapper to the superclass
 * through setDataMapper(mapper). The placeholder drawable from the constructor is used only for
 * the image slot.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dralatix.app3914.R;
import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMVideoWidget extends QMStandardRowWidget<QMVideo>{


    private Drawable mPlaceholder;

    public QMVideoWidget(Context context, QMContext qmContext,
                             QMStyleSheet styleSheet,
                             QPicQMContext mPic, QMVideo qmObject, Drawable placeholder, String contentRowDescriptor) {
            super(context, qmContext, styleSheet, mPic, qmObject,contentRowDescriptor);
            // Stores the stylesheet in the inherited field that setDataMapper reads when it builds
            // the mapper.
            mStyleSheet = styleSheet;

            mPlaceholder = placeholder;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        if (mQMObject != null) {

            mapper.setTextView1Data(mQMObject.getTitle());
            mapper.setTextView1ContentDescription(mContext.getString(R.string.VIDEO_ROW_TITLE));

            int duration = mQMObject.getDuration();
            // A zero duration shows a single space instead of a formatted time, so the second text
            // is never blank; 0 gives " ", and any other value goes through
            // DateTimeExtensions.getTimeString.
            String displayedDuration = duration==0?" ":DateTimeExtensions.getTimeString(duration);
            mapper.setTextView2Data(displayedDuration);
            mapper.setTextView2ContentDescription(mContext.getString(R.string.VIDEO_ROW_DURATION));

            mapper.setImageView1(mQMObject.getImageUrl(), mPlaceholder, mContext.getString(R.string.VIDEO_ROW_IMAGE), new CropCircleTransformation());

        }
        // Runs even when the video is null, so an empty mapper is still passed on.
        setDataMapper(mapper);

    }
}
