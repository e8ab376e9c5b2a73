/*
 * Shows one personal note as a row: the first line holds the note's time, formatted as a full
 * locale date and time, and the second holds the note text. setDataMapper fills both lines and
 * their accessibility labels. styleView then sizes the time smaller and the note larger, both with
 * a normal typeface. bindView makes the row long-clickable before the parent binds it.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMMyNoteWidget extends QMStandardRowWidget<QMMyNote> {

	public QMMyNoteWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMMyNote qmMyNote, String contentDescriptor) {
		super(context,qmContext, styleSheet, mPic, qmMyNote, contentDescriptor);
		// Sets the stylesheet again after the parent constructor; setDataMapper reads it to build
		// the mapper.
		mStyleSheet = styleSheet;
	}
		
	@Override
	public void bindView(View v) {
		// Set before the parent binding, so the row can receive long presses.
		v.setLongClickable(true);
		super.bindView(v);
	}

	@Override
	public void setDataMapper() {
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
		if (mQMObject != null) {
			// getTime does its own null check and returns an empty string in that case; here the
			// object is already known to be non-null.
			dataMapper.setTextView1Data(getTime());
			dataMapper.setTextView1ContentDescription(mContext.getString(R.string.MY_NOTE_ROW_TIME));
			dataMapper.setTextView2Data(mQMObject.getNote());
			dataMapper.setTextView2ContentDescription(mContext.getString(R.string.MY_NOTE_ROW_NOTE));
		}
		setDataMapper(dataMapper);
	}

	@Override
	public void styleView() {
		super.styleView();
		// Runs after the parent styling, so the timestamp size and normal typeface replace
		// whatever the parent set on the time line.
		TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.timestamp_text_size));	
		TextUtility.setTextTypeFace(textView1, Typeface.NORMAL);
		TextUtility.setTextSize(textView2, mContext.getResources().getInteger(R.integer.large_text_size));
		TextUtility.setTextTypeFace(textView2, Typeface.NORMAL);
	}
	
	/**
	 * Returns an empty string when no note is bound; otherwise formats the note's time with
	 * DateTimeExtensions using FORMAT_FULL.
	 */
	protected String getTime() {
		String dateText = "";
		if (mQMObject != null) {
			dateText = DateTimeExtensions.formatLocaleDateTime(mQMObject.getTime(), DateTimeExtensions.FORMAT_FULL);
		} 
		return dateText;
	}
}
