/*
 * Syncs the current attendee's saved exhibitors with the server's "my-exhibitors" REST resource,
 * built under the exhibitors component's base URL. getMyExhibitors issues a GET that sends the
 * last stored server timestamp, writes each returned entry into a local favourite record through
 * MyExhibitorsDAO, and then advances that timestamp from the response's Last-Modified header.
 * addMyExhibitor and deleteMyExhibitor send a PUT or DELETE to the exhibitor's own path, and they
 * only report whether the network call failed, leaving the local database untouched. The injected
 * networkManager is used by every request, so members must be injected before any call.
 */
package com.dralatix.conference.myexhibitors.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.myexhibitors.dao.MyExhibitorsDAO;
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
import org.json.JSONObject;

public class MyExhibitorsNetworkHelperImpl extends ComponentNetworkRESTHelper implements MyExhibitorsNetworkHelper {

    /**
     * Supplies the object type name written into favourite records; taken once from the exhibitors
     * component.
     */
    private ExhibitorDAO mExhibitorDAO;
    /**
     * DAO used to look up, create and save favourite records while parsing the GET response.
     */
    private MyExhibitorsDAO mMyExhibitorDAO;
    /**
     * Context handed to QL for debug logging in the callbacks.
     */
    QMContext mQMContext;

    private QMQuickEvent mQMQuickEvent;
    
    /**
     * Source of the auth token and attendee id, read anew on every request rather than cached.
     */
    private QMUserManager mUserManager;

    /**
     * Its key and version form part of every request URL.
     */
    private QMExhibitorsComponent mExhibitorsComponent;

    private QMMyExhibitorsComponent mMyExhibitorsComponent;

    /**
     * Stores the per-attendee server timestamp that is sent with the GET and updated after a
     * successful parse.
     */
    private LastServerUpdateDAO mLastServerUpdateDAO;

    /**
     * Set by field injection after construction, so it is null until injectMembers runs; every
     * call below dereferences it.
     */
    @Inject
    NetworkManagerInterface networkManager;

    /**
     * Key, paired with the attendee id, under which the sync timestamp is read and written.
     */
    private String lastServerUpdateType;

    /**
     * The passed component feeds the base class and the favourites DAO, while exhibitorsComponent
     * feeds the URL and the exhibitor DAO.
     */
    public MyExhibitorsNetworkHelperImpl(QMQuickEvent quickEvent, QMExhibitorsComponent exhibitorsComponent, QMMyExhibitorsComponent component, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType){
        super(quickEvent, component);
        mQMQuickEvent = quickEvent;
        mExhibitorsComponent = exhibitorsComponent;

        mExhibitorDAO = mExhibitorsComponent.getExhibitorDAO();
        mMyExhibitorDAO = component.getMyExhibitorsDAO();
        mQMContext = mQMQuickEvent.getQMContext();
        mUserManager = mQMQuickEvent.getQMUserManager();
        mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = lastServerUpdateType;
    }

    @Override
    public String getRESTComponentPath() {
        // Relative path; add and delete append "/" plus the exhibitor id to it.
        return "my-exhibitors";
    }

    @Override
    public String getFullComponentRESTURL() {
        // With REST url "R", key "K" and version "3", this yields "R/component/K/3".
        return mQMQuickEvent.getRESTUrl() + "/component/" + mExhibitorsComponent.getKey() + "/" + mExhibitorsComponent.getVersion();
    }

    @Override
    public void getMyExhibitors(final QMCallback<Boolean> callback) {

        NetworkRESTCompletionCallback networkRESTCompletionCallback = getMyExhibitorsCallback(callback);
        NetworkContext networkContext = getCurrentContext();
        networkContext.cacheRequired = false;

        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath();

        Map<String, String> headers = new HashMap<String, String>();
        // Every request carries the current user's auth token in this header.
        headers.put("auth-token", mUserManager.getUserAuthenticationToken());

        long lastServerUpdate = 0L;
        // The stored value replaces the 0 default and goes out as the timestamp parameter; it is
        // advanced only after a full parse succeeds.
        lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("timestamp", String.valueOf(lastServerUpdate));
        parameters.put("locale", mQMQuickEvent.getQMEventLocaleManager().getSelectedLocale());

        networkManager.callREST(
                NetworkManagerInterface.RESTMethod.GET,
                baseComponentUrl,
                componentUrl,
                networkContext,
                null,
                headers,
                parameters,
                networkRESTCompletionCallback);
    }

    @Override
    public void addMyExhibitor(final QMCallback<Boolean> callback, String exhibitorId) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = addMyExhibitorCallback(callback);

        String baseComponentUrl = getFullComponentRESTURL();
        // The exhibitor id is carried in the path, e.g. "my-exhibitors/42".
        String componentUrl = getRESTComponentPath() + "/" + exhibitorId;

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("auth-token", mUserManager.getUserAuthenticationToken());

        // Sent unchanged as the request body; no exhibitor data goes into it.
        String xmlPayload = "{\"\",\"\"}";

        networkManager.callREST(
                NetworkManagerInterface.RESTMethod.PUT,
                baseComponentUrl,
                componentUrl,
                getCurrentContext(),
                xmlPayload,
                headers,
                null,
                networkRESTCompletionCallback);
    }

    @Override
    public void deleteMyExhibitor(final QMCallback<Boolean> callback, String exhibitorId) {
        // DELETE carries no body and no query parameters; the exhibitor id is in the path.
        NetworkRESTCompletionCallback networkRESTCompletionCallback = deleteMyExhibitorCallback(callback);

        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath() + "/" + exhibitorId;

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("auth-token", mUserManager.getUserAuthenticationToken());

        networkManager.callREST(
                NetworkManagerInterface.RESTMethod.DELETE,
                baseComponentUrl,
                componentUrl,
                getCurrentContext(),
                null,
                headers,
                null,
                networkRESTCompletionCallback);
    }

    /**
     * Builds a new context for every request, taking the app id and attendee id at call time so a
     * user change between calls is picked up.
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
     * On a network error the callback gets false with that exception and nothing is stored.
     * Otherwise each array entry is saved in turn; any exception, from malformed JSON, a missing
     * key or the date parse, stops the loop and is reported as false, and entries already saved
     * stay saved.
     */
    protected NetworkRESTCompletionCallback getMyExhibitorsCallback(final QMCallback<Boolean> callback){
        NetworkRESTCompletionCallback networkRESTCompletionCallback = new NetworkRESTCompletionCallback() {

            @Override
            public void done(String result, QPRESTRequestResponse response, NetworkManagerException networkManagerException) {
                if (networkManagerException != null){
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                    }
                }else{
                    Exception parsingException = null;
                    boolean parseSucceeded = true;
                    try {
                        JSONArray array = new JSONArray(result);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            parseMyFavouriteObject(obj);
                        }
                        // Runs only after every entry has been stored, so a failed parse leaves
                        // the old timestamp and the next GET asks from the same point again.
                        updateLastServerUpdateTimestamp(response);
                    } catch (Exception e) {
                        parsingException = e;
                        parseSucceeded = false;
                    }

                    // With a null callback the records and timestamp are still updated, but
                    // nothing is logged.
                    if (callback != null) {
                        callback.done(parseSucceeded, parsingException);
                        QL.with(mQMContext, this).d("Parsing the body from QP was successful: " + parseSucceeded);
                        if (parsingException != null) {
                            QL.with(mQMContext, this).d("Exception: " + parsingException.getMessage());
                        }
                    }
                }
            }
        };

        return networkRESTCompletionCallback;
    }

    /**
     * Upserts one favourite from a server object: getString throws if either key is missing, and
     * the favourite counts as active only when isMyFavourite reads exactly "true".
     */
    private void parseMyFavouriteObject(JSONObject jsonObject) throws Exception {
        String exhibitorId = jsonObject.getString("exhibitorId");
        boolean isMyFav = jsonObject.getString("isMyFavourite").equals("true");
        final String attendeeId = mUserManager.getUserAttendeeId();
        final String objectType = mExhibitorDAO.getObjectTypeName();

        // Looks up an existing record by exhibitor, attendee and object type.
        QMMyFavorite myFav = mMyExhibitorDAO.init(exhibitorId, attendeeId, objectType);

        // When no record exists, the probe is invalidated and a new one is built; its id is made of
        // the object type, exhibitor and attendee, e.g. "Exhibitors-x1-a1".
        if (!myFav.exists()) {
            myFav.invalidate();

            myFav = mMyExhibitorDAO.init();
            myFav.setAttendeeId(attendeeId);
            myFav.setMyFavouriteObjectId(exhibitorId);
            myFav.setObjectType(objectType);
            myFav.setMyFavouriteId(objectType + "-" + exhibitorId + "-" + attendeeId);
        }

        // A favourite the server marks inactive keeps its row with the active flag cleared rather
        // than being deleted.
        myFav.setIsActive(isMyFav);
        myFav.save();
        myFav.invalidate();
    }

    /**
     * Takes the server time from the Last-Modified header, parsed with an RFC 1123 style pattern
     * and cut to seconds (1700000000500 ms gives 1700000000). If the header is empty, the
     * currently stored value is written back unchanged. A ParseException propagates and makes the
     * GET callback report failure.
     */
    protected void updateLastServerUpdateTimestamp(QPRESTRequestResponse restResponse) throws ParseException {
        String timestamp = restResponse.getResponseHeaders().get("Last-Modified");
        long myUpdateVintageTimeStamp = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);
        if (!TextUtility.isEmpty(timestamp)) {
            Date dateTime = DateTimeExtensions.parseFormattedDate(timestamp, "EEE',' dd MMM yyyy HH:mm:ss z");
            myUpdateVintageTimeStamp = dateTime.getTime() / 1000L;
        }
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, myUpdateVintageTimeStamp);
    }

    /**
     * Success means only that no network exception came back; the response body is ignored and no
     * local record changes here.
     */
    protected NetworkRESTCompletionCallback addMyExhibitorCallback(final QMCallback<Boolean> callback){
        NetworkRESTCompletionCallback networkRESTCompletionCallback = new NetworkRESTCompletionCallback() {
            @Override
            public void done(String s, QPRESTRequestResponse qpRESTRequestResponse, NetworkManagerException e) {
                if (callback != null) {
                    callback.done(e == null, e);

                    QL.with(mQMContext, this).d(e == null ? "Exhibitor successfully added to Favourites in QP" : "Did not add to My Exhibitors in QP");
                }
            }
        };

        return networkRESTCompletionCallback;
    }

    /**
     * Like the add callback, this reports only the network outcome and leaves the local favourite
     * records unchanged.
     */
    protected NetworkRESTCompletionCallback deleteMyExhibitorCallback(final QMCallback<Boolean> callback){
        NetworkRESTCompletionCallback networkRESTCompletionCallback = new NetworkRESTCompletionCallback() {
            @Override
            public void done(String s, QPRESTRequestResponse qpRESTRequestResponse, NetworkManagerException e) {
                if (callback != null) {
                    callback.done(e == null, e);

                    QL.with(mQMContext, this).d(e == null ? "Exhibitor successfully removed from Favourites in QP" : "Did not remove from My Exhibitors in QP");
                }
            }
        };

        return networkRESTCompletionCallback;
    }
}
