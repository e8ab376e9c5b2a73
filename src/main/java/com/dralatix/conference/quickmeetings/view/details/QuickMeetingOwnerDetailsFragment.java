/*
 * Shows a quick meeting from its owner's side and runs the cancellation flow. initData loads the
 * meeting by the "ID" argument and gets the widget helper from the component, and bindContents
 * reads the invitee links and marks accepted or declined responses as seen by the owner.
 * Cancelling goes from the helper's button to showCancelDialog, then to onPositiveButtonClicked,
 * which makes the editMeeting request while a progress dialog shows, and on to the callback, which
 * runs on the UI thread. On success, handleCancelSuccess deactivates the user's schedule entry and
 * tells the host activity, which must implement OnFragmentDoneListener, that the fragment is done.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.Hashtable;

public class QuickMeetingOwnerDetailsFragment extends QMDetailsViewFragment implements AlertDialogFragmentListener {

    /**
     * Serves as both the dialog id and the target request code, and onPositiveButtonClicked checks
     * it before acting.
     */
    private static final int DIALOG_CANCEL_CONFIRM = 55;
    
    private MeetingDAO mMeetingDAO;
    private QMQuickMeetingsComponent mQuickMeetingsComponent;
    private AttendeeMeetingsLinkDAO mAMDAO;
    private Cursor mAttendeeMeetingCursor;
    
    private QMMeeting mMeeting;
    private MyScheduleDAO mMyScheduleDAO;
    
    OnFragmentDoneListener mCallback;
    
    public interface OnFragmentDoneListener{
        public void onFragmentDone();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails right away with a
            // ClassCastException that names the activity.
            mCallback = (OnFragmentDoneListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+ " must implement OnFragmentDoneListener");
        }
    }
    
    @Override
    protected void initData() {

        super.initData();
        mQuickMeetingsComponent = (QMQuickMeetingsComponent) qmComponent;
        mMeetingDAO = mQuickMeetingsComponent.getMeetingDAO();
        mAMDAO = mQuickMeetingsComponent.getAttendeeMeetingsLinkDAO();
        // The schedule DAO comes from the my-schedule component when it is registered by name; if
        // it is not, the quick meetings component's own DAO is used instead.
        QMMyScheduleComponent myScheduleComponent = (QMMyScheduleComponent)qmComponent.getQMQuickEvent().getQMComponentsByName().get(QMMyScheduleComponent.getComponentName());
        if(myScheduleComponent !=null){
            mMyScheduleDAO = myScheduleComponent.getMyScheduleDAO();
        } else {
            mMyScheduleDAO = mQuickMeetingsComponent.getMyScheduleDAO();
        }
        
        Bundle bundle = getArguments();
        // Without arguments, mDetailObject is not loaded here and keeps whatever value it already
        // had before it is cast to QMMeeting below.
        if (bundle != null) {
            long _id = bundle.getLong("ID");
            mDetailObject = mMeetingDAO.init(_id);
        }
        mMeeting = (QMMeeting) mDetailObject;
        // Failures while getting or attaching the helper are only logged; if the helper is still
        // null afterwards, the check below turns that into an IllegalArgumentException.
        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this);
        } catch (Exception e2) {
            QL.with(qmContext, this).e("Exception during onCreate()", e2);
        }

        if(mDetailViewFragmentHelper == null){
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " " +
                    "must be provided by the " + QMComponent.class.getSimpleName());
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The meeting DAO is fetched again from the component if it is null when the fragment
        // resumes.
        if(mMeetingDAO == null) {
            mMeetingDAO = mQuickMeetingsComponent.getMeetingDAO();
        }
    }
    
    @Override
    protected void bindContents() {

        super.bindContents();
        // The cursor is kept in a field so that onDestroy can close it.
        mAttendeeMeetingCursor = mAMDAO.getAttendeeMeetingLinkForMeeting(mMeeting.getMeetingId());
        ArrayList<QMAttendeeMeetingsLink> listOfAttendeeMeetingLinks = mAMDAO.convertToList(mAttendeeMeetingCursor);
        Hashtable<String, Object> contents = new Hashtable<String, Object>();
        contents.put(localer.getString(L.LABEL_INVITEES_TITLE), listOfAttendeeMeetingLinks);
        // Passing true makes sendMeetingResponseAcknowledgement save the viewed flag locally on
        // each link and skip the web service call.
        boolean shouldAcknowledgeLocally = true;
        sendMeetingResponseAcknowledgement(listOfAttendeeMeetingLinks, shouldAcknowledgeLocally);
    }
    
    protected void showProgressDialog(){
        QMProgressDialogFragment progressDialog = QMProgressDialogFragment.newInstance( localer.getString(L.ALERT_CANCELLING));  
        
        progressDialog.show(getChildFragmentManager(), QMProgressDialogFragment.TAG);
    }
    
    protected void dismissProgressDialog(){
        // The removal is skipped when the fragment is no longer added; commitAllowingStateLoss
        // lets it go through even after the state has been saved, where a plain commit would
        // throw.
        if(isAdded()){
            Fragment frag = getChildFragmentManager().findFragmentByTag(QMProgressDialogFragment.TAG);
            if(frag != null){
                getChildFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
            }   
        }
    }

    protected void showCancelDialog(){
        QMAlertDialogFragment dialog = QMAlertDialogFragment.newInstance(DIALOG_CANCEL_CONFIRM, null, 
                localer.getString(L.BUTTON_CANCEL), 
                localer.getString(L.ALERT_QUESTION_CANCEL_MEETING_MESSAGE), 
                localer.getString(L.ALERT_YES), 
                localer.getString(L.ALERT_NO));
        // The target fragment and request code let the dialog deliver the user's choice back to
        // this fragment's listener methods.
        dialog.setTargetFragment(QuickMeetingOwnerDetailsFragment.this, DIALOG_CANCEL_CONFIRM);
        dialog.show(getFragmentManager(), QMAlertDialogFragment.TAG);
    }
    
    protected void handleCancelSuccess() {
        
        ActivityUtility.showSmartToastMessage(mContext, 
                localer.getString(L.ALERT_QUICKMEETINGS_CONFIRM_CANCEL_MESSAGE));
        
        // Looks up the schedule entry keyed by this meeting's id, the meeting object type name and
        // the current user's attendee id.
        QMMySchedule ms = mMyScheduleDAO.init(mMeeting.getMeetingId(), 
                mMeetingDAO.getObjectTypeName(), 
                getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    
        try {
            // The entry is deactivated only if it exists, and it is invalidated in every case,
            // even when deactivation throws.
            if(ms.exists()){
                ms.inActivate();
            }
        } catch (Exception e) {
            QL.with(qmContext, this).e("Error inactivating MySchedule object ", e);
        } finally{
            ms.invalidate();
        }
        mCallback.onFragmentDone();
    }
    
    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle bundle) {
        if (dialogId == DIALOG_CANCEL_CONFIRM) {
            // When isOnlineForAction returns false, no request is made and no progress dialog is
            // shown.
            if(ActivityUtility.isOnlineForAction(mContext)){
                mQuickMeetingsComponent.editMeeting(cancelMeetingCallback(), 
                        mMeeting.getMeetingId(), 
                        QMMeeting.MEETING_STATUS.Cancelled.name(), 
                        qmQuickEvent.getQMUserManager().getUserAttendeeId());
                showProgressDialog();
            }
        }
        
    }
    

    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle bundle) {
    }
    
    
    /************************************   
     * CANCEL WEB SERVICE CALLBACK *
     ************************************/
    private QMCallback<Boolean> cancelMeetingCallback() {
        QMCallback<Boolean> cancelMeetingWSCallback = new QMCallback<Boolean>(){
            @Override
            public void done(final Boolean success, Exception e) {
                // The dialog dismissal, toasts and completion handling all run through
                // runOnUiThread.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        dismissProgressDialog();

                        if(success){
                            // handleCancelSuccess ends by calling onFragmentDone, which finishes
                            // the host, but the rest of this runnable still runs, so the status is
                            // set to Cancelled and saved afterwards.
                            handleCancelSuccess();
                            mMeeting.setStatus(QMMeeting.MEETING_STATUS.Cancelled.name());
                            try {
                                mMeeting.save();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                        }
                    }
                });
            }
        };
        return cancelMeetingWSCallback;
    }
    
    
    private void sendMeetingResponseAcknowledgement(
            ArrayList<QMAttendeeMeetingsLink> listOfAttendeeMeetingLinks,
            boolean shouldAcknowledgeLocally) {
        // Only runs when online. For example, a link with status Accepted and viewed flag "0" gets
        // the flag set to "1" and saved, while a link with any other status, or with the flag
        // already at "1", is left unchanged.
        if (ActivityUtility.isOnline(mContext)) {
            Cursor c = mAMDAO.getAttendeeMeetingLinkForMeeting(mMeeting.getMeetingId());
            for (QMAttendeeMeetingsLink link : listOfAttendeeMeetingLinks) {
                String meetingResponse = link.getStatus();
                if (!link.getOwnerHasViewedResponse().equals("1")
                        && (QMMeeting.MEETING_RESPONSE.Accepted.name()
                                .equals(meetingResponse) || QMMeeting.MEETING_RESPONSE.Declined
                                    .name().equals(meetingResponse))) {
                    if (shouldAcknowledgeLocally) {
                        link.setOwnerHasViewedResponse("1");
                        try {
                            link.save();
                        } catch (Exception e1) {
                            QL.with(qmContext, this).e("Error saving ackMeeting response ", e1);
                        }
                        // Skips the web service call once the flag has been saved locally.
                        continue;
                    }
                    // otherwise, use ws
                    mQuickMeetingsComponent
                            .ownerHasReadMeetingResponse(
                                    getAckMeetingResponseWSCallback(link),
                                    mMeeting.getMeetingId(),
                                    link.getAttendeeId(), "1");
                }
            }
            c.close();
        }
    }
    
    private QMCallback<Boolean> getAckMeetingResponseWSCallback(
            final QMAttendeeMeetingsLink meetingLink) {
        QMCallback<Boolean> ackWSCallback = new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean success, Exception e) {
                // On success, the flag is set and saved on the thread that delivered the callback,
                // and only the toast is moved to the UI thread; a failed call is ignored.
                if (success) {
                    meetingLink.setOwnerHasViewedResponse("1");
                    try {
                        meetingLink.save();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityUtility.showShortToastMessage(
                                        mContext,
                                        "Response acknowledged.");
                            }
                        });
                    } catch (Exception e1) {
                        QL.with(qmContext, this).e("Error parsing ackMeeting response ", e1);
                    }
                }
            }
        };
        return ackWSCallback;
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the cursor opened in bindContents.
        if(mAttendeeMeetingCursor != null){
            mAttendeeMeetingCursor.close();
        }
    }

}
