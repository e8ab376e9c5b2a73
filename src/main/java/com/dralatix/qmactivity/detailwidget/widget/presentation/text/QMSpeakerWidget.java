/*
 * Builds a list row for one speaker, with name, title and company on the three text lines and a
 * round profile picture. The base class's bindView calls setDataMapper, which fills a presentation
 * data mapper from the attached speaker. This class's bindView then puts a bold-last-name version
 * on line one and hides the right-hand action view. When no image URL exists and the first name
 * starts with a letter or digit, a drawn circle of initials takes the place of the default
 * attendee picture.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSpeakerWidget extends QMStandardRowWidget<QMSpeaker> {

    public QMSpeakerWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMSpeaker speaker, String contentDescriptor) {
        super(context, qmContext, styleSheet, mPic, speaker, contentDescriptor);
        // Stores the style sheet on this widget, because setDataMapper reads it for the mapper and
        // for the initials circle colours.
        this.mStyleSheet = styleSheet;
    }

    @Override
    public void setDataMapper() {
        //Use generic data mapper to setup the view
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

        // With no speaker attached, the mapper is still installed at the end but is left without
        // any text or image.
        if(mQMObject != null){
            dataMapper.setTextView1Data(mQMObject.getDisplayName());
            dataMapper.setTextView1ContentDescription(mContext.getString(R.string.SPEAKER_ROW_NAME));

            dataMapper.setTextView2Data(mQMObject.getTitle());
            dataMapper.setTextView2ContentDescription(mContext.getString(R.string.SPEAKER_ROW_TITLE));

            dataMapper.setTextView3Data(mQMObject.getCompany());
            dataMapper.setTextView3ContentDescription(mContext.getString(R.string.SPEAKER_ROW_COMPANY));

            String imageUrl;

            // These three URLs are checked from largest to smallest, and the first non-empty one
            // is used. For example, an empty large URL and a set medium URL give the medium one.
            // If all three are empty, the URL becomes an empty string.
            String smallImage = mQMObject.getSmallImageUrl();
            String mediumImage = mQMObject.getMediumImageUrl();
            String largeImage = mQMObject.getLargeImageUrl();

            if(!TextUtils.isEmpty(largeImage)){
                imageUrl = largeImage;
            } else if(!TextUtils.isEmpty(mediumImage)){
                imageUrl = mediumImage;
            } else if(!TextUtils.isEmpty(smallImage)){
                imageUrl = smallImage;
            } else {
                imageUrl = "";
            }

            // Currently only first name is used to determine if we show placeholder text
            if(TextUtils.isEmpty(imageUrl)
                    && TextUtility.isFirstCharAlphanumeric(mQMObject.getFirstName())){
                // Reached only when no URL exists and the first name starts with a letter or
                // digit. The circle shows getInitials() in the row header text and background
                // colours, and the empty URL is still handed to the mapper with it.
                QMCircleTextDrawable circleTextDrawable = new QMCircleTextDrawable(mContext, getInitials(), mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor());
                    dataMapper.setImageView1(imageUrl, circleTextDrawable,mContext.getString(R.string.SPEAKER_ROW_PROFILE_IMAGE), new CropCircleTransformation());
            } else {
                // Used in every other case, including whenever a URL exists, with the default
                // attendee drawable as the fallback. Both branches crop the image to a circle.
                dataMapper.setImageView1(imageUrl, R.drawable.image_attendee_default, mContext.getString(R.string.SPEAKER_ROW_PROFILE_IMAGE), new CropCircleTransformation());
            }
        }

        // Called whether or not a speaker is attached, so the base binding is always given a
        // mapper.
        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View itemView){
        super.bindView(itemView);

        if(mQMObject != null){
            // Set after super.bindView, so this text, with the last name in bold, is what stays on
            // line one.
            textView1.setText(mQMObject.getDisplayNameLastNameBold());
            mRightActionView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the first character of the first name and of the last name, skipping either one that
     * is null or empty. For example, "Ada" and "Lovelace" give "AL", and a missing last name gives
     * just "A". It reads mQMObject directly, so it must only run with a speaker attached, as
     * setDataMapper ensures.
     */
    private String getInitials() {

        String initials = "";

        String firstName = mQMObject.getFirstName();
        String lastName  = mQMObject.getLastName();

        if (!TextUtils.isEmpty(firstName)) {
            initials += firstName.charAt(0);
        }
        if (!TextUtils.isEmpty(lastName)) {
            initials += lastName.charAt(0);
        }

        return initials;
    }

    public void styleView(){
        super.styleView();
        // Applied after the base styling has set this same title line to bold.
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
    }
}
