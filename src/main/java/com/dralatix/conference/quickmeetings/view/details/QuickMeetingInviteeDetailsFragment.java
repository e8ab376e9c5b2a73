/*
 * Shows the current user's invitation to a quick meeting and sends their response to it. initData
 * loads the meeting from the "ID" argument and the user's invitation link, marks the link as read
 * at once, and hands both to a helper that draws the details. Declining goes through an alert
 * dialog that either declines at once or opens a text dialog for a message. sendMeetingResponse
 * passes the answer to the quick meetings component, and its callback then updates the user's
 * schedule, the link status and the button visibility, or leaves the screen after a cancellation
 * is acknowledged.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.os.Bundle;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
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
import com.dralatix.qmactivity.QMEditTextDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class QuickMeetingInviteeDetailsFragment extends QMDetailsViewFragment implements AlertDialogFragmentListener, QMEditTextDialogFragment.EditTextDialogFragmentListener {


    private QuickMeetingInviteeDetailViewFragmentHelper mInviteeDetailFragmentHelper;
    private MeetingDAO mMeetingDAO;
    private QMQuickMeetingsComponent mQuickMeetingsComponent;
    private AttendeeMeetingsLinkDAO mAMeetingsLinkDAO;
    private MyScheduleDAO mMyScheduleDAO;
    /**
     * Dialog id of the decline alert; the dialog callbacks compare against it to know which dialog
     * answered.
     */
    private static final int DIALOG_DECLINE = 2;
    private QMMeeting mMeeting;
    private QMAttendeeMeetingsLink mLink;

    public static QuickMeetingInviteeDetailsFragment newInstance(Bundle bundle) {
        QuickMeetingInviteeDetailsFragment frag = new QuickMeetingInviteeDetailsFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected void initData() {
        super.initData();
        mQuickMeetingsComponent = (QMQuickMeetingsComponent) qmComponent;
        mMeetingDAO = mQuickMeetingsComponent.getMeetingDAO();
        mAMeetingsLinkDAO = mQuickMeetingsComponent.getAttendeeMeetingsLinkDAO();
        QMMyScheduleComponent myScheduleComponent = (QMMyScheduleComponent) getQMQuickEvent().getQMComponentsByName().get(QMMyScheduleComponent.getComponentName());
        // Falls back to the quick meetings component's own schedule DAO when the My Schedule
        // component is not registered for the event.
        mMyScheduleDAO = myScheduleComponent != null ? myScheduleComponent.getMyScheduleDAO() : mQuickMeetingsComponent.getMyScheduleDAO();
        Bundle bundle = getArguments();
        if (bundle != null) {
            long _id = bundle.getLong("ID");
            // Without arguments, mDetailObject keeps whatever value the superclass left in it.
            mDetailObject = mMeetingDAO.init(_id);
        }
        mMeeting = (QMMeeting) mDetailObject;
        // The link is keyed by the meeting id and the signed-in user's attendee id, so each user
        // has their own read flag and status.
        mLink = mAMeetingsLinkDAO.init(mMeeting.getMeetingId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        markMessageAsRead();
        mInviteeDetailFragmentHelper = new QuickMeetingInviteeDetailViewFragmentHelper(getQMQuickEvent(), mLink,
                                                                                       mQuickMeetingsComponent);
        // Assigned to the superclass field so the base details fragment works through this helper.
        mDetailViewFragmentHelper = mInviteeDetailFragmentHelper;
        // The helper keeps a reference to this fragment.
        mInviteeDetailFragmentHelper.attachFragment(this);
    }

    /**
     * A failed save is only logged, so the details still open even when the read flag is not
     * stored.
     */
    private void markMessageAsRead() {
        mLink.setIsRead("1");
        try {
            mLink.save();
        } catch (Exception e) {
            QL.with(qmContext, this).d("Unable to mark invitation as read " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover a fragment destroyed before initData assigned these models; invalidate
        // releases them.
        if (mMeeting != null) {
            mMeeting.invalidate();
        }
        if(mLink != null){
            mLink.invalidate();
        }
    }

    protected void sendMeetingResponse(String responseType, String message) {
        // The progress bar stays visible until the callback from getMeetingResponseCallback hides
        // it.
        setLoadingProgressBarVisible(true);
        mQuickMeetingsComponent.sendMeetingResponse(getMeetingResponseCallback(responseType),
                                                    responseType,
                                                    message,
                                                    mMeeting.getMeetingId(),
                                                    qmQuickEvent.getQMUserManager().getUserAttendeeId());
    }


    /**
     * done may run off the main thread, so every view and toast change is posted with
     * runOnUiThread.
     */
    protected QMCallback<Boolean> getMeetingResponseCallback(final String responseType) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean success, final Exception e) {
                setLoadingProgressBarVisible(false);
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleSuccessResponse(responseType);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A cached response counts as sent
                            if(L.ALERT_MESSAGE_CACHED.name().equals(e.getMessage())){
                                handleSuccessResponse(responseType);
                            }else{
                                ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_QUICKMEETINGS_UNABLE_TO_RESPOND_MESSAGE));
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Acknowledging a cancellation shows no toast; any other response type shows the "sent" toast,
     * but only Accepted and Declined change local data and buttons.
     */
    private void handleSuccessResponse(String responseType) {
        if (responseType.equals(QMMeeting.MEETING_RESPONSE.CancelAcknowledged.name())) {
            removeMeetingAfterAcknowledgingCancel();
            requestReturnToPreviousState();
        } else {
            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_QUICKMEETINGS_RESPONSE_SENT_MESSAGE));
            if(responseType.equals(QMMeeting.MEETING_RESPONSE.Accepted.name())){
                // After accepting, only the decline button stays visible so the user can change
                // their answer, and the reverse after declining.
                saveMeetingToMyScheduleIfAccepted();
                mInviteeDetailFragmentHelper.updateAcceptButtonVisibility(View.GONE);
                mInviteeDetailFragmentHelper.updateDeclineButtonVisibility(View.VISIBLE);
            }else if(responseType.equals(QMMeeting.MEETING_RESPONSE.Declined.name())){
                removeMeetingFromMyScheduleIfDeclined();
                mInviteeDetailFragmentHelper.updateAcceptButtonVisibility(View.VISIBLE);
                mInviteeDetailFragmentHelper.updateDeclineButtonVisibility(View.GONE);
            }
        }
        
    }


    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle bundle) {
        // The positive button moves on to the message dialog; dialogs with other ids are ignored.
        switch (dialogId) {
            case DIALOG_DECLINE:
                showDeclineWithMessageDialog();
                break;
            default:
                break;
        }
    }


    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle bundle) {
        switch (dialogId) {
            case DIALOG_DECLINE:
                // The negative button declines with an empty message, skipping the text dialog.
                sendMeetingResponse(QMMeeting.MEETING_RESPONSE.Declined.name(), "");
                break;
            default:
                break;
        }
    }


    protected void showDeclineOptionsDialog() {
        QMAlertDialogFragment dialog = QMAlertDialogFragment
                .newInstance(DIALOG_DECLINE, null, null, null,
                        localer.getString(L.BUTTON_DECLINE_MSG),
                        localer.getString(L.BUTTON_DECLINE));
        // Target fragment set so the dialog reports its buttons back through this fragment's
        // AlertDialogFragmentListener methods.
        dialog.setTargetFragment(this, 1);
        dialog.show(getFragmentManager(), QMAlertDialogFragment.TAG);
    }

    protected void showDeclineWithMessageDialog() {
        Bundle bundle = new Bundle();
        bundle.putString(QMBundleKeys.DIALOG_TITLE, localer.getString(L.LABEL_DECLINE_MEETING_TITLE));
        // The text field starts empty and shows only the hint.
        bundle.putString(QMBundleKeys.DIALOG_EDIT_CONTENT_TEXT, "");
        bundle.putString(QMBundleKeys.DIALOG_EDIT_CONTENT_HINT, localer.getString(L.LABEL_ENTER_DECLINE_MESSAGE));
        QMEditTextDialogFragment editTextDialog = QMEditTextDialogFragment.newInstance(bundle);
        editTextDialog.setTargetFragment(this, 2);
        editTextDialog.show(getFragmentManager(), QMEditTextDialogFragment.TAG);
    }

    @Override
    public void onEditTextDialogComplete(int fieldId, String editTextValue) {
        sendMeetingResponse(QMMeeting.MEETING_RESPONSE.Declined.name(), editTextValue);
    }

    @Override
    public void launchEditTextDialog(String title, String field) {
        
    }

    private void removeMeetingAfterAcknowledgingCancel() {
        // The schedule entry is found by meeting id, the meeting object type name and the attendee
        // id, the same key used when declining.
        QMMySchedule qMeetingInMySchedule = mMyScheduleDAO.init(mMeeting.getMeetingId(),
                                                                mMeetingDAO.getObjectTypeName(),
                                                                getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        try {
            // The meeting is kept and marked inactive with qmActive 0, and the schedule entry is
            // only inactivated, and only if it exists.
            mMeeting.setQmActive(0);
            mMeeting.save();
            if (qMeetingInMySchedule.exists()) {
                qMeetingInMySchedule.inActivate();
            }
        } catch (Exception e) {
            // Errors are printed, not rethrown, so handleSuccessResponse still returns to the
            // previous screen.
            e.printStackTrace();
        } finally {
            if (qMeetingInMySchedule != null) {
                qMeetingInMySchedule.invalidate();
            }
        }
        mMeeting.invalidate();
    }

    private void saveMeetingToMyScheduleIfAccepted() {
        QMMySchedule schedule = null;
        QMAttendeeMeetingsLink attendeesMeeting = null;
        try {
            String attendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
            // The schedule entry is built from the whole meeting object; if saving it throws, the
            // link status below is not updated.
            schedule = mMyScheduleDAO.init(mMeeting, attendeeId);
            schedule.save();
            
            // A fresh link instance is loaded rather than reusing mLink, and it is invalidated in
            // the finally block.
            attendeesMeeting = mAMeetingsLinkDAO.init(mMeeting.getMeetingId(), attendeeId);
            attendeesMeeting.setStatus(QMMeeting.MEETING_RESPONSE.Accepted.name());
            attendeesMeeting.save();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (schedule != null) {
                 schedule.invalidate();
            }
            if(attendeesMeeting != null){
                attendeesMeeting.invalidate();
            }
        }
    }
    
    private void removeMeetingFromMyScheduleIfDeclined(){
        String attendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();
        String meetingId = mMeeting.getMeetingId();
        QMMySchedule qMyScheduleToDelete = mMyScheduleDAO.init(meetingId, mMeetingDAO.getObjectTypeName(), attendeeId);
        QMAttendeeMeetingsLink attendeesMeeting = mAMeetingsLinkDAO.init(meetingId, attendeeId);
        try {
            // Neither the schedule entry nor the link is created here; each is changed only if it
            // exists.
            if (qMyScheduleToDelete.exists()) {
                qMyScheduleToDelete.inActivate();
            }
            if(attendeesMeeting.exists()){
                attendeesMeeting.setStatus(QMMeeting.MEETING_RESPONSE.Declined.name());
                attendeesMeeting.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (qMyScheduleToDelete != null) {
                qMyScheduleToDelete.invalidate();
            }
            if(attendeesMeeting!=null){
                attendeesMeeting.invalidate();
            }
        }
    }

}
