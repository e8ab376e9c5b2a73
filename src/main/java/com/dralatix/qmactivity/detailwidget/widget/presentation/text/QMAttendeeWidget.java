/*
 * Builds an attendee row: full name, title and company, with a circular image. setDataMapper
 * chooses between the thumbnail URL, an initials circle and a default picture. bindView then
 * replaces the plain full name that the base class binds with a version whose last name is bold.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Attendee row: photo (or initials), name, title and company.
 */
public class QMAttendeeWidget extends QMStandardRowWidget<QMAttendee> {

    protected QMQuickEvent mQMQuickEvent;

    public QMAttendeeWidget(Context context, QMContext qmContext, QMQuickEvent qmQuickEvent, QMStyleSheet styleSheet, QPicQMContext mPic, QMAttendee attendee, String contentDescriptor) {
        super(context, qmContext, styleSheet, mPic, attendee, contentDescriptor);
        this.mStyleSheet = styleSheet;
        this.mQMQuickEvent = qmQuickEvent;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

        if (mQMObject != null) {
            dataMapper.setTextView1Data(mQMObject.getFullName());
            dataMapper.setTextView1ContentDescription(mContext.getString(R.string.ATTENDEE_ROW));

            dataMapper.setTextView2Data(mQMObject.getTitle());
            dataMapper.setTextView3Data(mQMObject.getCompany());

            String imageUrl = mQMObject.getAttendeeThumbnailUrl();
            // A null thumbnail URL becomes "", so both setImageView1 calls receive a non-null
            // string.
            if (imageUrl == null) {
                imageUrl = "";
            }
            // Initials are drawn only when there is no thumbnail and the first name begins with a
            // letter or digit. For example, first name "Ana" without a photo gets an initials
            // circle in the row-header colours, while a name starting with "(" gets
            // image_attendee_default. Both cases are cropped to a circle.
            if (TextUtils.isEmpty(imageUrl) && TextUtility.isFirstCharAlphanumeric(mQMObject.getFirstName())) {
                QMCircleTextDrawable circleTextDrawable = new QMCircleTextDrawable(mContext, mQMObject.getInitials(), mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor());
                dataMapper.setImageView1(imageUrl, circleTextDrawable, mContext.getString(R.string.ATTENDEE_ROW), new CropCircleTransformation());
            } else {
                dataMapper.setImageView1(imageUrl, R.drawable.image_attendee_default, mContext.getString(R.string.ATTENDEE_ROW), new CropCircleTransformation());
            }
        }

        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View itemView) {
        super.bindView(itemView);
        if (mQMObject != null) {
            // Runs after super.bindView so the bold-last-name text overwrites the plain full name
            // from the data mapper.
            textView1.setText(mQMObject.getFullNameLastNameBold());
        }
    }
}
