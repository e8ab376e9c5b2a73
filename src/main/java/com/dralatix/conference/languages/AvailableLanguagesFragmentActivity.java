/*
 * Lets the user pick an app language and waits on the data download for that locale. Picking a
 * locale records it, blocks the content area with a progress overlay and sets a shared-preference
 * flag. Bus events for data updates are filtered by comparing their context with one built from
 * the app id and the recorded locale. Progress events update the overlay. A complete or not-found
 * result removes the overlay, makes the candidate locale the selected one and reports RESULT_OK. A
 * full update also swaps in the downloaded database. Back and Up cancel a running download instead
 * of leaving, and bus registration follows the superclass's register and unregister hooks.
 */
package com.dralatix.conference.languages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference.pushmessaging.PushRegisterManager;
import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.UiBlockerFragment;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

public class AvailableLanguagesFragmentActivity extends QMToolbarFragmentActivity implements AvailableLanguagesListFragment.OnLocaleSelectedListener {

    /**
     * Dialog id passed to the error alert shown when a language download fails.
     */
    static final int DIALOG_LANGUAGE_CHANGE_ERROR = 10;
    /**
     * Set when the blocker could not be popped because it was not visible; onStart then performs
     * the pending back step.
     */
    private boolean isCallBackInterrupted = false;
    /**
     * Locale code of the download in progress; it is the locale half of the context that every bus
     * handler matches against.
     */
    private String mLocaleBeingDownloaded;

    @Inject
    QMDatabaseManager mDatabaseManager;
    /**
     * Overlay returned by UiBlockerFragment.block; the progress handler checks it for null because
     * it may not exist yet.
     */
    protected UiBlockerFragment mBlockerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_activity_basic);

        // Injection fills mDatabaseManager before setup, so it is available to the completion
        // handler.
        inject(this);
        setupActivity();

        styleViews();
        bindContents();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Finishes a pop that popFragments deferred while the blocker was not visible, then clears
        // the flag so it runs only once.
        if (isCallBackInterrupted) {
            onBackPressed();
            isCallBackInterrupted = false;
        }
    }


    @Override
    protected void styleViews() {
    }


    @Override
    public void refresh() {
        super.refresh();
        // Re-applies the component title after a locale change, so the title shows the new
        // language.
        setTitle(qmComponent);
    }

    @Override
    protected void bindContents() {
        // get the instance of the listfragment to show.
        AvailableLanguagesListFragment languageSelectionFragment = new AvailableLanguagesListFragment();

        // pass any extras to the fragment so it can initialize itself.
        languageSelectionFragment.setArguments(getIntent().getExtras());

        // get the fragment manager and bind it into the contentholder.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, languageSelectionFragment, "language").commit();
    }
    
    /******************************
     * Language Selection Methods
     ******************************/
    @Override
    public void onLocaleSelected(String appId, QMLocale locale) {

        // Must be recorded before any update events arrive, or the handlers' context comparison
        // will not match this download.
        mLocaleBeingDownloaded = locale.getLocale();
        FragmentManager fm = getSupportFragmentManager();
        // The false flag and localized message go to the blocker; the resulting overlay is what
        // isLanguageChangeActive looks for by tag.
        mBlockerFragment = UiBlockerFragment.block(fm, R.id.content, false, localer.getString(L.ALERT_SETTING_LANGUAGE));
        mSharedPrefUtil.putBooleanSharedPreferences("applicationHasChangedLocale", true);

        supportInvalidateOptionsMenu();
    }

    @Override
    public void onLocaleListLoaded(String appId, ArrayList<QMLocale> locales) {
    }

    protected void popFragments() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment uiBlockerFragment = fm.findFragmentByTag(UiBlockerFragment.TAG);

        // Only a visible blocker is popped, inclusive of its back-stack entry; one that exists but
        // is hidden defers the pop to onStart, and a missing one needs nothing.
        if (uiBlockerFragment != null && uiBlockerFragment.isVisible()) {
            fm.popBackStack(UiBlockerFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (uiBlockerFragment != null) {
            isCallBackInterrupted = true;
        }

    }

    protected QMDBContext getCurrentDownloadingQPDBContext() {
        // Built fresh on each call, so it always reflects the current app id and
        // mLocaleBeingDownloaded. For example, while "fr" downloads, only events whose context is
        // this app and "fr" pass the equals checks below.
        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), mLocaleBeingDownloaded);
        return dbContext;
    }

    private void resetLocaleBeingDownloaded() {
        mLocaleBeingDownloaded = null;
    }

    @Subscribe
    public void onDataUpdateProgress(final OnDataUpdateProgressUpdateEvent event) {
        QMDBContext dbContext = getCurrentDownloadingQPDBContext();

        if (dbContext.equals(event.qmContext)) {

            // The overlay is updated inside runOnUiThread because views may only be touched on the
            // UI thread, and bus events can be posted from other threads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBlockerFragment != null) {
                        int percentage = event.progress;
                        mBlockerFragment.updateProgress(percentage);
                    }
                }
            });
        }
    }

    @Subscribe
    public void onDataUpdateComplete(final OnDataUpdateCompleteEvent event) {
        QMDBContext dbContext = getCurrentDownloadingQPDBContext();

        if (dbContext.equals(event.qmContext)) {

            if (DataUpdateCheckUpdateType.full.equals(event.updateType)) {
                // Only a full update replaces the database. This runs on the posting thread,
                // before the UI work is queued, so the new data is in place when refresh runs.
                mDatabaseManager.swapDatabase(dbContext);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popFragments();
                    QMLocaleManager localeManager = getQMQuickEvent().getQMEventLocaleManager();
                    String candidateLocale = localeManager.getCandidateLocale();

                    // The candidate locale becomes the selected one only after its data has
                    // arrived, and RESULT_OK then tells the caller the language changed.
                    localeManager.setSelectedLocale(candidateLocale);
                    refresh();
                    setResult(RESULT_OK);

                    supportInvalidateOptionsMenu();

                }
            });
        }
    }

    @Subscribe
    public void onDataUpdateNoUpdate(OnDataUpdateNotFoundEvent event) {
        QMDBContext dbContext = getCurrentDownloadingQPDBContext();

        // Same UI outcome as a completed update, but no database swap, since nothing new was
        // downloaded.
        if (dbContext.equals(event.qmContext)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popFragments();
                    QMLocaleManager localeManager = getQMQuickEvent().getQMEventLocaleManager();
                    String candidateLocale = localeManager.getCandidateLocale();

                    localeManager.setSelectedLocale(candidateLocale);
                    refresh();
                    setResult(RESULT_OK);

                    supportInvalidateOptionsMenu();
                }
            });
        }
    }

    @Subscribe
    public void onDataUpdateFailed(OnDataUpdateFailedEvent event) {

        QMDBContext dbContext = getCurrentDownloadingQPDBContext();

        // On failure the selected locale is left unchanged; the overlay is removed and an alert
        // carrying DIALOG_LANGUAGE_CHANGE_ERROR is shown.
        if (dbContext.equals(event.qmContext)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popFragments();
                    refresh();

                    String alertMessage = localer.getString(L.ALERT_LANGUAGE_SELECT_ERROR);
                    String buttonText = localer.getString(L.BUTTON_OK);

                    QMAlertDialogFragment dialogFragment = QMAlertDialogFragment.newInstance(DIALOG_LANGUAGE_CHANGE_ERROR, null, null,
                            alertMessage, buttonText, null);

                    dialogFragment.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
                    supportInvalidateOptionsMenu();

                }
            });
        }
    }


    @Subscribe
    public void onDataUpdateCanceled(OnDataUpdateCancelledEvent event) {
        QMDBContext dbContext = getCurrentDownloadingQPDBContext();

        // Unlike the other handlers, this one does not pop the blocker.
        if (dbContext.equals(event.qmContext)) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                    ActivityUtility.showShortToastMessage(AvailableLanguagesFragmentActivity.this, "Change language canceled.");
                    supportInvalidateOptionsMenu();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Up in the action bar follows the same path as the hardware Back key.
            case android.R.id.home:
                handleBackAction();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first Back press is handled, so a held key does not cancel and then finish.
        // Every other key returns false without reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            handleBackAction();
            handled = true;
        }

        return handled;
    }

    private void handleBackAction() {
        // While the overlay is visible, Back cancels the running update for the recorded locale
        // and unblocks instead of closing the screen.
        if (isLanguageChangeActive()) {
            if (!TextUtils.isEmpty(mLocaleBeingDownloaded)) {
                qmQuickEvent.getDataUpdateManager().cancelUpdate(mLocaleBeingDownloaded);
            }
            UiBlockerFragment.unblock(getSupportFragmentManager());
        } else {
            finish();
        }
    }

    private boolean isLanguageChangeActive() {
        Fragment languageDownloadUIBlockerFrag = getSupportFragmentManager().findFragmentByTag(UiBlockerFragment.TAG);
        // A language change counts as active only when the blocker fragment exists and is visible.
        return languageDownloadUIBlockerFrag == null ? false : languageDownloadUIBlockerFrag.isVisible();
    }


    @Override
    protected void registerBusStops(QMEventBusReceiverBase eventNotifierReceiverBase, QMEventBusReceiverBase invalidStateEventReceiver, PushRegisterManager pushRegisterManager) {
        super.registerBusStops(eventNotifierReceiverBase, invalidStateEventReceiver, pushRegisterManager);
        // The activity subscribes to the bus in the same hook as the superclass receivers, so its
        // @Subscribe handlers get update events only while those are registered.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops(QMEventBusReceiverBase eventNotifierReceiverBase, QMEventBusReceiverBase invalidStateEventReceiver, PushRegisterManager pushRegisterManager) {
        super.unregisterBusStops(eventNotifierReceiverBase, invalidStateEventReceiver, pushRegisterManager);
        // This mirrors registerBusStops, so the handlers stop receiving events once the superclass
        // unregisters its receivers.
        QMEventBus.getInstance().unregister(this);
    }


}
