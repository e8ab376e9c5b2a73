/*
 * Sends a session Q&A post to the event's RPC endpoint as a "submitPost" call and reports the
 * result to a Boolean callback. The networkManager field is filled only by injection, which
 * QMSessionQAComponent does right after construction, so sendSessionQA must come after that. The
 * user manager is taken from the event at construction, and the setters can replace either
 * dependency.
 */
package com.dralatix.conference.sessionqa.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

public class SessionQANetworkHelperImpl implements SessionQANetworkHelper {

	@Inject
	NetworkManagerInterface networkManager;

	private QMQuickEvent mQMQuickEvent;
	
	private QMUserManager mUserManager;
	
	
	public SessionQANetworkHelperImpl(QMQuickEvent qmQuickEvent) {
		this.mQMQuickEvent = qmQuickEvent;
		this.mUserManager = qmQuickEvent.getQMUserManager();
	}
	
	public static final String SESSION_QA_RPC_METHOD_NAME = "submitPost";
	
	@Override
	public void sendSessionQA(QMCallback<Boolean> callback, String eventId, String comments,
			QMCallback<Integer> progressCallBack) {
		NetworkCompletionCallback networkCompletionCallback = getSendSessionQACallback(callback);
		String url = mQMQuickEvent.getRPCUrl(SESSION_QA_RPC_METHOD_NAME);
		NetworkContext context = new NetworkContext();
		context.setAppId(mQMQuickEvent.getAppId());
		// The attendee id and, below, the auth token are read from the user manager at send time,
		// not cached.
		context.attendeeId = mUserManager.getUserAttendeeId();
		context.callbackKey = "";
		context.cacheRequired = true;
		QPJsonRequestBody body = new QPJsonRequestBody();
		body.method = SESSION_QA_RPC_METHOD_NAME;

		// The RPC parameters are positional in this order: auth token, comment text, event id.
		body.params = new ArrayList<Object>();
		body.params.add(mUserManager.getUserAuthenticationToken());
		body.params.add(comments);
		body.params.add(eventId);
		
		networkManager.callRPCMethodName(url, context, body, null,
				networkCompletionCallback);
	}

	
	/**
	 * The returned callback reports false plus the exception when the network layer fails, and
	 * true with a null error otherwise; a null callback is allowed and nothing is reported.
	 */
	public NetworkCompletionCallback getSendSessionQACallback(final QMCallback<Boolean> callback) {
		return new NetworkCompletionBaseCallback() {
			@Override
			public void done(String result,
					NetworkManagerException networkManagerException) {
				// The base class's done runs first, before the caller is told the outcome.
				super.done(result, networkManagerException);
				if (networkManagerException != null) {
					if (callback != null) {
						callback.done(false,
								networkManagerException);
					}
				} else {
					if (callback != null) {
						callback.done(true, null);
					}
				}
			}
		};
	}


	public void setQMQuickEvent(QMQuickEvent mQMQuickEvent) {
		this.mQMQuickEvent = mQMQuickEvent;
	}


	public void setUserManager(QMUserManager mUserManager) {
		this.mUserManager = mUserManager;
	}
	
}
