/*
 * Lets the user write a message to conference attendees and send it through the messaging
 * component. initData gets the message and attendee DAOs and reads the arguments to prefill
 * recipient, subject and body. It also seeds a name-to-id map and builds the helper that owns the
 * input widgets. Picking a name from the autocomplete list adds another name-id pair. On send, the
 * recipient text is matched against that map to get ids, and a progress dialog covers the async
 * call. Its callback then clears the form, notifies the listener or shows an alert. The send menu
 * item follows mCanSendMessage, and a discard warning is shown whenever the body holds text.
 */
package com.dralatix.conference.messaging.view.details;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.adapter.MessageComposeSendeeAutoCompleterAdapter;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.view.MessageComposeListener;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageComposeFragment extends QMDetailsViewFragment implements AlertDialogFragmentListener, MessageComposeListener {

    private AttendeeDAO mAttendeeDAO;
    private MessageDAO mMessageDAO;
    /**
     * After initData this is the same object as mDetailViewFragmentHelper, kept with its own type
     * for the compose-specific calls.
     */
    private MessageComposeViewFragmentHelper mMessageComposeFragmentHelper;
    private QMMessagingComponent mQMMessagingComponent;
    private MessageComposeSendeeAutoCompleterAdapter sendeeAutoCompleterAdapter;
    /**
     * Holds only the latest progress dialog, so a later hide call can remove it.
     */
    private QMProgressDialogFragment qmProgressDialogFragment;

    /**
     * These ids go to the alert dialogs and come back in onPositiveButtonClicked, where they tell
     * the alerts apart.
     */
    protected final static int DIALOG_ALERT_ERROR_SENDING = 23;
    protected final static int DIALOG_ALERT_WARNING_DISCARD = 24;
    protected final static int DIALOG_ALERT_CACHING = 26;

    /**
     * Replaced on each send by prepareAttendeeIdsForSend; after a successful send its contents are
     * reported to analytics.
     */
    protected ArrayList<String> listOfAttendeeIdsForJsonRpc = new ArrayList<>();
    /**
     * Maps a displayed full name to an attendee id. It is filled from the toAttendeeId argument
     * and from autocomplete picks, and emptied by clearAllFields.
     */
    protected Map<String, String> namesToAttendeeIdsMap = new HashMap<>();
    /**
     * When true, a successful send clears the form instead of calling mListener.
     */
    private boolean isComposeResetAfterSend = false;
    private MessageComposeListener mListener;

    public static MessageComposeFragment newInstance(Bundle bundle) {
        MessageComposeFragment frag = new MessageComposeFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getTargetFragment() != null) {
            try {
                mListener = (MessageComposeListener) getTargetFragment();
            } catch (Exception e) {
            }
        } else {
            try {
                mListener = (MessageComposeListener) getActivity();
            } catch (Exception e) {
                mListener = this;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Message Component
        if (qmComponent instanceof QMMessagingComponent) {
            mQMMessagingComponent = (QMMessagingComponent) qmComponent;
        } else {
            mQMMessagingComponent = (QMMessagingComponent) getQMComponentByName(QMMessagingComponent.getComponentName());
        }

        mMessageDAO = mQMMessagingComponent.getMessageDAO();

        // Attendee component
        QMAttendeesComponent qmAttendeesComponent = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        mAttendeeDAO = qmAttendeesComponent.getQPAttendeeDAO();

        // Read the initial compose values from the arguments
        String initialRecipientText = null;
        String initialSubjectText = null;
        String initialBodyText = null;
        boolean isReply = false;
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // getLong returns 0 when "ID" is absent, so init then receives 0.
            long _id = bundle.getLong("ID");
            mDetailObject = mMessageDAO.init(_id);
            isComposeResetAfterSend = getArguments().getBoolean("messageComposeResetAfterSend", false);

            // A prefilled attendee id is resolved to a full name so the recipient text can later
            // be matched back to that id. The attendee is invalidated once its name and id have
            // been copied.
            String messageToAttendeeId = bundle.getString("toAttendeeId");
            if (!TextUtils.isEmpty(messageToAttendeeId)) {
                final QMAttendee attendee = mAttendeeDAO.init(messageToAttendeeId);
                namesToAttendeeIdsMap.put(attendee.getFullName(), attendee.getObjectId());
                listOfAttendeeIdsForJsonRpc.add(attendee.getObjectId());
                attendee.invalidate();
            }

            if (bundle.containsKey("to")) {
                String to = bundle.getString("to");
                if (!TextUtils.isEmpty(to)) {
                    initialRecipientText = to;
                }
            }
            isReply = bundle.getBoolean("reply", false);
            if (bundle.containsKey("body")) {
                String messageBody = bundle.getString("body");
                // The body is put after two line breaks, so "Hi" becomes "\n\nHi".
                initialBodyText = "\n\n" + messageBody;
            }

            if (bundle.containsKey("subject")) {
                String subject = bundle.getString("subject");
                // A null subject becomes "", which the check below treats as missing.
                if (subject == null) {
                    subject = "";
                }
                initialSubjectText = subject;
            }

            // Sending is enabled up front only when both recipient and subject are prefilled.
            if (!TextUtils.isEmpty(initialRecipientText) && !TextUtils.isEmpty(initialSubjectText)) {
                mCanSendMessage = true;
            }
        }

        // autocomplete adapters
        this.sendeeAutoCompleterAdapter = new MessageComposeSendeeAutoCompleterAdapter(mContext, mAttendeeDAO, styleSheet, null, R.layout.auto_complete_text, true, getAutoCompleterListener());

        // Fragment Helper
        MessageComposeTextData initialDataForCompose = new MessageComposeTextData(initialRecipientText, initialSubjectText, initialBodyText, isReply);
        this.mMessageComposeFragmentHelper = new MessageComposeViewFragmentHelper(qmQuickEvent, mMessageDAO, mAttendeeDAO, sendeeAutoCompleterAdapter, initialDataForCompose);
        this.mDetailViewFragmentHelper = mMessageComposeFragmentHelper;
        mDetailViewFragmentHelper.attachFragment(this);
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        // The text watcher is set only after the superclass has finished handling the loader.
        mMessageComposeFragmentHelper.setTextWatcher();
    }

    protected MessageComposeSendeeAutoCompleterAdapter.MessageSendeeAutoCompleterListener getAutoCompleterListener() {
        return new MessageComposeSendeeAutoCompleterAdapter.MessageSendeeAutoCompleterListener() {

            @Override
            public void onAttendeeSelected(String attendeeName, String attendeeId) {
                MessageComposeFragment.this.namesToAttendeeIdsMap.put(attendeeName, attendeeId);
            }
        };
    }

    @Override
    public String[] getAnalyticsParams() {
        Bundle bundle = getArguments();
        String messageToAttendeeId = null;
        if (bundle != null) {
            messageToAttendeeId = bundle.getString("toAttendeeId");
        }
        if (TextUtils.isEmpty(messageToAttendeeId)) {
            return new String[]{};
        } else {
            return new String[]{messageToAttendeeId};
        }
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() { return true; }

    @Override
    protected String getAnalyticsViewKey() {
        return "compose:primary";
    }

    /**
     * Reads the current text from the helper and resolves the recipient ids. If no id matches,
     * only a toast is shown and nothing is sent. Otherwise the progress dialog is shown before the
     * async send, whose result arrives in getSendMessageCallback.
     */
    protected void sendMessage() {
        final MessageComposeTextData messageTextData = mMessageComposeFragmentHelper.getCurrentComposeTextData();
        final String subject = messageTextData.getSubject();
        final String body = messageTextData.getBody();
        listOfAttendeeIdsForJsonRpc = prepareAttendeeIdsForSend();
        if (listOfAttendeeIdsForJsonRpc.isEmpty()) {
            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_MSG_MISSING_ATTENDEE_MESSAGE));
        } else {
            showProgressDialog(true, getQMQuickEvent().getLocaler().getString(L.ALERT_SENDING));
            mQMMessagingComponent.sendMessageWithIds(getSendMessageCallback(), listOfAttendeeIdsForJsonRpc, subject, body);
        }
    }

    /**
     * Both branches post their work with runOnUiThread before touching dialogs or fields, and both
     * begin by hiding the progress dialog.
     */
    protected QMCallback<Boolean> getSendMessageCallback() {
        QMCallback<Boolean> callback = new QMCallback<Boolean>() {

            @Override
            public void done(Boolean success, final Exception e) {
                if (e == null) {
                    MessageComposeFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageComposeFragment.this.showProgressDialog(false, null);
                            // The ids are reported in List.toString form, for example "[a1, b2]".
                            reportAnalyticsWithName(QMMessagingComponent.getComponentName(), "sent:primary", listOfAttendeeIdsForJsonRpc.toString());
                            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_MESSAGE_SENT));

                            // With the default listener (this fragment), both paths clear the
                            // fields; the hosting activity instead finishes itself.
                            if (isComposeResetAfterSend) {
                                clearAllFields();
                            } else {
                                mListener.onMessageSentSuccess();
                            }
                        }
                    });


                } else {
                    // The exception message is treated as the name of an L constant. For example,
                    // "ALERT_MESSAGE_CACHED" selects DIALOG_ALERT_CACHING, whose OK button returns
                    // to the previous state. Any name with no matching constant falls back to
                    // ALERT_ERROR_MESSAGE with the plain error dialog id.
                    final String message = e.getMessage();
                    MessageComposeFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageComposeFragment.this.showProgressDialog(false, null);
                            L messageLocalized = null;
                            try {
                                messageLocalized = L.valueOf(message);
                            } catch (IllegalArgumentException exception) {
                                // if we don't have a key for it, we will use a generic one later.
                            }
                            Resources res = getResources();
                            res.getIdentifier(message, "string", mContext.getPackageName());

                            if (messageLocalized == null) {
                                messageLocalized = L.ALERT_ERROR_MESSAGE;
                            }

                            int dialogId = DIALOG_ALERT_ERROR_SENDING;

                            if (messageLocalized.equals(L.ALERT_MESSAGE_CACHED)) {
                                dialogId = DIALOG_ALERT_CACHING;
                            }
                            informUserOfSendStatus(localer.getString(messageLocalized), null, dialogId);

                            // Reset everything
                            clearAllFields();
                        }
                    });
                }
            }
        };
        return callback;
    }

    /**
     * Keeps only map entries whose key equals the whole recipient text. With text "Ann Lee" and
     * map {Ann Lee→a1, Bo Ma→b2}, the result is [a1]; the text "Ann Lee, Bo Ma" matches no entry.
     * The result replaces the field and is returned. When the helper gives no text data, the
     * previous list is returned unchanged.
     */
    protected ArrayList<String> prepareAttendeeIdsForSend() {
        MessageComposeTextData messageTextData = mMessageComposeFragmentHelper.getCurrentComposeTextData();
        if (messageTextData != null) {
            String listOfNamesInTextView = messageTextData.getRecipientName();
            ArrayList<String> attendeeIdsForSend = new ArrayList<>();
            Iterator<String> iter = namesToAttendeeIdsMap.keySet().iterator();
            while (iter.hasNext()) {
                String fullName = iter.next();
                if (listOfNamesInTextView.equals(fullName)) {
                    attendeeIdsForSend.add(namesToAttendeeIdsMap.get(fullName));
                }
            }
            listOfAttendeeIdsForJsonRpc = attendeeIdsForSend;
        }
        return listOfAttendeeIdsForJsonRpc;
    }

    /**
     * The dialog is removed with commitAllowingStateLoss, so hiding it does not throw after the
     * fragment's state has been saved. A hide call when no dialog was ever shown does nothing.
     */
    protected void showProgressDialog(boolean show, String message) {
        if (show) {
            qmProgressDialogFragment = QMProgressDialogFragment.newInstance(message, true);
            qmProgressDialogFragment.show(getChildFragmentManager(), QMProgressDialogFragment.TAG);
        } else if (qmProgressDialogFragment != null) {
            getChildFragmentManager().beginTransaction().remove(qmProgressDialogFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Setting the target fragment lets the dialog's button clicks reach onPositiveButtonClicked
     * with the given key.
     */
    private void informUserOfSendStatus(String message, Bundle additionalArgs, int key) {
        QMAlertDialogFragment statusAlertDialog =
                QMAlertDialogFragment.newInstance(key, additionalArgs, null, message, localer.getString(L.BUTTON_OK), null);
        statusAlertDialog.setTargetFragment(this, 99);
        statusAlertDialog.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
    }

    /**
     * Only the body is checked; recipient and subject are ignored. A reply's prefilled body, which
     * starts with "\n\n", counts as text, so a warning is shown for it.
     */
    public boolean shouldShowMessageDiscardWarning() {
        boolean result = false;
        MessageComposeTextData messageTextData = mMessageComposeFragmentHelper.getCurrentComposeTextData();
        final String body = messageTextData.getBody();
        result = !TextUtils.isEmpty(body);
        return result;
    }

    /**
     * Shows OK and Cancel buttons; OK returns to the previous state through
     * onPositiveButtonClicked.
     */
    public void showMessageDiscardWarning() {
        String message = localer.getString(L.ALERT_LOST_CHANGE_MESSAGE);
        QMAlertDialogFragment dialog = QMAlertDialogFragment.newInstance(DIALOG_ALERT_WARNING_DISCARD, null, null, message, localer.getString(L.BUTTON_OK), localer.getString(L.BUTTON_CANCEL));
        dialog.setTargetFragment(this, DIALOG_ALERT_WARNING_DISCARD);
        dialog.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
    }

    @Deprecated
    String getResString(@StringRes int resId) {
        return getString(resId);
    }


    /**
     * Item clicks only report the secondary compose analytics event.
     */
    protected AdapterView.OnItemClickListener getAutoCompleterOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reportAnalytics("compose:secondary");
            }
        };
    }

    /**
     * Returns true when a dialog was shown; the caller must then wait for the user's choice
     * instead of leaving.
     */
    public boolean checkAndShowMessageDiscardWarning() {
        boolean shown;
        if (shouldShowMessageDiscardWarning()) {
            showMessageDiscardWarning();
            shown = true;
        } else {
            shown = false;
        }
        return shown;
    }

    /**
     * Set in initData when recipient and subject are prefilled, or through setCanSendMessage, and
     * read by onPrepareOptionsMenu.
     */
    private boolean mCanSendMessage = false;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_send, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem sendItem = menu.findItem(R.id.send);
        if (sendItem != null) {
            sendItem.setEnabled(mCanSendMessage);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                if (!checkAndShowMessageDiscardWarning()) {
                    requestReturnToPreviousState();
                } else {
                    // do nothing, they will need to interact with the dialog.
                }
                break;

            case R.id.send:
                sendMessage();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onPositiveButtonClicked(int id, Bundle additionalArgs) {
        switch (id) {
            case DIALOG_ALERT_CACHING:
                mQMFragmentManager.requestReturnToPreviousState();
                break;
            case DIALOG_ALERT_WARNING_DISCARD:
                mQMFragmentManager.requestReturnToPreviousState();
            default:
                break;
        }

    }

    @Override
    public void onNegativeButtonClicked(int id, Bundle additionalArgs) {
        switch (id) {
            default:
                break;
        }
    }

    @Override
    public void onMessageSentSuccess() {
        clearAllFields();
    }

    /**
     * Resets the widgets through the helper and empties both recipient stores, then refreshes. Any
     * later send must therefore get its ids from new autocomplete picks.
     */
    protected void clearAllFields() {
        mMessageComposeFragmentHelper.resetInputWidgetData();
        listOfAttendeeIdsForJsonRpc.clear();
        namesToAttendeeIdsMap.clear();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the autocomplete adapter's cursor if it has one.
        if (sendeeAutoCompleterAdapter != null && sendeeAutoCompleterAdapter.getCursor() != null) {
            sendeeAutoCompleterAdapter.getCursor().close();
        }
    }

    /**
     * invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the send item picks up the
     * new state.
     */
    protected void setCanSendMessage(boolean canSend) {
        mCanSendMessage = canSend;
        invalidateOptionsMenu();
    }

}
