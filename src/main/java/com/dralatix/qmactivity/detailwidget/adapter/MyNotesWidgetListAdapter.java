/*
 * Shows the user's notes as two-line rows: the note's time, formatted as a full locale date-time,
 * on the first line and the note text on the second. Tapping a note opens the notes component's
 * detail screen. It receives the note id, a new-note flag set to false and the note's object type.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwoTextTruncatedWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.List;

public class MyNotesWidgetListAdapter extends
		QMWidgetListAdapter<QMMyNote> {

	public MyNotesWidgetListAdapter(QMQuickEvent qmEvent, Context context,
			int resource, int textViewResourceId, List<QMMyNote> objects,
			QMStyleSheet styleSheet) {
		super(qmEvent, context, resource, textViewResourceId, objects,
				styleSheet);
	}

	@Override
	public QMSmartTextBlockWidget createRowWidget(QMMyNote object) {
		// Each note gets its own two-text truncated row widget, built with an empty final
		// argument.
		QMTwoTextTruncatedWidget row = new QMTwoTextTruncatedWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, "");
		// A new mapper per row keeps one note's text from leaking into another row.
		QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
		// The full locale format shows both date and time, so notes written on the same day can be
		// told apart.
		String time = DateTimeExtensions.formatLocaleDateTime(
				object.getTime(), DateTimeExtensions.FORMAT_FULL);
		mapper.setTextView1Data(time);
		mapper.setTextView2Data(object.getNote());
		row.setDataMapper(mapper);
		return row;
	}

	@Override
	public QMWidgetAction<QMMyNote> getItemClickListener(QMMyNote object) {
		QMWidgetAction<QMMyNote> action = new QMWidgetAction<QMMyNote>(
				mContext, object) {
			@Override
			public void click(View view, QMMyNote object) throws Exception {
				QMComponent detailComponent = mQMQuickEvent
						.getQMComponentsByName().get(
								QMMyNotesComponent.getComponentName());
				Intent intent = detailComponent.getDetailIntent(
						mContext, null);
				Bundle b = new Bundle();
				b.putLong("ID",
						object.getId());
				// Sent with the id and object type so the detail screen receives an existing note
				// rather than a request to create one.
				b.putBoolean("myNoteIsNewNote", false);
				b.putString("myNotesObjectType",
						object.getObjectType());
				intent.putExtras(b);
				mContext.startActivity(intent);
			}
		};
		return action;
	}
}
