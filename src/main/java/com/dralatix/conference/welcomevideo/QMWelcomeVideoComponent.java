/*
 * Starts the welcome video. getVideoIntent builds an intent for WelcomeVideoVerificationActivity
 * carrying the component id, an app id and a video source. The source is the URL from getUrl, read
 * once in onPostSetup, or the raw "intro_video" resource id when that URL is empty. setup stores
 * the context that isVideoValid needs, so setup and onPostSetup must both run first. Whether the
 * user has seen the video is a boolean in the event's shared preferences. The detail, fragment and
 * search methods all return null.
 */
package com.dralatix.conference.welcomevideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.welcomevideo.view.WelcomeVideoVerificationActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class QMWelcomeVideoComponent extends QMComponentBase {

    /**
     * Key for the seen-video flag in the event's shared preferences.
     */
    public final static String SP_HAS_VIEWED_EVENT_INTRO_VIDEO = "hasViewedEventIntroVideo";

	private static final String RAW = "raw";
    private static final String INTRO_VIDEO = "intro_video";
    /**
     * Set in setup and used by isVideoValid.
     */
    private Context mContext;
	/**
	 * Set once in onPostSetup; if it is empty, the embedded resource is used instead.
	 */
	private String mVideoUrl;
	


	public QMWelcomeVideoComponent(Context context, QMQuickEvent qmQuickEvent,
			Injector injector) {
		super(context, qmQuickEvent, injector);
	}

	public static String getComponentName() {
        return "Welcome Video";
    }

	@Override
	public void setup(Context context) {
        mContext = context;
	}
	
	@Override
	public void onPostSetup(Context context){
		super.onPostSetup(context);
		// The URL is read only here, so later changes are not picked up until onPostSetup runs
		// again.
		mVideoUrl = getUrl();
	}

    @Override
    public void tearDown() {
    }

	@Override
    public void refresh(){
	    
	}
	
	@Override
    public void refresh(QMCallback callback){
	    
    }
	
	@Override
	public Intent getDetailIntent(Context context, QMObject object) {
		return null;
	}
	

	

	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		return null;
	}
	
	@Override
	public Intent getMainViewIntent(Context context) {
		return getVideoIntent(context, getQMQuickEvent().getAppId());
	}

	public Intent getMainViewIntentForStartUpEvent(Context context){
	    Intent intent = getVideoIntent(context, getQMQuickEvent().getAppId());
	    // Same intent as the main view, plus a flag marking that the activity is started for a
	    // result.
	    intent.putExtra("activityIsCalledForReturn", true);
	    return intent;
	}
	
	public Intent getVideoIntent(Context context, String appId){
        Intent intent = new Intent(context, WelcomeVideoVerificationActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", appId);
        
        // The VIDEOS_URI extra is an int resource id in this branch and a String URL in the other.
        // For example, an empty URL with no intro_video resource puts the int 0, so the receiver
        // must handle both types.
        if(TextUtility.isEmpty(mVideoUrl)){
        	intent.putExtra(QMBundleKeys.VIDEOS_URI, getEmbeddedVideoURL(context));
        }
        else{
        	intent.putExtra(QMBundleKeys.VIDEOS_URI, mVideoUrl);
        }
        return intent;
	}
	
	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		return null;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}

    protected int getEmbeddedVideoURL(Context context) {
        // Android's getIdentifier returns 0 when the package has no raw resource with this name.
        return context.getResources().getIdentifier(INTRO_VIDEO, RAW, context.getPackageName());
    }
    
    public boolean getUserHasSeenIntroVideo(){
        return getQMQuickEvent().getEventSharedPreferences().getBooleanValue(SP_HAS_VIEWED_EVENT_INTRO_VIDEO);
    }
    public void setUserHasSeenIntroVideo(boolean hasSeenVideo){
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue(SP_HAS_VIEWED_EVENT_INTRO_VIDEO, hasSeenVideo);
    }
    public boolean isVideoValid(){
       // True when there is a URL or the embedded resource exists. With an empty URL and no
       // resource, both checks fail and the result is false.
       return (!TextUtility.isEmpty(mVideoUrl) || getEmbeddedVideoURL(mContext) != 0);

    }
    
}
