/*
 * Shows the event's splash image on a full-screen button and gives SplashBannerAds a handler that
 * ends the activity, while SplashBannerAds rotates banner ads over that button. onCreate reads the
 * snap-app flag from the launching intent, then runs setupActivity, styleViews and bindContents in
 * that order, so the button and picture context exist before the banners are built. The handler
 * finishes the activity on any message it receives, returning RESULT_OK or RESULT_CANCELED to the
 * caller.
 */
package com.dralatix.conference;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.dralatix.app3914.R;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.core.conference.splash.SplashBannerAds;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Activity that displays a splash image for a Quick Event
 */
public class SplashActivity extends QMToolbarFragmentActivity {

	/**
	 * Extras key for the snap-app flag; callers build the bundle with getIntentBundle so the key
	 * is written in one place.
	 */
	private static final String SHOW_SNAP_APP_SPLASH = "com.dralatix.conference.splashactivity.snapapp";
	private int nbSplash = 1;
	
	protected ImageButton splashScreenButton = null;
	protected SplashBannerAds mSplashBanners;
    private boolean mForSnapApp = false;
    private QPicQMContext mQPicContext;
	
	public static Bundle getIntentBundle(boolean isSnapApp) {
		Bundle b = new Bundle();
		b.putBoolean(SHOW_SNAP_APP_SPLASH, isSnapApp);
		return b;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.splashscreen);
		
		Bundle b = this.getIntent().getExtras();
		// Without extras the flag keeps its false default, so the event's own splash is used.
		if(b != null){
			mForSnapApp = b.getBoolean(SHOW_SNAP_APP_SPLASH, false);
		}
		
		setupActivity();
		styleViews();
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		splashScreenButton = (ImageButton) this.findViewById(R.id.splashscreenButton);
		this.mQPicContext = getQMQuickEvent().getQPicContext();
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	    
	    // The component is fetched by name from the event's component map and cast; the banner DAO
	    // it supplies feeds SplashBannerAds.
	    QMBannerAdsComponent bannerAdsComponent = (QMBannerAdsComponent)getQMQuickEvent().getQMComponentsByName().get(QMBannerAdsComponent.getComponentName());
		
		mSplashBanners = new SplashBannerAds(this, qmContext, bannerAdsComponent.getBannerAdDAO(), mQPicContext, createFinishSplashAdHandler(), splashScreenButton, nbSplash, "");
		
		// Only non-snap launches set the event splash, and a null drawable leaves the button's
		// current image in place.
		if(!mForSnapApp){
			//Get splash if not snapApp
			Drawable drawable = qmQuickEvent.getSplash();
			if (drawable != null) {
				splashScreenButton.setImageDrawable(drawable);
			}
		}
		

		// Rotation starts last, after the button's base image has been set.
		mSplashBanners.startRotate();
	}


	private Handler createFinishSplashAdHandler(){

		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
					// A message whose what is 4 reports RESULT_OK, and every other value reports
					// RESULT_CANCELED; both paths request no transition animation and then finish.
					case SplashBannerAds.HANDLER_SPLASH_ADS_FINISHED:
						SplashActivity.this.overridePendingTransition(0, 0);
						setResult(RESULT_OK);
						SplashActivity.this.finish();
						break;
					default:
						SplashActivity.this.overridePendingTransition(0, 0);
						setResult(RESULT_CANCELED);
						SplashActivity.this.finish();
						
				}
			}
		};
	}

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}
	
	/**
	 * Returns true only for the first back press and for search, so neither closes the splash;
	 * repeated back events and all other keys return false without reaching super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//Consumes back and search keys; other keys are not handled
		return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) || (keyCode == KeyEvent.KEYCODE_SEARCH);
	}
}
