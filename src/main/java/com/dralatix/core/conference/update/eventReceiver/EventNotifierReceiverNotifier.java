/*
 * Turns bus events from gamification, speak-outs and cached web service calls into toast messages.
 * Every handler posts its work through the activity's runOnUiThread and then shows the toast with
 * the application context. Event text passes through L.getString before it is displayed. Events
 * arrive only between registerToListenForEvents and unregisterToListenForEvents.
 */
package com.dralatix.core.conference.update.eventReceiver;

import android.app.Activity;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.gamification.event.QMGameActivityCallbackFailEvent;
import com.dralatix.conference.gamification.event.QMGamificationToastEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutToastEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.event.QMCacheWebServiceSentEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class EventNotifierReceiverNotifier extends QMEventBusReceiverBase{


	private Activity mActivity;

	public EventNotifierReceiverNotifier(Activity activity){
		this.mActivity = activity;

	}

	@Subscribe
	public void onGameResponseComplete(final QMGamificationToastEvent event){
		// The activity is needed only to reach the UI thread. The toast itself uses
		// QMApplication.context.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String message = event.getMessage();

				message = L.getString(message);
				ActivityUtility.showSmartToastMessage(QMApplication.context, message);
			}
		});

	}
        @Subscribe
        public void onGameCacheSubmitComplete(final QMCacheWebServiceSentEvent event) {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Both this handler and onCacheWebServiceComplete subscribe to
                    // QMCacheWebServiceSentEvent, so each posted event reaches both. This one acts
                    // only on the gameSubmit method.
                    if (TextUtils.equals("gameSubmit", event.getMethod())) {
                        JSONObject response = event.getResponse();
                        try {
                            // A missing display, text or headerNote key throws JSONException,
                            // which ends the handler without a toast.
                            Boolean display = response.getBoolean("display");
                            if (display) {

                                // Example: headerNote "Level up" with text "Nice" gives "Level up
                                // Nice". An empty header with text "Nice" gives " Nice", with a
                                // leading space.
                                String message = "";

                                String responseText = response.getString("text");
                                String responseHeader = response.getString("headerNote");
                                if (!TextUtility.isEmpty(responseHeader)) {
                                    message += responseHeader;
                                }
                                if (!TextUtility.isEmpty(responseText)) {
                                    message += " " + responseText;
                                }
                                message = L.getString(message);
                                ActivityUtility.showSmartToastMessage(QMApplication.context, message);
                            }
                        } catch (JSONException e) {
                            //Nothing, feedback failed to parse
                        }
                    }
                }
            });
        }

	@Subscribe
	public void onGameActivityCallbackFail(final QMGameActivityCallbackFailEvent event){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String message = event.getMessage();
				message = L.getString(message);
				ActivityUtility.showSmartToastMessage(QMApplication.context, message);
			}
		});

	}

	@Subscribe
	public void onCacheWebServiceComplete(final QMCacheWebServiceSentEvent event){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String method = event.getMethod();

				// getMethod() must not be null here, since a switch on a null String throws
				// NullPointerException. Methods other than the two cases below are ignored.
				switch (method){
				case "submitSpeakOut":
					String message = L.ALERT_SPEAKOUT_POST_UPDATED.name();
					message = L.getString(message);
					ActivityUtility.showSmartToastMessage(QMApplication.context, message);
					break;
				case "submitPost":
					// Post submissions get a long toast rather than the smart toast that the other
					// handlers use.
					ActivityUtility.showLongToastMessage(QMApplication.context, L.getString(L.ALERT_SESSION_QA_SUBMITTED_MESSAGE));
					break;
				default:
					break;
				}
			}
		});

	}

	@Subscribe
	public void onSpeakOutResponseComplete(final QMSpeakOutToastEvent event){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String message = event.getMessage();
				message = L.getString(message);
				ActivityUtility.showSmartToastMessage(QMApplication.context, message);
			}
		});

	}

	@Override
	public void registerToListenForEvents() {
		// Must be paired with unregisterToListenForEvents. Until then the bus singleton keeps a
		// reference to this receiver, and through it to the activity.
		QMEventBus.getInstance().register(this);
	}

	@Override
	public void unregisterToListenForEvents() {
		QMEventBus.getInstance().unregister(this);
	}
}
