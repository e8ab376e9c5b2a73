/*
 * Sends speak-out requests as JSON RPC calls and turns the replies into callback results and local
 * rows. Each request method builds a NetworkContext with the app id and attendee id, and fills a
 * positional params list that starts with the user's authentication token. It then hands the
 * request to the injected networkManager along with a completion callback. Fetch and delete
 * replies go through getUpdateSpeakOutsCallback, which parses any SpeakOuts array, saves the rows
 * through the speak-outs component's DAO and records the reply's vintageTimestamp in shared
 * preferences. Submit replies only report success or failure, and report replies return the
 * flagged id.
 */
package com.dralatix.conference.speakouts.service;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.dao.SpeakOutDAO;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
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
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakOutsNetworkHelperImpl implements SpeakOutsNetworkHelper{

    /**
     * RPC method names used both for the URL lookup and as requestBody.method; the flag type is
     * sent as the second flagContent parameter.
     */
    public static final String SUBMIT_RPC_METHOD_NAME = "submitSpeakOut";
    protected static final String FLAG_RPC_METHOD_NAME = "flagContent";
    protected static final String SPEAKOUTS_FLAG_TYPE = "SpeakOuts";

    private static final String GET_RPC_METHOD_NAME = "getSpeakOuts";
    private static final String DELETE_RPC_METHOD_NAME = "deleteSpeakOut";

    private Context mContext;
    private QMQuickEvent mQMQuickEvent;
    /**
     * Field-injected; every request method dereferences it, so injection has to happen before the
     * first request.
     */
    @Inject
    NetworkManagerInterface networkManager;
    private QMUserManager mUserManager;
    private QMSharedPreferenceManager qpSharedPref;
    QMContext mQMContext;

    /**
     * The context and user manager are taken from the event once, here. setQMQuickEvent later
     * replaces only the event, so mQMContext and mUserManager keep these values unless
     * setUserManager is called.
     */
    public SpeakOutsNetworkHelperImpl(QMQuickEvent event, Context ctx){
        mContext = ctx;
        mQMQuickEvent = event;
        mQMContext = event.getQMContext();
        mUserManager = event.getQMUserManager();
        qpSharedPref = new QMSPManagerImpl(ctx);
    }


    @Override
    public void reportPost(String speakOutId, QMCallback<String> qmCallback) {

        // The completion callback hands the caller this speakOutId rather than the response body,
        // so the caller can tell which post the result belongs to.
        NetworkCompletionCallback callback = getReportSpeakOutCallback(speakOutId, qmCallback);

        String requestUrl = mQMQuickEvent.getRPCUrl(FLAG_RPC_METHOD_NAME);
        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        // Reports skip the cache, unlike submit and delete, which set cacheRequired to true.
        context.cacheRequired = false;
        context.attendeeId = mUserManager.getUserAttendeeId();

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = FLAG_RPC_METHOD_NAME;

        // Params are positional: token, flag type, speak-out id, then an empty string as the
        // fourth argument.
        requestBody.params = new ArrayList<>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(SPEAKOUTS_FLAG_TYPE);

        requestBody.params.add(speakOutId);
        requestBody.params.add("");

        networkManager.callRPCMethodName(requestUrl, context, requestBody, null, callback);
    }



    protected NetworkCompletionCallback getReportSpeakOutCallback(final String speakoutId, final QMCallback<String> callback){
        return new SpeakOutNetworkCompletionCallback(speakoutId, callback);
    }

    @Override
    public void getSpeakOuts(QMCallback<Boolean> callback, String tableName,
                                  String tableIdentifier, long timeStamp, int queryLimit) {
        // The update callback saves fetched rows locally before the caller is told the outcome.
        NetworkCompletionCallback updateSpeakOutsCallback = getUpdateSpeakOutsCallback(callback);
        String requestUrl = mQMQuickEvent.getRPCUrl(GET_RPC_METHOD_NAME);

        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.callbackKey = "";
        context.cacheRequired = false;

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = GET_RPC_METHOD_NAME;
        //params
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(tableName);
        requestBody.params.add(tableIdentifier);
        requestBody.params.add(timeStamp);
        requestBody.params.add(queryLimit);

        networkManager.callRPCMethodName(requestUrl, context, requestBody, null, updateSpeakOutsCallback);
    }

    @Override
    public void submitSpeakOut(QMCallback<Boolean> callback, String content,
                                    String tableName, String tableIdentifier) {
        // Submit uses the plain submit callback, so its reply body is never parsed or saved.
        NetworkCompletionCallback updateSpeakOutsCallback = getSubmitSpeakOutCallback(callback);
        String requestUrl = mQMQuickEvent.getRPCUrl(SUBMIT_RPC_METHOD_NAME);

        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.callbackKey = "";
        context.cacheRequired = true;

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = SUBMIT_RPC_METHOD_NAME;
        //params
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(content);
        requestBody.params.add(tableName);
        requestBody.params.add(tableIdentifier);

        networkManager.callRPCMethodName(requestUrl, context, requestBody, null, updateSpeakOutsCallback);
    }

    @Override
    public void deleteSpeakOut(QMCallback<Boolean> callback,
                                    String speakoutId) {
        // Delete shares the update callback, so a reply containing a SpeakOuts array is saved just
        // as a fetch reply would be.
        NetworkCompletionCallback updateSpeakOutsCallback = getUpdateSpeakOutsCallback(callback);
        String requestUrl = mQMQuickEvent.getRPCUrl(DELETE_RPC_METHOD_NAME);
        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.callbackKey = "";
        context.cacheRequired = true;

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = DELETE_RPC_METHOD_NAME;
        //params
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(speakoutId);

        networkManager.callRPCMethodName(requestUrl, context, requestBody, null, updateSpeakOutsCallback);
    }

    /**
     * On success the reply is parsed only when it has a SpeakOuts key, and a reply without that
     * key still reports true. A malformed reply, or a JSONException during parsing, reports false
     * with that exception. A network exception reports false with that exception, and nothing is
     * parsed.
     */
    public NetworkCompletionCallback getUpdateSpeakOutsCallback(final QMCallback<Boolean> callback){
        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String data, NetworkManagerException exception) {
                // Lets the base callback handle the completion before this class branches on the
                // outcome.
                super.done(data, exception);

                if(exception != null){
                    if(callback != null){
                        callback.done(false, exception);
                    }
                }else{
                   JSONException potentialJSONException = null;
                    try {
                        JSONObject responseJSON = new JSONObject(data);
                        if(responseJSON.has(QMSpeakOut.TABLE_NAME)){
                            parseSpeakOuts(responseJSON);
                        }
                    } catch (JSONException ex) {
                        potentialJSONException = ex;
                        QL.with(mQMContext,this).e("Error parsing success response for speak outs ", ex);
                    }
                    if (callback != null) {
                        callback.done(potentialJSONException == null, potentialJSONException);
                    }
                }

            }
        };
    }

    public NetworkCompletionCallback getSubmitSpeakOutCallback(final QMCallback<Boolean> callback){
        return new NetworkCompletionCallback() {
            @Override
            public void done(String data, NetworkManagerException exception) {
                if(callback != null){
                    boolean success = exception == null;
                    callback.done(success, exception);
                }
            }
        };
    }

    /**
     * Reads the array and vintageTimestamp before building anything, so a missing vintageTimestamp
     * aborts the whole reply without saving any row.
     */
    private void parseSpeakOuts(JSONObject response) throws JSONException{

        // Looks up the speak-outs component by its registered name and casts it, so rows are
        // created through that component's DAO.
        QMSpeakoutsComponent speakoutsComponent = (QMSpeakoutsComponent) mQMQuickEvent.getQMComponentsByName().get(QMSpeakoutsComponent.getComponentName());
        SpeakOutDAO speakOutDAO = speakoutsComponent.getSpeakOutDAO();
        JSONArray resultArray = response.getJSONArray(QMSpeakOut.TABLE_NAME);
        List<QMSpeakOut> listOfSpeakouts = new ArrayList<>();
        String vintageTimeStamp = response.getString("vintageTimestamp");
        // Builds all rows first, then saves them in a second pass. A row whose JSON names a column
        // the table lacks is left out and reported through an UnknownTableColumnEvent on the event
        // bus. An element that is not a JSON object throws JSONException and abandons the whole
        // reply.
        for (int i = 0; i < resultArray.length(); i++) {
            QMSpeakOut mSpeakOut = speakOutDAO.init();
            try {
                mSpeakOut.setWithJSONObject(resultArray.getJSONObject(i));
                listOfSpeakouts.add(mSpeakOut);
            } catch (UnknownTableColumnException exception) {
               QMInvalidStateEvent event = new UnknownTableColumnEvent(mQMContext, exception.getMessage());
                QMEventBus.getInstance().post(event);            }
        }
        // A failed save is logged and the loop carries on, so one bad row does not stop the
        // others.
        for (QMSpeakOut speakOut : listOfSpeakouts) {
            try {
                speakOut.save();
            } catch (Exception e) {
                QL.with(mQMContext,this).e("Errors saving this SpeakOut " + speakOut.toString());
            }
        }

        // Stored as a long under the key speakoutLastpUpdateTimeStamp after the save loop, even if
        // some saves failed. A non-numeric value makes Long.parseLong throw.
        qpSharedPref.putLongSharedPreferences(
                "speakoutLastpUpdateTimeStamp", Long.parseLong(vintageTimeStamp));
    }

    public void setQMQuickEvent(QMQuickEvent event){
        mQMQuickEvent = event;
    }

    public void setUserManager(QMUserManager manager){
        mUserManager = manager;
    }
}
