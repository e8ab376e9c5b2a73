/*
 * Talks to the event's JSON-RPC service for contact exchange and folds the results into local
 * storage. Each public call builds a request whose first parameter is the user's authentication
 * token. It posts the request with a fresh NetworkContext for the current attendee and gets the
 * reply in a callback made by a matching protected factory. Fetching contacts sends the last
 * stored server-update time and upserts each returned exchange through the component's DAO. Only
 * if every record saved does it store the response's vintageTimestamp, which the next fetch sends
 * back. Exchanging a contact reports the other attendee's id, and editing a note reports only
 * success.
 */
package com.dralatix.conference.contactexchange.service;

import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAO;
import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactExchangeNetworkHelperImpl implements ContactExchangeNetworkHelper {

    /**
     * Each name is used both to look up the RPC URL and as the method field of the request body.
     */
    private static final String GET_MY_EXCHANGED_CONTACTS_RPC_METHOD_NAME = "getContacts";
    private static final String GENERATE_EXCHANGE_CONTACT_RPC_METHOD_NAME = "contactGenerate";
    private static final String EDIT_MY_EXCHANGED_CONTACT_NOTE_RPC_METHOD_NAME = "editContactNote";
    private static final String JSONResponseArrayName = "contacts";
    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";
    private QMQuickEvent mQMQuickEvent;
    /**
     * This field is injected rather than passed to the constructor, so it stays null until
     * injection runs. Every request goes through it.
     */
    @Inject
    NetworkManagerInterface networkManager;
    QMContext qmContext;
    private QMUserManager mUserManager;
    /**
     * The key under which the fetch time is read and written, always paired with the user's
     * attendee id and a null third argument.
     */
    private String lastServerUpdateType;
    private LastServerUpdateDAO mLastServerUpdateDAO;

    public ContactExchangeNetworkHelperImpl(QMQuickEvent quickEvent, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType) {
        mQMQuickEvent = quickEvent;
        qmContext = quickEvent.getQMContext();
        mUserManager = quickEvent.getQMUserManager();
        mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = lastServerUpdateType;
    }

    @Override
    public void getMyExchangedContacts(final QMCallback<Boolean> callback) {
        NetworkCompletionCallback callbackImpl = getMyContactExchangedContactsCallback(callback);

        final String url = mQMQuickEvent.getRPCUrl(GET_MY_EXCHANGED_CONTACTS_RPC_METHOD_NAME);
        // The stored time for this user and update type, sent below as a decimal string.
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);

        QPJsonRequestBody requestObject = new QPJsonRequestBody();
        requestObject.method = GET_MY_EXCHANGED_CONTACTS_RPC_METHOD_NAME;
        requestObject.params = new ArrayList<>();
        requestObject.params.add(mUserManager.getUserAuthenticationToken());
        requestObject.params.add("" + lastServerUpdate);

        networkManager.callRPCMethodName(url, getCurrentContext(), requestObject, null, callbackImpl);

    }

    @Override
    public void exchangeContact(final QMCallback<String> callback, String codeValue, String note) {
        NetworkCompletionCallback callbackImpl = getGenerateExchangeCallback(callback);

        final String url = mQMQuickEvent.getRPCUrl(GENERATE_EXCHANGE_CONTACT_RPC_METHOD_NAME);

        QPJsonRequestBody requestObject = new QPJsonRequestBody();
        requestObject.method = GENERATE_EXCHANGE_CONTACT_RPC_METHOD_NAME;
        requestObject.params = new ArrayList<>();
        // The parameter order is token, then exchange code, then note; the server reads the
        // parameters by position.
        requestObject.params.add(mUserManager.getUserAuthenticationToken());
        requestObject.params.add(codeValue);
        requestObject.params.add(note);

        networkManager.callRPCMethodName(url, getCurrentContext(), requestObject, null, callbackImpl);
    }

    @Override
    public void editMyExchangedContactNote(final QMCallback<Boolean> callback, String exchangeId, String note) {
        NetworkCompletionCallback callbackImpl = getEditExchangeNoteCallback(callback);

        final String url = mQMQuickEvent.getRPCUrl(EDIT_MY_EXCHANGED_CONTACT_NOTE_RPC_METHOD_NAME);

        QPJsonRequestBody requestObject = new QPJsonRequestBody();
        requestObject.method = EDIT_MY_EXCHANGED_CONTACT_NOTE_RPC_METHOD_NAME;
        requestObject.params = new ArrayList<>();
        // The parameter order is token, then exchange id, then note.
        requestObject.params.add(mUserManager.getUserAuthenticationToken());
        requestObject.params.add(exchangeId);
        requestObject.params.add(note);

        networkManager.callRPCMethodName(url, getCurrentContext(), requestObject, null, callbackImpl);
    }

    /**
     * A new context is built for each request, with no caching and an empty callback key. The
     * attendee id is read at call time, so a user swapped in through setUserManager is picked up.
     */
    protected NetworkContext getCurrentContext() {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQMQuickEvent.getAppId());
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;
        return networkContext;
    }

    protected NetworkCompletionCallback getMyContactExchangedContactsCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionCallback() {
            @Override
            public void done(String responseString, NetworkManagerException networkException) {
                // On a network failure the body is not parsed; the callback gets false and the
                // exception.
                if (networkException != null) {
                    if (callback != null) {
                        callback.done(false, networkException);
                    }
                } else {
                    Exception error = null;
                    try {
                        JSONObject response = getJsonObject(responseString);
                        // A reply without a contacts array counts as success and leaves the stored
                        // update time unchanged.
                        if (response.has(JSONResponseArrayName)) {
                            boolean allSavedSuccessfully = parseContactExchangeContacts(response);
                            // If any save failed, the old time is kept, so the next fetch sends
                            // the earlier time again. Records that did save stay saved.
                            if (allSavedSuccessfully) {
                                updateVintageTime(response);
                            }
                        }
                    } catch (JSONException e) {
                        error = e;
                        QL.with(qmContext, this).e("Error parsing success response for Contact Exchange ", e);
                    } catch (Exception e) {
                        error = e;
                        QL.with(qmContext, this).e("Error parsing success response for Contact Exchange ", e);
                    }
                    if (callback != null) {
                        callback.done(error == null, error);
                    }
                }
            }
        };
    }

    protected NetworkCompletionCallback getGenerateExchangeCallback(final QMCallback<String> callback) {
        return new NetworkCompletionCallback() {
            @Override
            public void done(String responseString, NetworkManagerException networkException) {
                // On a network failure the raw response string is passed on in place of an
                // attendee id.
                if (networkException != null) {
                    if (callback != null) {
                        callback.done(responseString, networkException);
                    }
                } else {
                    // The id stays empty when the reply has no attendee key, so callers then get
                    // an empty id with a null error.
                    String attendeeId = "";
                    NetworkManagerException error = null;
                    try {
                        JSONObject response = getJsonObject(responseString);
                        if (response.has("attendee")) {
                            attendeeId = response.getString("attendee");
                        }
                    } catch (JSONException e) {
                        // Parse errors are wrapped so the callback always gets the same error type
                        // as a network failure.
                        error = new NetworkManagerException(e.getMessage());
                        QL.with(qmContext, this).e("Error parsing response for Exchanged Contact ", e);
                    }
                    if (callback != null) {
                        callback.done(attendeeId, error);
                    }
                }
            }
        };
    }

    protected NetworkCompletionCallback getEditExchangeNoteCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionCallback() {
            @Override
            public void done(String s, NetworkManagerException networkException) {
                if (callback != null) {
                    callback.done(networkException == null, networkException);
                }
            }
        };
    }

    /**
     * Upserts each entry. A new record is filled from the whole JSON object, while a stored one
     * gets only its note and active flag updated. For example, with two entries where only the
     * second is already stored, the first gets every column set and the second only note and
     * qmActive. Both are then saved.
     */
    protected boolean parseContactExchangeContacts(JSONObject response) throws JSONException {
        boolean allSavedSuccessfully = true;
        QMContactExchangeComponent contactExchangeComponent = (QMContactExchangeComponent) mQMQuickEvent.getQMComponentsByName().get(QMContactExchangeComponent.getComponentName());
        MyContactExchangeDAO contactExchangeDAO = contactExchangeComponent.getMyContactExchangeDAO();
        JSONArray contactsArray = response.getJSONArray(JSONResponseArrayName);

        for (int i = 0; i < contactsArray.length(); i++) {
            JSONObject object = contactsArray.getJSONObject(i);
            // A missing identifier throws JSONException, which ends the loop and reaches the
            // callback's catch. Entries saved before it stay saved.
            String requesteeAttendeeId = object.getString("requesteeIdentifier");
            String myAttendeeId = object.getString("requesterIdentifier");
            QMMyContactExchange contactExchange = contactExchangeDAO.init(requesteeAttendeeId, myAttendeeId);

            if (!contactExchange.exists()) {
                try {
                    contactExchange.setWithJSONObject(object);
                } catch (UnknownTableColumnException error) {
                    // A column mismatch is posted on the event bus and fails the batch, but the
                    // record is still saved below.
                    allSavedSuccessfully = false;
                    QMInvalidStateEvent events = new UnknownTableColumnEvent(qmContext, error.getMessage());
                    QMEventBus.getInstance().post(events);
                }
            } else {
                // Unlike setWithJSONObject, this branch requires both keys; a missing qmActive
                // throws and ends the loop.
                contactExchange.setNote(object.getString("note"));
                contactExchange.setIsActive(object.getString("qmActive").equalsIgnoreCase("1"));
            }

            try {
                // A failed save is logged and the loop continues with the next entry.
                contactExchange.save();
            } catch (Exception e) {
                QL.with(qmContext, this).e("Error saving MyContactExchange " + contactExchange.toString());
                allSavedSuccessfully = false;
            }
            if (contactExchange != null) {
                contactExchange.invalidate();
            }
        }
        return allSavedSuccessfully;
    }

    /**
     * Throws JSONException when vintageTimestamp is missing and NumberFormatException when it is
     * not a whole number: "12345" parses, "12.5" does not.
     */
    protected void updateVintageTime(JSONObject jsonObject) throws Exception {
        String rawVinTageTimestamp = jsonObject.getString(JSON_KEY_VINTAGE_TIMESTAMP);
        long vinTageTimestamp = Long.parseLong(rawVinTageTimestamp);
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, vinTageTimestamp);
    }

    /**
     * This replaces only the quick event. qmContext keeps the context taken from the constructor's
     * quick event.
     */
    void setQMQuickEVent(QMQuickEvent quickEVent) {
        mQMQuickEvent = quickEVent;
    }

    void setUserManager(QMUserManager userManager) {
        mUserManager = userManager;
    }

    /**
     * A malformed string throws JSONException, which each response callback catches.
     */
    protected JSONObject getJsonObject(String jsonString) throws JSONException {
        JSONObject response = new JSONObject(jsonString);
        return response;
    }
}
