/*
 * Drives one banner ImageView from the active ads. startRotate loads the listing into a list and
 * posts a LoadNewAdTask on the handler. Each run shows the next ad, attaches a click listener for
 * it, saves its id, tells the callback and reposts itself after that ad's interval. stopRotate,
 * and every new startRotate, go through resetState, which removes the pending task, sets isStopped
 * and closes the cursor. The isStopped flag also makes an already queued run return without doing
 * anything.
 */
package com.dralatix.conference.bannerads.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.app3914.R;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.bannerads.dao.BannerAdDAO;
import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * - Cycles through all currently saved banner ads for the event
 * - Continues to change ads at the specified intervals until stopRotate()
 * - Saves the id of the last displayed Banner Ad in shared preferences, to resume from it
 */
public class BannerAdControllerCore implements BannerAdController {
    private static final long DEFAULT_DELAY_MILLIS = 2000;
    /**
     * This is static, so every controller instance shares the delay last set by any run. Each run
     * overwrites it before posting itself again.
     */
    private static long mDelayMillis = DEFAULT_DELAY_MILLIS;
    private boolean isStopped = false;
    private Context mContext;
    QMContext mQMContext;
    private Handler mHandler;
    private ImageView mBannerAdImageView;
    private BannerAdDAO mBannerAdDAO;
    private QPicQMContext mQPicContext;
    private LoadNewAdTask mTask;
    private BannerAdCallback mCallback;
    /**
     * The cursor is kept open only so resetState can close it. The ads were already copied into a
     * list when rotation started.
     */
    private Cursor mCursor;
    private QMQuickEvent mQuickEvent;
    private QMSharedPreferenceManager mSharedPref;

    public BannerAdControllerCore(Context context, QMContext qmContext, QMBannerAdsComponent component, ImageView imageView, BannerAdCallback callback, QMQuickEvent currentEvent){
        mContext = context;
        mQMContext = qmContext;
        // A Handler made with no arguments binds to the constructing thread's looper. All rotation
        // runs therefore happen on that thread.
        mHandler = new Handler();
        mBannerAdImageView = imageView;
        mCallback = callback;
        mQuickEvent = currentEvent;

        mSharedPref = new QMSPManagerImpl(context);

        mBannerAdDAO = component.getBannerAdDAO();
        mQPicContext = currentEvent.getQPicContext();
    }

    @Override
    public boolean hasBannersToLoad() {
        // The full listing query runs just to count rows, and the cursor is closed before
        // returning.
        Cursor c = mBannerAdDAO.getListingData();
        boolean hasBanners = (c.getCount() > 0);
        c.close();
        return hasBanners;
    }

    @Override
    public void startRotate() {
        QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("startRotate()");
        // resetState cancels any earlier rotation and sets isStopped to true, so isStopped must be
        // cleared afterwards. Clearing it first would leave the new task stopped.
        resetState();
        isStopped = false;
        mCursor = mBannerAdDAO.getListingData();
        ArrayList<QMBannerAd> bannerAdsArrayList = mBannerAdDAO.convertToList(mCursor);

        //If only one Banner Ad - send an analytics event for display on the home screen
        if(bannerAdsArrayList.size() == 1){
            final QMBannerAd bannerAd = bannerAdsArrayList.get(0);
            mQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(
                    QMBannerAdsComponent.getComponentName(),
                    "details:primary",
                    bannerAd.getBannerAdId(),
					"HomeView");
        }

        QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).d("# Ads to rotate and display: " + bannerAdsArrayList.size());

        // With no ads the image view is hidden and no task is posted.
        if(bannerAdsArrayList.size() <= 0){
            mBannerAdImageView.setVisibility(View.GONE);
        }else{
            mBannerAdImageView.setVisibility(View.VISIBLE);
            mTask = new LoadNewAdTask(bannerAdsArrayList);
            QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("starting new BannerAd task!");
            // The 1 ms delay makes the first ad appear on a later handler turn instead of inside
            // startRotate.
            mHandler.postDelayed(mTask, 1);
        }

    }

    @Override
    public void stopRotate() {
        QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("stopRotate()");
        resetState();
    }

    private void resetState(){
        if(mTask != null){
            mHandler.removeCallbacks(mTask);
            QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).d("Previous Banner Ad reset.");
        }
        isStopped = true;
        mTask = null;

        if (mCursor != null)
            mCursor.close();
    }

    /**
     * Handles whether to visit a url for a Banner Ad, on click of the ad image
     */
    private class BannerClickListener implements View.OnClickListener {

        private String mWebUrl;
        private String mBannerId;

        public BannerClickListener(String bannerAdId, String url){
            mWebUrl = url;
            mBannerId = bannerAdId;
        }

        @Override
        public void onClick(View view) {
            // A null or blank link makes the click do nothing: no analytics event is sent and no
            // browser is opened.
            if(mWebUrl == null || TextUtils.isEmpty(mWebUrl.trim()) ) {
                return;
            }

            Intent i = new Intent(Intent.ACTION_VIEW);
            if(!mWebUrl.startsWith("http")){
                mWebUrl = "http://" + mWebUrl;
            }
            i.setData(Uri.parse(mWebUrl));

			// "HomeView" is the analytics source only when no callback was given.
			String source = "HomeView";
			if(mCallback != null){
				source = mCallback.getOnBannerAdClickAnalyticsEvent();
			}
				
			mQuickEvent.getQMAnalyticsHelper().reportAnalyticsByDescription(
					"BannerAdClick",
					mBannerId,
					source);
			
            mContext.startActivity(i);
        }
    }

    private class LoadNewAdTask implements  Runnable {

        /**
         * This is one preference key for all controllers, so the last shown ad is remembered
         * across screens and restarts.
         */
        private static final String BANNER_PREF_KEY_AD_ID = "key_ad_id";
        private ArrayList<QMBannerAd> mBannerAdsArrayList;
        private Iterator<QMBannerAd> mIterator;

        public LoadNewAdTask(ArrayList<QMBannerAd> bannerAdsArrayList){

            // The constructor moves the iterator just past the last saved ad so rotation resumes
            // with the next one. With ads A, B, C and saved B, the loop consumes A and B and C
            // shows first. With saved C, or with an id not in the list, the iterator ends up
            // exhausted and is reset, so A shows first. A blank saved id returns early with the
            // iterator at A.
            String lastAdId = mSharedPref.getStringSharedPreferences(BANNER_PREF_KEY_AD_ID, "");
            QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("last saved AdId is: " + lastAdId);
            mBannerAdsArrayList = bannerAdsArrayList;
            if(mBannerAdsArrayList != null){
                mIterator = mBannerAdsArrayList.iterator();
                if(lastAdId == null || TextUtils.isEmpty(lastAdId.trim())) return;

                while(mIterator.hasNext()){
                    if(mIterator.next().getBannerAdId().equals(lastAdId)){
                        QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("has found banner " + lastAdId);
                        break;
                    }
                }
                //if not at end: then continue, else, begin at beginning
                if(!mIterator.hasNext()) mIterator = mBannerAdsArrayList.iterator();
            }
        }

        @Override
        public void run() {
            if(isStopped) return;
            // An empty list ends the loop, because nothing is reposted.
            if(mBannerAdsArrayList.size() > 0){
                if(mIterator.hasNext()){

                    QMBannerAd bannerAd = mIterator.next();

                    if(bannerAd.getRotateInterval() > 0){
                        // The interval is in seconds: 7 gives a 7000 ms delay, and 0 or a negative
                        // value gives the 2000 ms default.
                        mDelayMillis = ((bannerAd.getRotateInterval()) * 1000);
                    }else{
                        mDelayMillis = DEFAULT_DELAY_MILLIS;
                    }
                    String webUrl = bannerAd.getLink();
                    String imageUrl = bannerAd.getImageUrl();
                    String bannerId = bannerAd.getBannerAdId();

                    QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("display new ad: " + bannerAd.getObjectId());
                    // The id is saved as soon as the ad is chosen, so a restart resumes after this
                    // ad even if its image never finished loading.
                    storeBannerAdId(bannerAd.getBannerAdId());

                    // A new listener is attached on every run so a click always opens the ad
                    // currently shown.
                    mBannerAdImageView.setOnClickListener(new BannerClickListener(bannerId, webUrl));

                    // A blank image URL shows the placeholder drawable instead of starting a load.
                    if(imageUrl != null && !TextUtils.isEmpty(imageUrl.trim())){
                        mQPicContext
                                .with(mContext)
                                .load(imageUrl)
                                .placeholder(R.drawable.image_banner_placeholder)
                                .into(mBannerAdImageView);
                    }else{
                        mBannerAdImageView.setImageResource(R.drawable.image_banner_placeholder);
                    }
                    if(mCallback != null){
                        mCallback.onBannerAdChange(bannerId);
                    }
                    // The task reposts itself after the chosen delay, which keeps the rotation
                    // going until resetState removes it or isStopped is set.
                    mHandler.postDelayed(this, mDelayMillis);

                }else{
                    // At the end of the list the iterator restarts. It is reposted with no delay
                    // so the first ad appears at once instead of after an extra interval.
                    mIterator = mBannerAdsArrayList.iterator();
                    mHandler.postDelayed(this, 0);
                }
            }
        }

        private void storeBannerAdId(String id){
            mSharedPref.putStringSharedPreferences(BANNER_PREF_KEY_AD_ID, id);
        }
    }
}
