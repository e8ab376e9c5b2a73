/*
 * Attendee row that adds a notes button on the right for lead generation. The constructor looks up
 * the lead-generation component by name in the event's component map. When it is present, bindView
 * wires the right action view so that a tap gets the lead record for the shown attendee and the
 * signed-in user and opens the notes editor for that record. showRightView repeats the lookup and
 * shows, enables and restyles the button only when the component is there.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLeadGenerationAttendeeWidget extends QMAttendeeWidget {
	/**
	 * Null when the event has no lead-generation component; in that case no click listener is
	 * attached.
	 */
	private QMLeadGenerationComponent leadGenerationComponent;	
	private QMQuickEvent qmQuickEvent;	
	
	public QMLeadGenerationAttendeeWidget(Context context,
			QMContext qmContext, QMQuickEvent qmQuickEvent,
			QMStyleSheet styleSheet, QPicQMContext mPic, QMAttendee qmAttendee,
			String contentDescriptor) {
		super(context, qmContext, qmQuickEvent, styleSheet, mPic, qmAttendee,
				contentDescriptor);
		this.qmQuickEvent = qmQuickEvent;
		// A missing entry in the component map yields null here rather than an exception.
		leadGenerationComponent = (QMLeadGenerationComponent) qmQuickEvent
				.getQMComponentsByName().get(
						QMLeadGenerationComponent.getComponentName());
	}
	
	@Override
	public void bindView(View v) {
		super.bindView(v);
		// Runs after the parent binding and passes the currently bound attendee, which the
		// listener captures for later taps.
		setNoteButtonOnClickListener(mContext, mRightActionView, mQMObject);
	}
	
	private void setNoteButtonOnClickListener(final Context mContext, View actionView, final QMAttendee qmObject) {
		// Without a component, the action view keeps whatever listener it already had.
		if (leadGenerationComponent != null) {
			actionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On each tap, init on the DAO returns the lead record keyed by this
					// attendee's id and the signed-in user's attendee id; only that record's id
					// goes to the notes screen.
					QMMyLeadGeneration lg = leadGenerationComponent.getMyLeadGenerationDAO().init(qmObject.getAttendeeId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());
					Intent notesIntent = leadGenerationComponent.getEditNotesIntent(mContext);
					// The notes activity receives the record id under the extra key
					// activeRecordObjectID.
					notesIntent.putExtra("activeRecordObjectID", lg.getMyLeadGenerationId());
					mContext.startActivity(notesIntent);
				}
			});
		}
	}

	@Override
	public void showRightView() {
		// Reads the component map again instead of the cached field, so visibility follows the map
		// as it is when this runs.
		QMLeadGenerationComponent lgc = 
			(QMLeadGenerationComponent) qmQuickEvent.getQMComponentsByName().get(
					QMLeadGenerationComponent.getComponentName()
			  );
		// With no component, the right view stays as the parent left it.
		if(lgc != null) {
			mRightActionView.setVisibility(View.VISIBLE);
			mRightActionView.setEnabled(true);
			mRightActionView.setBackground(mContext.getResources().getDrawable(R.drawable.button_row_note_selector));
		}
	}
}
