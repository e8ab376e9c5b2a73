/*
 * Sends the like-minded remote calls and turns their replies into local rows or callback results.
 * Each public method builds a QPJsonRequestBody whose method name comes from the enum and whose
 * first parameter is the user's authentication token. It then passes the body to networkManager
 * with a fresh NetworkContext and a completion callback made by a matching factory method. The
 * interests reply is parsed into MyInterests rows saved through LikeMindedDAO. The like-minded
 * reply is grouped by score and then rebuilt from the attendee rows AttendeeDAO returns. Every
 * completion callback skips reporting when the caller's callback is null.
 */
package com.dralatix.conference.likeminded.service;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeMindedNetworkHelperImpl implements LikeMindedNetworkHelper {

    /**
     * Sent as the third parameter of every getLikeMinded request, both for the plain fetch and for
     * the search.
     */
    private static final int LIKE_MINDED_RESULT_LIMIT = 500;

    private QMQuickEvent mQMQuickEvent;
    private QMUserManager mUserManager;
    /**
     * Filled by field injection, not by the constructor, so it must be injected before any public
     * method runs; otherwise the call at the end of each method would meet null.
     */
    @Inject
    NetworkManagerInterface networkManager;
    
    /**
     * The user manager is looked up once here and kept. The token and attendee id are still read
     * from it on every request.
     */
    public LikeMindedNetworkHelperImpl(QMQuickEvent qmQuickEvent) {
        this.mQMQuickEvent = qmQuickEvent;
        this.mUserManager = mQMQuickEvent.getQMUserManager();
    }

    /**
     * Each constant's name is used both to look up the URL through getRPCUrl and as the request's
     * method name, so renaming a constant changes what is sent.
     */
    protected enum LIKE_MINDED_RPC_METHOD_NAMES {
        saveInterests,
        getInterests,
        getLikeMinded
    }
    
    @Override
    public void saveInterests(QMCallback<Boolean> callback, String likeMindedId, ArrayList<String> interestIds) {
        NetworkCompletionCallback networkCallback = getSaveInterestNetworkCallback(callback);
        String url = mQMQuickEvent.getRPCUrl(LIKE_MINDED_RPC_METHOD_NAMES.saveInterests.name());
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = LIKE_MINDED_RPC_METHOD_NAMES.saveInterests.name();
        requestBody.params = new ArrayList<Object>();
        // Parameters are positional: token, then the like-minded id, then the list of interest
        // ids.
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(likeMindedId);
        requestBody.params.add(interestIds);
        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, null, networkCallback);
    }

    @Override
    public void getInterests(QMCallback<Boolean> callback) {
        NetworkCompletionCallback networkCallback = getMyInterestsNetworkCallback(callback);
        String url = mQMQuickEvent.getRPCUrl(LIKE_MINDED_RPC_METHOD_NAMES.getInterests.name());
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = LIKE_MINDED_RPC_METHOD_NAMES.getInterests.name();
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, null, networkCallback);
    }

    @Override
    public void getMyLikeMinded(QMBundleCallback<HashMap<Double, ArrayList<QMAttendeeLikeMindedness>>> callback) {
        // An empty criteria string is echoed in the result bundle, while the request below sends
        // null in the criteria slot.
        NetworkCompletionCallback networkCallback = getMyLikeMindedNetworkCallback(callback, "");
        String url = mQMQuickEvent.getRPCUrl(LIKE_MINDED_RPC_METHOD_NAMES.getLikeMinded.name());
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = LIKE_MINDED_RPC_METHOD_NAMES.getLikeMinded.name();
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(null);
        requestBody.params.add(LIKE_MINDED_RESULT_LIMIT);
        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, null, networkCallback);
    }

    @Override
    public void searchMyLikeMinded(QMBundleCallback<HashMap<Double, ArrayList<QMAttendeeLikeMindedness>>> callback, String criteria) {
        NetworkCompletionCallback networkCallback = getMyLikeMindedNetworkCallback(callback, criteria);

        String url = mQMQuickEvent.getRPCUrl(LIKE_MINDED_RPC_METHOD_NAMES.getLikeMinded.name());
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = LIKE_MINDED_RPC_METHOD_NAMES.getLikeMinded.name();
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        // Here the same string goes into the request and, through the callback, back out in the
        // result bundle.
        requestBody.params.add(criteria);
        requestBody.params.add(LIKE_MINDED_RESULT_LIMIT);
        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, null, networkCallback);
    }

    /*
     * Network callback helper methods
     */
    protected NetworkContext getCurrentContext() {
        // Built anew for each request, so it carries the app id and attendee id current at call
        // time.
        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.callbackKey = "";
        context.cacheRequired = true;
        return context;
    }
    
    
    protected NetworkCompletionCallback getSaveInterestNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionCallback() {
            @Override
            public void done(String jsonResponseString, NetworkManagerException networkException) {
                // The response body is ignored; success means only that no network exception
                // arrived.
                if (networkException != null) {
                    if (callback != null) {
                        callback.done(false, networkException);
                    }
                } else {
                    if (callback != null) {
                        callback.done(true, null);
                    }
                }
            }
        };
    }
    
    /**
     * Key of the array that parseMyInterests reads. A reply without it saves nothing yet still
     * reports success.
     */
    protected final static String JSONResponseInterestArrayName = "interests";
    protected NetworkCompletionCallback getMyInterestsNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionCallback() {
            @Override
            public void done(String jsonResponseString, NetworkManagerException networkException) {
                if (networkException != null) {
                    if (callback != null) {
                        callback.done(false, networkException);
                    }
                } else {
                    // Holds the parsing or saving failure, if any. It becomes done(false, ex); a
                    // null value gives done(true, null).
                    Exception potentialJSONException = null;
                    try {
                        JSONObject jsonObject = getJsonObject(jsonResponseString);
                        if (jsonObject.has(JSONResponseInterestArrayName)) {
                            parseMyInterests(jsonObject);
                        }
                    } catch (Exception ex) {
                        // Catches any Exception, including the RuntimeException that
                        // parseMyInterests throws after a failed save, so save failures are
                        // reported the same way as malformed JSON.
                        potentialJSONException = ex;
                        QL.with(mQMQuickEvent.getQMContext(), this).e("Error parsing success response for Interests ", ex);
                    }
                    if (callback != null) {
                        callback.done(potentialJSONException == null, potentialJSONException);
                    }
                }
            }
        };
    }

    /**
     * Looks up the like-minded component by name and uses its DAO to build one QMMyInterest per
     * entry of the interests array. A missing attendeeId, interestId or qmActive key throws
     * JSONException and stops the loop, leaving earlier entries already saved.
     */
    protected void parseMyInterests(JSONObject jsonObject) throws JSONException {
        QMLikeMindedComponent component = (QMLikeMindedComponent) mQMQuickEvent.getQMComponentsByName().get(QMLikeMindedComponent.getComponentName());
        LikeMindedDAO likeMindedDAO = component.getLikeMindedDAO();
        
        JSONArray likeMindedArray = jsonObject.getJSONArray(LikeMindedNetworkHelperImpl.JSONResponseInterestArrayName);
        // Keeps only the first save failure. Later ones are logged, but the loop goes on so the
        // remaining entries are still saved.
        Exception saveException = null;
        for (int i = 0; i < likeMindedArray.length(); i++) {
            JSONObject dataJSONObject = likeMindedArray.getJSONObject(i);
            String attendeeId = dataJSONObject.getString(QMMyInterest.AttendeeId);
            String interestId = dataJSONObject.getString(QMMyInterest.InterestId);
            String qmActive = dataJSONObject.getString("qmActive");
            // Only the exact string "1" counts as active; "0", "true" or an empty string all give
            // false.
            boolean isActive = TextUtils.equals("1", qmActive);
            QMMyInterest qmMyInterests = likeMindedDAO.createMyLikeMindedInterest(interestId, attendeeId, isActive);
            try {
                qmMyInterests.save();
            } catch (Exception ex) {
                QL.with(mQMQuickEvent.getQMContext(), this).e("Error saving MyInterest " + qmMyInterests.toString(), ex);
                if (saveException == null) {
                    saveException = ex;
                }
            }
            // Runs after both a successful and a failed save, because the catch does not leave the
            // loop.
            qmMyInterests.invalidate();
        }
        // Thrown once, after the whole array has been processed, wrapping the first failure.
        if (saveException != null) {
            throw new RuntimeException("Error saving MyInterest", saveException);
        }
    }
    
    protected NetworkCompletionCallback getMyLikeMindedNetworkCallback(final QMBundleCallback<HashMap<Double, ArrayList<QMAttendeeLikeMindedness>>> callback, final String criteria) {
        return new NetworkCompletionCallback() {
            @Override
            public void done(String jsonResponseString, NetworkManagerException networkException) {
                // Starts empty so that even the error paths hand the callback a non-null map.
                HashMap<Double, ArrayList<QMAttendeeLikeMindedness>> attendeeLikeMinded = new HashMap<Double, ArrayList<QMAttendeeLikeMindedness>>();
                Bundle confirmationBundle = new Bundle();
                // The criteria goes into the bundle before the outcome is known, so every result,
                // failed or not, carries it.
                confirmationBundle.putString("likeMindedSearchCriteria", criteria);
                if (networkException != null) {
                    if (callback != null) {
                        callback.done(attendeeLikeMinded, confirmationBundle, networkException);
                    }
                } else {
                    Exception potentialJSONException = null;
                    try {
                        JSONObject jsonObject = getJsonObject(jsonResponseString);
                        // A reply without the likeminded key leaves the map empty and reports no
                        // error.
                        if (jsonObject.has(JSONResponseLikeMindedArrayName)) {
                            attendeeLikeMinded = parseMyLikeMindedSorted(jsonObject);
                        }
                    } catch (JSONException ex) {
                        // Only JSONException reaches this catch, unlike the interests callback.
                        // Exceptions of other types thrown while parsing propagate out of done.
                        potentialJSONException = ex;
                        QL.with(mQMQuickEvent.getQMContext(), this).e("Error parsing success response for Like Minded attendees ", ex);
                    }
                    if (callback != null) {
                        callback.done(attendeeLikeMinded, confirmationBundle, potentialJSONException);
                    }
                }
            }
        };
    }

    protected final static String JSONResponseLikeMindedArrayName = "likeminded";
    /**
     * Groups the reply by score with parseJSONResponseIntoMap. Then, for each score, it asks
     * AttendeeDAO for the attendees in that group and rebuilds the group from the rows the cursor
     * yields. Scores stay as keys, but each list holds only the attendees the cursor returns, in
     * cursor order. The HashMap returns its keys in no defined order.
     */
    protected HashMap<Double, ArrayList<QMAttendeeLikeMindedness>> parseMyLikeMindedSorted(JSONObject jsonObject) throws JSONException {
        QMAttendeesComponent component = (QMAttendeesComponent) mQMQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        AttendeeDAO attendeeDao = component.getQPAttendeeDAO();
        HashMap<Double, ArrayList<QMAttendeeLikeMindedness>> attendeeLikeMinded = parseJSONResponseIntoMap(jsonObject);
        HashMap<Double, ArrayList<QMAttendeeLikeMindedness>> attendeeLikeMindedByScore = new HashMap<Double, ArrayList<QMAttendeeLikeMindedness>>();
        for (Double likeMindedness : attendeeLikeMinded.keySet()) {
            ArrayList<QMAttendeeLikeMindedness> tempMyLikeMinded = attendeeLikeMinded.get(likeMindedness);
            Cursor tempCursor = attendeeDao.getAttendeesInList(tempMyLikeMinded);
            // On an empty cursor, moveToFirst leaves it past the end, so the loop is skipped and
            // an empty list is still stored under that score.
            tempCursor.moveToFirst();
            ArrayList<QMAttendeeLikeMindedness> tempMyLikeMindedArray = new ArrayList<QMAttendeeLikeMindedness>();
            while (!tempCursor.isAfterLast()) {
                QMAttendee qpAttendee = attendeeDao.init(tempCursor);
                // Built from the attendee row's id and the score, not reused from the server
                // entry.
                QMAttendeeLikeMindedness attendeeLikeMindedness = new QMAttendeeLikeMindedness(qpAttendee.getAttendeeId(), likeMindedness);
                tempMyLikeMindedArray.add(attendeeLikeMindedness);
                tempCursor.moveToNext();
            }
            attendeeLikeMindedByScore.put(likeMindedness, tempMyLikeMindedArray);
            // Closed after each score's group; a new cursor is opened for the next score.
            tempCursor.close();
        }
        return attendeeLikeMindedByScore;
    }
        
    /**
     * Groups server entries by their likeMindedness value. For example, entries (A, 0.8), (B, 0.5)
     * and (C, 0.8) give {0.8: [A, C], 0.5: [B]}, with each list in array order. Scores are boxed
     * into Double keys, so only exactly equal values share a list.
     */
    protected HashMap<Double, ArrayList<QMAttendeeLikeMindedness>> parseJSONResponseIntoMap(JSONObject jsonObject) throws JSONException  {
        HashMap<Double, ArrayList<QMAttendeeLikeMindedness>> myLikeMinded = new HashMap<Double, ArrayList<QMAttendeeLikeMindedness>>();
        JSONArray likeMindedArray = jsonObject.getJSONArray(LikeMindedNetworkHelperImpl.JSONResponseLikeMindedArrayName);
        for (int i = 0; i < likeMindedArray.length(); i++) {
            JSONObject dataJSONObject = likeMindedArray.getJSONObject(i);
            // group each attendee under their like mindedness score
            String likemindedAttendeeId = dataJSONObject.getString("likeMindedAttendeeId");
            double likemindedness = dataJSONObject.getDouble("likeMindedness");
            // The first entry with a given score creates and registers the list; later entries
            // with that score append to it.
            ArrayList<QMAttendeeLikeMindedness> listForLikeMindedness = myLikeMinded.get(likemindedness);
            if (listForLikeMindedness == null) {
                listForLikeMindedness = new ArrayList<QMAttendeeLikeMindedness>();
                myLikeMinded.put(likemindedness, listForLikeMindedness);
            }
            QMAttendeeLikeMindedness attendeeLikeMindedness = new QMAttendeeLikeMindedness(likemindedAttendeeId, likemindedness);
            listForLikeMindedness.add(attendeeLikeMindedness);
        }
        return myLikeMinded;
    }

    /*
     * Parses the response string into a JSON object.
     * 
     * @param jsonString
     * 
     * @return jsonObject
     * @throws JSONException
     */
    protected JSONObject getJsonObject(String jsonString) throws JSONException {
        // Malformed text makes the JSONObject constructor throw JSONException, which both parsing
        // callbacks catch and pass on as the error.
        JSONObject jsonObject;
        jsonObject = new JSONObject(jsonString);
        return jsonObject;
    }
    
}
