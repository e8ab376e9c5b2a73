/*
 * Builds the owner's detail screen for a quick meeting as three widget sections: meeting
 * information, the invitee list and a cancel button, added in that display order. The constructor
 * creates the attendee, link and meeting DAOs from the quick event, and all three share one lazily
 * created database manager. getWidgetSections stores the context, stylesheet and meeting in fields
 * that the add* methods then read, so those methods depend on it running first. The cancel
 * button's action casts the inherited mFragment to QuickMeetingOwnerDetailsFragment and asks it to
 * show its confirmation dialog, so this helper only works when attached to that fragment type.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAOImpl;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAOImpl;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QuickMeetingAttendeesWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class QuickMeetingOwnerDetailViewFragmentHelper extends QMDetailViewFragmentHelper {
    private QMStyleSheet mStyleSheet;
    private QMMeeting mDetailObject;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private Context mContext;
    private QMDatabaseManager mDatabaseManager;
    private AttendeeDAO mAttendeeDAO;
    private AttendeeMeetingsLinkDAO mAMDAO;
    private MeetingDAO mMeetingDAO;
    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private Localer mLocaler;
    
    public QuickMeetingOwnerDetailViewFragmentHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
        mQMContext = quickEvent.getQMContext();
        mLocaler = quickEvent.getLocaler();
        // initializeDAOs reads mQuickEvent, so it must run after that field is assigned.
        initializeDAOs();
    }
    
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager){
        mContext = context;
        mStyleSheet = styleSheet;
        mDetailObject = (QMMeeting) qmObject;
        // A new list on every call means sections from an earlier call are not shown a second
        // time; the add order below fixes the on-screen order.
        mSections = new ArrayList<QMWidgetSectionInterface>();

        mSections.add(addInformation());
        mSections.add(addInvitees());
        mSections.add(addButton());
        
        return mSections;
    }
    
    protected QMWidgetSectionInterface addInformation(){
        
        QMWidgetSectionInterface section = new QMWidgetSection(mContext);
        
        //x title
        String field = mDetailObject.getTitle();
        // When TextUtility.isEmpty reports the title empty, no widget is added, so the row is left
        // out rather than shown blank; the location check below does the same.
        if(!TextUtility.isEmpty(field)){
            QMTextBlockWidget fieldWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, field, null, 
                    mContext.getString(R.string.QUICKMEETING_DETAIL_TITLE));
            section.addWidget(fieldWidget);
        }
        
        //x location
        field = mDetailObject.getLocation();
        if(!TextUtility.isEmpty(field)){
            QMTextBlockWidget fieldWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, field, null, 
                    mContext.getString(R.string.QUICKMEETING_DETAIL_LOCATION));
            section.addWidget(fieldWidget);
        }
        
        //x  start
        String date = DateTimeExtensions.formatLocaleDate(mDetailObject.getMeetingDate(), DateTimeExtensions.FORMAT_FULL);
        field = mDetailObject.getStartTime();     
        if(!TextUtility.isEmpty(field)){
            // The start time is stored as a numeric string and parsed to a long before it is
            // formatted with the device's current time format; a non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            field = DateTimeExtensions.formatTime(Long.parseLong(field), DateTimeExtensions.getCurrentTimeFormat(mContext));
            QMTextBlockWidget fieldWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet,
                    date + " " + field, null, 
                    mContext.getString(R.string.QUICKMEETING_DETAIL_START_TIME));
            section.addWidget(fieldWidget);
        }

        //x end
        field = mDetailObject.getEndTime();
        // The end row is checked on its own, so either time can appear without the other.
        if(!TextUtility.isEmpty(field)){
            field = DateTimeExtensions.formatTime(Long.parseLong(field), DateTimeExtensions.getCurrentTimeFormat(mContext));
            QMTextBlockWidget fieldWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, 
                    date + " " + field, null, 
                    mContext.getString(R.string.QUICKMEETING_DETAIL_END_TIME));
            section.addWidget(fieldWidget);
        }
    
        return section;
    }
    
    
    protected QMWidgetSectionInterface addInvitees() {
        
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, 
                mLocaler.getString(L.LABEL_INVITEES_TITLE), 
                mContext.getString(R.string.QUICKMEETING_DETAIL_INVITEE_SECTION_HEADER));
        

        // The cursor is turned into a list for the adapter and kept in the inherited mCursorList
        // instead of being closed here.
        Cursor cursor = mAMDAO.getAttendeeMeetingLinkForMeeting(mDetailObject.getMeetingId());
        ArrayList<QMAttendeeMeetingsLink> links = mAMDAO.convertToList(cursor);
        mCursorList.add(cursor);
        // The adapter is backed by the link list and is also given the attendee and meeting DAOs;
        // the link list is read once, at the time the sections are built.
        QuickMeetingAttendeesWidgetListAdapter adapter = new QuickMeetingAttendeesWidgetListAdapter(mQuickEvent, mContext, 0, 0, links, mStyleSheet,
                mAttendeeDAO,
                mMeetingDAO);
        
        QMBaseListWidget<QMAttendeeMeetingsLink>  listWidget = 
                new QMBaseListWidget<QMAttendeeMeetingsLink>(
                        mContext, mQMContext, adapter, mStyleSheet, mLocaler, mContext.getString(R.string.QUICKMEETING_DETAIL_INVITEE_PROFILE_IMAGE), null );

        section.addWidget(listWidget);
        
        return section;
    }
    
    
    protected QMWidgetSection addButton(){

        QMWidgetSection section = new QMWidgetSection(mContext);
        
        QMButtonWidget<QMMeeting> cancelButtonWidget = new QMButtonWidget<QMMeeting>(mContext, mQMContext, mStyleSheet, 
                mContext.getString(R.string.QUICKMEETING_DETAIL_CANCEL_BUTTON));
        
        String cancelString = mLocaler.getString(L.BUTTON_CANCEL_MEETING);
        // The mapper is built as a raw type with the localized label and then cast to the
        // QMMeeting-typed form that setDataMapper takes; the suppression covers that unchecked
        // cast.
        QMButtonWidgetDataMapper buttonWidgetDataMapper = new QMButtonWidgetDataMapper(cancelString);
        @SuppressWarnings("unchecked")
        QMButtonWidgetDataMapper<QMMeeting> nullDataMapper = (QMButtonWidgetDataMapper<QMMeeting>)buttonWidgetDataMapper;
        cancelButtonWidget.setDataMapper(nullDataMapper);

        // Clicking the button only opens the fragment's confirmation dialog; the meeting is
        // cancelled later, after the user confirms there.
        QMWidgetAction<QMWidget> cancelAction = getCancelButtonWidgetAction(cancelButtonWidget);
        cancelButtonWidget.setItemClick(cancelAction);        
        
        section.addWidget(cancelButtonWidget);
        
        return section;
    }
    
    /**
     * The anonymous action casts mFragment at click time, so a helper attached to any other
     * fragment type fails with ClassCastException on click.
     */
    QMWidgetAction<QMWidget> getCancelButtonWidgetAction(QMWidget qmWidget){
        
        QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, qmWidget) {
            @Override
            public void click(View view, QMWidget qmWidget) throws Exception{
                ((QuickMeetingOwnerDetailsFragment)mFragment).showCancelDialog();

            }
        };
        return action;
    }
    

    private void initializeDAOs(){
        mAttendeeDAO = new AttendeeDAOImpl(mQuickEvent.getQMContext(), mQuickEvent.getQMLocaleAccessor(), getDatabaseManager(), mQuickEvent.getQMUserManager());
        mAMDAO = new AttendeeMeetingsLinkDAOImpl(mQuickEvent.getQMContext(), mQuickEvent.getQMLocaleAccessor(), getDatabaseManager());
        mMeetingDAO = new MeetingDAOImpl(mQuickEvent.getQMContext(), mQuickEvent.getQMLocaleAccessor(), getDatabaseManager());
    }

    /**
     * The first call creates the manager through a DatabaseManagerAccessor and later calls return
     * the cached one, so the three DAOs built in initializeDAOs share a single instance.
     */
    private QMDatabaseManager getDatabaseManager(){
        if(mDatabaseManager == null) {
            DatabaseManagerAccessor databaseManagerAccessor = new DatabaseManagerAccessor(mQuickEvent);
            mDatabaseManager = databaseManagerAccessor.getDBManager();
        }
        return mDatabaseManager;
    }

}
