/*
 * Shows the lead-generation detail screen and turns a QR scan into a lead submission. initData
 * casts the hosting component to the lead-generation component and takes its DAO. It asks that
 * component to sync, and gets and attaches the detail helper that builds the screen. The unlock
 * widget's button reaches onButtonClicked, which starts a scan. The scan result comes back through
 * onActivityResult and is either submitted as a PIN or answered with a toast.
 */
package com.dralatix.conference.leadgeneration.view;

import android.content.Intent;

import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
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

/**
 * Lead Generation details 
 *
 */
public class LeadGenerationDetailsFragment extends QMDetailsViewFragment implements ButtonActionProvider {
	
	public static final String TAG = LeadGenerationDetailsFragment.class.getName();
	
	private QMLeadGenerationComponent qmLeadGenerationComponent;
	private MyLeadGenerationDAO myLeadGenerationDAO;
	
	@Override
	protected void initData() {
		super.initData();
		// The cast means this fragment only works under a lead-generation component; any other
		// component type throws ClassCastException here.
		qmLeadGenerationComponent = (QMLeadGenerationComponent) qmComponent;
		myLeadGenerationDAO = qmLeadGenerationComponent.getMyLeadGenerationDAO();
		// Runs on every data initialization, so each time the screen is set up the component is
		// asked to sync.
		qmLeadGenerationComponent.setShouldSync(true);
		// Errors while getting or attaching the helper are only logged, so the null check below is
		// what stops a screen without a helper.
		try{
			mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
			mDetailViewFragmentHelper.attachFragment(this);
		}catch(Exception e){
			QL.with(qmContext, this).e("Exception during onCreate()", e);
		}
		
		if(mDetailViewFragmentHelper == null){
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Takes the DAO from the component again if initData did not leave one set before resume.
		if(myLeadGenerationDAO == null){
			myLeadGenerationDAO = ((QMLeadGenerationComponent) qmComponent).getMyLeadGenerationDAO();
		}
	}
	
	/**
	 * This should be called within getWidgetSection()
	 * @return True if the user has not yet fully registered an account, false if no registration is required or if the user has fully registered
	 */
	protected boolean isLoginRequired() {
		// Intercept the user's click if login UI is active
		if (qmLeadGenerationComponent.isLoginRequired()) {
			// Launch login
			launchLogOn();
			// True tells the caller the login screen was started and the click should go no
			// further.
			return true;
		}
		return false;
	}
	
	
	private void launchLogOn () {
        // Get the logon intent
		Intent logOnIntent = qmQuickEvent.getQMUserManager().getLogOnView();

		startActivity(logOnIntent);
	}
	

	@Override
	public void onButtonClicked() {
		// Only starts the scanner; the scanned text arrives later in onActivityResult.
		IntentIntegratorSupportV4.initiateScan(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);

	    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, 
	      resultCode, data);
	    String contents = scanResult.getContents();
	    
	    // A non-empty scan goes to the component as a PIN; an empty result shows the empty-code
	    // toast instead.
	    if (!TextUtility.isEmpty(contents)) {
	    	qmLeadGenerationComponent.submitPin(contents);
		}else{
			ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_EMPTY_CODE_SUBMIT));
		}
	}
			
}
