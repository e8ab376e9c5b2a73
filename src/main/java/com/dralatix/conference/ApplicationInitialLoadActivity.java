/*
 * Shows a splash screen while a background task loads the container event, applies any pending app
 * upgrade, loads the current event and opens three named databases, then starts
 * AppStartupFlowActivity. onCreate sets up crash reporting, checks Google Play Services, injects
 * dependencies and then starts the task. setupActivity must run before bindContents, because the
 * task reads the injected managers and the progress bar field. The task reports back through a
 * Handler message, whose handler posts the move on for the rest of five seconds from startTime.
 * startTime and endTime are shared by bindContents, the handler and goToApplicationStart.
 */
package com.dralatix.conference;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dralatix.app3914.R;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.upgrade.AppUpgradeInfoManager;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import io.fabric.sdk.android.Fabric;

import javax.inject.Inject;

public class ApplicationInitialLoadActivity extends AppCompatActivity {

    /**
     * startTime is set just before the task starts and endTime when the handler receives the
     * result. Their difference drives both the minimum-wait calculation and the logged initialise
     * time.
     */
    private long startTime;
	private long endTime;
    /**
     * Made visible by the task's onPreExecute and hidden again in its onPostExecute.
     */
    protected ProgressBar mSplashLoadingProgressBar;

    /**
     * Filled by mAppInjector.inject in setupActivity and null until then, so the background task
     * must not start earlier.
     */
    @Inject
    QMMultiEventManager multiEventManager;
    @Inject
    AppUpgradeInfoManager mAppUpgrade;

    /**
     * The Application object cast to Injector; the cast throws ClassCastException if the
     * application does not implement Injector.
     */
    Injector mAppInjector;

    /**
     * Request code for the Google Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting is configured with its core explicitly enabled before any layout,
        // injection or loading work runs.
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();

        Crashlytics crashlytics = new Crashlytics.Builder()
                .core(core)
                .build();

        Fabric.with(new Fabric.Builder(this)
                .kits(crashlytics)
                        .appIdentifier("com.dralatix.3X")
                .build());

		// The layout must be set before setupActivity looks up the progress bar by id.
		setContentView(R.layout.splashscreen);
    	// When Play Services are missing and the error is user-recoverable, a dialog is shown over
    	// the splash screen; startup continues in every case.
    	checkPlayServices();
    	// setupActivity injects multiEventManager and mAppUpgrade, which the task started by
    	// bindContents reads, so this order must be kept.
    	setupActivity();
    	bindContents();
    }


    protected void setupActivity() {
        mSplashLoadingProgressBar = (ProgressBar) findViewById(R.id.splashLoadingProgressBar);

        mAppInjector = (Injector) getApplication();
        mAppInjector.inject(this);
    }


    protected void bindContents() {
        // A Handler built without a Looper binds to the calling thread's looper, here the main
        // thread, so handleMessage runs on the UI thread.
        Handler resultHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;

                endTime = System.currentTimeMillis();

                // Keep the splash screen visible for at least five seconds
                long delta = 5000 - (endTime - startTime);
                // Example: if the task finishes 1200 ms after startTime, delta is 5000 - 1200 =
                // 3800 and the move on is posted 3800 ms later, leaving the UI thread free. If the
                // task took 6000 ms, delta is -1000 and it is posted with no delay.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // endTime was captured before the wait, so the time logged there excludes
                        // the padding.
                        goToApplicationStart();
                    }
                }, Math.max(delta, 0));

            }
        };

        // Recorded before execute so that the five-second minimum covers the whole background
        // load.
        startTime = System.currentTimeMillis();

        // The handler carries the result back to the UI thread, and the application object is
        // passed again as the Injector used to reach the database manager.
        EncryptDBAsyncTask encryptAsyncTask = new EncryptDBAsyncTask(this, resultHandler, (Injector) getApplication());
        encryptAsyncTask.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Prevent trying to use the back button from the loading screen
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) || keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }



    private void goToApplicationStart() {

    	long elapsedMillis = endTime - startTime;

        Log.d("Start", String.format("Initialize Time = %dms", elapsedMillis));

        // Zero for both animations requests no transition, and this is called before
        // startActivity.
        overridePendingTransition(0, 0);
        Intent app = new Intent((Context)this, AppStartupFlowActivity.class);
        // An empty bundle is attached, so the next activity receives no extras from this screen.
        Bundle bundle = new Bundle();
        app.putExtras(bundle);
        startActivity(app);
        // The splash is done: finished, it does not come back under the startup flow.
        finish();
    }

    /**
     * A non-static inner class: it reaches the activity's injected managers and progress bar
     * through the outer instance, so it must be created after setupActivity.
     */
    class EncryptDBAsyncTask extends AsyncTask<Void, Integer, Boolean> {

    	/**
    	 * The only value ever placed in message.what, because doInBackground always returns true
    	 * and onPostExecute does not branch on the result.
    	 */
    	public static final int RESULT_SUCCESS = 1;

    	private Context mContext;
    	private Handler resultHandler;
        private QMDatabaseManager qmDatabaseManager;
        private Injector mInjector;

        public EncryptDBAsyncTask(Context context, Handler handler, Injector injector) {
    		this.mContext = context;
    		this.resultHandler = handler;

            // The database manager is resolved at construction, on the thread that creates the
            // task, before doInBackground uses it.
            DatabaseManagerAccessor databaseManagerAccessor = new DatabaseManagerAccessor(injector);
            qmDatabaseManager = databaseManagerAccessor.getDBManager();

            mInjector = injector;
    	}


    	@Override
    	protected Boolean doInBackground(Void... params) {

            // Runs before the upgrade check and before getCurrentQuickEventId and
            // getContainerAppId are read from the same manager.
            multiEventManager.loadContainerQuickEvent(ApplicationInitialLoadActivity.this);

            AppUpgradeStatus upgradeStatus = mAppUpgrade.getAppUpgradeStatus();
            // The upgrade runs only when the status type is anything other than none.
            if (!AppUpgradeType.none.equals(upgradeStatus.getUpgradeType())) {
                mAppUpgrade.upgrade();
            }
            // Version info is updated whether or not an upgrade ran.
            mAppUpgrade.updateVersionInfo();

            String eventId = multiEventManager.getCurrentQuickEventId();
            QMContext qmContext = new QMContext(eventId);
            multiEventManager.loadQuickEvent(mContext, qmContext);


            QMSharedPreferenceManager sharedPreferenceUtility = new QMSPManagerImpl(mContext);
            String appId = multiEventManager.getContainerAppId();
            // The database context pairs the container app id with the locale selected for that
            // app.
            String locale = multiEventManager.getQMLocaleManager(appId).getSelectedLocale();

            QMDBContext dbContext = new QMDBContext(appId, locale);

            // Each of the three databases is requested under the same context, and the returned
            // objects are not kept.
            qmDatabaseManager.getQMDatabase(dbContext, "UserInfoDB");
            qmDatabaseManager.getQMDatabase(dbContext, "ConferenceDB");
            qmDatabaseManager.getQMDatabase(dbContext, "SnapAppDB");

            // Written only after all three database requests have returned without throwing.
            sharedPreferenceUtility.putBooleanSharedPreferences(null, "applicationHasDoneInitialDBEncryption",true);

            return true;
    	}

    	@Override
    	protected void onPreExecute() {
            // AsyncTask calls this on the UI thread before doInBackground starts.
            TextUtility.setViewVisibility(ApplicationInitialLoadActivity.this.mSplashLoadingProgressBar, View.VISIBLE);
    	}

    	@Override
    	protected void onPostExecute(Boolean result) {
            TextUtility.setViewVisibility(ApplicationInitialLoadActivity.this.mSplashLoadingProgressBar, View.GONE);

    		// obtainMessage targets resultHandler, so sendToTarget delivers this message to the
    		// handleMessage defined in bindContents.
    		Message message = resultHandler.obtainMessage();
            message.what = RESULT_SUCCESS;
            message.sendToTarget();
    	}
    }



    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            }
            // Returns false both when a dialog was shown and when the error cannot be recovered by
            // the user.
            return false;
        }
        return true;
    }
}
