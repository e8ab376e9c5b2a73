/*
 * Shows one stored message on a details screen and marks it as read when it loads. initData finds
 * the messaging component and loads the message using the "ID" argument and the folder using the
 * "folder" argument. It then loads the sender and recipient attendees and saves the read flag. The
 * folder and the sender decide whether the options menu shows forward or reply, and both actions
 * open the compose screen with a bundle built by formatReplyBody. The attendee objects loaded here
 * are invalidated in onDestroy.
 */
package com.dralatix.conference.messaging.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.event.QMMessagingDidReadMessagesEvent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;

public class MessageDetailsFragment extends QMDetailsViewFragment {

    private QMMessage mQMMessage;
    private QMAttendee mSender;
    private QMAttendee mRecipient;
    private QMMessagingComponent.QMFolderType mMessageFolderType;
    private QMMessagingComponent mQMMessagingComponent;
    private AttendeeDAO mAttendeeDAO;
    private MessageDAO mMessageDAO;

    @Override
    protected void initData() {
        super.initData();
        // If the fragment was attached to a different component, the messaging component is looked
        // up by name instead, so the later steps read the message DAO and helpers from the
        // messaging component either way.
        if(qmComponent instanceof QMMessagingComponent) {
            mQMMessagingComponent = (QMMessagingComponent)qmComponent;
        } else {
            mQMMessagingComponent = (QMMessagingComponent)getQMComponentByName(QMMessagingComponent.getComponentName());
        }
        mMessageDAO = mQMMessagingComponent.getMessageDAO();
        Bundle bundle = getArguments();
        if(bundle != null) {
            // "ID" holds the message row id, as the search screen's item click puts it.
            // MessageDAO.init loads that row, and the same object serves as both the generic
            // detail object and the typed message.
            long _id = getArguments().getLong("ID");
            mDetailObject = mMessageDAO.init(_id);
            mQMMessage = (QMMessage)mDetailObject;
            String folder = bundle.getString("folder");
            // valueOf needs the "folder" argument to be the exact name of a QMFolderType constant,
            // and a missing or unknown name throws. The search screen passes QMInboxFolderType's
            // name when it has no folder of its own.
            mMessageFolderType = QMMessagingComponent.QMFolderType.valueOf(folder);
        }
        QMAttendeesComponent qmAttendeesComponent =
                (QMAttendeesComponent)qmQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        mAttendeeDAO = qmAttendeesComponent.getQPAttendeeDAO();
        mMessageDAO = mQMMessagingComponent.getMessageDAO();
        // Sender and recipient are loaded from the ids stored on the message, so these lines
        // depend on mQMMessage having been set from the arguments above.
        mSender = mAttendeeDAO.init(mQMMessage.getSenderId());
        mRecipient = mAttendeeDAO.init(mQMMessage.getRecipientId());

        mDetailViewFragmentHelper = mQMMessagingComponent.getDetailFragmentInterface();
        // This runs last so that the message and its DAO are already in place; it saves the read
        // flag and posts an event to bus listeners.
        markMessageAsRead();
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    @Override
    public String[] getAnalyticsParams() {
        // The analytics parameter is the message's own message id, not the row id used to load it.
        String[] params = {mQMMessage.getMessageId()};
        return params;
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_messaging_details, menu);
        // Each inflated item's visibility comes from getMenuItemIsVisible by its id, so any item
        // other than forward and reply follows the base class rule.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem currItem = menu.getItem(i);
            currItem.setVisible(getMenuItemIsVisible(currItem.getItemId()));
        }
    }

    @Override
    protected boolean getMenuItemIsVisible(int itemId) {

        boolean visible = false;

        switch (itemId) {
            // Forward is shown only for a message in the sent folder whose sender id is not
            // "Admin", and any other folder leaves it hidden.
            case R.id.forward:
                if (!mQMMessage.getSenderId().equals("Admin")) {
                    if (QMMessagingComponent.QMFolderType.QMSentFolderType.equals(mMessageFolderType)) {
                        visible = true;
                    } else {
                        if (QMMessagingComponent.QMFolderType.QMInboxFolderType.equals(mMessageFolderType)) {
                        }
                    }
                }
                break;

            case R.id.reply:
                // Reply is shown only when the sender id is not "Admin", the folder is the inbox
                // and the sender allows messages. For example, an inbox message from an attendee
                // whose getAllowMessage is false hides reply.
                visible = (
                        !mQMMessage.getSenderId().equals("Admin") &&
                                !QMMessagingComponent.QMFolderType.QMSentFolderType.equals(mMessageFolderType) &&
                                QMMessagingComponent.QMFolderType.QMInboxFolderType.equals(mMessageFolderType) &&
                                mSender.getAllowMessage());
                break;

            default:
                visible = super.getMenuItemIsVisible(itemId);
                break;
        }

        return visible;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // One compose intent with no preset recipient is built up front, then filled with the
        // bundle for whichever action was chosen.
        Intent composeIntent = mQMMessagingComponent.getMessageComposeIntentForRecipient(mContext, null);

        switch (item.getItemId()) {
            case R.id.forward: {
                // The boolean given to formatReplyBody is true for forward and false for reply,
                // and in both cases the component id is added to the same extras.
                Bundle bundle = mQMMessagingComponent.formatReplyBody(mContext, mQMMessage, true);
                bundle.putString("component_id", qmComponent.getComponentId());
                composeIntent.putExtras(bundle);
                startActivity(composeIntent);
                result = true;
            }
            break;

            case R.id.reply: {
                Bundle bundle = mQMMessagingComponent.formatReplyBody(mContext, mQMMessage, false);
                bundle.putString("component_id", qmComponent.getComponentId());
                composeIntent.putExtras(bundle);
                startActivity(composeIntent);
                result = true;
            }
            break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;

    }

    private void markMessageAsRead() {
        // A message whose id is zero or less is neither saved nor announced on the event bus.
        if(mQMMessage.getId() > 0) {
            mQMMessage.setIsRead(true);
            // A failed save is only printed, and the read event is still posted afterwards.
            try {
                mQMMessage.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
            QMEventBus.getInstance().post(new QMMessagingDidReadMessagesEvent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where initData stopped before it loaded the attendees.
        if(mRecipient != null) {
            mRecipient.invalidate();
        }
        if(mSender != null) {
            mSender.invalidate();
        }
    }
}
