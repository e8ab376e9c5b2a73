/*
 * Lists events for session check-in, grouped under two headers: currently checked in and
 * previously checked in. Each row is a session check-in widget built with the My Schedule and
 * What's On Now components, looked up by name from the event's component map. A tap opens the
 * events component's detail screen for that event. Header text is worked out per position by
 * asking the check-in DAO whether the current user's attendee is checked in to the event. The
 * header id is that text's hash, so neighbouring rows with the same status share one sticky
 * header.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSessionCheckInWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.List;
import java.util.Map;

public class SessionCheckInWidgetListAdapter extends QMWidgetListAdapter<QMEvent> {

    /**
     * Answers the per-row check-in question behind each header.
     */
    private MySessionCheckInDAO mySessionCheckInDAO;
    /**
     * Passed to each row widget.
     */
    private EventDAO eventDAO;

    public SessionCheckInWidgetListAdapter(QMQuickEvent qmQuickEvent,Context context, MySessionCheckInDAO mySessionCheckInDAO,
                                           EventDAO eventDAO,int resource, int textViewResourceId, List<QMEvent> objects,
                                           QMStyleSheet styleSheet) {
        super(qmQuickEvent,context, resource, textViewResourceId, objects, styleSheet);
        this.mySessionCheckInDAO = mySessionCheckInDAO;
        this.eventDAO = eventDAO;
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMEvent object) {
        // Components are looked up again for every row. A missing name gives null, which is passed
        // to the widget unchanged.
        final Map<String, QMComponent> components = mQMQuickEvent.getQMComponentsByName();
        QMMyScheduleComponent myScheduleComponent = (QMMyScheduleComponent) components.get(QMMyScheduleComponent.getComponentName());
        QMWhatsOnNowComponent whatsOnComponent = (QMWhatsOnNowComponent) components.get(QMWhatsOnNowComponent.getComponentName());

        QMSessionCheckInWidget widget = new QMSessionCheckInWidget(getContext(),mQMQuickEvent.getQMContext(), mQMQuickEvent,
                mStyleSheet, mQMQuickEvent.getQPicContext(), object,
                "", QMEventWidget.EventWidgetViewType.SESSION_CHECK_IN_LIST,
                myScheduleComponent, whatsOnComponent, eventDAO, mQMQuickEvent.getLocaler(),
                mQMQuickEvent.getQMUserManager());
        // Called right after construction, before getView makes the widget create and bind its
        // view.
        widget.setDataMapper();

        return widget;
    }

    @Override
    public QMWidgetAction<QMEvent> getItemClickListener(QMEvent object) {
        // A new action is built per row. click receives that row's event as obj.
        return new QMWidgetAction<QMEvent>(mContext, object) {
            @Override
            public void click(View view, QMEvent obj) throws Exception {
                final Map<String, QMComponent> mapComponents = mQMQuickEvent.getQMComponentsByName();
                // The detail intent comes from the events component, which is looked up at click
                // time.
                QMComponent detailComponent = mapComponents.get(QMEventsComponent.getComponentName());
                Intent intent = detailComponent.getDetailIntent(mContext, null);
                Bundle b = new Bundle();
                // The event's id goes into the extras under the key "ID".
                b.putLong("ID", obj.getId());
                intent.putExtras(b);
                mContext.startActivity(intent);
            }
        };
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal status text get equal ids. For example, rows A and B are checked in and
        // row C is not: A and B share one header, and C starts a new one.
        return getHeaderViewText(position).hashCode();
    }

    @Override
    public String getHeaderViewText(int position) {
        QMEvent event = getItem(position);

       String text;

        // Each call runs a DAO check keyed by the user's attendee id and the event id. getHeaderId
        // calls this method too, so both callers trigger a lookup.
        if(mySessionCheckInDAO.hasSessionCheckedInEvent(mQMQuickEvent.getQMUserManager().getUserAttendeeId(), event.getEventId())){
            // Both labels are localized strings, so the header ids follow the current language.
            text = mLocaler.getString(L.LABEL_CURRENTLY_CHECKED_IN);
        } else{
            text = mLocaler.getString(L.LABEL_PREVIOUS_CHECKED_IN);
        }

        return text;
    }


}
