/*
 * Maps a venue onto a standard row. setDataMapper puts the venue name on the first line. When
 * shouldIncludeFullAddress returns true, which is the default here and which subclasses may
 * override, it also puts a formatted address on the second line. styleView then italicises that
 * second line.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;

import com.dralatix.app3914.R;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMVenueWidget extends QMStandardRowWidget<QMVenue> {

	/**
	 * A hook read inside setDataMapper; a subclass returning false drops the address line and its
	 * content description.
	 */
	protected boolean shouldIncludeFullAddress(){
		return true;
	}

	public QMVenueWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet,
			QPicQMContext qPicQMContext, QMVenue qmVenue, String contentDescription) {
		super(context, qmContext, styleSheet, qPicQMContext, qmVenue, contentDescription);
		// Assigns the same style sheet again after the super call; setDataMapper reads it for the
		// new mapper.
		mStyleSheet = styleSheet;
	}

	@Override
	public void setDataMapper() {
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
		if (mQMObject != null) {
			dataMapper.setTextView1Data(mQMObject.getName());
			dataMapper.setTextView1ContentDescription(mContext.getString(R.string.VENUE_DETAIL_NAME));
			if(shouldIncludeFullAddress()){
				// State and zip are pre-joined into one argument with leading comma separators,
				// for example state CA and zip 94000 give , CA, 94000. A null state or zip appears
				// as the text null through string concatenation.
				final String fullAddress = TextUtility.formatAddress(mQMObject.getAddress(), mQMObject.getCity(), ", " + mQMObject.getState() + ", " + mQMObject.getZip(), mQMObject.getCountry());
				dataMapper.setTextView2Data(fullAddress);
				dataMapper.setTextView2ContentDescription(mContext.getString(R.string.VENUE_DETAIL_ADDRESS));
			}
		}
		setDataMapper(dataMapper);
	}

	@Override
	public void styleView() {
		super.styleView();
		// Italicises the second line after base styling, whether or not the address was included.
		TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);		
	}

}
