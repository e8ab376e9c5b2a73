/*
 * Sends a completed survey to the server as an RPC call named submitSurvey, built from the event's
 * RPC URL, the user's auth token, the session id and the answers. The request is marked
 * cacheRequired and tagged with SurveyCallbackReceiver's key. The caller's callback learns only
 * whether an exception occurred.
 */
package com.dralatix.conference.surveys.service;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

public class SurveysNetworkHelperImpl implements SurveysNetworkHelper {

    private QMQuickEvent mQMQuickEvent;
    private QMUserManager mUserManager;
    private Context mContext;

    /**
     * Injected from outside, and submitSurvey dereferences it, so it must be set before the first
     * call.
     */
    @Inject
    NetworkManagerInterface networkManager;

    public SurveysNetworkHelperImpl(QMQuickEvent qmQuickEvent, Context ctx) {
        mContext = ctx;
		mQMQuickEvent = qmQuickEvent;
        // The user manager is taken from the event once. setQMQuickEvent does not refresh it, so
        // setUserManager must also be called when switching events.
        mUserManager = qmQuickEvent.getQMUserManager();

	}
	
	/**
	 * The constant's name serves as the RPC method name, the URL lookup key and the value
	 * SurveyCallbackReceiver compares against.
	 */
	protected enum SURVEY_RPC_METHOD_NAMES {
		submitSurvey
	}
	
	@Override
	public void submitSurvey(QMCallback<Boolean> completionDataCallback, String surveySessionId, ArrayList<ArrayList<String>> completedSurvey, QMCallback<Integer> completionProgressCallback) {
        NetworkCompletionCallback callback = this.getUpdateSurveysCallback(completionDataCallback);
		String url = mQMQuickEvent.getRPCUrl(SURVEY_RPC_METHOD_NAMES.submitSurvey.name());
		
		QPJsonRequestBody requestBody = new QPJsonRequestBody();
		requestBody.method = SURVEY_RPC_METHOD_NAMES.submitSurvey.name();
		// The session id must stay second, at index 1, because the cached-submit task reads it
		// from that position.
		requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(surveySessionId);
        requestBody.params.add(completedSurvey);
		
        networkManager.callRPCMethodName(url, this.getCurrentContext(),  requestBody, null, callback);
	}

    /**
     * Builds the callback that reports whether the RPC call succeeded.
     */
    public NetworkCompletionCallback getUpdateSurveysCallback(final QMCallback<Boolean> onUpdateAllSurveysCompleteCallback) {
        NetworkCompletionCallback callback = new NetworkCompletionCallback() {
            @Override
            public void done(String result, NetworkManagerException networkManagerException) {
                // Success means only that no exception was reported, and the result string is
                // ignored.
                Boolean success = networkManagerException == null;
                // A null caller callback is allowed and just skips the report.
                if (onUpdateAllSurveysCompleteCallback != null) {
                    onUpdateAllSurveysCompleteCallback.done(success, networkManagerException);
                }
            }

        };
        return callback;
    }


    private NetworkContext getCurrentContext(){
       NetworkContext currentContext = new NetworkContext();
        // The app id and attendee id tie the cached call to an event and attendee. The survey task
        // reads an app id and an attendee id from its bundle to find the completed record.
        currentContext.setAppId(mQMQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = SurveyCallbackReceiver.CALLBACK_KEY;
        currentContext.cacheRequired = true;

       return currentContext;
    }

    public void setQMQuickEvent(QMQuickEvent qmQuickEvent){
        this.mQMQuickEvent = qmQuickEvent;
    }


    public void setUserManager(QMUserManager userManager){
        this.mUserManager = userManager;
    }
}
