/*
 * A row showing one survey answer choice, with a check mark when that choice is selected.
 * setDataMapper puts the answer title in the first text view. bindView sets or clears the check
 * image on the right action view, and showRightView keeps that view visible in both cases.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSingleChoiceWidget extends QMStandardRowWidget<QMSurveyAnswer> {

    public QMSingleChoiceWidget(Context context, QMContext qmContext,QMStyleSheet styleSheet,
            QPicQMContext mPic,QMSurveyAnswer data, String contentDescription) {
        super(context, qmContext,styleSheet,mPic,data, contentDescription);
        mStyleSheet = styleSheet;
    }
    @Override
    public void setDataMapper(){
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // With no answer, the mapper is still set, just without any text.
        if (mQMObject != null) {
            mapper.setTextView1Data(mQMObject.getTitle());
            mapper.setTextView1ContentDescription(mContext.getString(R.string.SURVEY_DETAIL_ANSWER_CHOICE));
        }
        setDataMapper(mapper);
    }

    @Override
    public void bindView(View convertView){
        super.bindView(convertView);
        if (mQMObject.selected) {
            mRightActionView.setBackgroundResource(R.drawable.image_indicator_check);
            mRightActionView.setContentDescription(mContext.getString(R.string.SURVEY_DETAIL_ANSWER_SELECT));
            // The check is tinted white on a transparent theme and with the title color otherwise.
            BitmapDrawableUtility.styleDrawable(mRightActionView.getBackground(),
                    mStyleSheet.isThemeTransparent() ? Color.WHITE : mStyleSheet.getTitleColor());
        } else {
            // Resource id 0 removes the background, so an unselected row shows an empty but still
            // visible action view.
            mRightActionView.setBackgroundResource(0);
        }
    }

    @Override
    public void showRightView(){
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
    }
}
