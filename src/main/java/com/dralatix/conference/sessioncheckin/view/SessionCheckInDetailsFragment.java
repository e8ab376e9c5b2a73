/*
 * Shows one session check-in detail screen and lets the user check in by scanning a code. The
 * screen content comes from a detail helper that the component supplies. initData must run first:
 * it casts qmComponent to the check-in component, takes its DAO, marks the component to sync and
 * attaches the helper. The toolbar button starts a QR scan, and onActivityResult passes the
 * scanned text to the component as a PIN. A dialog's OK button is forwarded to the helper.
 */
package com.dralatix.conference.sessioncheckin.view;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.ButtonActionProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentIntegratorSupportV4;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class SessionCheckInDetailsFragment extends QMDetailsViewFragment implements ButtonActionProvider, AlertDialogFragmentListener {

    public static final String TAG = SessionCheckInDetailsFragment.class.getName();

    /**
     * Same object as qmComponent, cast once in initData so that later check-in calls need no cast.
     */
    private QMSessionCheckInComponent qmSessionCheckInComponent;
    private MySessionCheckInDAO mySessionCheckInDAO;


    @Override
    protected void initData() {
        super.initData();

        // The cast throws ClassCastException if this fragment is opened under any other component
        // type.
        qmSessionCheckInComponent = (QMSessionCheckInComponent) qmComponent;

        mySessionCheckInDAO = qmSessionCheckInComponent.getMySessionCheckInDAO();

        // This is set every time data is initialised, so opening the screen always asks the
        // component to sync.
        qmSessionCheckInComponent.setShouldSync(true);

        try{
            // Errors while getting or attaching the helper are only logged. The null check below
            // is what stops the screen from opening without a helper.
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this);
        }catch(Exception e){
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
        // This is reached with null when the component returns no helper or the call threw before
        // the field was assigned.
        if(mDetailViewFragmentHelper == null){
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Fetches the DAO again only if it is still unset, reading it through a fresh cast of
        // qmComponent.
        if(mySessionCheckInDAO == null) {
            mySessionCheckInDAO = ((QMSessionCheckInComponent) qmComponent).getMySessionCheckInDAO();
        }
    }

    /**
     * Returns true and opens the log-on screen when the component needs a login. On false nothing
     * is started.
     */
    protected boolean isLoginRequired() {
        boolean loginRequired = false;
        if(qmSessionCheckInComponent.isLoginRequired()){
            launchLogOn();
            loginRequired = true;
        }
        return loginRequired;
    }

    private void launchLogOn(){
        Intent logOnIntent = qmQuickEvent.getQMUserManager().getLogOnView();
        startActivity(logOnIntent);
    }

    @Override
    public void onButtonClicked() {
        // The scanner reports back through this fragment's onActivityResult.
        IntentIntegratorSupportV4.initiateScan(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QrCode Activity Result
        IntentResult scanResult = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, data);
        // When the scan yields empty text, a short toast is shown and no PIN is submitted.
        String contents = scanResult.getContents();
        if (!TextUtility.isEmpty(contents)) {
            qmSessionCheckInComponent.submitPin(contents);
        } else {
            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_EMPTY_CODE_SUBMIT));
        }
    }

    /**
     * The helper must be a SessionCheckInViewFragmentHelper, or this cast throws.
     */
    @Override
    public void onPositiveButtonClicked(int buttonId, Bundle bundle) {
        ((SessionCheckInViewFragmentHelper) mDetailViewFragmentHelper).onAlertDialogOkButtonClicked(buttonId, bundle);
    }

    @Override
    public void onNegativeButtonClicked(int buttonId, Bundle bundle) {
        // do nothing
    }

}
