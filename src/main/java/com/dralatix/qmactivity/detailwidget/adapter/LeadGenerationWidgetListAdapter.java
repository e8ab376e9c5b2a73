/*
 * Shows attendees as list rows and groups them under headers by the first letter of their
 * accent-stripped last name. Tapping a row opens the attendees component's detail screen for that
 * attendee. The attendee's id is passed under "ID". getHeaderId hashes the upper-cased header
 * text, so every attendee whose last name starts with the same letter shares one header, whatever
 * its case.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLeadGenerationAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.List;

public class LeadGenerationWidgetListAdapter extends
		QMWidgetListAdapter<QMAttendee> {

	public LeadGenerationWidgetListAdapter(QMQuickEvent qmEvent,
			Context context, int resource, int textViewResourceId,
			List<QMAttendee> objects, QMStyleSheet styleSheet) {
		super(qmEvent, context, resource, textViewResourceId, objects,
				styleSheet);

	}

	@Override
	public QMSmartTextBlockWidget createRowWidget(QMAttendee object) {
		QMLeadGenerationAttendeeWidget row = new QMLeadGenerationAttendeeWidget(getContext(), mQMQuickEvent.getQMContext(), mQMQuickEvent, mStyleSheet, mQMQuickEvent.getQPicContext(), object, "");
		// The widget is given a data mapper before it is returned, so the row is ready to bind as
		// soon as the base adapter receives it.
		row.setDataMapper();
		return row;
	}

	@Override
	public QMWidgetAction<QMAttendee> getItemClickListener(QMAttendee object) {
		QMWidgetAction<QMAttendee> action = new QMWidgetAction<QMAttendee>(
				mContext, object) {
			@Override
			public void click(View view, QMAttendee object) throws Exception {

				// The detail screen is resolved at click time from the event's component map,
				// keyed by the attendees component name.
				QMComponent detailComponent = mQMQuickEvent
						.getQMComponentsByName().get(
								QMAttendeesComponent.getComponentName());

				Intent intent = detailComponent.getDetailIntent(
						mContext, null);
				Bundle b = new Bundle();
				b.putLong("ID",
						object.getId());
				intent.putExtras(b);
				mContext.startActivity(intent);

			}
		};
		return action;
	}

	@Override
	public long getHeaderId(int position) {
		// Upper-casing first puts "a" and "A" under the same id. Rows with no initial (a null
		// attendee or an empty last name) all share the id of the empty string.
		String initial = getHeaderViewText(position).toUpperCase();
		return initial.hashCode();
	}

	@Override
	public String getHeaderViewText(int position) {
		QMAttendee attendee = getItem(position);
		String header = "";
		if (attendee != null) {
			// Accents are stripped so that, for example, "Émond" and "Evans" both group under "E".
			String lastName = TextUtility.removeAccents(attendee.getLastName());
			// This guard keeps substring(0, 1) from throwing on an empty last name; such rows keep
			// the empty header.
			if (lastName.length() > 0) {
				header = lastName.substring(0, 1);
			}
		}
		return header;
	}

	@Override
	public boolean isActionViewVisible() {
		// Attendee rows always show their action view.
		return true;
	}
}
