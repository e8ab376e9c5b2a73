/*
 * Shows a splash screen while a snap event's databases are opened and its data update runs, then
 * finishes with RESULT_OK once that update reports an outcome. bindContents shows the progress bar
 * and starts InitializeSnapEventDBConnectionsAsyncTask, which opens the event's databases off the
 * main thread and, when done, starts banner rotation and triggers the update.
 * DeltaDataUpdateEventListener, registered through registerDBUpdateReceiver, hears the outcome
 * events and finishes the activity only for events whose database context matches the current
 * event and locale. The banner handler only re-shows the splash button and never ends the
 * activity.
 */
package com.dralatix.conference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dralatix.app3914.R;
import com.dralatix.conference.analytics.eventReceiver.AnalyticsEventReceiver;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.splash.SplashBannerAds;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.conference.update.events.DataUpdateEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateAppArchivedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateParseFailedEvent;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.snap.ContainerLocaleManager;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Activity that displays a splash image for a Quick Snap Native Event
 */
public class SplashSnapEventLoadingActivity extends QMToolbarFragmentActivity {
	
	/**
	 * This is the same key string as SplashActivity's snap-app flag; getIntentBundle writes it.
	 */
	private static final String SHOW_QUICK_EVENT_DEFAULT_SPLASH = "com.dralatix.conference.splashactivity.snapapp";
	
	protected ImageButton splashScreenButton = null;
	protected ProgressBar mSplashLoadingProgressBar;
	private int nbSplash = 1;
	protected SplashBannerAds mSplashBanners;
	private DeltaDataUpdateEventListener dbUpdateListener;
	private Context mContext;
    private boolean mForQuickEvent = false;
	private QPicQMContext mQPicContext;
    
	/**
	 * Filled by the generated adapter when setupActivity calls inject; it stays null until then.
	 */
	@Inject QMMultiEventManager multiEventManager;
    
	public static Bundle getIntentBundle(boolean isQuickEvent) {
		Bundle b = new Bundle();
		b.putBoolean(SHOW_QUICK_EVENT_DEFAULT_SPLASH, isQuickEvent);
		return b;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		this.setContentView(R.layout.splashscreen);
		
		Bundle b = this.getIntent().getExtras();
		// With no extras the flag stays false, but if extras exist and lack the key, the default
		// of true applies.
		if(b != null){
			mForQuickEvent = b.getBoolean(SHOW_QUICK_EVENT_DEFAULT_SPLASH, true);
		}
		
		setupActivity();
		styleViews();
		bindContents();
	}

	@Override
	protected void setupActivity() {
		splashScreenButton = (ImageButton) this.findViewById(R.id.splashscreenButton);
		mSplashLoadingProgressBar = (ProgressBar)this.findViewById(R.id.splashLoadingProgressBar);
		mQPicContext = getQMQuickEvent().getQPicContext();

        // Must run before bindContents, because the async task's constructor reads
        // multiEventManager.
        inject(this);
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
		// The progress bar is shown here, and nothing in this class hides it again; the activity
		// simply finishes.
		TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.VISIBLE);
        
        //Perform loading data for event
		InitializeSnapEventDBConnectionsAsyncTask asyncTask = new InitializeSnapEventDBConnectionsAsyncTask(qmQuickEvent.getAppId());
		// The task's constructor has already run on the main thread and initialized myEvent
		// through the container DAO; execute moves only doInBackground off that thread.
		asyncTask.execute();
		
		// mSplashBanners is assigned after execute, yet startRotate in onPostExecute still finds
		// it set, because onPostExecute is posted to the main thread and runs only after onCreate
		// returns.
		displayCustomizedSplashes();
		splashScreenButton.setVisibility(View.VISIBLE);
		// The image is set only for quick-event launches that have a splash drawable; otherwise
		// the button keeps its current image.
		if (mForQuickEvent) {
			//Get the quick event's default splash
			Drawable drawable = qmQuickEvent.getSplash();
			if (drawable != null) {
				splashScreenButton.setImageDrawable(drawable);
			}
		}
	}
	
	private Handler createFinishSplashAdHandler(){
		
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
					// Any message just makes the button visible again; finishing is left to the
					// data-update listener.
					default:
						splashScreenButton.setVisibility(View.VISIBLE);
				}
			}
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//Consumes back and search keys; other keys are not handled
		return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) || (keyCode == KeyEvent.KEYCODE_SEARCH);
	}
	
	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}
	
	private void displayCustomizedSplashes(){
	    QMBannerAdsComponent bannerAdsComponent = (QMBannerAdsComponent)getQMQuickEvent().getQMComponentsByName().get(QMBannerAdsComponent.getComponentName());
	    
		mSplashBanners = new SplashBannerAds(this, qmContext, bannerAdsComponent.getBannerAdDAO(),mQPicContext, createFinishSplashAdHandler(), splashScreenButton, nbSplash, "");
	}
	
	/*
	 * Start the data update process
	 */
	private void performUpdate() {

		// Nothing comes back from this call; the activity ends only through the outcome events
		// that DeltaDataUpdateEventListener subscribes to.
		qmQuickEvent.getDataUpdateManager().triggerUpdate();
		
		}

	@Override
	protected void registerDBUpdateReceiver(QMQuickEvent quickEvent,
			QMContext qmContext, Localer localer, DataUpdateEventReceiverBase eventReceiverNotifier, 
			DataUpdateEventReceiverBase eventReceiverArchivedChecker, AnalyticsEventReceiver analyticsReceiver, DataUpdateEventReceiverDBSwapListener eventDBSwapListener) {
		super.registerDBUpdateReceiver(quickEvent, qmContext, localer,
				eventReceiverNotifier, eventReceiverArchivedChecker, analyticsReceiver, eventDBSwapListener);
		
		// Pairs the event's app id with the locale selected at registration time. The listener
		// compares incoming events against this context with equals, so events for another app or
		// locale are ignored.
		QMDBContext qmdbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
		dbUpdateListener = new DeltaDataUpdateEventListener(qmdbContext);
		dbUpdateListener.registerToListenForEvents();
	}
	
	@Override
	protected void unregisterDBUpdateReceiver(
			DataUpdateEventReceiverBase eventNotifier,
			DataUpdateEventReceiverDBSwapListener swapListener, DataUpdateEventReceiverBase archiveChecker,
			AnalyticsEventReceiver analyticsReceiver) {
		super.unregisterDBUpdateReceiver(eventNotifier, swapListener, archiveChecker, analyticsReceiver);
		// The listener exists only if registerDBUpdateReceiver has run, so unregistering may
		// happen without it.
		if(dbUpdateListener!=null) {
			dbUpdateListener.unregisterToListenForEvents();
		}
	}
	
	/**
	 * Each subscribed outcome is first passed to the base class handler. All six outcomes,
	 * failures included, end the activity with RESULT_OK.
	 */
	private class DeltaDataUpdateEventListener extends DataUpdateEventBusReceiverBase {

		public DeltaDataUpdateEventListener(QMDBContext dbContext) {
			super(dbContext);
		}
		
		@Override
		@Subscribe
		public void onDataUpdateCompleteEvent(
				OnDataUpdateCompleteEvent event) {
			super.onDataUpdateCompleteEvent(event);

			dbUpdateProcessCompleted(event);
		}
		
		@Override
		@Subscribe
		public void onDataUpdateFailedEvent(
				OnDataUpdateFailedEvent event) {
			super.onDataUpdateFailedEvent(event);

			dbUpdateProcessCompleted(event);
		}
		
		@Override
		@Subscribe
		public void onDataUpdateNotFoundEvent(
				OnDataUpdateNotFoundEvent event) {
			super.onDataUpdateNotFoundEvent(event);

			dbUpdateProcessCompleted(event);
		}
		
		@Override
		@Subscribe
		public void onDataUpdateParseFailedEvent(
				OnDataUpdateParseFailedEvent event) {
			super.onDataUpdateParseFailedEvent(event);
			
			// Performs the same context check and finish as dbUpdateProcessCompleted, written
			// inline.
			if (this.getDBContext().equals(event.qmContext)) {
				SplashSnapEventLoadingActivity.this.overridePendingTransition(0, 0);
				setResult(RESULT_OK);
				SplashSnapEventLoadingActivity.this.finish();
			}
		}

		@Override
		@Subscribe
		public void onDataUpdateCancelledEvent(
				OnDataUpdateCancelledEvent event) {
			super.onDataUpdateCancelledEvent(event);
			
			dbUpdateProcessCompleted(event);
		}

		@Override
		@Subscribe
		public void onDataUpdateArchivedStatusEvent(
				OnDataUpdateAppArchivedEvent event) {
			super.onDataUpdateArchivedStatusEvent(event);
			
			dbUpdateProcessCompleted(event);
		}

		/**
		 * Only an event whose qmContext equals this listener's database context ends the activity,
		 * and zero animations are requested before finishing.
		 */
		private void dbUpdateProcessCompleted(DataUpdateEvent event) {
			if (this.getDBContext().equals(event.qmContext)) {
				SplashSnapEventLoadingActivity.this.overridePendingTransition(0, 0);
				setResult(RESULT_OK);
				SplashSnapEventLoadingActivity.this.finish();
			}
		}
	}
	
	/**
	 * Constructed on the main thread, where it loads the container's record for this event;
	 * doInBackground then opens the event's databases for the selected locale.
	 */
	private class InitializeSnapEventDBConnectionsAsyncTask extends AsyncTask<Void, Void, Void> {

		private QMDatabaseManager qmDatabaseManager;
		private QMMyContainerQuickEvent myEvent;
		
		public InitializeSnapEventDBConnectionsAsyncTask(String myQuickEventId) {
			// The container app id, not the event's own id, scopes the context, locale manager and
			// DAO used to load the event record.
			String containerAppId = multiEventManager.getContainerAppId();
			qmDatabaseManager = new DatabaseManagerAccessor(SplashSnapEventLoadingActivity.this).getDBManager();
			
			QMContext qmContext = new QMContext(containerAppId);
			QMLocaleAccessor localeAccessor = new QMLocaleManagerCore(qmContext);
			MyContainerQuickEventDAO mMyContainerQuickEventDAO = new MyContainerQuickEventDAOImpl(qmContext, localeAccessor, qmDatabaseManager);
			myEvent = mMyContainerQuickEventDAO.init(myQuickEventId);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
			QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), locale); 
			// Return values are discarded, so only the effects of these calls matter, and they run
			// on the background thread.
			qmDatabaseManager.getQMDatabase(dbContext, "ConferenceDB");
			qmDatabaseManager.getQMDatabase(dbContext, "UserInfoDB");
			BitmapDrawableUtility.getBlurredBackground(mContext, qmQuickEvent, qmContext);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Runs on the main thread after doInBackground, so rotation and the data update start
			// only once the databases have been requested.
			mSplashBanners.startRotate();
			performUpdate();
			String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
			String systemLocale = QMLocale.getSystemLocale();
			String availableLocale = ContainerLocaleManager.getInstance().getSnapEventAvailableLocale(myEvent.getLocales(), systemLocale);
			// True when the event already has a selected locale, or when the container event
			// offers one matching the system locale. The locale read above is written back, or
			// availableLocale when that one is empty. Example: a selected locale of en with no system
			// match still gives true.
			boolean containerEventUsed = !TextUtils.isEmpty(locale) || availableLocale !=null;
			if (containerEventUsed) {
				qmQuickEvent.getQMEventLocaleManager().setSelectedLocale(!TextUtils.isEmpty(locale) ? locale : availableLocale);
			}
			
			// Invalidated last, after its locales have been read.
			myEvent.invalidate();
		}
	}
}
