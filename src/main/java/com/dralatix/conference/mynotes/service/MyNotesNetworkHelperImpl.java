/*
 * Keeps the signed-in attendee's notes in step with the server's REST "notes" resource. getMyNotes
 * fetches notes changed since a stored timestamp, while addNewNote, updateNote and deleteNote send
 * POST, PUT and DELETE requests for one note. Each request builds a NetworkContext from
 * getCurrentContext, sends the user's auth token as a header, and hands a completion callback to
 * the injected network manager. The callbacks write results into local notes through the note DAO
 * and report to the caller's QMCallback. The fetch callback also moves the stored last-update
 * timestamp forward from the response's Last-Modified header.
 */
package com.dralatix.conference.mynotes.service;

import android.text.TextUtils;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNotesNetworkHelperImpl extends ComponentNetworkRESTHelper implements MyNotesNetworkHelper {
    
    /**
     * Set by member injection after construction, so it is still null inside the constructor;
     * every request method needs injection to have run first.
     */
    @Inject
    NetworkManagerInterface networkManager;
    
    
    
    /**
     * Used in the shown code only as the logging context for QL calls.
     */
    QMContext mQMContext;
    private QMQuickEvent mQMQuickEvent;
    private QMMyNotesComponent mMyNotesComponent;
    private MyNoteDAO mMyNoteDAO;
    private QMUserManager mUserManager;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    /**
     * Key under which the last-update timestamp is read and written for the attendee; getMyNotes
     * and updateLastServerUpdateTimestamp use the same key, so each fetch starts from the point
     * the previous successful fetch recorded.
     */
    private String lastServerUpdateType;

    /**
     * Caches collaborators from the event and the component; the parameter named mSpeakerComponent
     * is the notes component whose DAO serves all local reads and writes.
     */
    public MyNotesNetworkHelperImpl(QMQuickEvent quickEvent, QMMyNotesComponent mSpeakerComponent, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType) {
        super(quickEvent, mSpeakerComponent);
        mQMQuickEvent = quickEvent;
        mMyNotesComponent = mSpeakerComponent;
        mMyNoteDAO = mSpeakerComponent.getMyNoteDAO();
        mQMContext = mQMQuickEvent.getQMContext();
        mUserManager = quickEvent.getQMUserManager();
        mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = lastServerUpdateType;
        
    }

    @Override
    public String getRESTComponentPath() {
        // Relative path appended to the component base URL; note-specific calls add "/" and the
        // id, so id 42 gives "notes/42".
        return "notes";
    }

    
    @Override
    public void getMyNotes(QMCallback<Boolean> callback) {
        NetworkRESTCompletionCallback networkCompletionCallback = getAllNotesCallback(callback);
        
        NetworkContext networkContext = getCurrentContext();
        // Turns caching off for this read, overriding the default of true set in
        // getCurrentContext.
        networkContext.cacheRequired = false;
        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("auth-token", mUserManager.getUserAuthenticationToken());
        // The stored value, in seconds, is sent as the timestamp query parameter; after a fully
        // successful parse the callback replaces it with the response's Last-Modified time.
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("timestamp", String.valueOf(lastServerUpdate));
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseComponentUrl, componentUrl, networkContext, null, headers, parameters, networkCompletionCallback);
    }

    @Override
    public void addNewNote(QMCallback<Boolean> callback, String id, String note, String referenceEntity, String referenceEntityId) {
        
        
        // The callback gets the local id so it can find the locally saved note and rename it to
        // the id the server assigns.
        NetworkRESTCompletionCallback networkRESTCompletionCallback = getAddNewNoteCallback(callback, id);
        
        NetworkContext networkContext = getCurrentContext();
        // Tags the request with the component name instead of the empty default key; caching stays
        // on here, and a cached request comes back to the callback as an error carrying a cached
        // message.
        networkContext.callbackKey = QMMyNotesComponent.getComponentName();
        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("auth-token", mUserManager.getUserAuthenticationToken());
        // The body is built by hand with JSONObject.quote escaping each value; String.valueOf
        // turns a null argument into the text null, so a null note is sent as the string "null".
        String json = "{\"note\":" + JSONObject.quote(String.valueOf(note)) + ",\"entityReference\":" + JSONObject.quote(String.valueOf(referenceEntity))
                + ",\"entityReferenceId\":" + JSONObject.quote(String.valueOf(referenceEntityId)) + "}";
        
        networkManager.callREST(NetworkManagerInterface.RESTMethod.POST, baseComponentUrl, componentUrl, networkContext, json, headers, null, networkRESTCompletionCallback);
    }
    
    @Override
    public void updateNote(QMCallback<Boolean> callback, String id, String note, String referenceEntity, String referenceEntityID) {
        
        // The note fields travel with the callback so that a 404 reply can recreate the note with
        // the same data through addNewNote.
        NetworkRESTCompletionCallback networkRESTCompletionCallback = getUpdateNoteCallback(id, note, referenceEntity, referenceEntityID,
                callback);
        
        String baseComponentUrl = getFullComponentRESTURL();
        // The id goes in the path, e.g. "notes/17", and only the note text goes in the body; the
        // entity fields are kept solely for the 404 fallback.
        String componentUrl = getRESTComponentPath()+"/"+id;
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("auth-token", mUserManager.getUserAuthenticationToken());
        String json = "{\"note\":" + JSONObject.quote(String.valueOf(note)) + "}";
        // A fresh default context is used, so caching is on and the callback key is empty.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.PUT, baseComponentUrl, componentUrl, getCurrentContext(), json, headers, null, networkRESTCompletionCallback);
    }

    @Override
    public void deleteNote(QMCallback<Boolean> callback, String id) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = getDeleteNoteCallback(callback);
        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath()+"/"+id;
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("auth-token", mUserManager.getUserAuthenticationToken());
        // No body or query parameters are sent; the result depends only on whether the network
        // manager reports an exception.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.DELETE, baseComponentUrl, componentUrl, getCurrentContext(), null, headers, null, networkRESTCompletionCallback);
    }


    /**
     * Creates a new context per request, so the changes that getMyNotes and addNewNote make to it
     * never carry over to other calls; defaults are the event's app id, the current attendee id,
     * an empty callback key and caching on.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQMQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = true;
        return currentContext;
    }
    
    
    /**
     * A network error goes straight to the caller. Otherwise the body is read as a JSON array, and
     * each element is merged into a local note and saved. Any exception, such as a missing field,
     * stops the loop, keeps the notes already saved, and reports false with that exception.
     */
    protected NetworkRESTCompletionCallback getAllNotesCallback(final QMCallback<Boolean> callback) {
        return new NetworkRESTCompletionCallback() {
            @Override
            public void done(String result, QPRESTRequestResponse QPRESTRequestResponse, NetworkManagerException networkManagerException) {
                if(networkManagerException != null) {
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                    }
                } else {
                    boolean parseSucceeded = true;
                    Exception parsingException = null;
                    
                    try {
                        JSONArray array = new JSONArray(result);
                        for (int i=0;i<array.length();i++) {
                            JSONObject obj = array.getJSONObject(i);
                            QMMyNote myNote = parseMyNoteObject(obj);
                            myNote.save();
                            myNote.invalidate();
                        }   
                        // Runs only after every element was saved, so a failure partway leaves the
                        // old timestamp and the next fetch asks again from the same point.
                        updateLastServerUpdateTimestamp(QPRESTRequestResponse);
                    } catch (Exception e) {
                        parseSucceeded = false;
                        parsingException = e;
                    }
                    
                    if (callback != null) {
                        callback.done(parseSucceeded, parsingException);
                        
                        // Logging sits inside the null check, so a fetch without a callback is not
                        // logged.
                        QL.with(mQMContext, this).d("Parsing the Notes body from QP was successful: " + parseSucceeded);
                        if (parsingException != null) {
                            QL.with(mQMContext, this).d("Exception: " + parsingException.getMessage());
                        }
                    }
                }
            }
        };
    }
    
    /**
     * Looks up the local note with the server id, or starts a new one carrying that id when none
     * exists, then overwrites its fields from the JSON; getString throws JSONException on any
     * missing key, which the caller treats as a failed parse.
     */
    private QMMyNote parseMyNoteObject(JSONObject jsonObject) throws JSONException {
        String noteId = jsonObject.getString("noteId");
        QMMyNote myNote = mMyNoteDAO.init(noteId);
        if (!myNote.exists()) {
            myNote = mMyNoteDAO.init();
            myNote.setMyNoteId(noteId);
        }
        myNote.setObjectType(jsonObject.getString("entityReference"));
        myNote.setMyNoteObjectId(jsonObject.getString("entityReferenceId"));
        myNote.setNote(jsonObject.getString("note"));
        myNote.setAttendeeId(mUserManager.getUserAttendeeId());
        // Only the exact string "1" marks the note active; "0", "true" or any other text makes it
        // inactive.
        myNote.setIsActive(jsonObject.getString("qmActive").equals("1"));
        
        try{
            // Milliseconds are divided by 1000 and truncated, so 90,999 ms is stored as 90; a
            // parse error is only logged and the note keeps whatever time it had.
            Date date = DateTimeExtensions.parseFormattedDate(jsonObject.getString("lastMod"), "yyyy-MM-dd'T'HH:mm:ssZ");
            myNote.setTime(date.getTime() / 1000);
        } catch(ParseException e) {
            QL.with(mQMContext, this).e(e.getMessage());
        }
        return myNote;
    }
    
    /**
     * Reads the Last-Modified header in the HTTP date layout (day name, day, month, year, time,
     * zone), converts it to seconds and stores it for the attendee. With no header, the value
     * already stored is written back unchanged. A header in any other layout throws
     * ParseException, which the fetch callback reports as a failed parse.
     */
    protected void updateLastServerUpdateTimestamp(QPRESTRequestResponse QPRESTRequestResponse) throws ParseException{
        String timestamp = QPRESTRequestResponse.getResponseHeaders().get("Last-Modified");
        long myNotesUpdateVintageTimeStamp = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);
        
        if (!TextUtility.isEmpty(timestamp)) {
            Date dateTime = DateTimeExtensions.parseFormattedDate(timestamp, "EEE',' dd MMM yyyy HH:mm:ss z");
            myNotesUpdateVintageTimeStamp = dateTime.getTime() / 1000;
        }
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, myNotesUpdateVintageTimeStamp);
        
    }

    /**
     * Handles the POST reply by renaming the local note from its client id to the server id. When
     * the request was cached, the error message equals ALERT_MESSAGE_CACHED and the response data
     * holds the new id, so the rename still happens. Any other error goes to the caller as a
     * failure.
     */
    protected NetworkRESTCompletionCallback getAddNewNoteCallback(final QMCallback<Boolean> callback, final String myOldNoteId) {
        return new NetworkRESTCompletionCallback() {
            @Override
            public void done(String result, QPRESTRequestResponse QPRESTRequestResponse, NetworkManagerException networkManagerException) {
                if(networkManagerException != null) {
                    // A cached request carries the new note id in its response data
                    if (TextUtils.equals(L.ALERT_MESSAGE_CACHED.name(), networkManagerException.getErrorMessage())&& 
                            !TextUtils.isEmpty(networkManagerException.getResponseData())) {
                        try {
                            QMMyNote myNote = mMyNoteDAO.init(myOldNoteId);
                            if (myNote.exists()) {
                                myNote.setMyNoteId(networkManagerException.getResponseData());
                                myNote.save();
                                myNote.invalidate();
                            }
                            if (callback != null) {
                                callback.done(true, null);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.done(false, e);
                            }
                        }
                    } else if (callback != null) {
                        callback.done(false, networkManagerException);
                    }
                } else {
                    boolean success = true;
                    Exception ex = null;
                    
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // String.valueOf accepts noteId as either a number or a string; a missing
                        // key throws JSONException and is reported as a failure.
                        String noteId = String.valueOf(jsonObject.get("noteId"));
                        // If no local note has the old id, nothing is changed, but the call still
                        // reports success.
                        QMMyNote myNote = mMyNoteDAO.init(myOldNoteId);
                        if (myNote.exists()) {
                            myNote.setMyNoteId(noteId);
                            myNote.save();
                            myNote.invalidate();
                        }
                    } catch (Exception e) {
                        success = false;
                        ex = e;
                    }
                    
                    if (callback != null) {
                        callback.done(success, ex);
                        QL.with(mQMContext, this).d("Parsing the Notes body from QP was successful: " + success);
                        if (ex != null) {
                            QL.with(mQMContext, this).d("Exception: " + ex.getMessage());
                        }
                    }
                }
            }
        };
    }
    
    
    /**
     * Handles the PUT reply; nothing at all happens when callback is null, including the 404
     * fallback. A 404 status starts addNewNote with the saved fields and the caller's callback.
     * Any other status reports true only when no exception was passed or the request was cached,
     * together with whatever exception the network manager passed.
     */
    protected NetworkRESTCompletionCallback getUpdateNoteCallback(final String noteId, final String note, final String referenceEntity, final String referenceEntityId,
            final QMCallback<Boolean> callback) {
        return new NetworkRESTCompletionCallback() {
            
            @Override
            public void done(String result, final QPRESTRequestResponse QPRESTRequestResponse, NetworkManagerException networkManagerException) {
                
                if(callback != null) {
                    // Note is unknown to the server: create it instead
                    if(QPRESTRequestResponse != null && QPRESTRequestResponse.getStatus() == HttpURLConnection.HTTP_NOT_FOUND) {
                        // Reusing the same id lets the add callback find this local note and
                        // rename it to the id the server assigns.
                        addNewNote(callback,noteId, note, referenceEntity, referenceEntityId);
                    } else {
                        callback.done(networkManagerException == null
                                || TextUtils.equals(L.ALERT_MESSAGE_CACHED.name(), networkManagerException.getErrorMessage()), networkManagerException);
                    }
                }
            }
        };
    }
    
    /**
     * Reports success exactly when the network manager passed no exception; the local note is not
     * touched here.
     */
    protected NetworkRESTCompletionCallback getDeleteNoteCallback(final QMCallback<Boolean> callback) {
        return new NetworkRESTCompletionCallback() {
            
            @Override
            public void done(String result, QPRESTRequestResponse QPRESTRequestResponse, NetworkManagerException networkManagerException) {
                if (callback != null) {
                    callback.done(networkManagerException == null, networkManagerException);
                    QL.with(mQMContext, this).d(networkManagerException == null ? "Note successfully deleted in QP" : "Did not delete note from QP");
                }
            }   
        };
    }

}
