/*
 * Receives broadcasts about finished cached webservice calls and, for survey submissions only,
 * hands the call's extras to a background task. The injected QMMultiEventManager is filled on the
 * first broadcast and passed to every task this receiver creates.
 */
package com.dralatix.conference.surveys.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.dagger.modules.MultiEventManagerModule;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.ObjectGraph;

import javax.inject.Inject;

public class SurveyCallbackReceiver extends BroadcastReceiver {
	
	/**
	 * SurveysNetworkHelperImpl sets this key on the network context of each submitSurvey call.
	 */
	public final static String CALLBACK_KEY = "com.dralatix.callback.SurveyCallbackReceiver";
	
	/**
	 * Action of the broadcast sent after a cached submit is confirmed as sent.
	 */
	public final static String UI_UPDATE_KEY = "com.dralatix.conference.surveys.service.SurveyCallbackReceiver.UIUpdate";
	
	private static final String TAG = SurveyCallbackReceiver.class.getName();

	@Inject QMMultiEventManager multiEventManager;
	private ObjectGraph objectGraph;
	
	@Override
	public void onReceive(Context context, Intent intent) {
        // Must run before the task is built, since the task takes the injected multiEventManager.
        injectFields();

		Bundle bundle = intent.getExtras();
		
		// A missing method name makes equals throw, and methods other than submitSurvey are
		// ignored.
		String methodName = bundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_METHOD);
		if(methodName.equals(SurveysNetworkHelperImpl.SURVEY_RPC_METHOD_NAMES.submitSurvey.name())){
			HandleCacheSubmitSurveySuccessAsyncTask handleAsyncTask = createHandleCacheSubmitSuccessAsyncTask(context, bundle);
			handleAsyncTask.execute();
		} 
	}

	/*
	 * Creates an HandleCacheSubmitSurveySuccessAsyncTask with a Context and a bundle.
	 */
	HandleCacheSubmitSurveySuccessAsyncTask createHandleCacheSubmitSuccessAsyncTask(Context context, Bundle bundle){
		HandleCacheSubmitSurveySuccessAsyncTask handleAsyncTask = new HandleCacheSubmitSurveySuccessAsyncTask(context, bundle, multiEventManager);
		return handleAsyncTask;
	}

    /*
     * Creates an ObjectGraph using the module passed with .create(Module).
     * Then injects the this with .inject(this), fulfilling @Inject annotations.
     */
    private void injectFields() {
        // The null check stops the graph from being rebuilt on later broadcasts to this same
        // instance.
        if(objectGraph == null) {
            objectGraph = ObjectGraph.create(new MultiEventManagerModule());
            objectGraph.inject(this);
        }
    }
}
