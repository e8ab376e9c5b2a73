/*
 * Hosts the exhibitor details screen by placing one ExhibitorDetailsFragment into R.id.content and
 * handing it the launching intent's extras as its arguments. It also acts as the listener for the
 * phone-number choice dialog and turns a chosen number into a dial request. Setup runs in a fixed
 * order in onCreate: set the layout, then setupActivity, bindContents and styleViews.
 */
package com.dralatix.conference.exhibitors.view.details;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.utility.ActivityUtility;

public class ExhibitorDetailsFragmentActivity extends QMToolbarFragmentActivity implements ExhibitorDetailsPhoneNumberDialogFragment.ExhibitorChoosePhoneNumberSelectedListener {
	
	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.list_fragment_activity_basic);
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}

	@Override
	protected void styleViews() {
		
	}

	@Override
	protected void bindContents() {
		// When the activity is re-created, the fragment manager restores the earlier fragment into
		// R.id.content, so returning here keeps a second details fragment from being added on top.
		if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
			return;
		}
		ExhibitorDetailsFragment frag = new ExhibitorDetailsFragment();
		// The extras bundle is forwarded as is, so the fragment reads whatever keys the launching
		// intent carried.
		frag.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
	}

	@Override
	public void phoneNumberSelected(String phoneNumber) {
		// A null choice dials nothing; otherwise a choice such as "1234" becomes the URI tel:1234.
		if (phoneNumber != null) {
			Uri phoneUri = Uri.parse("tel:" + phoneNumber);
			ActivityUtility.dialNumber(this, phoneUri);
		}
	}

	@Override
	public void phoneNumberDialogDismissed() {
		
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle the default home navigation action
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
			switch (item.getItemId()) {
	            case android.R.id.home:
	            	InputMethodManager imm = (InputMethodManager) getSystemService(
	                        Context.INPUT_METHOD_SERVICE);
	            	// toggleSoftInput flips the keyboard state, so it is called only while the
	            	// keyboard is accepting text, which makes it close the keyboard rather than
	            	// open it; the superclass still handles the item afterwards.
	            	if(imm.isAcceptingText()){
	            		imm.toggleSoftInput(0, 0);
	            	}
	                break;
	        }
		}
		return super.onOptionsItemSelected(item);
	}
}
