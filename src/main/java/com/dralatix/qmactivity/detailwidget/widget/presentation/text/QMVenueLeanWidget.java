/*
 * Reuses the venue row but returns false from shouldIncludeFullAddress, so QMVenueWidget's
 * setDataMapper fills only the name line and leaves the second line and its description unset.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Venue row widget that leaves out the full address.
 *
 */
public class QMVenueLeanWidget extends QMVenueWidget {

	public QMVenueLeanWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet,
			QPicQMContext qPicQMContext, QMVenue qmVenue, String contentDescription) {
		super(context, qmContext, styleSheet, qPicQMContext, qmVenue, contentDescription);
	}

	@Override
	protected boolean shouldIncludeFullAddress() {
		return false;
	}
}
