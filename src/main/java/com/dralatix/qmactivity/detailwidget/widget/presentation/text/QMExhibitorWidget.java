/*
 * Renders an exhibitor as a large-image row showing the company name, a localised booth label and
 * a logo with a placeholder. bindView marks the row long-clickable before delegating to the base
 * class, and setDataMapper fills the mapper with these values.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMExhibitorWidget extends QMLargeImageRowWidget<QMExhibitor> {

	public QMExhibitorWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext QPic, Localer localer, QMExhibitor qmObj, Drawable placeholderDrawable, boolean useListLayout, String contentDesciptor) {
	    super(context, qmContext, styleSheet, QPic, localer, qmObj, placeholderDrawable, useListLayout, contentDesciptor);
        mStyleSheet = styleSheet;
    }

    @Override
	public void bindView(View view) {
        // Set before super.bindView, so the base binding already runs with long-click enabled.
        view.setLongClickable(true);
        super.bindView(view);
	}
    
	@Override
	protected void setDataMapper() {
	    QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

	    if (mQMObject != null) {
	        dataMapper.setTextView1Data(mQMObject.getCompany());
	        dataMapper.setTextView1ContentDescription(mContext.getString(R.string.EXHIBITOR_ROW_TITLE));

	        String boothNumberLabel = getBoothNumberText();
    		dataMapper.setTextView2Data(boothNumberLabel);
	        dataMapper.setTextView2ContentDescription(mContext.getString(R.string.EXHIBITOR_ROW_BOOTH_NUMBER));

    		// The logo falls back to mPlaceholderDrawable from the constructor and uses no image
    		// transformation.
    		dataMapper.setImageView1(mQMObject.getImageUrl(), mPlaceholderDrawable, mContext.getString(R.string.EXHIBITOR_ROW_LOGO), null);
	    }
	    setDataMapper(dataMapper);
	}

    /**
     * Relies on mQMObject being non-null, which setDataMapper checks first. A booth of "12"
     * becomes "<localised booth label>: 12", while an empty booth number yields "" rather than a
     * bare label.
     */
    private String getBoothNumberText() {
        String boothNumberLabel = mQMObject.getBoothNumber();
        if (!TextUtility.isEmpty(boothNumberLabel)) {
            boothNumberLabel = mLocaler.getString(L.LABEL_BOOTH_NUMBER) + ": " + boothNumberLabel;
        } else {
            boothNumberLabel = "";
        }
        return boothNumberLabel;
    }
}
