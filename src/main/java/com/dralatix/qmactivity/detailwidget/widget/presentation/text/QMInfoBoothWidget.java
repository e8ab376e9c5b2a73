/*
 * Shows an info booth as a standard row whose first text line carries the booth title.
 * setDataMapper fills a presentation data mapper with the title and an accessibility label, and
 * bindView writes the title into textView1 again after the parent class binds the row. A null
 * booth leaves the mapper empty and the text unchanged.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMInfoBoothWidget extends QMStandardRowWidget<QMInfoBooth> {
	public QMInfoBoothWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMInfoBooth qmInfoBooth, String contentDescriptor) {
		super(context, qmContext, styleSheet, mPic, qmInfoBooth, contentDescriptor);
		// Sets the stylesheet on this widget again after the parent constructor has run;
		// setDataMapper reads mStyleSheet when it builds the mapper.
		mStyleSheet = styleSheet;
	}
	
	@Override
	public void setDataMapper() {
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
		// With no booth bound, the mapper stays empty but is still handed to setDataMapper below,
		// so the row always has a mapper.
		if (mQMObject != null) {
			dataMapper.setTextView1Data(mQMObject.getTitle());
			dataMapper.setTextView1ContentDescription(mContext.getString(R.string.INFO_BOOTH_ROW_TITLE));
		}
		setDataMapper(dataMapper);
	}

	@Override
	public void bindView(View v) {
		super.bindView(v);
		if (mQMObject != null) {
			// Runs after super.bindView, so textView1 ends up showing the booth title whatever the
			// parent wrote there.
			textView1.setText(mQMObject.getTitle());
		}
	}	
}
