/*
 * Joins the message store, the network helper and the screens for attendee messaging. onPostSetup
 * must run before anything uses the DAO or the network helper. It builds both, seeds the last
 * unread count and, for in-app messaging only, starts the periodic updater that tearDown stops. A
 * refresh goes through the network helper only when a user is logged in; it then recounts the
 * inbox's unread messages, shows a notification if the count grew and posts an event so badges
 * update. Sending picks the e-mail or in-app route from the configured type, and the intent and
 * bundle builders pass the component id and app id on to the screens.
 */
package com.dralatix.conference.messaging;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.dao.MessageDAOImpl;
import com.dralatix.conference.messaging.event.QMMessagingDidRefreshMessagesEvent;
import com.dralatix.conference.messaging.event.QMMessagingDidSendMessageEvent;
import com.dralatix.conference.messaging.event.QMMessagingNumberUnreadMessagesDidChangeEvent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.conference.messaging.service.MessagingNetworkHelper;
import com.dralatix.conference.messaging.service.MessagingNetworkHelperImpl;
import com.dralatix.conference.messaging.service.MessagingUpdateHelper;
import com.dralatix.conference.messaging.view.MessageBoxActivity;
import com.dralatix.conference.messaging.view.MessagePagerFragment;
import com.dralatix.conference.messaging.view.details.MessageComposeFragmentActivity;
import com.dralatix.conference.messaging.view.details.MessageDetailViewFragmentHelper;
import com.dralatix.conference.messaging.view.details.MessageDetailsFragmentActivity;
import com.dralatix.conference.messaging.view.search.MessageSearchActivity;
import com.dralatix.conference.start.view.BadgeAccessor;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Messaging between attendees: inbox and sent folders kept in UserInfoDB.Messages, filled from the
 * server (getMessages) by refresh, which also runs every few minutes while a user is logged in;
 * messages are sent in-app or by e-mail depending on the "messagingType" field. The unread count of
 * the inbox is the component's badge.
 */
public class QMMessagingComponent extends QMComponentBase implements QMNotificationProvider {

    /**
     * Name of the component field read by getMessagingType.
     */
    static final String FIELD_MESSAGING_TYPE = "messagingType";
    /**
     * The single id under which onMessagesRefreshed posts every new-messages notification.
     */
    static final int NOTIFICATION_ID_NEW_MESSAGES = 3914;

    /**
     * The folders a message can sit in; the search screen opens on the inbox by this enum's name.
     */
    public enum QMFolderType {
        QMInboxFolderType,
        QMSentFolderType
    }

    /**
     * What getMessagingType returns; it decides the send route and whether the periodic updater
     * runs.
     */
    public enum QMMessagingType {
        QMInAppMessagingType,
        QMEmailMessagingType
    }

    /**
     * Filled by getInjector().inject(this) in onPostSetup; onMessagesRefreshed checks it for null
     * before notifying.
     */
    @Inject Notifier mNotifier;

    /**
     * Null until onPostSetup; while null, getNumberOfUnreadMessages returns 0.
     */
    private MessageDAO mMessageDAO;
    /**
     * Null until onPostSetup, so refresh for a logged-in user and sendMessageWithIds must not run
     * before it.
     */
    private MessagingNetworkHelper mNetworkHelper;
    private BadgeAccessor mBadgeAccessor;
    /**
     * Application context set in onPostSetup, used to build the notification and its intent.
     */
    private Context mContext;
    /**
     * Unread count from the last refresh, or from setup. For example, a change from 2 to 5
     * notifies with "5", while a change from 5 to 3 only updates it.
     */
    private int mLastUnreadCount;

    public static String getComponentName() {
        return "Messaging";
    }

    public QMMessagingComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    /**
     * Does nothing; all wiring happens in onPostSetup.
     */
    @Override
    public void setup(Context context) {
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        mContext = context.getApplicationContext();
        // Fills mNotifier.
        getInjector().inject(this);
        mMessageDAO = new MessageDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        // The network helper gets the same DAO, so fetched messages land in the store that the
        // counts and screens read. Because it is constructed here by hand, it is injected on its
        // own.
        MessagingNetworkHelperImpl networkHelper = new MessagingNetworkHelperImpl(getQMQuickEvent(), mMessageDAO, getQMQuickEvent().getLastServerUpdateDAO());
        getInjector().inject(networkHelper);
        mNetworkHelper = networkHelper;
        // Seeded from what is already stored, so messages present at startup do not trigger a
        // notification on the first refresh.
        mLastUnreadCount = getNumberOfUnreadMessages();
        // E-mail messaging never starts the periodic updater.
        if (QMMessagingType.QMInAppMessagingType.equals(getMessagingType())) {
            MessagingUpdateHelper.getInstance(this).startMessageUpdate();
        }
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        Set<String> dependentComponents = new HashSet<>();
        // The Attendees component is needed because getDetailFragmentInterface looks it up and
        // uses its attendee DAO.
        dependentComponents.add(QMAttendeesComponent.getComponentName());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        // Stops the updater whatever the messaging type, including when it was never started.
        MessagingUpdateHelper.getInstance(this).stopMessageUpdate();
    }

    public QMMessagingType getMessagingType() {
        String type = getField(FIELD_MESSAGING_TYPE);
        // Any value containing "mail" in any letter case, such as "Email" or "e-mail", means
        // e-mail. Null, empty or any other value means in-app.
        if (!TextUtils.isEmpty(type) && type.toLowerCase().contains("mail")) {
            return QMMessagingType.QMEmailMessagingType;
        }
        return QMMessagingType.QMInAppMessagingType;
    }

    public MessageDAO getMessageDAO() {
        return mMessageDAO;
    }

    /**
     * Fetches new messages and tells the screens (QMMessagingDidRefreshMessagesEvent).
     */
    @Override
    public void refresh() {
        refresh(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, Exception e) {
                QMMessagingDidRefreshMessagesEvent event = new QMMessagingDidRefreshMessagesEvent();
                // Only Boolean.TRUE counts as a successful update; null counts as failure.
                event.updateStatus = success != null && success;
                QMEventBus.getInstance().post(event);
            }
        });
    }

    @Override
    public void refresh(final QMCallback callback) {
        // When no user is logged in, the callback gets false with no exception, and there is no
        // network call and no recount.
        if (!getQMQuickEvent().getQMUserManager().getUserLoggedIn()) {
            if (callback != null) {
                callback.done(false, null);
            }
            return;
        }
        mNetworkHelper.refresh(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, Exception e) {
                // The recount runs after every network result, failed or not, and before the
                // caller's callback.
                onMessagesRefreshed();
                if (callback != null) {
                    callback.done(success, e);
                }
            }
        });
    }

    /**
     * Compares the fresh unread count with mLastUnreadCount and notifies only when it rose. The
     * badge event is posted after every refresh, even when the count is unchanged.
     */
    private void onMessagesRefreshed() {
        int unread = getNumberOfUnreadMessages();
        if (unread != mLastUnreadCount) {
            // The notification shows the new total, not the number of new messages, and opens the
            // message box.
            if (unread > mLastUnreadCount && mNotifier != null && mContext != null) {
                Intent intent = getMainViewIntent(mContext);
                mNotifier.showNotification(mContext, getQMQuickEvent().getQMContext(), NOTIFICATION_ID_NEW_MESSAGES,
                        getTitle(), getLocaler().getString(L.LABEL_MESSAGE_UNREAD_NOTIFICATION, String.valueOf(unread)), intent);
            }
            mLastUnreadCount = unread;
        }
        QMEventBus.getInstance().post(new QMMessagingNumberUnreadMessagesDidChangeEvent(getComponentName()));
    }

    private int getNumberOfUnreadMessages() {
        // Counts 0 before setup or when logged out; otherwise it counts for the logged-in user's
        // attendee id.
        if (mMessageDAO == null || !getQMQuickEvent().getQMUserManager().getUserLoggedIn()) {
            return 0;
        }
        try {
            return mMessageDAO.getNumberOfUnreadMessages(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        } catch (Exception e) {
            QL.with(getQMQuickEvent().getQMContext(), this).w("Could not count the unread messages: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Sends one message to the given attendee ids. The caller's callback runs first, then the send
     * event.
     */
    public void sendMessageWithIds(final QMCallback<Boolean> callback, ArrayList<String> recipientIds, String subject, String body) {
        QMCallback<Boolean> sentCallback = new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, Exception e) {
                if (callback != null) {
                    callback.done(success, e);
                }
                // The send event depends only on the absence of an exception, so it is posted even
                // when success is false.
                if (e == null) {
                    QMEventBus.getInstance().post(new QMMessagingDidSendMessageEvent());
                }
            }
        };
        // Routed by the configured messaging type.
        if (QMMessagingType.QMEmailMessagingType.equals(getMessagingType())) {
            mNetworkHelper.sendEmailMessageWithIds(sentCallback, recipientIds, subject, body);
        } else {
            mNetworkHelper.sendInAppMessageWithIds(sentCallback, recipientIds, subject, body);
        }
    }

    public Intent getMessageComposeIntentForRecipient(Context context, QMAttendee recipient) {
        Intent intent = new Intent(context, MessageComposeFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.BUTTON_COMPOSE_MESSAGE));
        // Without a recipient the composer opens with no prefilled "to".
        if (recipient != null) {
            intent.putExtra("to", recipient.getFullName());
            intent.putExtra("toAttendeeId", recipient.getAttendeeId());
        }
        return intent;
    }

    /**
     * The compose extras for a reply to (isForward false) or a forward of (true) a message: the
     * reply goes to the sender; both quote the original under a short header.
     */
    public Bundle formatReplyBody(Context context, QMMessage message, boolean isForward) {
        Bundle bundle = new Bundle();
        // A null subject becomes "", so the "Re: " and "Fwd: " prefixes still work.
        String subject = message.getSubject() == null ? "" : message.getSubject();
        String sent = message.getSentTime();
        try {
            // The sent time is read as seconds in a string and multiplied by 1000 for Date's
            // milliseconds, then formatted in the default locale (medium date, short time). A null
            // or non-numeric value throws and is caught.
            sent = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(Long.parseLong(sent) * 1000));
        } catch (Exception e) {
            // keep the raw value
        }
        StringBuilder quoted = new StringBuilder();
        // The quoted block is a dashes line, then localized From, To, Date and Subject lines, a
        // blank line and the original body.
        quoted.append("-----").append('\n');
        quoted.append(getLocaler().getString(L.LABEL_SEARCH_MESSAGE_FROM)).append(": ").append(message.getSenderName()).append('\n');
        quoted.append(getLocaler().getString(L.LABEL_SEARCH_MESSAGE_TO)).append(": ").append(message.getReceipientName()).append('\n');
        quoted.append(getLocaler().getString(L.LABEL_DATE)).append(": ").append(sent).append('\n');
        quoted.append(getLocaler().getString(L.LABEL_SUBJECT)).append(": ").append(subject).append("\n\n");
        quoted.append(message.getBody());
        if (isForward) {
            // A forward always gets "Fwd: ", even if the subject already has it, and leaves the
            // recipient empty.
            bundle.putString("subject", "Fwd: " + subject);
            bundle.putBoolean("reply", false);
            bundle.putString("activity_title", getLocaler().getString(L.LABEL_FORWARD));
        } else {
            bundle.putString("to", message.getSenderName());
            bundle.putString("toAttendeeId", message.getSenderId());
            // "Re: " is added once: "Agenda" becomes "Re: Agenda" and "Re: Agenda" stays as it is.
            // The check is case-sensitive, so "RE: Agenda" becomes "Re: RE: Agenda".
            bundle.putString("subject", subject.startsWith("Re: ") ? subject : "Re: " + subject);
            bundle.putBoolean("reply", true);
            bundle.putString("activity_title", getLocaler().getString(L.LABEL_REPLY));
        }
        bundle.putString("body", quoted.toString());
        return bundle;
    }

    public Drawable getPlaceholderDrawable(Context context, String folder) {
        // The folder is ignored; every folder gets the same placeholder.
        return getPlaceholderDrawable(context);
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent intent = new Intent(context, MessageDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        if (qmObject != null) {
            // Without an object the details screen gets no "ID" extra.
            intent.putExtra("ID", qmObject.getId());
        }
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        // Always returns null after a warning; callers open message details through
        // getDetailIntent.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Messages are shown by MessageDetailsFragmentActivity");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, MessageBoxActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getTitle());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // A bundle given by the caller is changed in place and used as the fragment's arguments.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        return MessagePagerFragment.newInstance(bundle);
    }

    @Override
    public Intent getSearchIntent(Context context) {
        Intent intent = new Intent(context, MessageSearchActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra(QMBundleKeys.SEARCH_MESSAGE_FOLDER, QMFolderType.QMInboxFolderType.name());
        return intent;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // Uses the Attendees component named in getDependentComponentNames. A new helper is built
        // on each call.
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        return new MessageDetailViewFragmentHelper(getQMQuickEvent(), mMessageDAO, attendeesComponent.getQPAttendeeDAO());
    }

    @Override
    public BadgeAccessor getBadgeAccessor() {
        // Only stores the accessor that setBadgeAccessor was given.
        return mBadgeAccessor;
    }

    @Override
    public void setBadgeAccessor(BadgeAccessor accessor) {
        mBadgeAccessor = accessor;
    }

    @Override
    public String getNotificationText() {
        int unread = getNumberOfUnreadMessages();
        // No unread messages gives an empty string rather than "0".
        return unread > 0 ? String.valueOf(unread) : "";
    }

    @Override
    public String getNotificationTextByPosition(int position) {
        // tab 0 is the inbox, the only folder with unread messages
        return position == 0 ? getNotificationText() : "";
    }
}
