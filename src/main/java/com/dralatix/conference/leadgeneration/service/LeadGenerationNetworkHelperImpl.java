/*
 * Sends the three lead-generation RPC calls (fetch leads, create a lead from a code value, edit a
 * lead's note) through the injected network manager and reports each outcome through a QMCallback.
 * Every request puts the user's authentication token first among its positional params and gets a
 * fresh NetworkContext for the current app and attendee. Fetched leads are written into the local
 * lead table through the lead-generation component's DAO. The server's vintage timestamp is stored
 * under the attendee id and lastServerUpdateType only when every lead saved, and the next fetch
 * reads it back from the same key and sends it.
 */
package com.dralatix.conference.leadgeneration.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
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

public class LeadGenerationNetworkHelperImpl implements LeadGenerationNetworkHelper {

    private QMQuickEvent mQMQuickEvent;
    QMContext mQMContext;
    private QMUserManager mUserManager;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    /**
     * This key is used for both the read in getMyLeadGenerationContacts and the write in
     * updateVintageTime, so both refer to the same stored timestamp.
     */
    private String lastServerUpdateType;

    @Inject
    NetworkManagerInterface networkManager;

    private final static String GET_MY_LEAD_GEN_RPC_METHOD_NAME = "getLeads";
    private final static String GENERATE_LEAD_RPC_METHOD_NAME = "leadGenerate";
    private final static String EDIT_MY_LEAD_GEN_NOTE_RPC_METHOD_NAME = "editLeadNote";
    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

    /**
     * If a fetch response lacks this key, nothing is saved and the timestamp is left alone, yet
     * the callback still reports true.
     */
    protected static final String JSONResponseArrayName = "leads";


    public LeadGenerationNetworkHelperImpl(QMQuickEvent qmQuickEvent, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType){
        mQMQuickEvent = qmQuickEvent;
        mQMContext = mQMQuickEvent.getQMContext();
        mUserManager = qmQuickEvent.getQMUserManager();
        mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = lastServerUpdateType;
    }

    @Override
    public void getMyLeadGenerationContacts(QMCallback<Boolean> callback) {

        NetworkCompletionCallback networkCompletionCallback = getMyLeadGenerationContactsCallback(callback);

        String url = mQMQuickEvent.getRPCUrl(GET_MY_LEAD_GEN_RPC_METHOD_NAME);
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(),
                lastServerUpdateType, null);
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = GET_MY_LEAD_GEN_RPC_METHOD_NAME;
        requestBody.params = new ArrayList<>();

        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        // The long timestamp is sent as a decimal string, for example 1500 becomes "1500".
        requestBody.params.add(lastServerUpdate + "");
        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, null, networkCompletionCallback);
    }

    @Override
    public void generateLeadContact(QMCallback<String> callback, String codeValue, String note) {

        NetworkCompletionCallback networkCompletionCallback = getGenerateLeadCallback(callback);

        String url = mQMQuickEvent.getRPCUrl(GENERATE_LEAD_RPC_METHOD_NAME);
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = GENERATE_LEAD_RPC_METHOD_NAME;
        requestBody.params = new ArrayList<>();

        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(codeValue);
        // The params are positional: token, code value, then note.
        requestBody.params.add(note);
        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, null, networkCompletionCallback);

    }

    @Override
    public void editMyLeadContactNote(QMCallback<Boolean> callback, String leadGenLogId, String note) {
        NetworkCompletionCallback networkCompletionCallback = getEditLeadNoteCallback(callback);

        String url = mQMQuickEvent.getRPCUrl(EDIT_MY_LEAD_GEN_NOTE_RPC_METHOD_NAME);
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = EDIT_MY_LEAD_GEN_NOTE_RPC_METHOD_NAME;
        requestBody.params = new ArrayList<>();

        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(leadGenLogId);
        requestBody.params.add(note);
        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, null, networkCompletionCallback);
    }

    /**
     * A new context is built on every request, so a change to the current attendee is picked up on
     * the next call; the callback key is empty and caching is off.
     */
    protected NetworkContext getCurrentContext() {
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQMQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;
        return currentContext;
    }

    public NetworkCompletionCallback getMyLeadGenerationContactsCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionCallback() {
            @Override
            public void done(String result, NetworkManagerException networkManagerException) {
                // On a network error the response is not parsed, and the callback gets false along
                // with the network exception.
                if (networkManagerException != null) {
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                    }
                }
                else {
                    Exception potentialJSONException = null;
                    try {
                        JSONObject response = getJsonObject(result);
                        if (response.has(JSONResponseArrayName)) {
                            boolean savedAllSuccessfully = parseLeadGenerationContacts(response);
                            // The timestamp advances only after a fully successful save. If any
                            // lead fails, the next fetch sends the older timestamp again.
                            if (savedAllSuccessfully) {
                                updateVintageTime(response);
                            }
                        }

                    } catch (JSONException e) {
                        potentialJSONException = e;
                        QL.with(LeadGenerationNetworkHelperImpl.this.mQMContext, this).e("Error parsing success response for Lead Generation ", e);
                    } catch (Exception e) {
                        potentialJSONException = e;
                        QL.with(LeadGenerationNetworkHelperImpl.this.mQMContext, this).e("Error parsing success response for Lead Generation ", e);
                    }

                    if (callback != null) {
                        // Per-lead save failures do not reach this flag; a partial save still
                        // reports true and only skips the timestamp update.
                        callback.done(potentialJSONException == null ? true : false, potentialJSONException);
                    }
                }
            }
        };
    }

    public NetworkCompletionCallback getGenerateLeadCallback(final QMCallback<String> callback) {
        return new NetworkCompletionCallback() {
            @Override
            public void done(String result, NetworkManagerException networkManagerException) {
                if (networkManagerException != null) {
                    if (callback != null) {
                        // On a network error the raw result string is passed through alongside the
                        // exception.
                        callback.done(result, networkManagerException);
                    }
                }
                else {
                    // If the response has no "attendee" key, the callback gets an empty string
                    // with a null exception. If parsing fails, it gets an empty string with the
                    // JSON error wrapped in a NetworkManagerException.
                    String attendeeId = "";
                    NetworkManagerException potentialJSONException = null;
                    try {
                        JSONObject response = getJsonObject(result);
                        if (response.has("attendee")) {
                            attendeeId = response.getString("attendee");
                        }
                    } catch (JSONException e) {
                        potentialJSONException = new NetworkManagerException(e.getMessage());
                        QL.with(LeadGenerationNetworkHelperImpl.this.mQMContext, this).e("Error parsing response for Generated Lead Contact ", e);
                    }
                    if (callback != null) {
                        callback.done(attendeeId, potentialJSONException);
                    }
                }
            }
        };
    }

    public NetworkCompletionCallback getEditLeadNoteCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionCallback() {
            @Override
            public void done(String result, NetworkManagerException networkManagerException) {
                if(callback != null) {
                    // Success is judged only by the absence of a network exception; the response
                    // body is never read.
                    callback.done(networkManagerException == null, networkManagerException);
                }
            }
        };
    }

    /**
     * For each entry, the method looks up the active local record for the requestee and attendee
     * pair. A new record gets every field from the JSON, while an existing one gets only its note
     * and active flag updated. Each record is saved, and the loop continues after a failed save.
     * For example, with three leads where the second fails to save, the first and third are saved
     * and the method returns false.
     */
    protected boolean parseLeadGenerationContacts(JSONObject response) throws JSONException {
        boolean savedAllSuccessfully = true;

        QMLeadGenerationComponent qpLeadGenerationComponent = (QMLeadGenerationComponent) mQMQuickEvent.getQMComponentsByName()
                .get(QMLeadGenerationComponent.getComponentName());
        MyLeadGenerationDAO leadGenerationDAO = qpLeadGenerationComponent.getMyLeadGenerationDAO();

        JSONArray leadsArray = response.getJSONArray(JSONResponseArrayName);
        for (int i = 0; i < leadsArray.length(); i++) {
            JSONObject jsonObject = leadsArray.getJSONObject(i);

            // A missing identifier key throws JSONException and aborts the rest of the array,
            // while leads saved earlier stay saved.
            String requesteeIdentifier = jsonObject.getString("requesteeIdentifier");
            String attendeeId = jsonObject.getString("requesterIdentifier");
            QMMyLeadGeneration leadGen = leadGenerationDAO.init(requesteeIdentifier, attendeeId);
            // The lookup only finds rows with qmActive = 1, so a lead stored as inactive takes
            // this new-record path and has all its fields set from the JSON.
            if (!leadGen.exists()) {
                try {
                    leadGen.setWithJSONObject(jsonObject);
                } catch (UnknownTableColumnException unknownColumn) {
                    QL.with(mQMContext, this).e("Error saving MyLeadGeneration " + leadGen.toString());
                    savedAllSuccessfully = false;
                    // The column error is also posted on the event bus as an
                    // UnknownTableColumnEvent, in addition to being counted as a failed save.
                    QMInvalidStateEvent unknownTableColumnEvent = new UnknownTableColumnEvent(mQMContext, unknownColumn.getMessage());
                    QMEventBus.getInstance().post(unknownTableColumnEvent);
                }
            } else {
                leadGen.setNote(jsonObject.getString("note"));
                leadGen.setIsActive(jsonObject.getString("qmActive").equalsIgnoreCase("1"));
            }
            try {
                leadGen.save();
            } catch (Exception e) {
                QL.with(mQMContext, this).e("Error saving MyLeadGeneration " + leadGen.toString());
                savedAllSuccessfully = false;
            }
            if (leadGen != null) {
                // invalidate runs after every save attempt, whether the save succeeded or not.
                leadGen.invalidate();
            }
        }
        return savedAllSuccessfully;
    }

    protected void updateVintageTime(JSONObject response) throws Exception {
        String vintageTime = response.getString(JSON_KEY_VINTAGE_TIMESTAMP);
        // Long.parseLong throws NumberFormatException for non-numeric text; for example, "12345"
        // is stored as 12345.
        long leadUpdateVintageTimeStamp = Long.parseLong(vintageTime);
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(),
                lastServerUpdateType, null, leadUpdateVintageTimeStamp);
    }

    /*** HOOK ***/
    protected JSONObject getJsonObject(String result) throws JSONException {
        // new JSONObject throws JSONException for text that is not a JSON object, such as a bare
        // array, so each callback reports that case as a parse failure.
        return new JSONObject( result );
    }
}
