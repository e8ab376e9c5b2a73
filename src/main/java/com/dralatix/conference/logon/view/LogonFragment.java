/*
 * The logon form (built by LogonFragmentHelper): checks that both fields hold text, logs on through
 * the Logon component and, on success, goes through the password change the server may require and
 * the opt-in page, then returns RESULT_OK with the extras the screen was started with (callers read
 * "loginComponentIdToLoginFor" from them). A refused log-on shows the server's error.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.service.QPRESTResponseWrapper;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class LogonFragment extends QMDetailsViewFragment {
    public static final String TAG = LogonFragment.class.getName();

    /**
     * These request codes tell onActivityResult which screen returned, so the two must differ.
     */
    private static final int CHANGE_PASSWORD_REQUEST_CODE = 121;
    private static final int SHOW_OPT_IN_REQUEST_CODE = 122;

    /**
     * Set in initData by casting qmComponent. A component that is not a QMLogonComponent fails
     * there with a ClassCastException.
     */
    private QMLogonComponent mLogonComponent;
    /**
     * Holds the dialog currently shown, or null when no dialog is shown.
     */
    private QMProgressDialogFragment qmProgressDialogFragment;
    /**
     * The intent the screen was started with. Its extras are copied into the success result. If it
     * was never set, the result carries no extras.
     */
    private Intent mOriginalIntent;
    /**
     * The trimmed username from the last submit, which is forwarded to the password change screen.
     */
    private String mUsername;

    public static LogonFragment newInstance(Bundle arguments) {
        LogonFragment frag = new LogonFragment();
        frag.setArguments(arguments);
        return frag;
    }

    public void setOriginalIntent(Intent originalIntent) {
        mOriginalIntent = originalIntent;
    }

    @Override
    protected void initData() {
        super.initData();
        mLogonComponent = (QMLogonComponent) qmComponent;
        try {
            // An exception while getting or attaching the helper is only logged. The null check
            // below then rejects a missing helper, so the fragment never runs without one.
            mDetailViewFragmentHelper = mLogonComponent.getDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()
                    + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Every item's visibility is worked out again each time the menu is prepared.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(getMenuItemIsVisible(item.getItemId()));
        }
    }

    /**
     * True only when a multi-event manager exists, it has a container event, and that container is
     * enabled.
     */
    public boolean isMultiEvent() {
        return qmMultiEventManager != null && qmMultiEventManager.getContainerQuickEvent() != null
                && qmMultiEventManager.getContainerQuickEvent().isContainerEnabled();
    }

    public void submitLogonInfo(String username, String password) {
        // The username counts as missing when it is empty or only whitespace. The password is not
        // trimmed, so a password of spaces passes this check. For example, the username "  " with
        // any password shows the missing-fields alert.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(username.trim()) || TextUtils.isEmpty(password)) {
            showAlert(localer.getString(L.ALERT_FIELD_MISSING_TITLE), localer.getString(L.ALERT_LOGIN_MISSING_FIELDS_MESSAGE));
            return;
        }
        // When isOnlineForAction returns false, nothing is sent and no progress dialog is shown
        // here.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            hideKeyboard();
            mUsername = username.trim();
            showProgressDialog(true);
            // getUserInfo is true so the attendee record comes back with the log-on. No progress
            // callback is passed.
            mLogonComponent.logOn(getLogOnCallback(), mUsername, password, true, null);
        }
    }

    private QMCallback<Boolean> getLogOnCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean success, final Exception e) {
                // Everything is posted to the UI thread because this callback touches dialogs and
                // views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(false);
                        // success is a Boolean, so null counts as a failure.
                        if (success != null && success) {
                            reportAnalytics("success:primary", qmQuickEvent.getQMUserManager().getUserAttendeeId());
                            onLoggedOn();
                        } else {
                            reportAnalytics("failure:primary");
                            String message = null;
                            if (e instanceof NetworkManagerException) {
                                // a refused RPC carries the server's error text as the response data
                                message = ((NetworkManagerException) e).getResponseData();
                            }
                            // Without server text the generic incorrect-login text is shown.
                            // Otherwise the server text is passed through localer.getString.
                            message = TextUtils.isEmpty(message) ? localer.getString(L.ALERT_LOGIN_INCORRECT_MESSAGE) : localer.getString(message);
                            showAlert(localer.getString(L.ALERT_LOGIN_FAILED_TITLE), message);
                            ((LogonFragmentHelper) mDetailViewFragmentHelper).refocus();
                        }
                    }
                });
            }
        };
    }

    private void onLoggedOn() {
        // The needChangePassword flag stored from the log-on result sends the user to the change
        // screen first. setHasLoggedInOnce runs only on the direct path.
        if (qmQuickEvent.getQMUserManager().getNeedChangePassword()) {
            Intent intent = mLogonComponent.getPasswordChangeIntent(mContext);
            intent.putExtra("loginUsername", mUsername);
            startActivityForResult(intent, CHANGE_PASSWORD_REQUEST_CODE);
        } else {
            mLogonComponent.setHasLoggedInOnce(true);
            showOptInPage();
        }
    }

    private void showOptInPage() {
        QMOptInComponent optInComponent = (QMOptInComponent) qmQuickEvent.getQMComponentsByName().get(QMOptInComponent.getComponentName());
        // The opt-in page is considered only if the component exists, is configured and the user
        // has not yet submitted opt-in. Otherwise the screen finishes at once.
        if (optInComponent != null && optInComponent.isConfigured() && !qmQuickEvent.getQMUserManager().getUserHasSubmittedOptIn()) {
            showProgressDialog(true);
            optInComponent.showOptInDetailsAfterLogin(getShouldShowOptInCallback(optInComponent));
        } else {
            finishWithSuccess();
        }
    }

    private QMCallback<QPRESTResponseWrapper> getShouldShowOptInCallback(final QMOptInComponent component) {
        return new QMCallback<QPRESTResponseWrapper>() {
            @Override
            public void done(final QPRESTResponseWrapper response, final Exception error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(false);
                        Bundle bundle = new Bundle();
                        // There are three outcomes. Valid server data that is not yet submitted
                        // opens opt-in from the web-service result. No response, or one not
                        // submitted and not a bad request, opens opt-in from the local statement
                        // if one exists. Anything else finishes with success.
                        if (response != null && !response.getHasSubmitted() && error == null && response.hasValidData()) {
                            bundle.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_WEBSERVICE, true);
                            bundle.putString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT, response.getResultString());
                        } else if ((response == null || (!response.getHasSubmitted() && !response.hasBadRequest()))
                                && component.getOptInStatementDAO().hasOptInStatement()) {
                            bundle.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_DATABASE, true);
                        } else {
                            finishWithSuccess();
                            return;
                        }
                        reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInDetailsView", qmQuickEvent.getQMUserManager().getUserAttendeeId());
                        bundle.putBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD, true);
                        // Passes the opt-in component's own id under this key.
                        bundle.putString("loginComponentIdToLoginFor", component.getComponentId());
                        Intent intent = component.getDetailIntent(mContext, null);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, SHOW_OPT_IN_REQUEST_CODE);
                    }
                });
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHANGE_PASSWORD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // the change screen has already shown the opt-in page
                finishWithSuccess();
            } else {
                // the server requires a new password before the user may stay logged in
                qmQuickEvent.getQMUserManager().logOut();
            }
        } else if (requestCode == SHOW_OPT_IN_REQUEST_CODE) {
            // Any result from the opt-in screen, including a cancel, completes the log-on.
            finishWithSuccess();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void finishWithSuccess() {
        Activity activity = getActivity();
        // If the fragment is no longer attached, no result is set and the activity is not
        // finished.
        if (activity == null) {
            return;
        }
        Intent result = new Intent();
        if (mOriginalIntent != null && mOriginalIntent.getExtras() != null) {
            result.putExtras(mOriginalIntent.getExtras());
        }
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /**
     * Only closes the screen with RESULT_CANCELED. The user manager is not touched here.
     */
    public void cancelLogin() {
        hideKeyboard();
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    /**
     * createPassword and changePassword open the same request screen. They differ only in the
     * p4ssw0rdRequestType extra: CREATE_PASSWORD here and RESET_PASSWORD below.
     */
    public void createPassword() {
        Intent intent = mLogonComponent.getPasswordRequestIntent(mContext);
        intent.putExtra("p4ssw0rdRequestType", QMLogonComponent.CREATE_PASSWORD);
        startActivity(intent);
    }

    public void changePassword() {
        Intent intent = mLogonComponent.getPasswordRequestIntent(mContext);
        intent.putExtra("p4ssw0rdRequestType", QMLogonComponent.RESET_PASSWORD);
        startActivity(intent);
    }

    private void showAlert(String title, String message) {
        new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
                .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Each show creates a new dialog and keeps it in the field. Hiding uses
     * commitAllowingStateLoss so it can still run after the activity has saved its state, as when
     * a network callback returns late.
     */
    protected void showProgressDialog(boolean show) {
        if (show) {
            qmProgressDialogFragment = QMProgressDialogFragment.newInstance(localer.getString(L.ALERT_LOGGING_IN_MESSAGE));
            qmProgressDialogFragment.show(getChildFragmentManager(), QMProgressDialogFragment.TAG);
        } else if (qmProgressDialogFragment != null) {
            getChildFragmentManager().beginTransaction().remove(qmProgressDialogFragment).commitAllowingStateLoss();
            qmProgressDialogFragment = null;
        }
    }

    /**
     * Hides the keyboard for whichever view currently has focus in the activity.
     */
    protected void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            View view = activity.getCurrentFocus();
            TextUtility.hideKeyboardFromTextView(view);
        }
    }
}
