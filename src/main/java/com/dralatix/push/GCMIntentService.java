package com.dralatix.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dralatix.app3914.R;
import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import javax.inject.Inject;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public class GCMIntentService extends IntentService {
	
	private final static int NOTIFICATION_ID = 55;
	@Inject QMMultiEventManager multiEventManager;
	@Inject Notifier mNotifier;

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; any other message types
             * are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                onError(this, extras.toString());
                
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                onDeletedMessages(this, -1);
                
                /**
                 * Data messages sent from the server.
                 */
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                onMessage(getApplicationContext(), intent);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        QMGCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Shows a notification if the push belongs to the current or the container event.
     * 
     * @param context
     * @param intent
     */
    protected void onMessage(Context context, Intent intent) {
    	injectFields(context);
        
        String quickEventId = intent.getExtras().getString("appId");
        QMContext qmContext = new QMContext(quickEventId);
        String message = intent.getExtras().getString("message");
        QL.with(qmContext, this).key("[Push]").i("Push for appId "+quickEventId+", Message is "+message);
        boolean isCurrentEvent = !TextUtils.isEmpty(quickEventId) && quickEventId.equals(multiEventManager.getCurrentQuickEventId());
        boolean isContainerEvent = !TextUtils.isEmpty(quickEventId) && quickEventId.equals(multiEventManager.getContainerAppId());
        if(isContainerEvent|| isCurrentEvent){
        	String title = context.getString(R.string.AppName);
        	QL.with(qmContext, this).d("***DISPLAYING PUSH MESSAGE");
        	mNotifier.showNotification(context, qmContext, NOTIFICATION_ID, title, message);
        }
    }

    /**
     * Called if any messages pending on the server were deleted.
     * 
     * @param context application's context.
     * @param total number of messages deleted.
     */
    protected void onDeletedMessages(Context context, int total) {}
    
    /**
     * Called when an error occurs receiving messages.
     * 
     * @param context application's context.
     * @param errorMessage error message received
     */
    public void onError(Context context, String errorMessage) {}

    private void injectFields(Context context) {
    	if(multiEventManager == null || mNotifier == null){
    		QMApplication qmApplication = (QMApplication) context;
    		qmApplication.inject(this);
    	}
	}    
}
