/*
 * Sends the three gamification RPC calls and turns their JSON replies into callback results. Each
 * request method builds a positional params list that starts with the user's auth token and ends
 * with the selected locale. It takes a fresh network context from getCurrentContext and hands both
 * to the injected network manager with a completion callback. The leaderboard and search requests
 * share one parser, which fills an attendee list and a bundle with the user's rank and score;
 * submit uses a parser that copies display text into the bundle. The injected networkManager is
 * never set by the constructor, so it has to be filled before any request is made.
 */
package com.dralatix.conference.gamification.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamificationNetworkHelperImpl implements GamificationNetworkHelper {
    /**
     * Each of these constants serves both to look up the RPC URL and as the body's method name.
     */
    public static final String GAME_SUBMIT = "gameSubmit";
    private static final String GET_GAME_LEADERBOARD = "getGameLeaderboard";
    private static final String SEARCH_GAME_LEADERBOARD = "searchGameLeaderboard";
    /**
     * Field injection: the constructor leaves this null, and every request method dereferences it
     * without a check.
     */
    @Inject
    NetworkManagerInterface networkManager;

    /**
     * Taken from the quick event at construction and used here only as the logging context in the
     * two parsers.
     */
    QMContext mQMContext;

    private QMQuickEvent mQMQuickEvent;
    private GameCenterDAO mGameCenterDAO;
    private QMUserManager mUserManager;

    /**
     * The context and user manager are read from the quick event once, so later requests keep
     * using these instances unless setUserManager replaces the user manager.
     */
    public GamificationNetworkHelperImpl(QMQuickEvent qmQuickEvent, GameCenterDAO gameCenterDAO) {
        mQMQuickEvent = qmQuickEvent;
        mQMContext = mQMQuickEvent.getQMContext();
        mUserManager = qmQuickEvent.getQMUserManager();
        mGameCenterDAO = gameCenterDAO;
    }

    @Override
    public void submitGameActivity(QMBundleCallback<Boolean> onBundleCallback, String activityCode, String activityType) {
        NetworkCompletionCallback completionCallback = getGameSubmitCallback(onBundleCallback);
        String url = mQMQuickEvent.getRPCUrl(GAME_SUBMIT);
        NetworkContext networkContext = getCurrentContext();
        networkContext.callbackKey = "";
        // Overrides the false set by getCurrentContext, so of the three requests only submit is
        // sent with caching required.
        networkContext.cacheRequired = true;
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = GAME_SUBMIT;
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());//0
        requestBody.params.add(activityCode);//1
        requestBody.params.add(activityType);//2
        requestBody.params.add(mQMQuickEvent.getQMEventLocaleManager().getSelectedLocale());//3
        // All three requests pass null as the fourth argument; the completion callback receives
        // the raw JSON string or an exception.
        networkManager.callRPCMethodName(url, networkContext, requestBody, null, completionCallback);
    }

    @Override
    public void getGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> onBundleCallback) {
        NetworkCompletionCallback completionCallback = getGameLeaderboardCallback(onBundleCallback);
        String url = mQMQuickEvent.getRPCUrl(GET_GAME_LEADERBOARD);
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = GET_GAME_LEADERBOARD;
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());//0
        // The leaderboard request carries three params: the token, the fixed value 1000, then the
        // locale. The search request below puts the term at index 1 and shifts 1000 to index 2.
        requestBody.params.add(1000);//1
        requestBody.params.add(mQMQuickEvent.getQMEventLocaleManager().getSelectedLocale());//2
        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, null, completionCallback);
    }

    @Override
    public void searchGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> onBundleCallback, String searchTerm) {
        NetworkCompletionCallback completionCallback = getGameLeaderboardCallback(onBundleCallback);
        String url = mQMQuickEvent.getRPCUrl(SEARCH_GAME_LEADERBOARD);
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = SEARCH_GAME_LEADERBOARD;
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());//0
        // The term goes in unchecked, so a null or empty term is sent as it is.
        requestBody.params.add(searchTerm);//1
        requestBody.params.add(1000);//2
        requestBody.params.add(mQMQuickEvent.getQMEventLocaleManager().getSelectedLocale());//3
        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, null, completionCallback);
    }

    /**
     * A new context is built on every call, so submit's cacheRequired change never reaches the
     * other requests; the attendee id is read from the user manager at call time.
     */
    public NetworkContext getCurrentContext() {
        NetworkContext mNetworkContext = new NetworkContext();
        mNetworkContext.setAppId(mQMQuickEvent.getAppId());
        mNetworkContext.callbackKey = "";
        mNetworkContext.attendeeId = mUserManager.getUserAttendeeId();
        mNetworkContext.cacheRequired = false;
        return mNetworkContext;
    }

    /**
     * Shared by get and search. On success the listener always gets a non-null list and a bundle,
     * holding whatever was gathered before any parse error. For example, a reply with myRank and
     * myScore but no leaderboard array yields a bundle with both values and an empty list. On a
     * network error the list is empty and the bundle null. A null listener means the reply is
     * dropped.
     */
    public NetworkCompletionCallback getGameLeaderboardCallback(final QMBundleCallback<ArrayList<QMLeaderboardAttendee>> onBundleCallback) {
        return new NetworkCompletionCallback() {
            @Override
            public void done(String jsonResult, NetworkManagerException exception) {
                ArrayList<QMLeaderboardAttendee> attendeesList = new ArrayList<>();
                if (exception == null) {
                    if (onBundleCallback != null) {
                        Bundle b = new Bundle();
                        try {
                            JSONObject jsonResponse = getJSONObject(jsonResult);
                            // getString throws on a missing key, which jumps to the catch and
                            // skips every key after it, so the order of these reads decides what a
                            // partial reply still delivers.
                            String myRank = jsonResponse.getString("myRank");
                            String myScore = jsonResponse.getString("myScore");
                            b.putString("gameMyRank", myRank);
                            b.putString("gameMyScore", myScore);
                            JSONArray leaderboard = jsonResponse.getJSONArray("leaderboard");
                            for (int i = 0; i < leaderboard.length(); i++) {
                                JSONObject attendeeScore = leaderboard.getJSONObject(i);
                                // Each entry is mapped by the DAO; if one entry fails, the
                                // attendees before it are kept and the rest are lost.
                                QMLeaderboardAttendee attendee = mGameCenterDAO.initLeaderboardAttendee(attendeeScore);
                                attendeesList.add(attendee);
                            }
                        } catch (Exception e) {
                            QL.with(mQMContext, this).e("Failed to parse game leaderboard JSON.", e);
                        }
                        onBundleCallback.done(attendeesList, b, null);
                    }
                } else {
                    if (onBundleCallback != null) {
                        onBundleCallback.done(attendeesList, null, exception);
                    }
                }
            }
        };
    }

    /**
     * When the request itself succeeded, the listener always gets true and a bundle, even if the
     * reply could not be parsed; in that case the bundle may be empty.
     */
    public NetworkCompletionCallback getGameSubmitCallback(final QMBundleCallback<Boolean> onBundleCallback) {
        return new NetworkCompletionCallback() {
            @Override
            public void done(String jsonResult, NetworkManagerException exception) {
                if (onBundleCallback != null) {
                    if (exception == null) {
                        Bundle b = new Bundle();
                        try {
                            JSONObject jsonResponse = getJSONObject(jsonResult);
                            String responseText = jsonResponse.getString("text");
                            String responseHeader = jsonResponse.getString("headerNote");
                            boolean shouldDisplay = jsonResponse.getBoolean("display");
                            // Text and header are copied only when display is true and each is
                            // non-empty, so the listener finds a missing key rather than an empty
                            // string. For example, display true, text "Nice" and headerNote ""
                            // gives only gameResponseText.
                            if (shouldDisplay) {
                                if (!responseText.isEmpty()) {
                                    b.putString("gameResponseText", responseText);
                                }
                                if (!responseHeader.isEmpty()) {
                                    b.putString("gameResponseHeaderText", responseHeader);
                                }
                            }
                        } catch (Exception e) {
                            QL.with(mQMContext, this).e("Failed to parse game submit JSON.", e);
                        }
                        onBundleCallback.done(true, b, null);
                    } else {
                        // The failure flag depends on the exception's params. With more than two
                        // params and a second equal to "message", the listener gets false. With
                        // more than two and any other second value, it gets true together with the
                        // exception. With two or fewer, or none, it gets false. The bundle is null
                        // in every error case.
                        Object[] params = exception.getParams();
                        if (params != null && params.length > 2) {
                            String gameCode = String.valueOf(params[1]);
                            if (TextUtils.equals(gameCode, GAME_ACTIVITY_TYPES.message.name())) {
                                onBundleCallback.done(false, null, exception);
                            } else {
                                onBundleCallback.done(true, null, exception);
                            }
                        } else {
                            onBundleCallback.done(false, null, exception);
                        }
                    }
                }
            }
        };
    }

    /**
     * Both parsers go through here; a malformed string throws, and their catch(Exception) blocks
     * log it.
     */
    public JSONObject getJSONObject(String jsonResult) throws JSONException {
        return new JSONObject(jsonResult);
    }

    /**
     * Replaces the user manager taken in the constructor; later requests read the token and
     * attendee id from the new one.
     */
    public void setUserManager(QMUserManager userManager) {
        mUserManager = userManager;
    }
}
