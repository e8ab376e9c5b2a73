/*
 * Hosts DisclaimerDetailsFragment, passing the launch intent's extras to it as arguments. When the
 * extras set APPLICATION_START_EVENT_CHOSEN, the up navigation is disabled and the back key is
 * ignored, so the screen cannot be left that way; otherwise back reports a Declined or Back
 * analytics event before closing. The style sheet comes from the container event when container
 * mode is on and the extras flag a container disclaimer, and from the base activity otherwise.
 */
package com.dralatix.conference.disclaimer.view.details;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class DisclaimerDetailsFragmentActivity extends QMToolbarFragmentActivity {

    /*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.QMToolbarFragmentActivity#onCreate(android.os.Bundle)
     */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout is set before bindContents because the fragment is added into R.id.content
        // from this layout.
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }
	
    /*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.QMToolbarFragmentActivity#setupActivity()
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void setupActivity(){
    	super.setupActivity();
    	// Up and home are disabled only when the action bar exists and is showing; a hidden bar
    	// keeps its settings.
    	if(getIntent().getExtras().getBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN)){
    		ActionBar ab = getSupportActionBar();
    		if(ab != null){
    			if(ab.isShowing()){
    				ab.setDisplayHomeAsUpEnabled(false);
		    		ab.setHomeButtonEnabled(false);
    			}
    		}
    	}
    }
    
    /*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.QMToolbarFragmentActivity#styleViews()
     */
	@Override
    protected void styleViews() {}

	/*
	 * (non-Javadoc)
	 * @see com.dralatix.qmactivity.QMToolbarFragmentActivity#bindContents()
	 */
	@Override
    protected void bindContents() {
        // After a configuration change Android restores the existing fragment into R.id.content,
        // so this check keeps a second copy from being added on top.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        DisclaimerDetailsFragment fragment = new DisclaimerDetailsFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
	}
	
	/*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.QMToolbarFragmentActivity#onBackPressed()
     */
	@Override
	public void onBackPressed() {
		Bundle bundle = getIntent().getExtras();
		// super.onBackPressed runs only in the else branch, so with the flag set the activity
		// stays open and no analytics event is sent.
		if(bundle.getBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN)){
			//do nothing, do not allow back in this case
		} else {
			QMDisclaimerComponent comp = (QMDisclaimerComponent) getQMQuickEvent().getQMComponentsByName().get(QMDisclaimerComponent.getComponentName());
			QMDisclaimer disclaimerForAnalytics = comp.getActiveDisclaimer();
			// Uses the same Declined/Back rule as the fragment's decline handler, decided by the
			// active disclaimer's required flag.
			if (disclaimerForAnalytics.getRequired()) {
				reportAnalyticsWithName(QMDisclaimerComponent.getComponentName(), "DisclaimerDeclined");
			} else {
				reportAnalyticsWithName(QMDisclaimerComponent.getComponentName(), "DisclaimerBack");
			}
			disclaimerForAnalytics.invalidate();
			super.onBackPressed();
		}
	}
	
	/*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.QMToolbarFragmentActivity#getStyleSheet()
     */
	@Override
    public QMStyleSheet getStyleSheet() {
		QMStyleSheet styleSheet = null;

		QMMultiEventManager mEventManager = getMultiEventManager();
		// Both conditions are needed: e.g. container mode on but "containerDisclaimer" absent
		// falls through to the base activity's style sheet.
		if(mEventManager.getContainerQuickEvent().isContainerEnabled() && getIntent().getExtras().getBoolean("containerDisclaimer")){
			QMQuickEvent qmEvent = mEventManager.getContainerQuickEvent();
			if(qmEvent != null){
				styleSheet = qmEvent.getStyleSheet();
			} else {
				//No container event, so return a default style sheet
				styleSheet = new QMStyleSheet();
				styleSheet.init();
			}
		} else {
			styleSheet = super.getStyleSheet();
		}
		return styleSheet;
	}
}
