/*
 * Shows a sponsor as a large-image row, with the company name on the first text line and the
 * sponsor image below it. The supplied placeholder drawable is used as the image fallback. The
 * constructor passes the layout choice, localizer and placeholder to the large-image base class.
 * setDataMapper then fills a new presentation mapper from the attached sponsor and installs it.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dralatix.app3914.R;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSponsorWidget extends QMLargeImageRowWidget<QMSponsor> {

    public QMSponsorWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, Localer localer, QMSponsor qmSponsor, Drawable placeholderDrawable, boolean useListStyleLayout, String contentDescriptor) {
        super(context,qmContext,styleSheet,mPic,localer,qmSponsor,placeholderDrawable,useListStyleLayout, contentDescriptor);
        this.mStyleSheet = styleSheet;
    }
    
   @Override
    protected void setDataMapper() {
        //Use generic data mapper to set the data
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        if(mQMObject != null) {
            dataMapper.setTextView1Data(mQMObject.getCompany());
            dataMapper.setTextView1ContentDescription(mContext.getString(R.string.SPONSOR_ROW_COMPANY_NAME));

            // The last argument is null, so no crop transformation is applied, unlike the circular
            // speaker photo.
            dataMapper.setImageView1(mQMObject.getImageUrl(), mPlaceholderDrawable, mContext.getString(R.string.SPONSOR_ROW_LOGO), null);
        }
        // Installed even with no sponsor attached, in which case the mapper carries no text or
        // image.
        setDataMapper(dataMapper);
    }
}
