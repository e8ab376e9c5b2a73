/*
 * Shows the contact exchange detail screen and starts QR scans for it. During initData the
 * fragment takes its contact exchange component and DAO from the inherited qmComponent. It then
 * gets a QMDetailViewFragmentHelper from that component and attaches itself to it. A scan button
 * click starts a scan through IntentIntegratorSupportV4. The scanner's result comes back through
 * onActivityResult, where a non-empty code is handed to the component's submitPin.
 */
package com.dralatix.conference.contactexchange.view;

import android.content.Intent;

import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAO;
import com.dralatix.core.tools.log.QL;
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

public class ContactExchangeDetailsFragment extends QMDetailsViewFragment implements ButtonActionProvider {

    public static final String TAG = ContactExchangeDetailsFragment.class.getName();

    private QMContactExchangeComponent mContactExchangeComponent;
    private MyContactExchangeDAO mContactExchangeDAO;

    @Override
    protected void initData() {
        super.initData();
        // The cast requires qmComponent to be a QMContactExchangeComponent, and both fields set
        // below depend on it.
        mContactExchangeComponent = (QMContactExchangeComponent) qmComponent;
        mContactExchangeDAO = mContactExchangeComponent.getMyContactExchangeDAO();
        mContactExchangeComponent.setShouldSync(mContactExchangeComponent.isSync());
        try {
            // Failures while getting or attaching the helper are only logged, so the null check
            // below is what stops the fragment from running without a helper.
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Refetches the DAO only when the field is still unset, so an instance already set by
        // initData is kept.
        if (mContactExchangeDAO==null) {
            mContactExchangeDAO = ((QMContactExchangeComponent)qmComponent).getMyContactExchangeDAO();
        }
    }

    /**
     * Lets Contact Exchange require login
     *
     * @return login views are triggered
     */
    protected boolean isLoginRequired(){
        boolean loginRequired;

        // Launching the logon view is a side effect of this check: a true result means that
        // activity has already been started.
        if (mContactExchangeComponent.isLoginRequired()) {
            launchLogOn();
            loginRequired = true;
        } else {
            loginRequired = false;
        }
        return loginRequired;
    }

    /**
     * Launches LogOn View
     */
    private void launchLogOn() {
        Intent logOnIntent = qmQuickEvent.getQMUserManager().getLogOnView();
        startActivity(logOnIntent);
    }

    @Override
    public void onButtonClicked() {
        // Reached from the helper's scan button action; the scan result arrives in
        // onActivityResult below.
        IntentIntegratorSupportV4.initiateScan(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode,
                resultCode, data);

        String contents = scanResult.getContents();
        // An empty or missing scan result shows the empty-code toast instead of submitting
        // anything.
        if (!TextUtility.isEmpty(contents)) {
            mContactExchangeComponent.submitPin(contents);
        } else {
            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_EMPTY_CODE_SUBMIT));
        }
    }
}
