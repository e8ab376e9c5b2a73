/*
 * Lets the user compose a new quick meeting and send it. A helper built in initData owns the form
 * fields, while this fragment handles the date and time picker dialogs, which report back by
 * widget id, and writes the formatted results into the helper. On send it checks the required
 * fields, the meeting times, connectivity and login, reformats the times and calls the meetings
 * component. A progress dialog stays up until the callback hides it. The name-to-ID map is filled
 * by initData and the autocomplete listener and read when sending, so initData must run before any
 * other method uses the helper.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.adapter.QuickMeetingInviteeAutoCompleterAdapter;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMDatePickerDialogFragment;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.QMTimePickerDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QuickMeetingNewMeetingDetailsFragment extends QMDetailsViewFragment
        implements QMDatePickerDialogFragment.DatePickerFragmentListener,
        QMTimePickerDialogFragment.TimePickerFragmentListener,
        AlertDialogFragmentListener {

    /**
     * Used both as the alert's dialog id and its request code; onPositiveButtonClicked matches on
     * it to leave the screen.
     */
    private static final int DIALOG_DISCARD_CONFIRMATION = 0;
    /**
     * Used to append the preselected name and to split the invitee text. String.split treats it as
     * a regex, and ", " holds no special characters.
     */
    private static final String ATTENDEE_NAME_SEPARATOR = ", ";

    private QMProgressDialogFragment qmProgressDialogFragment;
    private AttendeeDAO mAttendeeDAO;

    private QuickMeetingInviteeAutoCompleterAdapter mInviteeAutoCompleteAdapter;
    private QuickMeetingNewMeetingDetailViewFragmentHelper mNewMeetingFragmentHelper;
    /**
     * Maps a displayed full name to an attendee id. Only names added here, from the launch
     * argument or an autocomplete pick, survive to the send; a repeated name overwrites the
     * earlier id.
     */
    private Map<String, String> mNamesToAttendeeIdsMap = new HashMap<String, String>();

    public static QuickMeetingNewMeetingDetailsFragment newInstance(Bundle args) {
        QuickMeetingNewMeetingDetailsFragment frag = new QuickMeetingNewMeetingDetailsFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onResume() {
        super.onResume();
        //Refresh the options menu
        invalidateOptionsMenu();
    }

    @Override
    protected void initData() {
        // The base setup runs first so qmQuickEvent and the other inherited fields are ready
        // before the attendee component is looked up.
        super.initData();

        QMAttendeesComponent qmAttendeesComponent = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        mAttendeeDAO = qmAttendeesComponent.getQPAttendeeDAO();

        String initialAttendee = "";

        Bundle bundle = getArguments();
        if (bundle != null) {
            // An "ID" argument holds an attendee record id. A found attendee is prefilled with a
            // trailing separator so further names can be typed after it.
            if (bundle.containsKey("ID")) {
                long attendeeRecordId = bundle.getLong("ID");
                QMAttendee qmAttendee = mAttendeeDAO.init(attendeeRecordId);
                if (qmAttendee.exists()) {
                    String attendeeFullName = qmAttendee.getFullName();
                    initialAttendee = attendeeFullName + ATTENDEE_NAME_SEPARATOR;
                    mNamesToAttendeeIdsMap.put(attendeeFullName, qmAttendee.getAttendeeId());
                }
                // Runs whether or not the record exists, so the DAO object is released in both
                // cases.
                qmAttendee.invalidate();
            }
        }

        mInviteeAutoCompleteAdapter = new QuickMeetingInviteeAutoCompleterAdapter(mContext, styleSheet, null, mAttendeeDAO, getAutoCompleterListener());
        mNewMeetingFragmentHelper = new QuickMeetingNewMeetingDetailViewFragmentHelper(qmQuickEvent, mInviteeAutoCompleteAdapter, initialAttendee, qmAttendeesComponent);

        // Shares the same helper with the base class so its generic detail handling works on this
        // form.
        mDetailViewFragmentHelper = mNewMeetingFragmentHelper;

        mNewMeetingFragmentHelper.attachFragment(this);
    }

    /**
     * Each selection from the invitee autocomplete is recorded so the typed name can later be
     * turned back into an id.
     */
    protected QuickMeetingInviteeAutoCompleterAdapter.QuickMeetingInviteeAutoCompleterListener getAutoCompleterListener() {
        return new QuickMeetingInviteeAutoCompleterAdapter.QuickMeetingInviteeAutoCompleterListener() {

            @Override
            public void onAttendeeSelected(String attendeeName, String attendeeId) {
                mNamesToAttendeeIdsMap.put(attendeeName, attendeeId);
            }
        };
    }

    @Override
    public void onDatePicked(int widgetId, Date date) {
        // Widget ids other than the two date widgets are ignored. The text uses the long locale
        // format, which the later parse pattern expects.
        switch (widgetId) {

            case QuickMeetingNewMeetingDetailViewFragmentHelper.START_DATE_WIDGET_ID:

                String startDateStr = DateTimeExtensions.formatLocaleDate(date, DateTimeExtensions.FORMAT_LONG);

                mNewMeetingFragmentHelper.updateStartDate(startDateStr);

                break;
            case QuickMeetingNewMeetingDetailViewFragmentHelper.END_DATE_WIDGET_ID:

                String endDateStr = DateTimeExtensions.formatLocaleDate(date, DateTimeExtensions.FORMAT_LONG);

                mNewMeetingFragmentHelper.updateEndDate(endDateStr);

                break;
            default:
                break;
        }
    }

    @Override
    public void launchDatePickerDialog(int widgetId, Date date) {
        // Splits the date into year, zero-based month and day, along with the widget id, so the
        // picker can start there and onDatePicked can route the result.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        Bundle bundle = new Bundle();
        bundle.putInt(QMBundleKeys.DIALOG_DATE_YEAR, year);
        bundle.putInt(QMBundleKeys.DIALOG_DATE_MONTH, month);
        bundle.putInt(QMBundleKeys.DIALOG_DATE_DAY, day);
        bundle.putInt(QMBundleKeys.DIALOG_DATETIME_WIDGETID, widgetId);

        QMDatePickerDialogFragment dialog = QMDatePickerDialogFragment.newInstance(bundle);
        dialog.setTargetFragment(this, 1);
        dialog.show(getFragmentManager(), QMDatePickerDialogFragment.TAG);
    }

    @Override
    public void onTimePicked(int widgetId, Date date) {
        switch (widgetId) {

            case QuickMeetingNewMeetingDetailViewFragmentHelper.START_TIME_WIDGET_ID:

                // Uses the current time format, the second half of the combined pattern parsed in
                // isSelectedMeetingTimeValid and addNewMeeting.
                String startTimeStr = DateTimeExtensions.getTime(date, DateTimeExtensions.getCurrentTimeFormat(mContext));

                mNewMeetingFragmentHelper.updateStartTime(startTimeStr);

                break;
            case QuickMeetingNewMeetingDetailViewFragmentHelper.END_TIME_WIDGET_ID:

                String endTimeStr = DateTimeExtensions.getTime(date, DateTimeExtensions.getCurrentTimeFormat(mContext));

                mNewMeetingFragmentHelper.updateEndTime(endTimeStr);

                break;
            default:
                break;
        }
    }

    @Override
    public void launchTimePickerDialog(int widgetId, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // HOUR_OF_DAY gives 0–23, so the picker receives a 24-hour value whatever the display
        // format.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        Bundle bundle = new Bundle();
        bundle.putInt(QMBundleKeys.DIALOG_TIME_HOUR, hour);
        bundle.putInt(QMBundleKeys.DIALOG_TIME_MIN, min);
        bundle.putInt(QMBundleKeys.DIALOG_DATETIME_WIDGETID, widgetId);

        QMTimePickerDialogFragment dialog = QMTimePickerDialogFragment.newInstance(bundle);
        dialog.setTargetFragment(this, 2);
        dialog.show(getFragmentManager(), QMTimePickerDialogFragment.TAG);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_send, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home asks for confirmation only when the helper reports new input; the break inside the
        // if skips the direct return.
        boolean handledInFragment = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mNewMeetingFragmentHelper.hasNewInputData()) {
                    displayDiscardConfirmationDialog();
                    break;
                }
                requestReturnToPreviousState();
                break;
            case R.id.send:
                createMeeting();
                break;
            default:
                handledInFragment = super.onOptionsItemSelected(item);
                break;
        }
        return handledInFragment;
    }

    protected void displayDiscardConfirmationDialog() {
        //Confirmation dialog to discard info
        QMAlertDialogFragment dialog = QMAlertDialogFragment.newInstance(DIALOG_DISCARD_CONFIRMATION, null,
                localer.getString(L.ALERT_CONFIRM_TITLE), localer.getString(L.ALERT_LOST_CHANGE_MESSAGE),
                localer.getString(L.ALERT_YES), localer.getString(L.ALERT_NO));
        dialog.setTargetFragment(this, DIALOG_DISCARD_CONFIRMATION);
        dialog.show(getFragmentManager(), QMAlertDialogFragment.TAG);
    }

    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle param) {
        switch (dialogId) {
            case DIALOG_DISCARD_CONFIRMATION:
                mQMFragmentManager.requestReturnToPreviousState();
                break;

            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle param) {
        switch (dialogId) {
            default:
                break;
        }
    }

    private void createMeeting() {

        // Checks run in order: missing title, location or resolvable invitee first, then the time
        // check, then the online check; only if all pass is addNewMeeting called.
        if (TextUtils.isEmpty(mNewMeetingFragmentHelper.getTitleText())
                || TextUtils.isEmpty(mNewMeetingFragmentHelper.getLocationText())
                || prepareAttendeeIdsForSend().size() == 0) {
            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.MESSAGE_MISSING_FIELDS));
            return;
        }

        if (!isSelectedMeetingTimeValid()) {
            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.MESSAGE_INCONSISTENT_TIME));
        } else if (ActivityUtility.isOnlineForAction(mContext)) {
            addNewMeeting();
        }
    }

    /**
     * Example: "Ann Lee, Bob Ray, " splits into "Ann Lee" and "Bob Ray", since String.split drops
     * trailing empty strings. Names missing from the map are skipped, and a name typed twice adds
     * its id twice.
     */
    private ArrayList<String> prepareAttendeeIdsForSend() {
        String listOfNamesInTextView = mNewMeetingFragmentHelper.getAutoCompleteInputText();
        ArrayList<String> attendeeIdsForSend = new ArrayList<String>();
        String[] attendeeNames = listOfNamesInTextView.split(ATTENDEE_NAME_SEPARATOR);
        for (String attendeeName : attendeeNames) {
            if (mNamesToAttendeeIdsMap.containsKey(attendeeName)) {
                attendeeIdsForSend.add(mNamesToAttendeeIdsMap.get(attendeeName));
            }
        }
        return attendeeIdsForSend;
    }

    private boolean isSelectedMeetingTimeValid() {
        try {
            // The pattern is the locale's long date pattern, a space, then the current time
            // format. Text in any other shape throws ParseException, which counts as invalid.
            String inputFormat = ((SimpleDateFormat) DateFormat.getLongDateFormat(mContext)).toPattern() + " " + DateTimeExtensions.getCurrentTimeFormat(mContext);
            SimpleDateFormat format = new SimpleDateFormat(inputFormat);
            format.setTimeZone(DateTimeExtensions.getCurrentTimeZone());
            Date startDate = format.parse(mNewMeetingFragmentHelper.getStartDateTimeText());
            Date endDate = format.parse(mNewMeetingFragmentHelper.getEndDateTimeText());

            // Check if the meeting does not start in the past, and if the start time is before the end time
            // of the meeting
            if (startDate.before(endDate) && startDate.after(Calendar.getInstance(DateTimeExtensions.getCurrentTimeZone()).getTime())) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            // If date formats are not valid, do not let user save date
            return false;
        }
    }

    protected boolean isLoginRequired() {
        return !getQMQuickEvent().getQMUserManager().getUserLoggedIn();
    }

    private void addNewMeeting() {
        // A signed-out user is only sent to the sign-in screen; nothing is sent, so they must
        // press send again afterwards.
        if (isLoginRequired()) {
            //Give the user an option to sign-in
            Intent logOnIntent = getQMQuickEvent().getQMUserManager().getLogOnView();
            startActivity(logOnIntent);
        } else {
            try {
                String inputFormat = ((SimpleDateFormat) DateFormat.getLongDateFormat(mContext)).toPattern() + " " + DateTimeExtensions.getCurrentTimeFormat(mContext);
                Date startDate = DateTimeExtensions.getDate(mNewMeetingFragmentHelper.getStartDateTimeText(), inputFormat);
                Date endDate = DateTimeExtensions.getDate(mNewMeetingFragmentHelper.getEndDateTimeText(), inputFormat);

                // Day and hour are not zero-padded but minutes are: day 5 at 09:05 becomes "…-5
                // 9:05".
                String meetingRPCDateFormat = "yyyy-MM-d H:mm";

                String startDateTime = DateTimeExtensions.formatDate(startDate, meetingRPCDateFormat);
                String endDateTime = DateTimeExtensions.formatDate(endDate, meetingRPCDateFormat);

                ((QMQuickMeetingsComponent) qmComponent).createMeeting(getUICallback(), mNewMeetingFragmentHelper.getTitleText(), startDateTime, endDateTime, "", mNewMeetingFragmentHelper.getLocationText(), "Activated", prepareAttendeeIdsForSend(), getQMQuickEvent().getQMUserManager().getUserAttendeeId(), QMMeeting.MEETING_TYPE.Attendee.name());
            } catch (ParseException e) {
                ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_ERROR_MESSAGE));
                return;
            }
            // The progress UI appears only after the request is issued. The ParseException path
            // returns earlier, so no progress UI is left without a callback to hide it.
            setLoadingProgressBarVisible(true);
            displayProgressDialog(true, localer.getString(L.NOTIFICATION_Inviting_Attendee));
        }
    }

    protected QMCallback<Boolean> getUICallback() {
        // On success the dialog is hidden, a confirmation is shown and the screen closes, all on
        // the UI thread. On failure an error is shown and the form stays so the user can retry.
        // The exception argument is not read.
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean object, Exception e) {
                if (object) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            displayProgressDialog(false, null);
                            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.LABEL_SENT_CONFIRMATION));
                            setLoadingProgressBarVisible(false);
                            requestReturnToPreviousState();
                        }
                    });
                } else {
                    setLoadingProgressBarVisible(false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            displayProgressDialog(false, null);
                            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                        }
                    });
                }
            }
        };
    }

    /**
     * Showing creates a new dialog and keeps only that reference for the later hide.
     * commitAllowingStateLoss lets the hide go through even after the fragment's state has been
     * saved, such as when the callback arrives while the app is in the background.
     */
    protected void displayProgressDialog(boolean shouldDisplay, String message) {
        if (shouldDisplay) {
            qmProgressDialogFragment = QMProgressDialogFragment.newInstance(message, false);
            qmProgressDialogFragment.show(getChildFragmentManager(), QMProgressDialogFragment.TAG);
        } else {
            if (qmProgressDialogFragment != null) {
                getChildFragmentManager().beginTransaction().remove(qmProgressDialogFragment).commitAllowingStateLoss();
            }
        }
    }
}
