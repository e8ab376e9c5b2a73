/*
 * Builds the rows and sticky section headers for a list of attendee likeness entries. Each row
 * looks up the full attendee through the DAO by the entry's attendee id and shows it in an
 * attendee widget. Tapping a row looks the attendee up again and opens the detail screen of the
 * component registered under the like-minded attendees name, passing the id as the "ID" extra.
 * Headers group rows by the likeness value rounded to a whole number, and the header id and header
 * text use the same rounding.
 */
package com.dralatix.conference.attendees.likeminded.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

public class LikeMindedAttendeeWidgetListAdapter extends QMWidgetListAdapter<QMAttendeeLikeMindedness> {

    /**
     * Supplied by the caller and used both when building rows and when handling clicks, so it must
     * be set before the list is shown.
     */
    protected AttendeeDAO mAttendeeDAO;

    public LikeMindedAttendeeWidgetListAdapter(QMQuickEvent qmQuickEvent, Context context, int resource, int textViewResourceId, List<QMAttendeeLikeMindedness> objects, QMStyleSheet qmStyleSheet, AttendeeDAO qmAttendeeDAO) {
        super(qmQuickEvent, context, resource, textViewResourceId, objects, qmStyleSheet);
        mAttendeeDAO = qmAttendeeDAO;
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMAttendeeLikeMindedness object) {
        QMAttendee qmAttendee = mAttendeeDAO.init(object.getAttendeeId());

        // The row layout name passed to the widget comes from the ATTENDEE_ROW string resource.
        QMAttendeeWidget qmAttendeeWidget = new QMAttendeeWidget(mContext, mQMQuickEvent.getQMContext(), mQMQuickEvent, mStyleSheet, mQMQuickEvent.getQPicContext(), qmAttendee,  mContext.getString(R.string.ATTENDEE_ROW));
        qmAttendeeWidget.setDataMapper();
        return qmAttendeeWidget;
    }

    @Override
    public QMWidgetAction<QMAttendeeLikeMindedness> getItemClickListener(final QMAttendeeLikeMindedness myLikeMindedAttendee) {
        return new QMWidgetAction<QMAttendeeLikeMindedness>(mContext, myLikeMindedAttendee) {

            @Override
            public void click(View view, QMAttendeeLikeMindedness myLikeMindedAttendee) throws Exception {
                // The component is resolved by name on every click; click is declared to throw, so
                // an error during lookup or launch goes to QMWidgetAction's caller.
                QMComponent component = mQMQuickEvent.getQMComponentsByName().get(QMLikeMindedAttendeesComponent.getComponentName());
                Intent i = component.getDetailIntent(mContext, null);
                QMAttendee qmAttendee = mAttendeeDAO.init(myLikeMindedAttendee.getAttendeeId());
                i.putExtra("ID", qmAttendee.getId());
                mContext.startActivity(i);
                // Runs only after the id has been copied into the intent and the activity has been
                // started.
                qmAttendee.invalidate();
            }
        };
    }

    @Override
    public long getHeaderId(int position) {
        QMAttendeeLikeMindedness myLikeMindedAttendee = getItem(position);

        double likemindedness = myLikeMindedAttendee.getLikeMindedness();

        // Math.round on a double returns a long, so 72.4 gives 72 and 72.5 gives 73. Rows whose
        // values round to the same number share one header.
        return Math.round(likemindedness);
    }

    @Override
    public String getHeaderViewText(int position) {
        QMAttendeeLikeMindedness myLikeMindedAttendee = getItem(position);

        double likeMindedness = myLikeMindedAttendee.getLikeMindedness();

        // Uses the same rounding as getHeaderId, so a value of 72.5 is shown as "73%" above the
        // group with id 73.
        String displayValue = String.format("%d%%", Math.round(likeMindedness));

        return displayValue;
    }

}
