/*
 * Builds leaderboard rows as QMGameLeaderboardWidget instances and opens an attendee's detail
 * screen when a row is tapped. The attendee DAO given at construction is shared by every row
 * widget and by the click action. On a click, the leaderboard's string attendee id is resolved
 * through the DAO to a local attendee record. That record's numeric row id is then handed to the
 * attendees component's detail intent.
 */
package com.dralatix.conference.gamification.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMGameLeaderboardWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

public class GameLeaderboardWidgetListAdapter extends QMWidgetListAdapter<QMLeaderboardAttendee>{

    /**
     * Shared by the row widgets, which receive it directly, and by the click action, which
     * resolves leaderboard ids to local attendees.
     */
    protected AttendeeDAO mAttendeeDAO;

    public GameLeaderboardWidgetListAdapter(QMQuickEvent qmEvent, Context context, int resource, int textViewResourceId, List<QMLeaderboardAttendee> objects,
            QMStyleSheet styleSheet, AttendeeDAO attendeeDAO) {
        super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
        mAttendeeDAO = attendeeDAO;
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMLeaderboardAttendee object) {
        QMGameLeaderboardWidget widget =  new QMGameLeaderboardWidget(mContext,
                mQMQuickEvent.getQMContext(),
                mStyleSheet,
                mQMQuickEvent.getQPicContext(),
                object,mAttendeeDAO,"");
        // The data mapper is set right after construction and before the widget is returned, so
        // the widget is set up before it reaches the base adapter.
        widget.setDataMapper();
        return widget;
    }
    
    @Override
    public QMWidgetAction<QMLeaderboardAttendee> getItemClickListener(QMLeaderboardAttendee object) {
        return new QMWidgetAction<QMLeaderboardAttendee>(mContext, object) {
            
            @Override
            public void click(View v, QMLeaderboardAttendee data) throws Exception {
                // The leaderboard entry carries only a string attendee id, so the DAO turns it
                // into a local attendee to get its numeric row id. The attendee is invalidated as
                // soon as that id has been copied, because only the long is used afterwards.
                QMAttendee curAttendee = mAttendeeDAO.init(data.getLeaderboardAttendeeId());
                long attendeeId = curAttendee.getId();
                curAttendee.invalidate();

                // The detail screen comes from whichever component the event has registered under
                // the attendees component name.
                QMComponent attendeeComponent = mQMQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
                Intent i = attendeeComponent.getDetailIntent(mContext, data);
                // The numeric row id goes under the "ID" key, so the detail screen finds the
                // attendee by row id and not by the leaderboard's string id.
                i.putExtra("ID", attendeeId);
                mContext.startActivity(i); 
            }
        };
    }

}
