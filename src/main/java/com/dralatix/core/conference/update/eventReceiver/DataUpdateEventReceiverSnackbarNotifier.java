/*
 * Shows data update status for one database context. Check, not-found and completion events
 * produce a Snackbar on the activity's layout, failure produces an alert dialog, and progress
 * drives a system notification. Each handler works out its text on the bus thread, resolving it
 * through the Localer with bundled string resources as fallback. The view work is then posted to
 * the activity's UI thread. All notification calls share one id, so the notification that progress
 * creates is the one that completion, failure or not-found removes.
 */
package com.dralatix.core.conference.update.eventReceiver;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.events.OnDataUpdateCheckStatusStartEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateParseFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class DataUpdateEventReceiverSnackbarNotifier extends DataUpdateEventBusReceiverBase {

    /**
     * Injected in the constructor. It owns the progress notification that several handlers update
     * or dismiss.
     */
    @Inject
    Notifier mNotifier;

    private QMStyleSheet mStylesheet;

    private Activity mActivity;
    private FragmentManager mFragmentManager;
    private Localer mLocaler;

    private View mContainerView;

    /**
     * Every progress update and every dismissal uses this one id. A new progress event therefore
     * replaces the earlier notification instead of adding another.
     */
    static final int NOTIFICATION_PROGRESS_ID = 501;

    /**
     * Remembers the last failure dialog so that repeated failures don't stack extra dialogs while
     * one is still attached.
     */
    DialogFragment mDialogShowing;

    public DataUpdateEventReceiverSnackbarNotifier(Injector injector,
                                                   Activity activity,
                                                   FragmentManager fragmentManager,
                                                   QMDBContext dbContext,
                                                   Localer localer,
                                                   QMStyleSheet stylesheet) {
        super(dbContext);
        this.mActivity = activity;
        this.mLocaler = localer;
        this.mFragmentManager = fragmentManager;
        this.mStylesheet = stylesheet;

        // Prefers R.id.layout and falls back to R.id.containerLayout. If neither exists, the field
        // stays null and showMessage shows nothing.
        mContainerView = mActivity.findViewById(com.dralatix.app3914.R.id.layout);
        if (mContainerView == null) {
            mContainerView = mActivity.findViewById(com.dralatix.app3914.R.id.containerLayout);
        }

        // Injection must finish before the receiver is registered, because the failure, not-found,
        // completion and progress handlers call mNotifier.
        injector.inject(this);
    }

    @Override
    @Subscribe
    public void onDataUpdateCheckStatusEvent(OnDataUpdateCheckStatusStartEvent event) {
        // Events carry the context they belong to, and events for any other database context are
        // ignored.
        if (getDBContext().equals(event.qmContext)) {

            String message;
            // The localer's container string is used, with the bundled resource string as its
            // fallback. Without a localer, the resource string is used directly.
            if (mLocaler != null) {
                message = mLocaler.getContainerString(L.ALERT_CHECKING_FOR_UPDATES, mActivity.getString(R.string.ALERT_CHECKING_FOR_UPDATES));
            } else {
                message = mActivity.getString(R.string.ALERT_CHECKING_FOR_UPDATES);
            }

            // View work is posted to the activity. runOnUiThread runs it at once when already on
            // the UI thread and queues it otherwise.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessage(mContainerView, mStylesheet, message);
                }
            });
        }
    }

    @Override
    @Subscribe
    public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
        if (getDBContext().equals(event.qmContext)) {

            String message;
            String buttonLabel;
            if (mLocaler != null) {
                message = mLocaler.getContainerString(L.ALERT_DATA_UPDATE_ERROR, mActivity.getString(R.string.ALERT_DATA_UPDATE_ERROR));
                buttonLabel = mLocaler.getContainerString(L.BUTTON_OK, mActivity.getString(R.string.BUTTON_OK));
            } else {
                // Without a localer, the bundled data update error string is shown directly.
                message = mActivity.getString(R.string.ALERT_DATA_UPDATE_ERROR);
                buttonLabel = mActivity.getString(R.string.BUTTON_OK);
            }

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The progress notification is removed before the dialog appears, so no
                    // progress indicator is left behind after a failure.
                    mNotifier.dismissNotification(mActivity, getDBContext(), NOTIFICATION_PROGRESS_ID);
                    // A new dialog is created only if none was shown before or the previous one is
                    // no longer added, for example after it was dismissed.
                    if (mDialogShowing == null || (mDialogShowing != null && !mDialogShowing.isAdded())) {
                        mDialogShowing = QMAlertDialogFragment.newInstance(5, null, null, message, buttonLabel, null);
                        mDialogShowing.show(mFragmentManager, QMAlertDialogFragment.TAG);
                    }
                }
            });
        }
    }

    @Override
    @Subscribe
    public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {
        if (getDBContext().equals(event.qmContext)) {
            String message;
            if (mLocaler != null) {
                message = mLocaler.getContainerString(L.LABEL_NOTIFICATION_NO_UPDATE_FOUND, mActivity.getString(R.string.LABEL_NOTIFICATION_NO_UPDATE_FOUND));
            } else {
                message = mActivity.getString(R.string.LABEL_NOTIFICATION_NO_UPDATE_FOUND);
            }

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNotifier.dismissNotification(mActivity, getDBContext(), NOTIFICATION_PROGRESS_ID);
                    showMessage(mContainerView, mStylesheet, message);
                }
            });
        }
    }

    @Override
    @Subscribe
    public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
        if (getDBContext().equals(event.qmContext)) {
            final String message;
            if (mLocaler != null) {
                // Unlike the other messages, this uses getString with no bundled-resource fallback
                // when a localer is present.
                message = mLocaler.getString(L.LABEL_NOTIFICATION_DOWNLOAD_COMPLETE);
            } else {
                message = mActivity.getString(R.string.LABEL_NOTIFICATION_DOWNLOAD_COMPLETE);
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNotifier.dismissNotification(mActivity, getDBContext(), NOTIFICATION_PROGRESS_ID);
                    showMessage(mContainerView, mStylesheet, message);
                }
            });
        }
    }

    @Override
    @Subscribe
    public void onDataUpdateProgressEvent(final OnDataUpdateProgressUpdateEvent event) {
        if (getDBContext().equals(event.qmContext)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String text;
                    L key = L.ALERT_DATABASE_UPDATE_MESSAGE;
                    text = mLocaler != null ? mLocaler.getString(key) : null;
                    // Fall back to the bundled string when the localer has no translation for the key
                    if (mLocaler == null || TextUtils.equals(key.name(), text)) {
                        text = mActivity.getString(R.string.ALERT_DATABASE_UPDATE_MESSAGE);
                    }
                    mNotifier.updateProgress(mActivity, getDBContext(), NOTIFICATION_PROGRESS_ID, text, event.progress);
                }
            });

        }
    }

    @Override
    @Subscribe
    public void onDataUpdateParseFailedEvent(final OnDataUpdateParseFailedEvent event) {
        // Unlike the other handlers, this one does not compare with getDBContext(). Any non-null
        // context with a non-empty message produces a toast. A null context or an empty message
        // shows nothing.
        QMContext qmContext = event.qmContext;
        final String message = event.message;
        if (qmContext != null) {
            if (!TextUtils.isEmpty(message)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.showSmartToastMessage(mActivity, message);
                    }
                });
            }
        }
    }

    /**
     * Shows a long Snackbar with the stylesheet's header bar colour as background. A null
     * container makes the call a no-op, and the stylesheet must be non-null whenever a container
     * was found.
     */
    private void showMessage(View container, QMStyleSheet stylesheet, String message) {
        if (container != null) {
            Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(Color.WHITE);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(stylesheet.getHeaderBarColor());
            snackbar.show();
        }
    }
}
