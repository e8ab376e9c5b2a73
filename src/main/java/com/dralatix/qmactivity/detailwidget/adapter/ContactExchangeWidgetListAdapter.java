/*
 * Lists attendees as QMAttendeeWidget rows grouped under headers made from the first letter of
 * each last name. Clicking a row opens the attendees component's detail screen, with the
 * attendee's id in the intent extras.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.List;

public class ContactExchangeWidgetListAdapter extends QMWidgetListAdapter<QMAttendee>{

	public ContactExchangeWidgetListAdapter(QMQuickEvent qmQuickEvent,
	        Context context, int row, int valueTextViewId,
			List<QMAttendee> objects, QMStyleSheet styleSheet) {
		super(qmQuickEvent, context, row, valueTextViewId, objects, styleSheet);
	}

	@Override
	public QMSmartTextBlockWidget createRowWidget(QMAttendee object) {
		QMAttendeeWidget attendeeWidget = new QMAttendeeWidget(getContext(), mQMQuickEvent.getQMContext(), mQMQuickEvent, mStyleSheet, mQMQuickEvent.getQPicContext(), object, "");
		attendeeWidget.setDataMapper();
		return attendeeWidget;
	}

	@Override
	public QMWidgetAction<QMAttendee> getItemClickListener(QMAttendee object) {
		return new QMWidgetAction<QMAttendee>(mContext, object) {

			@Override
			public void click(View view, QMAttendee obj) throws Exception {
				// An attendees component must be registered under its name, because the lookup
				// result is used without a null check.
				QMComponent detailComponent =  mQMQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());

				Intent intent = detailComponent.getDetailIntent(mContext, null);

				Bundle b = new Bundle();
				// The id travels under the extra key "ID" as a long.
				b.putLong("ID", obj.getId());
				intent.putExtras(b);

				mContext.startActivity(intent);
			}
		};
	}

	@Override
	public long getHeaderId (int position) {
		// Header ids come from the upper-cased header text, so last names "adams" and "Avery" both
		// map to the hash of "A" and share one section.
		return this.getHeaderViewText(position).toUpperCase().hashCode();
	}

	@Override
	public String getHeaderViewText(int position) {
		QMAttendee attendee = getItem(position);
		String headerString = "";
		if(attendee != null){
			String lastName = TextUtility.removeAccents(attendee.getLastName());
			// Takes at most one character, so an empty last name gives an empty header instead of
			// throwing; a null attendee also gives "". For example, "Smith" gives "S".
			headerString = lastName.substring(0, Math.min(1, lastName.length()));
		}
		return headerString;
	}

}
