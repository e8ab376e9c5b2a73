/*
 * Sends email or in-app messages and fetches the user's inbox and outbox over JSON-RPC, storing
 * any new messages locally. Each request method builds a NetworkContext and a QPJsonRequestBody
 * whose first parameter is the user's authentication token. It then hands both to the injected
 * network manager along with a completion callback from a matching factory method. refresh sends
 * the stored messaging timestamp for the attendee; its callback saves the returned messages
 * through the DAO and then stores the response's vintageTimestamp for the next refresh. The
 * networkManager field is filled only by injection, not by the constructor, yet every request
 * method dereferences it.
 */
package com.dralatix.conference.messaging.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.event.QMMessagingCalledSendMessageEvent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagingNetworkHelperImpl implements MessagingNetworkHelper{

    private LastServerUpdateDAO mLastServerUpdateDAO;
    private MessageDAO mMessageDAO;
    private QMUserManager mUserManager;
    private QMQuickEvent mQMQuickEVent;
    /**
     * Used only as the logging context for parse and save errors.
     */
    QMContext mQMContext;

    /**
     * Each constant's name serves both as the method field of the request body and as the key
     * given to getRPCUrl.
     */
    protected enum MESSAGING_RPC_METHOD_NAMES {
        sendEmailMessage,
        sendInAppMessage,
        getMessages
    }

    /**
     * Keys of the two arrays in the getMessages response: inbox entries become inbox-folder
     * messages and outbox entries become sent-folder messages.
     */
    static final String JSON_KEY_MESSAGE_INBOX = "inbox";
    static final String JSON_KEY_MESSAGE_OUTBOX = "outbox";

    /**
     * Key of the string timestamp in the getMessages response, which is stored as the attendee's
     * last messaging server update.
     */
    private static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

    @Inject
    NetworkManagerInterface networkManager;

    /**
     * The context and user manager come from the event, while the DAOs are passed in; the setters
     * at the end can later replace the user manager and DAOs.
     */
    public MessagingNetworkHelperImpl(QMQuickEvent event, MessageDAO mMessageDAO, LastServerUpdateDAO mLastServerUpdateDAO) {
        mQMQuickEVent = event;
        mQMContext = mQMQuickEVent.getQMContext();
        this.mMessageDAO = mMessageDAO;
        this.mUserManager = event.getQMUserManager();
        this.mLastServerUpdateDAO = mLastServerUpdateDAO;
    }

    public void sendEmailMessageWithIds(final QMCallback<Boolean> callback,
                                        ArrayList<String> recipientIds, String subject, String body) {

        NetworkCompletionCallback networkCompletionCallback = getSendEmailMessageWithIdsNetworkCallback(callback);

        String url = mQMQuickEVent.getRPCUrl(MessagingNetworkHelperImpl.MESSAGING_RPC_METHOD_NAMES.sendEmailMessage.name());

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQMQuickEVent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";
        // Both send methods set cacheRequired to true, while refresh sets it to false.
        currentContext.cacheRequired = true;

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = MessagingNetworkHelperImpl.MESSAGING_RPC_METHOD_NAMES.sendEmailMessage.name();
        requestBody.params = new ArrayList<>();
        // Parameters are positional: token, recipient id list, subject, body.
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(recipientIds);
        requestBody.params.add(subject);
        requestBody.params.add(body);

        // The progress notifier ignores all updates, so the caller learns only of completion
        // through the callback.
        networkManager.callRPCMethodName(url, currentContext, requestBody, null, networkCompletionCallback, getDoNothingProgressNotifier());

    }

    /**
     * Maps any network exception to done(false, exception) and otherwise to done(true, null), and
     * skips the caller when its callback is null. The send event is posted after the caller is
     * told, whether or not the send succeeded.
     */
    protected NetworkCompletionCallback getSendEmailMessageWithIdsNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String result, NetworkManagerException networkManagerException) {
                super.done(result, networkManagerException);
                if (networkManagerException != null) {
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                    }
                } else {
                    if (callback != null) {
                        callback.done(true, null);
                    }
                }

                //Notify any UI that might be expecting a response.
                QMMessagingCalledSendMessageEvent event = new QMMessagingCalledSendMessageEvent();
                // Posts through QMEventBus.getInstance() directly, so overriding
                // getEventBusInstance redirects only the in-app send event, not this one.
                QMEventBus.getInstance().post(event);

            }
        };
    }

    /**
     * Same flow as sendEmailMessageWithIds, except for the RPC method name and the callback
     * factory.
     */
    public void sendInAppMessageWithIds(final QMCallback<Boolean> callback,
                                        ArrayList<String> recipientIds, String subject, String body){

        NetworkCompletionCallback networkCompletionCallback = getSendInAppMessageWithIdsNetworkCallback(callback);

        String url = mQMQuickEVent.getRPCUrl(MessagingNetworkHelperImpl.MESSAGING_RPC_METHOD_NAMES.sendInAppMessage.name());

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQMQuickEVent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = true;

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = MessagingNetworkHelperImpl.MESSAGING_RPC_METHOD_NAMES.sendInAppMessage.name();
        requestBody.params = new ArrayList<>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(recipientIds);
        requestBody.params.add(subject);
        requestBody.params.add(body);

        networkManager.callRPCMethodName(url, currentContext, requestBody, null, networkCompletionCallback, getDoNothingProgressNotifier());

    }

    protected NetworkCompletionCallback getSendInAppMessageWithIdsNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String result, NetworkManagerException networkManagerException) {
                super.done(result, networkManagerException);
                if (networkManagerException != null) {
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                    }
                } else {
                    if (callback != null) {
                        callback.done(true, null);
                    }
                }

                //Notify any UI that might be expecting a response.
                QMMessagingCalledSendMessageEvent event = new QMMessagingCalledSendMessageEvent();
                getEventBusInstance().post(event);
            }
        };
    }

    /**
     * Overridable hook for the bus that the in-app send callback posts to.
     */
    protected QMEventBus getEventBusInstance() {
        return QMEventBus.getInstance();
    }

    public void refresh(final QMCallback<Boolean> callback) {

        NetworkCompletionCallback networkCompletionCallback = getGetMessageNetworkCallback(callback);

        String url = mQMQuickEVent.getRPCUrl(MessagingNetworkHelperImpl.MESSAGING_RPC_METHOD_NAMES.getMessages.name());

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQMQuickEVent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;

        // Reads the last stored timestamp for this attendee under the messaging type, which scopes
        // the server's reply to messages after it.
        long messageUpdateLastServerTimestamp = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(),
                LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.messaging.name(), null);

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = MessagingNetworkHelperImpl.MESSAGING_RPC_METHOD_NAMES.getMessages.name();
        requestBody.params = new ArrayList<>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        // String concatenation sends the long as decimal text, for example 12345 becomes "12345".
        requestBody.params.add("" + messageUpdateLastServerTimestamp);

        networkManager.callRPCMethodName(url, currentContext, requestBody, null, networkCompletionCallback, getDoNothingProgressNotifier());

    }

    /**
     * Unlike the send callbacks, this one posts no event. A network error is reported as false
     * with that exception. Otherwise the reply is parsed and saved, and any exception from
     * parsing, saving (including the RuntimeException from parseMessageResponse) or the timestamp
     * update is logged and reported as false with that exception.
     */
    protected NetworkCompletionCallback getGetMessageNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String result, NetworkManagerException networkManagerException) {
                super.done(result, networkManagerException);
                if (networkManagerException != null) {
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                    }
                } else {
                    boolean parseSucceeded = true;
                    Exception parsingException = null;
                    try {
                        JSONObject response = new JSONObject(result);
                        // Messages are saved before the timestamp is stored, so if saving fails
                        // the old timestamp stays and the next refresh asks for the same range
                        // again. Messages already saved before the failure remain stored.
                        parseMessagesAndSaveToDB(response);
                        updateVintageTime(response);
                    } catch (Exception e) {
                        QL.with(mQMContext, this).e("Error parsing success response for sending getMessage", e);
                        parseSucceeded = false;
                        parsingException = e;
                    }
                    if (callback != null) {
                        callback.done(parseSucceeded, parsingException);
                    }
                }
            }

        };
    }

    /**
     * Outbox entries are read first and tagged as the sent folder, then inbox entries as the inbox
     * folder. getJSONArray throws when either key is absent, and the whole list is built before
     * parseMessageResponse saves anything.
     */
    private void parseMessagesAndSaveToDB(JSONObject response) throws Exception {
        ArrayList<QMMessage> messageList = new  ArrayList<QMMessage>();

        JSONArray outboxArray = response.getJSONArray(JSON_KEY_MESSAGE_OUTBOX);
        for (int i=0; i<outboxArray.length(); i++) {
            JSONObject obj = outboxArray.getJSONObject(i);
            QMMessage msg = mMessageDAO.init(obj, QMMessagingComponent.QMFolderType.QMSentFolderType.name());
            messageList.add(msg);
        }
        JSONArray inboxArray = response.getJSONArray(JSON_KEY_MESSAGE_INBOX);
        for (int i=0; i<inboxArray.length(); i++) {
            JSONObject obj = inboxArray.getJSONObject(i);
            QMMessage msg = mMessageDAO.init(obj, QMMessagingComponent.QMFolderType.QMInboxFolderType.name());
            messageList.add(msg);
        }

        parseMessageResponse(messageList);
    }

    /**
     * Stores the vintageTimestamp. This will ensure we won't fetch the same messages in the future.
     */
    private void updateVintageTime(JSONObject response) throws Exception {
        // A missing key or a non-numeric value throws here, so the callback reports failure even
        // though the messages were already saved.
        String vintageTime = response.getString(JSON_KEY_VINTAGE_TIMESTAMP);
        long messageUpdateVintageTimeStamp = Long.parseLong(vintageTime);
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(),
                LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.messaging.name(), null,
                messageUpdateVintageTimeStamp);
    }

    /**
     * Each message is looked up by its id together with its folder type, so the same id can be
     * stored once as sent and once as inbox. The message is saved only when the lookup is null or
     * reports not existing. Any exception is logged and rethrown as a RuntimeException, which
     * stops the loop while leaving earlier saves in place.
     */
    private void parseMessageResponse(ArrayList<QMMessage> messageList) {
        for (QMMessage message : messageList) {
            QMMessage check = null;
            try {
                String messageId = message.getMessageId();
                String folderType = message.getFolderType();
                check = mMessageDAO.init(messageId, folderType);

                boolean exists = (check != null) && check.exists();

                //We will only save the new messages
                if (exists == false) {
                    message.save();
                }
            } catch (Exception e) {
                QL.with(mQMContext, this).e("Could not commit JSON update: " + e.getMessage(), e);
                throw new RuntimeException(e);
            } finally {
                // The finally block runs on both success and failure, so the lookup result and the
                // parsed message are always invalidated, even when the loop is aborting.
                if (check != null) {
                    check.invalidate();
                }
                if (message != null) {
                    //Clear the message object to reclaim some memory in a "PROMPT" manner.
                    message.invalidate();
                }
            }
        }
    }

    /**
     * A fresh no-op progress callback is created for each request.
     */
    private NetworkProgressCallback getDoNothingProgressNotifier() {
        return new NetworkProgressCallback() {

            @Override
            public void processing(int percentage) {
                //Do nothing
            }

            @Override
            public void finishedProcessing() {
                //Do nothing
            }
        };
    }

    /**
     * The setters replace dependencies given to the constructor; later requests and callbacks read
     * the fields at call time and so use the new values.
     */
    public void setLastServerUpdateDAO(LastServerUpdateDAO mLastServerUpdateDAO) {
        this.mLastServerUpdateDAO = mLastServerUpdateDAO;
    }

    public void setUserManager(QMUserManager mUserManager) {
        this.mUserManager = mUserManager;
    }

    public void setMessageDAO(MessageDAO mMessageDAO) {
        this.mMessageDAO = mMessageDAO;
    }

}
