/*
 * Rotates splash-screen banner ads in an ImageView on a Handler timer, then tells a
 * caller-supplied handler when the rotation ends. startRotate reads the ad rows through the DAO,
 * builds a LoadNewAdTask and posts it after a fixed delay. The task reposts itself once per ad,
 * loading the next image each time and saving that ad's id in shared preferences, so the next
 * rotation resumes after the last ad seen. Each stop path of the task goes through stopRotate,
 * which closes the cursor, cancels the pending task, hides the view and sends
 * HANDLER_SPLASH_ADS_FINISHED. mShownSplashCount is shared by every task of one instance and caps
 * how many ads appear.
 */
package com.dralatix.core.conference.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dralatix.app3914.R;
import com.dralatix.conference.bannerads.dao.BannerAdDAO;
import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.Iterator;

public class SplashBannerAds {

	/**
	 * The what-value the finish handler receives once rotation ends, whichever path ended it.
	 */
	public static final int HANDLER_SPLASH_ADS_FINISHED = 4;
	/**
	 * Wait before the first ad, and between ads whose rotate interval is 0.
	 */
	private static long mDelayMillis = 5000;
	private boolean mFirstTime;
	private int mNbSplash;
	/**
	 * Starts at 1 and is incremented before each limit check. With mNbSplash 3 the first two ticks
	 * reach 2 and 3 and show ads, and the third tick reaches 4 and stops.
	 */
	private int mShownSplashCount;
	private Cursor mCursor;

	protected String mBannerType;

	protected BannerAdDAO mBannerAdDAO;
	protected Handler mHandler;

	protected LoadNewAdTask mTask;

	protected ImageView mSplashAdImageView;

	private Context mContext;

	private Handler mFinishHandler;

	QMContext mQMContext;

	private QPicQMContext mQPicContext;

	final String LOG_KEY_SPLASH = "Splash";

	public SplashBannerAds(Context context, QMContext dralaTixContext, BannerAdDAO bannerAdDAO, QPicQMContext qpicContext,
			Handler finishSplashHandler, ImageView imageView, int nbSplash, String bannerType) {
		mContext = context;
		mQMContext = dralaTixContext;

		// Built with no looper argument, so posted tasks run on the thread that constructs this
		// object, which must have a Looper.
		mHandler = new Handler();
		mFinishHandler = finishSplashHandler;
		mSplashAdImageView = imageView;
		mBannerType = bannerType;
		mFirstTime = true;
		mNbSplash = nbSplash;
		mShownSplashCount = 1;
		mCursor = null;
		mBannerAdDAO = bannerAdDAO;
		mQPicContext = qpicContext;
	}
	
	public void startRotate() {
		
		QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("splash startRotate()");

		// The cursor stays open until stopRotate closes it.
		mCursor = mBannerAdDAO.getListingData();
		ArrayList<QMBannerAd> splashAdsArrayList = mBannerAdDAO.convertToList(mCursor);

		mSplashAdImageView.setVisibility(View.VISIBLE);

		// Drops a still-pending task from an earlier call, so only one rotation chain posts to
		// mHandler.
		if (mTask != null) {
			mHandler.removeCallbacks(mTask);
		}

		mTask = createNewLoadAdTask(splashAdsArrayList);
		QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("starting splash banners task!");
		// The first ad appears only after this delay; until then the view keeps whatever it
		// already shows.
		mHandler.postDelayed(mTask, mDelayMillis);
	}

	protected LoadNewAdTask createNewLoadAdTask(ArrayList<QMBannerAd> splashAdsArrayList) {
		return new LoadNewAdTask(splashAdsArrayList);
	}

	
	protected class LoadNewAdTask implements Runnable {

		private ArrayList<QMBannerAd> mSplashAdsArrayList;
        private Iterator<QMBannerAd> mIterator;

		private final static String SPLASH_PREF = "splash_pref";
		private final static String SPLASH_PREF_KEY_AD_ID = "key_ad_splash_id";

		public LoadNewAdTask(ArrayList<QMBannerAd> splashAdsArrayList) {
			// Id stored by the last tick of any earlier rotation; an empty string when none has
			// been saved.
			String lastAdId = mContext.getSharedPreferences(SPLASH_PREF, Context.MODE_PRIVATE).getString(SPLASH_PREF_KEY_AD_ID, "");
			QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("last saved splash AdId is: " + lastAdId);
            mSplashAdsArrayList = splashAdsArrayList;
            
            if (mSplashAdsArrayList != null) {
                mIterator = mSplashAdsArrayList.iterator();
                // Moves the iterator just past the saved ad so rotation resumes with the one after
                // it: for ads A, B, C and saved B, the first tick shows C.
                if (lastAdId != null && !TextUtils.isEmpty(lastAdId.trim())) {
                    while(mIterator.hasNext()) {
                    	QMBannerAd item = mIterator.next();
                    	if (item.getBannerAdId().equals(lastAdId)) {
                    		QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("has found splash " + lastAdId);
                    		break;
                    	}
                    }
                    // Reached when the saved id matched the last ad or matched nothing; either way
                    // rotation restarts at the first ad.
                    if (!mIterator.hasNext()) {
                    	mIterator = mSplashAdsArrayList.iterator();
                    }
                }
            }
		}

		@Override
		public void run() {

			if(mSplashAdsArrayList.size()<=0){
				stopRotate();
			}else{				
				// Once every remaining ad has been used, the view is hidden and rotation stops, so
				// one rotation shows each ad at most once.
				if(mIterator.hasNext()){
					QMBannerAd item = mIterator.next();
					String imageUrl = item.getImageUrl();
					// Saved before the checks below, so an ad skipped for a blank URL or for the
					// count limit is still recorded as the last one seen.
					storeBannerAdId(item.getBannerAdId());
					
					mShownSplashCount++;

					if (imageUrl != null && !TextUtils.isEmpty(imageUrl.trim()) && mShownSplashCount <= mNbSplash) {

						QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("display new splash ad: " + item.getBannerAdId());
						
						mQPicContext.with(mContext)
							.load(imageUrl)
							.placeholder(R.drawable.splash)
							.into(mSplashAdImageView);
						
						
						
						// Interval is in seconds: a value of 8 reposts after 8000 ms, while 0
						// falls back to mDelayMillis.
						long rotationTime = item.getRotateInterval();
						if (rotationTime == 0) {
							mHandler.postDelayed(this, mDelayMillis);
						} else {
							mHandler.postDelayed(this, rotationTime * 1000);
						}
	
					} else {
						//remove the last view
						stopRotate();
					}
				} else{
					mSplashAdImageView.setVisibility(View.GONE);
					stopRotate();
					
				}
			}
		}
		
		private void storeBannerAdId(String id) {
			SharedPreferences settings = mContext.getSharedPreferences(SPLASH_PREF, Context.MODE_PRIVATE);
			Editor editor = settings.edit();
			QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("saving splash: " + id);
			editor.putString(SPLASH_PREF_KEY_AD_ID, id);
			// commit writes synchronously, so the id is stored before the next tick reads or
			// replaces it.
			editor.commit();
		}
	}

	public void stopRotate(){
		if (mCursor != null) {
			mCursor.close();
		}
		QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("splash stopRotate()");
		
		Animation fadeoutAnimation = loadAnimation();
		fadeoutAnimation.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
		});

		// Removes a pending tick when this is called from outside the task, so no further ad loads
		// after the finish message.
		if (mTask != null) {
			mHandler.removeCallbacks(mTask);
		}
		mSplashAdImageView.startAnimation(fadeoutAnimation);
		mSplashAdImageView.setVisibility(View.GONE);
		
		// Sent on every call, including each stop branch of run.
		mFinishHandler.sendEmptyMessage(HANDLER_SPLASH_ADS_FINISHED);
	}
	
	protected Animation loadAnimation() {
		return AnimationUtils.loadAnimation(mContext, R.anim.decelerate_interpolator);
	}
}
