package com.dralatix.conference.quickmeetings;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.detailwidget.adapter.MyScheduleAndMeetingWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class QMMyScheduleAndMeetingListHelper{

    protected QMQuickMeetingsComponent mQuickMeetingsComponent;
    protected MyScheduleDAO mMyScheduleDAO;
    protected EventDAO mEventDAO;
    protected MeetingDAO mMeetingDAO;
    protected Localer mLocaler;

    public QMMyScheduleAndMeetingListHelper(QMQuickMeetingsComponent quickMeetingsComponent,
                               MyScheduleDAO myScheduleDAO, EventDAO eventDAO,MeetingDAO meetingDAO,
                               Localer localer) {
        mQuickMeetingsComponent = quickMeetingsComponent;
        mMyScheduleDAO = myScheduleDAO;
        mEventDAO = eventDAO;
        mMeetingDAO = meetingDAO;
        mLocaler = localer;
    }

    public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl2();
    }

    /**
     * Returns cursor used for widget expected to display my schedule and my meetings
     * @return Cursor containing data used for the widget expected to display my schedule
     * and my meetings
     */
    public Cursor getListData(Context ctx){
        return mMyScheduleDAO.getListingData();
    }

    /**
     * Returns cursor adapter that for list of my schedule items
     * @param ctx context of view
     * @return QMWidgetCursorAdapter that will be used to bind the data for
     * the my schedule list
     */
    public QMWidgetCursorAdapter getListAdapter(Context ctx,Cursor cursor){
        QMWidgetCursorAdapter<QMMySchedule> adapter = new MyScheduleAndMeetingWidgetCursorAdapter(ctx, cursor,
                mQuickMeetingsComponent.getQMQuickEvent(), mQuickMeetingsComponent.getQMQuickEvent()
                .getStyleSheet(),mMyScheduleDAO, mEventDAO,mMeetingDAO);
        return adapter;
    }

    /**
     * Returns the layout used for rows in the the conference MyScheduleItem list
     * @return Resource id of layout used for rows in the the conference MyScheduleItem list
     */
    public int getListRowLayout() {
        return R.layout.qm_row_widget;
    }

    /**
     * Returns a message expected to show on the list
     * @return message that will be shown on the top of the widget list
     */
    public String getListHeaderMessage(Context ctx) {
        return null;
    }

    /**
     * Returns the localized title built from the component title
     */
    public String getListTitle(Context context) {
        String compTitle = mQuickMeetingsComponent.getTitle();
        String title =  mQuickMeetingsComponent.getQMQuickEvent().getLocaler().getString(L.LABEL_EMPTY_MY_SCHEDULE_TITLE, compTitle);
        return title;
    }

    public int getPlaceholderResourceId() {
        return R.drawable.bg_my_schedule;
    }

    public Drawable getPlaceholderDrawable(final Context context) {
        return mQuickMeetingsComponent == null ? null : mQuickMeetingsComponent.getPlaceholderDrawable(context);
    }

    public Drawable getInvitesPlaceholderDrawable(final Context context) {
        return mQuickMeetingsComponent == null ? null : mQuickMeetingsComponent.getInvitesPlaceholderDrawable(context);
    }
}
