/*
 * Runs a start screen that fetches, downloads and opens one event, showing each step through one
 * title, one body, a progress bar and a single button. A tap on OK runs a version status check.
 * Unless the app is archived, the check's callback asks the container component for events, and
 * the first event returned is saved to the user's events and passed to a language picker. The
 * chosen locale starts the download service, whose broadcasts arrive through the receiver helper
 * and switch the screen to progress, success or error. Each show method rewires the single button,
 * and isRefreshing stops onResume from resetting the screen while a download runs or after it has
 * finished.
 */
package com.dralatix.snap;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.conference.languages.LanguageSelectDialogFragment;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.update.DataUpdateCheckVersionStatusType;
import com.dralatix.core.conference.update.QMVersionStatusChecker;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.service.ContainerQuickEventDownloadService;
import com.dralatix.quickstart.service.OnDownloadReceiver;
import com.dralatix.quickstart.service.SnapDownloadReceiverHelper;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import javax.inject.Inject;

public class SingleEventFragmentActivity extends QMToolbarFragmentActivity implements LanguageSelectDialogFragment.OnLanguageSelectedListener, SnapFactory.SnapFactoryGetSnapEventsCallback, OnDownloadReceiver{
	@Inject QMMultiEventManager multiEventManager;
	/**
	 * True only after showDownloading or showUpdateComplete; every other show method clears it, so
	 * refresh redraws the screen only in the idle, error and cancelling states.
	 */
	private boolean isRefreshing = false;

    private QMContainerComponent qmContainerComponent;
	private ContainerQuickEventDAO mContainerQuickEventDAO;
	private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
	private ContainerQuickEventDownloadService mContainerQuickEventDownloadService;
	
    private TextView mMsgTitle;
    private TextView mMsgBody;
    private ProgressBar mProgressBar;
    private Button mConfirmBtn;
	
	/**
	 * The user's saved copy of the event chosen in getEventsDidFinishWithLists; it stays null
	 * until that save succeeds, and onDestroy invalidates it.
	 */
	private QMMyContainerQuickEvent mSingleSnapEvent;
	private SnapDownloadReceiverHelper mSnapDownloadReceiverHelper;
	
    private SnapFactory mFactory;
    
    /**
     * Built once in setupActivity and reused for every status check that the OK button starts.
     */
    private QMVersionStatusChecker.SimpleStatusCheckCallback mCheckStatusCallback;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject(this);
        setContentView(R.layout.single_event_start);
        mContainerQuickEventDownloadService = new ContainerQuickEventDownloadService();
        mSnapDownloadReceiverHelper = new SnapDownloadReceiverHelper(this);
        // Registers this activity as the OnDownloadReceiver, so the download service's progress,
        // finish, failure and cancel callbacks come back here; onDestroy unregisters it.
        mSnapDownloadReceiverHelper.register(this);
        qComponentAnalyticsNameOverride = "SnapApp";
        setupActivity();
    }

    @Override
    protected void setupActivity(){
    	super.setupActivity();
    	// Assumes the base class's component is a QMContainerComponent; both DAOs and the
    	// getEvents call later depend on this cast.
    	qmContainerComponent = (QMContainerComponent) qmComponent;
    	mContainerQuickEventDAO = qmContainerComponent.getSnapEventDAO();
        mMyContainerQuickEventDAO = qmContainerComponent.getMySnapEventDAO();
        mMsgTitle = (TextView) findViewById(R.id.msgTitle);
        mMsgBody = (TextView) findViewById(R.id.msgBody);
        mProgressBar = (ProgressBar) findViewById(R.id.downloadingProgress);
        mConfirmBtn = (Button) findViewById(R.id.confirmBtn);
        setLoadingProgressBarVisible(false);
        // The factory calls this activity back through getEventsDidFinishWithLists or
        // getEventsDidFailWithMessage; the two trailing arguments are passed as null.
        mFactory = new SnapFactory(this, mMyContainerQuickEventDAO, this, null, null);
        setTitle("");
        mProgressBar.setContentDescription(getString(R.string.SINGLE_EVENT_DOWNLOADING_PROGRESS_BAR));
        mCheckStatusCallback = getCheckStatusCallback();
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	// Re-enables the button that the status check and event fetch disable, so returning to the
    	// screen leaves it tappable.
    	mConfirmBtn.setEnabled(true);
    	refresh();
    }
    
	@Override
	protected void styleViews() {
		
	}

	@Override
	public void refresh() {
		// Skips the redraw while a download runs or after success, so resuming does not replace
		// the progress or success screen with the OK prompt.
		if (!isRefreshing){
			if(ActivityUtility.isOnline(this)){
				showDownloadUpdates();
			}else{
				ActivityUtility.showSmartToastMessage(this, "Please check your connection.");
				showNetworkError();
			}
		}
	}
	
    private void popLanguageSelectDialog(QMContainerQuickEvent sp){
    	// Looks for one of the event's locales that fits the system locale; a match skips the
    	// dialog and selects that locale straight away, which ends in OnLanguageSelected.
    	String locale = ContainerLocaleManager.getInstance().getSingleEventAvailableLocale(sp.getLocales(), QMLocale.getSystemLocale());
    	LanguageSelectDialogFragment frag = LanguageSelectDialogFragment.getInstance();
    	if (locale != null) {
    		frag.setOnSelected(this);
			frag.selectLocale(getMultiEventManager(), locale, sp.getAppId());
		}else{
			// With no fitting locale the dialog is shown for this event and lists the cached
			// locales for the user to choose from.
			frag.setCurrentEvent(sp);
			launchDialog(frag, "language");
			frag.showCachedLocales();
		}
			
    }

	@Override
	protected boolean shouldShowActionBar() {
		return false;
	}

	@Override
	protected void bindContents() {
		
	}

    @Override
    public void onDestroy(){
    	if(mSingleSnapEvent != null){
    		mSingleSnapEvent.invalidate();
    	}
    	if(mSnapDownloadReceiverHelper != null){
    		mSnapDownloadReceiverHelper.unregisterReceiver();
    	}
    	super.onDestroy();
    }
    
    private void launchSingleEvent(){
    	// Reads the logon component of the event that onDownloadFinished made current; the cast
    	// assumes the map holds a QMLogonComponent under that name.
    	QMLogonComponent qmLogonComponent = (QMLogonComponent) multiEventManager.getCurrentQuickEvent().getQMComponentsByName().get(QMLogonComponent.getComponentName());
    	// An Invalid logon type or an unconfigured logon keeps the user on this screen with a
    	// toast, and no result is set.
    	if(qmLogonComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.Invalid) || !qmLogonComponent.isConfigured()){
    		ActivityUtility.showShortToastMessage(this, getString(R.string.LABEL_LOGIN_NOT_CONFIGURED));
    		return;
    	}
    	Bundle qBundle = new Bundle();
    	qBundle.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
    	// Adds the start-event-chosen flag to the intent that launched this activity and returns
    	// that same intent as the OK result, so the caller can tell that an event is ready.
    	getIntent().putExtras(qBundle);
    	setResult(RESULT_OK, getIntent());
        finish();
    }
    
	private void runStatusCheck(){
		QMQuickEvent event = getQMQuickEvent();
		new QMVersionStatusChecker(event, event, mCheckStatusCallback).execute();
	}
    
    private void showNetworkError(){
    	isRefreshing = false;
        TextUtility.setText(mMsgTitle, getString(R.string.LABEL_NETWORK_ERROR_TITLE));
        mMsgBody.setVisibility(View.VISIBLE);
        TextUtility.setText(mMsgBody, getString(R.string.LABEL_NETWORK_ERROR_MSG));
        mProgressBar.setVisibility(View.GONE);
        
        mMsgTitle.setContentDescription(getString(R.string.SINGLE_EVENT_NETWORK_ERROR_TITLE));
        mMsgBody.setContentDescription(getString(R.string.SINGLE_EVENT_NETWORK_ERROR_MESSAGE));
        mConfirmBtn.setContentDescription(getString(R.string.SINGLE_EVENT_NETWORK_ERROR_OK));
        
        // The retry button only calls refresh, which shows this error again while the device is
        // still offline.
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	refresh();
            }
        });
    }
    
    private void showDownloadUpdates(){
    	isRefreshing = false;
        String msgTitleStr = localer.getContainerString(L.LABEL_DOWNLOAD_UPDATES_TITLE, getString(R.string.LABEL_DOWNLOAD_UPDATES_TITLE));
        TextUtility.setText(mMsgTitle, msgTitleStr);
        mMsgBody.setVisibility(View.VISIBLE);
        String msgBodyStr = localer.getContainerString(L.LABEL_DOWNLOAD_UPDATES_MSG, getString(R.string.LABEL_DOWNLOAD_UPDATES_MSG));
        TextUtility.setText(mMsgBody, msgBodyStr);
        String confirmStr = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
        mConfirmBtn.setText(confirmStr);
        mProgressBar.setVisibility(View.GONE);
   	
        mMsgTitle.setContentDescription(getString(R.string.SINGLE_EVENT_DOWNLOAD_UPDATE_TITLE));
        mMsgBody.setContentDescription(getString(R.string.SINGLE_EVENT_DOWNLOAD_UPDATE_MESSAGE));
        mConfirmBtn.setContentDescription(getString(R.string.SINGLE_EVENT_DOWNLOAD_UPDATE_OK));
        
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The status check runs asynchronously; its callback either leaves for the
            	// archived screen or fetches events, and the button stays disabled meanwhile so
            	// the check cannot be started twice.
            	runStatusCheck();
        		runOnUiThread(new Runnable() {
        			public void run() {
        				mConfirmBtn.setEnabled(false);
        			}
        		});
            }
        });
    }
    
    private void showDownloading(){
    	isRefreshing = true;
        String title = localer.getContainerString(L.LABEL_DOWNLOADING, getString(R.string.LABEL_DOWNLOADING));
        TextUtility.setText(mMsgTitle, title);
        mMsgBody.setVisibility(View.GONE);
            
        mProgressBar.setVisibility(View.VISIBLE);
        String cancelStr = localer.getContainerString(L.BUTTON_CANCEL, getString(R.string.BUTTON_CANCEL));
        mConfirmBtn.setText(cancelStr);
        
        mMsgTitle.setContentDescription(getString(R.string.SINGLE_EVENT_DOWNLOADING_PROGRESS_TITLE));
        mMsgBody.setContentDescription(getString(R.string.SINGLE_EVENT_DOWNLOADING_PROGRESS_MESSAGE));
        mConfirmBtn.setContentDescription(getString(R.string.SINGLE_EVENT_DOWNLOADING_PROGRESS_CANCEL));
        
        // Cancelling records the event's download state through QuickEventDownloadStateManager
        // before asking the service to stop; the screen then waits in the cancelling state for
        // onDownloadCanceled.
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	QMContext singleQuickEventContext = new QMContext(mSingleSnapEvent.getAppId());
            	QuickEventDownloadStateManager downloadStateManager = new QuickEventDownloadStateManager(SingleEventFragmentActivity.this);
            	downloadStateManager.markInProgress(singleQuickEventContext);
            	mContainerQuickEventDownloadService.cancelDownload(SingleEventFragmentActivity.this);
            	showCancellingDownloading();
            }
        });
    }
    
    private void showCancellingDownloading(){
    	isRefreshing = false;
    	String cancellingStr = localer.getContainerString(L.ALERT_CANCELLING, getString(R.string.ALERT_CANCELLING));
        TextUtility.setText(mMsgTitle, cancellingStr);
        mMsgBody.setVisibility(View.GONE);
            
        mProgressBar.setVisibility(View.VISIBLE);
        String cancelStr = localer.getContainerString(L.BUTTON_CANCEL, getString(R.string.BUTTON_CANCEL));
        mConfirmBtn.setText(cancelStr);
    	// The button stays disabled until showDownloadError re-enables it after the cancel
    	// broadcast.
    	mConfirmBtn.setEnabled(false);
    }
    
    private void showDownloadError(){
    	isRefreshing = false;
        String errorHeading = localer.getContainerString(L.ALERT_ERROR_TITLE, getString(R.string.ALERT_ERROR_TITLE));
    	TextUtility.setText(mMsgTitle, errorHeading);
    	
    	String errorMessage = localer.getContainerString(L.ALERT_EVENT_INSTALL_ERROR, getString(R.string.ALERT_EVENT_INSTALL_ERROR));
    	TextUtility.setText(mMsgBody, errorMessage);
    	
        mProgressBar.setVisibility(View.GONE);
        
        String confirmStr = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
        mConfirmBtn.setText(confirmStr);
        mConfirmBtn.setEnabled(true);
        
        mMsgTitle.setContentDescription(getString(R.string.SINGLE_EVENT_DOWNLOAD_FAILED_TITLE));
        mMsgBody.setContentDescription(getString(R.string.SINGLE_EVENT_DOWNLOAD_FAILED_MESSAGE));
        mConfirmBtn.setContentDescription(getString(R.string.SINGLE_EVENT_DOWNLOAD_FAILED_OK));
        
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	// A retry downloads again with the locale last selected for this event and without
            	// reopening the language picker; with no saved event or no connection it falls
            	// back to refresh.
            	if(mSingleSnapEvent != null && ActivityUtility.isOnline(SingleEventFragmentActivity.this)){
            		QMLocaleManager localeManager = getMultiEventManager().getQMLocaleManager(mSingleSnapEvent.getAppId());
            		String locale = localeManager.getSelectedLocale();
            		// The last argument is passed as an empty string, the same as in
            		// OnLanguageSelected.
            		mContainerQuickEventDownloadService.startDownload(SingleEventFragmentActivity.this, mContainerQuickEventDAO, mMyContainerQuickEventDAO, mSingleSnapEvent, locale, "");
            		showDownloading();
            	}else{
					refresh();
            	}
            	
            }
        });
    }
    
    private void showUpdateComplete(){
    	// Setting the flag keeps onResume from replacing the success screen, whose button
    	// onDownloadFinished sets to launch the event.
    	isRefreshing = true;
        TextUtility.setText(mMsgTitle, localer.getContainerString(L.LABEL_SUCCESS, getString(R.string.LABEL_SUCCESS)));
        TextUtility.setText(mMsgBody, localer.getContainerString(L.ALERT_MESSAGE_NEW_EVENT_INFO, getString(R.string.ALERT_MESSAGE_NEW_EVENT_INFO)));
        // Clears the bar so that a later download starts from zero rather than from the last
        // value.
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.GONE);
        String confirmStr = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
        mConfirmBtn.setText(confirmStr);
        mConfirmBtn.setEnabled(true);
        
        mMsgTitle.setContentDescription(getString(R.string.SINGLE_EVENT_DOWNLOAD_FINISHED_TITLE));
        mMsgBody.setContentDescription(getString(R.string.SINGLE_EVENT_DOWNLOAD_FINISHED_MESSAGE));
        mConfirmBtn.setContentDescription(getString(R.string.SINGLE_EVENT_DOWNLOAD_FINISHED_OK));
        
    }
    
	@Override
	public void getEventsDidFinishWithLists(ArrayList<QMContainerQuickEvent> lists, Bundle bundle) {
		if (lists != null && !lists.isEmpty()) {
			// Only the first event is used, since this screen handles a single event; an empty or
			// null list leaves the button disabled and the screen unchanged.
			final QMContainerQuickEvent sp = lists.get(0);
			runOnUiThread(new Runnable() {
				public void run() {
					// The saved copy and the language picker are created only when the save
					// succeeds; the fetched event is invalidated in both cases once it has been
					// used.
					if(mMyContainerQuickEventDAO.saveToMySnapEvent(sp)){
						mSingleSnapEvent = mMyContainerQuickEventDAO.init(sp.getAppId());
						popLanguageSelectDialog(sp);
					}
					sp.invalidate();
				}
			});
		}
	}

	@Override
	public void getEventsDidFailWithMessage(String error, Bundle bundle) {
		runOnUiThread(new Runnable(){
			public void run(){
				mConfirmBtn.setEnabled(true);
				showNetworkError();
			}
		});
	}

	@Override
	public void onDownloadStarted(Intent intent) {}

	@Override
	public void onDownloadProgressChange(final Intent intent) {
		runOnUiThread(new Runnable(){
			public void run(){
				// Progress is read from the "SnapAppDownloadProgress" int extra; an intent without
				// extras would fail here.
				mProgressBar.setProgress(intent.getExtras().getInt("SnapAppDownloadProgress"));
			}
		});
	}
	
	@Override
	public void onDownloadFinished(final Intent intent) {
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				String appId = intent.getExtras().getString("snapAppId");
                QMContainerQuickEvent event = mContainerQuickEventDAO.init(appId);
				// A download counts as successful only if the event can be loaded from the event
				// DAO by the broadcast's "snapAppId"; otherwise the error screen is shown.
				if (event.exists()){
                    QMMyContainerQuickEvent mySnapEvent = mMyContainerQuickEventDAO.init(event.getAppId());
                    boolean isMyEvent = mySnapEvent.exists();
                    mySnapEvent.invalidate();
                    if(!isMyEvent){
                        // Without the user's copy the event cannot become current, so it is not
                        // launched: the error screen is shown instead.
                        QL.with(qmContainerComponent.getQMQuickEvent().getQMContext(), this).d("MySnapEvent with appId " + appId + " doesn't exist");
                        showDownloadError();
                        event.invalidate();
                        return;
					}
					multiEventManager.setCurrentQuickEventId(appId);
					reportAnalytics("success:primary", appId);

					QMContext quickEventQMContext = new QMContext(appId);
					multiEventManager.loadQuickEvent(SingleEventFragmentActivity.this, quickEventQMContext);
					
					showUpdateComplete();
					// Set after showUpdateComplete, which sets no listener; without this the
					// button would still carry the cancel action from showDownloading.
					mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
			            	launchSingleEvent();
			            }
					});
				}else{
					showDownloadError();
				}
				event.invalidate();
			}
		});
	}

	@Override
	public void onDownloadFailed(Intent intent) {
		// The current event is reset on the broadcast's thread before the error screen is posted
		// to the UI thread.
		multiEventManager.resetCurrentSnapEvent();
		runOnUiThread(new Runnable() {
			public void run() {
				showDownloadError();
			}
		});
	}

	@Override
	public void onDownloadCanceled(Intent intent) {
		runOnUiThread(new Runnable() {
			public void run() {
				showDownloadError();
			}
		});
	}

	@Override
	public void OnLanguageSelected(QMLocale locale) {
		runOnUiThread(new Runnable(){
			public void run(){
				mConfirmBtn.setEnabled(true);
				showDownloading();
			}
		});
		// The download starts on the calling thread right after the UI update is posted, using the
		// locale the user picked or the one chosen without the dialog.
		mContainerQuickEventDownloadService.startDownload(this, mContainerQuickEventDAO, mMyContainerQuickEventDAO, mSingleSnapEvent, locale.getLocale(), "");
	}

	@Override
	public void OnLanguageListLoaded(ArrayList<QMLocale> locales) {}

	@Override
	public void OnLanguageDialogDismissed() {
		runOnUiThread(new Runnable(){
			public void run(){
				mConfirmBtn.setEnabled(true);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and search are consumed and do nothing, so the user can leave only by launching the
		// event or through the archived screen; every other key returns false.
		if ((keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}
		return false;
	}
	
	private QMVersionStatusChecker.SimpleStatusCheckCallback getCheckStatusCallback(){
		return new QMVersionStatusChecker.SimpleStatusCheckCallback(){

			@Override
			public void AppStatusResponse(DataUpdateCheckVersionStatusType status) {
				// An archived app opens MandatoryUpdateActivity as the root of a new task and
				// closes this screen, so no events are fetched.
				if (status == DataUpdateCheckVersionStatusType.archived) {
						Intent archivedScreenIntent = new Intent(SingleEventFragmentActivity.this, MandatoryUpdateActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
						
						archivedScreenIntent.putExtras(bundle);						
						archivedScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						archivedScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(archivedScreenIntent);
						finish();
				}
				else {
					// Otherwise the events for the configured single event id are requested, and
					// the answer arrives through the factory's callback in
					// getEventsDidFinishWithLists.
					qmContainerComponent.getEvents(mFactory.getGetSnapEventCallback(), getQMQuickEvent().getSingleEventAppId());
					runOnUiThread(new Runnable(){
						public void run(){
				        	mConfirmBtn.setEnabled(false);
						}
					});
				}
			}
		};
	}
    
}
