/*
 * Asks the user for an email address and requests a password creation or reset mail for it.
 * initData reads the request type from the fragment arguments and gets the screen's helper from
 * the logon component. submitEmailAddress shows a progress dialog and calls requestPassword, with
 * the reset flag set by the request type. The callback hides the progress dialog, reports
 * analytics, sets the activity result, and shows a confirmation whose OK button returns to the
 * previous state.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class PasswordRequestFragment extends QMDetailsViewFragment {
    public final static String TAG = PasswordRequestFragment.class.getName();
    /**
     * This is compared with QMLogonComponent.CREATE_PASSWORD and RESET_PASSWORD. Any other value
     * sends no request and leaves the dialog without the type-specific line.
     */
    private int mPasswordRequestType;
    private QMLogonComponent mLogonComponent;
    /**
     * Tracks the progress dialog being shown, so each new one first removes the last.
     */
    private QMProgressDialogFragment qmProgressDialogFragment;

    public static PasswordRequestFragment newInstance(Bundle arguments) {
        PasswordRequestFragment frag = new PasswordRequestFragment();
        frag.setArguments(arguments);
        return frag;
    }

    @Override
    protected void initData() {
        super.initData();
        // The cast requires the component given to this fragment to be a QMLogonComponent.
        mLogonComponent = (QMLogonComponent) qmComponent;
        mPasswordRequestType = getArguments().getInt("p4ssw0rdRequestType");

        // An exception here is only logged. The helper then stays null and the check below throws.
        try {
            mDetailViewFragmentHelper = mLogonComponent.getPasswordRequestFragmentHelper();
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
        // Each menu item's visibility is set from getMenuItemIsVisible by its id.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int itemId = item.getItemId();
            item.setVisible(getMenuItemIsVisible(itemId));
        }
    }

    public void submitEmailAddress(final String emailAddress) {
        // An empty address, or being offline, does nothing at all: no progress dialog is shown and
        // no request is sent.
        if (emailAddress.length() > 0 && ActivityUtility.isOnlineForAction(mContext)) {
            showProgressDialog(true);
            switch (mPasswordRequestType) {
                case QMLogonComponent.CREATE_PASSWORD:
                    // The third argument is false for creating a password and true for resetting
                    // one.
                    mLogonComponent.requestPassword(updateUICallback(), emailAddress, false);
                    break;
                case QMLogonComponent.RESET_PASSWORD:
                    mLogonComponent.requestPassword(updateUICallback(), emailAddress, true);
                    break;
                default:
                    break;
            }
        }
    }
    
    private QMCallback<Boolean> updateUICallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean msg, Exception e) {
                showProgressDialog(false);
                if (msg) {
                    reportAnalytics("success:primary", qmQuickEvent.getQMUserManager().getUserAttendeeId());
                }else{
                    reportAnalytics("failure:primary");
                }
                // RESULT_OK is set whether the request succeeded or failed. Only the analytics
                // event differs.
                getActivity().setResult(Activity.RESULT_OK);
                // Posting to the UI thread lets the dialog be built there no matter which thread
                // delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showEmailSentDialog();
                    }
                });
            }
        };
    }
    
    protected void showEmailSentDialog(){

        String message = "";
        switch (mPasswordRequestType) {
            case QMLogonComponent.CREATE_PASSWORD:
                message = localer.getString(L.ALERT_CREATE_PASSWORD_EMAIL_SENT_MESSAGE);
                break;
            case QMLogonComponent.RESET_PASSWORD:
                message = localer.getString(L.ALERT_UPDATE_PASSWORD_EMAIL_SENT_MESSAGE);
                break;
            default:
                break;
        }
        // The check-inbox line is always added after a newline, so an unknown request type gives a
        // message that starts with a blank line.
        message += "\n" + localer.getString(L.ALERT_CHECK_EMAIL_INBOX_MESSAGE);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setTitle(localer.getString(L.ALERT_PASSWORD_EMAIL_SENT_TITLE))
                     .setMessage(message)
                     .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard();
                requestReturnToPreviousState();
            }
                         });
        dialogBuilder.show();
        
    }
    
    protected void showProgressDialog(boolean state) {
        if (state) {
            // Removing the old dialog first keeps at most one progress dialog attached to the
            // child fragment manager.
            if (qmProgressDialogFragment != null) {
                getChildFragmentManager().beginTransaction()
                        .remove(qmProgressDialogFragment)
                        .commit();
            }
            qmProgressDialogFragment = QMProgressDialogFragment.newInstance("");
            qmProgressDialogFragment.show(getChildFragmentManager(), QMProgressDialogFragment.TAG);
        } else {
            if (qmProgressDialogFragment != null) {
                getChildFragmentManager().beginTransaction()
                        .remove(qmProgressDialogFragment)
                        .commit();
            }
        }
    }
    
    protected void hideKeyboard(){
        Activity activity = getActivity();
        // The null check covers a fragment that is no longer attached when the dialog is
        // dismissed.
        if(activity != null){
            final View v = activity.getCurrentFocus();
            TextUtility.hideKeyboardFromTextView(v);
        }
    }

}
