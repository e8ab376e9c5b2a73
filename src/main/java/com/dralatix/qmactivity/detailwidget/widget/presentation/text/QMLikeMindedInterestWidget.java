/*
 * Row for one like-minded interest. setDataMapper puts the interest name, with an accessibility
 * label, into the first text line. bindView then turns the right action view into a save button
 * tinted with the stylesheet's title color and gives it a content description.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.likeminded.model.QMInterest;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLikeMindedInterestWidget extends QMStandardRowWidget<QMInterest> {

    public QMLikeMindedInterestWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMInterest qmInterest, String contentDescriptor) {
        super(context, qmContext, styleSheet, mPic, qmInterest, contentDescriptor);
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        // A null interest leaves the mapper empty, but the mapper is still set so the row always
        // has one.
        if (mQMObject != null) {
            dataMapper.setTextView1Data(mQMObject.getName());
            dataMapper.setTextView1ContentDescription(mContext.getString(R.string.LIKEMINDED_INTEREST_NAME));
        }
        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        // The background is set before it is read back two lines below, so the tint applies to the
        // save drawable itself.
        mRightActionView.setBackgroundResource(R.drawable.button_save);
        mRightActionView.setContentDescription(mContext.getString(R.string.LIKEMINDED_INTEREST_SELECTOR));
        // Tints the save drawable with the title color so the button follows the stylesheet
        // instead of the drawable's own colors.
        BitmapDrawableUtility.styleDrawable(mRightActionView.getBackground(), mStyleSheet.getTitleColor());
    }

}
