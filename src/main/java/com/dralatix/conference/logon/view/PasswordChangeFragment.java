/*
 * Drives a password-change screen built on the detail-view framework. initData binds the logon
 * component's helper and hands it the username from the arguments, and once sections load, the
 * password rules are fetched and pushed into that helper. Submitting a password shows a progress
 * dialog and calls changePassword. An empty list of violated rules counts as success: it clears
 * the need-change flag, sets RESULT_OK and shows a success alert whose OK button leads into the
 * opt-in flow. That flow either starts the opt-in activity for a result or returns to the previous
 * state, and every step shares one progress-dialog field.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.service.QPRESTResponseWrapper;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Map;

public class PasswordChangeFragment extends QMDetailsViewFragment {

    private QMLogonComponent mLogonComponent;
    /**
     * Holds the most recently shown progress dialog so a later showProgressDialog(false) can
     * remove it; showing a new one overwrites this reference.
     */
    private QMProgressDialogFragment qmProgressDialogFragment;

    /**
     * Request code that onActivityResult matches to recognise the result coming back from the
     * opt-in activity.
     */
    private static final int SHOW_OPT_IN_REQUEST_CODE = 111;

    public static final String TAG = PasswordChangeFragment.class.getName();

    /**
     * Factory that attaches the given bundle as arguments; initData reads the "loginUsername" key
     * from them.
     */
    public static PasswordChangeFragment newInstance(Bundle bundle) {
        PasswordChangeFragment frag = new PasswordChangeFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected void initData() {
        super.initData();

        // The component given to this fragment is cast to the logon component, so any other
        // component type throws ClassCastException here.
        mLogonComponent = (QMLogonComponent) qmComponent;

        String username = getArguments().getString("loginUsername");

        // Any exception while obtaining or configuring the helper is only logged; the null check
        // below then decides whether initialisation can continue.
        try {
            mDetailViewFragmentHelper = mLogonComponent.getPasswordChangeFragmentHelper();
            mDetailViewFragmentHelper.attachFragment(this);
            ((PasswordChangeFragmentHelper) mDetailViewFragmentHelper).setUsername(username);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        // Without a helper the screen cannot be built, so initialisation aborts with a message
        // naming the component that must supply it.
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Every item's visibility is recomputed on each prepare, decided per item id by
        // getMenuItemIsVisible.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int itemId = item.getItemId();
            item.setVisible(getMenuItemIsVisible(itemId));
        }
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> sections) {
        super.onLoaderFinish(sections);
        // Rules are requested only when online; offline, the helper keeps whatever rules list it
        // already has.
        if (ActivityUtility.isOnline(mContext)) {
            mLogonComponent.getPasswordRules(getPasswordRulesCallback());
        }
    }

    /**
     * Does nothing when isOnlineForAction reports offline; otherwise the progress dialog stays up
     * until updateUICallback receives the server's answer.
     */
    public void onSubmitNewPassword(String passwordOne) {
        if (ActivityUtility.isOnlineForAction(mContext)) {
            showProgressDialog(true);
            mLogonComponent.changePassword(updateUICallback(), passwordOne);
        }
    }

    /**
     * Builds the callback for changePassword. The list holds the rules the new password broke, so
     * an empty list means success and a non-empty one means failure.
     */
    private QMCallback<ArrayList<PasswordRule.PASSWORD_RULES>> updateUICallback() {

        return new QMCallback<ArrayList<PasswordRule.PASSWORD_RULES>>() {
            @Override
            public void done(final ArrayList<PasswordRule.PASSWORD_RULES> violatedRulesList, final Exception e) {
                showProgressDialog(false);

                // On success, analytics are recorded with the attendee id, the need-change flag is
                // cleared, RESULT_OK is set for the caller, and the logon component is marked as
                // having logged in once before the alert is shown on the UI thread.
                if (violatedRulesList.isEmpty()) {
                    reportAnalytics("success:primary", qmQuickEvent.getQMUserManager().getUserAttendeeId());
                    qmQuickEvent.getQMUserManager().setNeedChangePassword(false);
                    getActivity().setResult(Activity.RESULT_OK);
                    final QMLogonComponent logONComp = qmQuickEvent.getQMUserManager().getLogOnComponent();
                    logONComp.setHasLoggedInOnce(true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPasswordUpdateSuccessDialog();
                        }
                    });
                } else {
                    // On failure, the exception is cast to NetworkManagerException, its response
                    // data becomes the dialog message, and the helper receives the list of
                    // violated rules.
                    reportAnalytics("failure:primary");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkManagerException ne = (NetworkManagerException) e;
                            showPasswordUpdateFailureDialog(ne.getResponseData());
                            ((PasswordChangeFragmentHelper) mDetailViewFragmentHelper).updateViolatedRules(violatedRulesList);
                        }
                    });
                }

            }
        };
    }

    /**
     * Callback for getPasswordRules: the map pairing each rule with an integer is stored in the
     * helper, which then refreshes its rules display on the UI thread.
     */
    private QMCallback<Map<PasswordRule.PASSWORD_RULES, Integer>> getPasswordRulesCallback() {
        return new QMCallback<Map<PasswordRule.PASSWORD_RULES, Integer>>() {
            @Override
            public void done(final Map<PasswordRule.PASSWORD_RULES, Integer> rulesList, Exception e) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ((PasswordChangeFragmentHelper) mDetailViewFragmentHelper).setPasswordRulesList(rulesList);
                        ((PasswordChangeFragmentHelper) mDetailViewFragmentHelper).updatePasswordRulesList();

                    }
                });

                showProgressDialog(false);
            }
        };
    }

    /**
     * Passing true always creates and shows a fresh dialog. Passing false removes the stored one
     * with commitAllowingStateLoss, so the removal does not throw even after the fragment's state
     * has been saved.
     */
    protected void showProgressDialog(boolean show) {

        if (show) {
            qmProgressDialogFragment = QMProgressDialogFragment.newInstance("", true);
            qmProgressDialogFragment.show(getChildFragmentManager(), QMProgressDialogFragment.TAG);
        } else if (qmProgressDialogFragment != null) {
            getChildFragmentManager().beginTransaction().remove(qmProgressDialogFragment).commitAllowingStateLoss();
        }
    }

    protected void showPasswordUpdateSuccessDialog() {

        // The OK button hides the keyboard and then moves on to the opt-in page.
        new AlertDialog.Builder(mContext).setTitle(localer.getString(L.ALERT_PASSWORD_UPDATED_TITLE))
                .setMessage(localer.getString(L.ALERT_PASSWORD_UPDATED_MESSAGE))
                .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        hideKeyboard();
                        showOptInPage();
                    }
                }).show();
    }


    public void showOptInPage() {
        showProgressDialog(true);
        // The component is looked up by name and may be absent from the map, which is why it is
        // null-checked before use.
        QMOptInComponent optInComponent = (QMOptInComponent) qmQuickEvent.getQMComponentsByName().get(QMOptInComponent.getComponentName());

        if (optInComponent != null && optInComponent.isConfigured()) {
            optInComponent.showOptInDetailsAfterLogin(getShouldShowOptInCallback());
        } else {
            requestReturnToPreviousState();
        }
    }

    /**
     * Decides whether the opt-in screen follows the password change. It opens only under global
     * login, with a configured component, when neither the user manager nor the response reports
     * an earlier submission. Every other case returns to the previous state.
     */
    public QMCallback<QPRESTResponseWrapper> getShouldShowOptInCallback() {
        return new QMCallback<QPRESTResponseWrapper>() {
            @Override
            public void done(QPRESTResponseWrapper qprestResponseWrapper, Exception networkManagerException) {
                PasswordChangeFragment.this.showProgressDialog(false);
                QMOptInComponent component = (QMOptInComponent) PasswordChangeFragment.this.qmQuickEvent.getQMComponentsByName().get(QMOptInComponent.getComponentName());
                if (component != null && qmQuickEvent.isGlobalLogin() && component.isConfigured() &&
                        !PasswordChangeFragment.this.qmQuickEvent.getQMUserManager().getUserHasSubmittedOptIn() && !qprestResponseWrapper.getHasSubmitted()) {
                    Intent intent = component.getDetailIntent(PasswordChangeFragment.this.getContext(), null);
                    Bundle bundle = new Bundle();
                    // With no exception and valid data, the opt-in activity is told to load from
                    // the web-service result string passed in the bundle.
                    if (networkManagerException == null && qprestResponseWrapper.hasValidData()) {
                        PasswordChangeFragment.this.reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInDetailsView", qmQuickEvent.getQMUserManager().getUserAttendeeId());
                        bundle.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_WEBSERVICE, true);
                        bundle.putBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD, true);
                        bundle.putString("loginComponentIdToLoginFor", component.getComponentId());
                        bundle.putString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT, qprestResponseWrapper.getResultString());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, SHOW_OPT_IN_REQUEST_CODE);
                    } else {
                        // A bad request ends the flow. Any other failure falls back to a locally
                        // stored opt-in statement when one exists, and the activity is then told
                        // to read from the database.
                        if (qprestResponseWrapper.hasBadRequest()) {
                            requestReturnToPreviousState();
                        } else {
                            if (component.getOptInStatementDAO().hasOptInStatement()) {
                                PasswordChangeFragment.this.reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInDetailsView", qmQuickEvent.getQMUserManager().getUserAttendeeId());
                                bundle.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_DATABASE, true);
                                bundle.putBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD, true);
                                bundle.putString("loginComponentIdToLoginFor", component.getComponentId());
                                intent.putExtras(bundle);
                                startActivityForResult(intent, SHOW_OPT_IN_REQUEST_CODE);
                            } else {
                                requestReturnToPreviousState();
                            }
                        }
                    }
                } else {
                    requestReturnToPreviousState();
                }
            }
        };
    }

    protected void showPasswordUpdateFailureDialog(String message) {

        // Only these two exact server messages are replaced by localized text; any other message
        // is shown as received.
        if ("Application error".equals(message)) {
            message = L.getString(L.ALERT_APPLICATION_ERROR);
        } else if ("Invalid password".equals(message)) {
            message = L.getString(L.ALERT_INVALID_PASSWORD_MESSAGE);
        }

        new AlertDialog.Builder(mContext).setTitle(localer.getString(L.ALERT_PASSWORD_RULE_TITLE)).setMessage(message)
                .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        hideKeyboard();
                    }
                }).show();
    }

    protected void hideKeyboard() {
        // getActivity() returns null once the fragment is detached, and then there is no focused
        // view to hide the keyboard from.
        Activity activity = getActivity();
        if (activity != null) {
            View view = activity.getCurrentFocus();
            TextUtility.hideKeyboardFromTextView(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful opt-in result propagates RESULT_OK and closes this screen; any other
        // result leaves the fragment in place.
        if(resultCode == Activity.RESULT_OK && requestCode == SHOW_OPT_IN_REQUEST_CODE) {
            getActivity().setResult(Activity.RESULT_OK);
            requestReturnToPreviousState();
        }
    }
}
