/*
 * Talks to the server REST endpoint for a user's document favourites and writes fetched results
 * into the local favourites table. Every request targets the Documents component's key and version
 * with the my-documents path, carries the user's auth token and uses a fresh network context for
 * the current app and attendee. A fetch sends the last stored sync time, saves each returned entry
 * as an active or inactive favourite, then moves that stored time forward from the response's
 * Last-Modified header. Add and delete send one request each and only report success or failure to
 * the caller.
 */
package com.dralatix.conference.mydocuments.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAO;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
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
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDocumentsNetworkHelperImpl extends ComponentNetworkRESTHelper implements MyDocumentsNetworkHelper {


    /**
     * Filled by the Dagger members injector when the My Documents component calls inject, and null
     * until then.
     */
    @Inject
    NetworkManagerInterface networkManager;
    private MyDocumentDAO mMyDocumentDAO;
    private QMQuickEvent mQMQuickEvent;
    private DocumentDAO mDocumentDAO;
    private QMDocumentsComponent mDocumentsComponent;
    private QMMyDocumentsComponent mMyDocumentsComponent;
    QMContext mQMContext;
    private QMUserManager mUserManager;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    private String lastServerUpdateType;


    /**
     * Reads both DAOs at once, so the My Documents component must have created its DAO, and the
     * Documents component its own, before this constructor runs.
     */
    public MyDocumentsNetworkHelperImpl(QMQuickEvent quickEvent, QMDocumentsComponent documentsComponent, QMMyDocumentsComponent myDocumentsComponent, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType) {
        super(quickEvent, myDocumentsComponent);

        mQMQuickEvent = quickEvent;
        mDocumentsComponent = documentsComponent;
        mDocumentDAO = mDocumentsComponent.getDocumentDAO();
        mMyDocumentDAO = myDocumentsComponent.getMyDocumentDAO();
        mQMContext = mQMQuickEvent.getQMContext();
        mUserManager = quickEvent.getQMUserManager();
        mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = lastServerUpdateType;
    }

    @Override
    public String getRESTComponentPath() {
        return "my-documents";
    }

    @Override
    public String getFullComponentRESTURL() {
        // For example, a REST URL R, key k and version v give R/component/k/v, which is paired
        // with the path my-documents, or my-documents/<documentId> for add and delete.
        return mQMQuickEvent.getRESTUrl() + "/component/" + mDocumentsComponent.getKey() + "/" + mDocumentsComponent.getVersion();
    }

    @Override
    public void getMyDocuments(final QMCallback<Boolean> callback) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = getMyDocumentsCallback(callback);
        NetworkContext networkContext = getCurrentContext();
        networkContext.cacheRequired = false;
        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath();

        Map<String, String> headers = new HashMap<>();
        headers.put("auth-token", mUserManager.getUserAuthenticationToken());

        // The same attendee, type and null third argument are used when storing, so reads and
        // writes hit the same entry; the value is in seconds, as written by
        // updateLastServerUpdateTimestamp.
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);
        Map<String, String> parameters = new HashMap<>();
        // Lets the server return only changes made since the previous successful fetch, in the
        // user's selected locale.
        parameters.put("timestamp", String.valueOf(lastServerUpdate));
        parameters.put("locale", mQMQuickEvent.getQMEventLocaleManager().getSelectedLocale());

        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseComponentUrl, componentUrl, networkContext,
                null, headers, parameters, networkRESTCompletionCallback);
    }

    @Override
    public void addMyDocument(QMCallback<Boolean> callback, String documentId) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = addMyDocumentCallback(callback);

        String baseComponentUrl = getFullComponentRESTURL();
        // The document id becomes the last path segment; PUT here adds the favourite and DELETE in
        // deleteMyDocument removes it.
        String componentUrl = getRESTComponentPath() + "/" + documentId;

        Map<String, String> headers = new HashMap<>();
        headers.put("auth-token", mUserManager.getUserAuthenticationToken());

        String json = "{\"\",\"\"}";

        networkManager.callREST(NetworkManagerInterface.RESTMethod.PUT, baseComponentUrl, componentUrl, getCurrentContext(),
                json, headers, null, networkRESTCompletionCallback);
    }

    @Override
    public void deleteMyDocument(QMCallback<Boolean> callback, String documentId) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = deleteMyDocumentCallback(callback);
        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath() + "/" + documentId;

        Map<String, String> headers = new HashMap<>();
        headers.put("auth-token", mUserManager.getUserAuthenticationToken());

        networkManager.callREST(NetworkManagerInterface.RESTMethod.DELETE, baseComponentUrl, componentUrl, getCurrentContext(),
                null, headers, null, networkRESTCompletionCallback);
    }

    /**
     * Each request gets a new context, so settings from one call never carry over to another;
     * every call here uses an empty callbackKey and no cache.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQMQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;
        return currentContext;
    }

    /**
     * On a network error only the caller is told, and nothing is stored. Otherwise the body must
     * be a JSON array, and each element is saved before the next one is parsed. An error partway
     * keeps the rows already saved, skips the timestamp update and reports false with that
     * exception, so the stored time only moves forward after every element has been saved.
     */
    protected NetworkRESTCompletionCallback getMyDocumentsCallback(final QMCallback<Boolean> callback) {
        return new NetworkRESTCompletionCallback() {
            @Override
            public void done(String result, QPRESTRequestResponse response, NetworkManagerException networkManagerException) {
                Exception exception = null;
                if (networkManagerException != null) {
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                    }
                } else {
                    boolean parseSucceeded = true;
                    try {
                        JSONArray array = new JSONArray(result);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            QMMyFavorite myFav = parseMyFavouriteObject(obj);
                            myFav.save();
                            myFav.invalidate();
                        }
                        updateLastServerUpdateTimestamp(response);
                    } catch (Exception e) {
                        parseSucceeded = false;
                        exception = e;
                    }
                    // With a null callback the results are still stored, but nothing is reported
                    // or logged.
                    if (callback != null) {
                        callback.done(parseSucceeded, exception);
                        QL.with(mQMContext, this).d("Parsing the Notes body from QP was successful: " + parseSucceeded);
                        if (exception != null) {
                            QL.with(mQMContext, this).d("Exception: " + exception.getMessage());
                        }
                    }
                }
            }
        };

    }

    /**
     * Reuses the attendee's existing favourite row for the document when there is one, and
     * otherwise builds a new row. Either way only isActive comes from the server, so an entry
     * whose isMyFavourite is anything but the text true stays as an inactive row rather than being
     * deleted. A missing documentId or isMyFavourite key throws JSONException.
     */
    private QMMyFavorite parseMyFavouriteObject(JSONObject jsonObject) throws JSONException {
        String documentId = jsonObject.getString("documentId");
        boolean isMyFav = jsonObject.getString("isMyFavourite").equals("true");
        String attendeeId = mUserManager.getUserAttendeeId();
        String objectType = mDocumentDAO.getObjectTypeName();
        QMMyFavorite myFav = mMyDocumentDAO.init(documentId, attendeeId, objectType);
        if (!myFav.exists()) {
            myFav = mMyDocumentDAO.init();
            myFav.setAttendeeId(attendeeId);
            myFav.setMyFavouriteObjectId(documentId);
            myFav.setObjectType(objectType);
            // New rows get an id of whole seconds since the epoch; for example, 1234567 ms gives
            // "1234", so rows created in the same second share an id.
            myFav.setMyFavouriteId(objectType + "-" + documentId + "-" + attendeeId);
        }
        myFav.setIsActive(isMyFav);
        return myFav;
    }

    /**
     * With no Last-Modified header, the stored value is written back unchanged. Otherwise the
     * header is parsed as an HTTP date and stored in seconds. A parse failure throws
     * ParseException, which the fetch callback turns into a false result.
     */
    protected void updateLastServerUpdateTimestamp(QPRESTRequestResponse restResponse) throws ParseException {
        String timestamp = restResponse.getResponseHeaders().get("Last-Modified");
        long myDocumentsUpdateVintageTimeStamp = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);
        if (!TextUtility.isEmpty(timestamp)) {
            Date dateTime = DateTimeExtensions.parseFormattedDate(timestamp, "EEE',' dd MMM yyyy HH:mm:ss z");
            myDocumentsUpdateVintageTimeStamp = dateTime.getTime() / 1000;
        }
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, myDocumentsUpdateVintageTimeStamp);
    }

    /**
     * Reports true exactly when the network manager passed no exception; the response body is
     * ignored and nothing is written locally.
     */
    protected NetworkRESTCompletionCallback addMyDocumentCallback(final QMCallback<Boolean> callback) {
        return new NetworkRESTCompletionCallback() {
            @Override
            public void done(final String result, final QPRESTRequestResponse response, NetworkManagerException e) {
                if (callback != null) {
                    callback.done(e == null, e);
                    QL.with(mQMContext, this).d(e == null ? "Document successfully added to Favourites in QP" : "Did not add to My Documents in QP");
                }
            }
        };
    }

    /**
     * Uses the same rule as addMyDocumentCallback: success means no network exception, and the
     * local row stays as removeFromMyDocuments left it.
     */
    protected NetworkRESTCompletionCallback deleteMyDocumentCallback(final QMCallback<Boolean> callback) {
        return new NetworkRESTCompletionCallback() {
            @Override
            public void done(String result, QPRESTRequestResponse response, NetworkManagerException e) {
                if (callback != null) {
                    callback.done(e == null, e);
                    QL.with(mQMContext, this).d(e == null ? "Document successfully removed from Favourites in QP" : "Did not remove from My Documents in QP");
                }
            }
        };
    }
}
