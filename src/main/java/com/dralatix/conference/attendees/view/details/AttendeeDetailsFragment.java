/*
 * Shows one attendee's details, using the detail-view helper supplied by the attendees component.
 * initData loads the attendee from the DAO using the "ID" argument and fails if the component
 * gives no helper. The options menu shows a message item and a create-meeting item according to
 * component and login state. Selected items launch messaging, adding the attendee as a contact, or
 * a new meeting that carries the attendee's id.
 */
package com.dralatix.conference.attendees.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;

public class AttendeeDetailsFragment extends QMDetailsViewFragment {

    public static final String TAG = AttendeeDetailsFragment.class.getName();

    protected AttendeeDAO mAttendeeDAO;
    protected QMAttendeesComponent mAttendeesComponent;

    @Override
    protected void initData() {
        // The superclass sets qmComponent, which is cast below. The attendee is loaded only when
        // arguments are present, from the "ID" long.
        super.initData();
        Bundle bundle = getArguments();
        mAttendeesComponent = (QMAttendeesComponent) qmComponent;
        mAttendeeDAO = mAttendeesComponent.getQPAttendeeDAO();
        if (bundle != null) {
            long _id = bundle.getLong("ID");
            mDetailObject = mAttendeeDAO.init(_id);
        }

        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        // Fails fast here so that a component without a helper is caught at setup rather than
        // during rendering.
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the DAO from the component if the field is null at resume.
        if (mAttendeeDAO == null) {
            mAttendeeDAO = ((QMAttendeesComponent) qmComponent).getQPAttendeeDAO();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_attendee_details, menu);
        updateOptionsMenuTitle(menu);

    }

    @Override
    protected boolean getMenuItemIsVisible(int itemId) {
        boolean isVisible;
        switch (itemId) {
            case R.id.attendeeDetailsMessage:
                isVisible = isMessageButtonEnabled();
                break;
            case R.id.attendeeDetailsCreateMeeting:
                isVisible = isQuickMeetingsButtonEnabled();
                break;
            default:
                isVisible = super.getMenuItemIsVisible(itemId);
                break;
        }
        return isVisible;
    }

    private boolean isMessageButtonEnabled() {
        return mAttendeesComponent.isMessagingButtonEnabledForAttendee((QMAttendee) mDetailObject);
    }

    private boolean isQuickMeetingsButtonEnabled() {
        // Create meeting is offered only when the user is logged in and the event includes the
        // quick meetings component.
        return qmQuickEvent.getQMUserManager().getUserLoggedIn()
                && qmQuickEvent.getQMComponentsByName().containsKey(QMQuickMeetingsComponent.getComponentName());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Visibility is recomputed for every item each time the menu is prepared, so it follows
        // changes in login state.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            final int itemId = item.getItemId();
            item.setVisible(getMenuItemIsVisible(itemId));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
        case R.id.attendeeDetailsMessage: {
            Intent i = mAttendeesComponent.getInAppMessageComposerIntent(mContext, (QMAttendee) mDetailObject);
            startActivity(i);
            result = true;
            break;
        }

        case R.id.attendeeDetailsAddContact:
            addAttendeeToContact();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;

        case R.id.attendeeDetailsCreateMeeting:
            addNewMeeting();
            result = true;
            break;
        }

        return result;
    }

    protected void addAttendeeToContact(){
    	reportAnalytics("add:primary", mDetailObject.getObjectId());
    	Intent intent = mAttendeesComponent.getAddAttendeeToContact((QMAttendee)mDetailObject);
    	startActivity(intent);
    }
    
    protected boolean isLoginRequired(){
        return !getQMQuickEvent().getQMUserManager().getUserLoggedIn();
    }

    /**
     * Sends a logged-out user to the log-on view. Otherwise it opens the meetings component's
     * new-meeting screen, passing this attendee's database id as the "ID" extra.
     */
    private void addNewMeeting() {

        if (isLoginRequired()) {
            Intent logOnIntent = getQMQuickEvent().getQMUserManager().getLogOnView();
            startActivity(logOnIntent);
        } else {
            QMQuickMeetingsComponent meetingComp = (QMQuickMeetingsComponent) qmQuickEvent.getQMComponentsByName().get(QMQuickMeetingsComponent.getComponentName());
            Intent intent = meetingComp.getNewMeetingIntent(mContext, null);
            Bundle bundle = new Bundle();
            bundle.putLong("ID", mDetailObject.getId());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
