/*
 * Hosts an event's detail screen: onCreate inflates a basic layout and adds an
 * EventDetailsFragment into R.id.content, using the launching intent's extras as its arguments.
 * After a successful feature-level login result, a fresh fragment built from the same extras
 * replaces the old one so the details reload. Both the back key and the toolbar home item go
 * through onBackPressed. It asks the fragment whether it is connected to Lumi with a poll enabled;
 * if so, a yes/no warning is shown, and only the yes answer finishes the activity.
 */
package com.dralatix.conference.events.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.common.QMDialogAndRequestCodeKeys;
import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;

/**
 * 
 * EventDetailsFragmentActivity - class to display the details of an event
 *
 */
public class EventDetailsFragmentActivity extends QMToolbarFragmentActivity {
	/**
	 * Dialog id given to QMAlertDialogFragment and matched again in onPositiveButtonClicked, so it
	 * must differ from any other dialog id this activity handles.
	 */
	protected final static int DIALOG_LEAVING_JOININ = 1036;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		EventDetailsFragment frag = new EventDetailsFragment();
		frag.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			if(requestCode == QMDialogAndRequestCodeKeys.FEATURE_LEVEL_LOGIN_REQUEST_CODE) {
				// Reload the details fragment
		    	EventDetailsFragment frag = new EventDetailsFragment();
				frag.setArguments(getIntent().getExtras());
				// replace removes the current fragment from R.id.content instead of stacking a
				// second one on top of it.
				getSupportFragmentManager().beginTransaction().replace(R.id.content, frag).commit();
			}
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;

        switch (item.getItemId()) {

            case android.R.id.home:
            	// Sending the home item through onBackPressed makes the toolbar up button show the
            	// same Lumi leave warning as the back key.
            	onBackPressed();
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    } 
	
	
	@Override
	public void onBackPressed() {
		// The cast relies on R.id.content holding an EventDetailsFragment, which bindContents and
		// onActivityResult are the places that put there.
		EventDetailsFragment frag = (EventDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.content);
		QMLiveInsight liveInsights = frag.getLiveInsights();
		if(frag.isConnectedToLumi() && frag.isLumiPollEnabled(liveInsights)) {
			showWarningOfLeavingJoinInDialog();
		} else {
			super.onBackPressed();
		}
    }
	
	private void showWarningOfLeavingJoinInDialog(){
		QMAlertDialogFragment leaveJoinInDialog = QMAlertDialogFragment.newInstance(DIALOG_LEAVING_JOININ, null, localer.getString(L.ALERT_LUMI_LEAVE_SESSION_TITLE), localer.getString(L.ALERT_LUMI_LEAVE_SESSION_MESSAGE), localer.getString(L.LABEL_YES), localer.getString(L.LABEL_NO));
		leaveJoinInDialog.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
	}

	@Override
	public void onPositiveButtonClicked(int dialogId, Bundle links) {
		if (dialogId == DIALOG_LEAVING_JOININ) {
			// finish() is called rather than onBackPressed, so the Lumi check does not run again
			// and reopen the warning.
			finish();
		}
	}

	@Override
	public void onNegativeButtonClicked(int dialogId, Bundle links) {
	}
}
