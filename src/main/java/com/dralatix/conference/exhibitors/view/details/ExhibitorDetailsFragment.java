/*
 * Shows one exhibitor's details and drives the options menu actions for it: marking it as a
 * favourite, calling, emailing, opening its website, and scanning a QR code to unlock its
 * documents. initData loads the exhibitor from the ID argument and looks up the optional
 * my-exhibitors component and its DAO; the menu code then reads that exhibitor both to decide
 * visibility and to act. Favourite changes go through login first when required, and the login and
 * scan results both return through onActivityResult, told apart by LOGIN_INTENT_CODE. After a
 * favourite change the menu is invalidated and a callback refreshes the view on the UI thread.
 */
package com.dralatix.conference.exhibitors.view.details;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.dralatix.app3914.R;
import com.dralatix.conference.exhibitorfiles.QMExhibitorFilesComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.myexhibitors.dao.MyExhibitorsDAO;
import com.dralatix.conference.myexhibitors.event.QMExhibitorAddedToMyExhibitorsEvent;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.ButtonActionProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentIntegratorSupportV4;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class ExhibitorDetailsFragment extends QMDetailsViewFragment implements ButtonActionProvider, ExhibitorDetailsPhoneNumberDialogFragment.ExhibitorChoosePhoneNumberSelectedListener {

    public static final String TAG = ExhibitorDetailsFragment.class.getName();
    
	private QMExhibitorsComponent mExhibitorsComponent;
    private ExhibitorDAO mExhibitorDAO;
    private MyExhibitorsDAO mMyExhibitorDAO;
    private QMMyExhibitorsComponent mMyExhibitorsComp;
    
    /**
     * The same object as mDetailObject, cast once in initData; it stays null when no arguments
     * were passed, and every menu rule below reads it.
     */
    private QMExhibitor mExhibitor;

    /**
     * Marks a login result in onActivityResult; every other OK result is parsed as a QR scan.
     */
    private static final int LOGIN_INTENT_CODE = 200;

    @Override
    protected void initData() {
        super.initData();

        Bundle bundle = getArguments();
        mExhibitorsComponent = (QMExhibitorsComponent) qmComponent;
        mExhibitorDAO = mExhibitorsComponent.getExhibitorDAO();
        mMyExhibitorsComp = (QMMyExhibitorsComponent) getQMQuickEvent().getQMComponentsByName().get(QMMyExhibitorsComponent.getComponentName());
        if(mMyExhibitorsComp != null){
            mMyExhibitorDAO = mMyExhibitorsComp.getMyExhibitorsDAO();
        }
        if (null != bundle) {
            long _id = bundle.getLong("ID");
            mDetailObject = mExhibitorDAO.init(_id);
            mExhibitor = (QMExhibitor) mDetailObject;
        }

        // Failures while getting or attaching the helper are only logged here; the null check
        // after the catch then turns a missing helper into an IllegalArgumentException.
        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
        if(mDetailViewFragmentHelper == null){
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()+" must be provided by the "+QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the DAO again if it is missing on resume; initData normally sets it already.
        if(mExhibitorDAO==null){
            mExhibitorDAO = ((QMExhibitorsComponent)qmComponent).getExhibitorDAO();
        }
    }
    
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_exhibitor_details, menu);
        updateOptionsMenuTitle(menu);
	}
    
    @Override
    protected boolean getMenuItemIsVisible(int itemID) {
    	boolean menuIsVisible;
    	switch (itemID) {
    	case R.id.exhibitorDetailsMyFavourite:
            menuIsVisible = isMyFavouriteEnabled();
    		break;
    	case R.id.exhibitorDetailsCall:
    	    menuIsVisible = isCallingEnabled();
    		break;
    	case R.id.exhibitorDetailsEmail:
    		menuIsVisible = !TextUtility.isEmpty(mExhibitor.getEmail());
    		break;
    	case R.id.exhibitorDetailsWebsite:
    		menuIsVisible = !TextUtility.isEmpty(mExhibitor.getUrl());
    		break;
		default:
			menuIsVisible = super.getMenuItemIsVisible(itemID);
			break;
		}
    	return menuIsVisible;
	}
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Visibility and titles are applied to every item each time the menu is prepared, so a
        // favourite change shows once invalidateOptionsMenu is called.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            int itemId = menuItem.getItemId();

            menuItem.setVisible(getMenuItemIsVisible(itemId));

            
            if (itemId == R.id.exhibitorDetailsMyFavourite) {
                if (isMyFavouriteEnabled()) {
                	// Icon and title follow the stored favourite state, and both titles insert the
                	// my-exhibitors component's title into the localized text.
                	if(isExhibitorIsInMyFavourite()){
                		menuItem.setIcon(R.drawable.button_favourite_selected);
                		menuItem.setTitle(localer.getString(L.BUTTON_REMOVE_SCHEDULE, mMyExhibitorsComp.getTitle()));
                	}else{
                		menuItem.setIcon(R.drawable.button_favourite_unselected);
                		menuItem.setTitle(localer.getString(L.BUTTON_ADD_TO_MYSCHEDULE, mMyExhibitorsComp.getTitle()));
                	}
                }
            } else if (itemId == R.id.exhibitorDetailsCall) {
                menuItem.setTitle(localer.getString(L.BUTTON_CALL));
            } else if (itemId == R.id.exhibitorDetailsEmail) {
            	menuItem.setTitle(localer.getString(L.BUTTON_EMAIL));
            } else if (itemId == R.id.exhibitorDetailsWebsite) {
            	menuItem.setTitle(localer.getString(L.BUTTON_WEBSITE));
            }
        }
    }
    
    private boolean isCallingEnabled() {
        return (!TextUtility.isEmpty(mExhibitor.getMainContactPhone())
            || !TextUtility.isEmpty(mExhibitor.getPhone()));
    }
    
    private boolean isMyFavouriteEnabled(){
        // Looks the component up again on each call rather than using mMyExhibitorsComp cached in
        // initData.
        QMMyExhibitorsComponent comp =  (QMMyExhibitorsComponent) qmQuickEvent.getQMComponentsByName().get(QMMyExhibitorsComponent.getComponentName());
        return comp!= null && comp.isAvailable();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed;
    	int itemId = item.getItemId();
    	switch (itemId) {
    	case R.id.exhibitorDetailsMyFavourite:
			addRemoveMyFavouriteOnClickAction();
    		consumed = true;
    		break;
    	case R.id.exhibitorDetailsCall:
    		makeCallOnClickAction();
    		consumed = true;
    		break;
    	case R.id.exhibitorDetailsEmail:
			// Uses the main contact email when it is set, otherwise the general email, with empty
			// subject and body; e.g. an empty main contact email and a set general one send to the
			// general one.
			Intent intent = ActivityUtility.getEmailComposerIntent(mContext, TextUtility.isEmpty(mExhibitor.getMainContactEmail()) ? mExhibitor.getEmail() : mExhibitor.getMainContactEmail(), "", "");
			mContext.startActivity(intent);
    		consumed = true;
    		break;
    	case R.id.exhibitorDetailsWebsite:
			ActivityUtility.openInDeviceBrowser(mContext, mExhibitor.getUrl());
			consumed = true;
    		break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
    	return consumed;
	}
    
    

    private void makeCallOnClickAction() {
        // Both numbers set opens a chooser dialog; exactly one set dials that one directly as a
        // tel: URI; neither set does nothing.
        if (!TextUtility.isEmpty(mExhibitor.getPhone())
                && !TextUtility.isEmpty(mExhibitor.getMainContactPhone())) {
            displaySelectPhoneNumberDialog();
        } else if (!TextUtility.isEmpty(mExhibitor.getPhone())
                || !TextUtility.isEmpty(mExhibitor.getMainContactPhone())) {
            String phoneNumber = null;
            if (!TextUtility.isEmpty(mExhibitor.getPhone())) {
                phoneNumber = mExhibitor.getPhone();
            } else if (!TextUtility.isEmpty(mExhibitor.getMainContactPhone())) {
                phoneNumber = mExhibitor.getMainContactPhone();
            } 
            
            if(phoneNumber!=null){
                Uri uri = Uri.parse("tel:" + phoneNumber);
                ActivityUtility.dialNumber(mContext, uri);
            }
        }
    }
    
    private void displaySelectPhoneNumberDialog() {
        ExhibitorDetailsPhoneNumberDialogFragment dialogFrag = ExhibitorDetailsPhoneNumberDialogFragment.newInstance();
        dialogFrag.setCurrentExhibitor(mExhibitor);
        // The fragment becomes the dialog's target with request code 5 and implements its
        // listener, whose phoneNumberSelected here dials the chosen number.
        dialogFrag.setTargetFragment(this, 5);
        dialogFrag.show(getFragmentManager(), ExhibitorDetailsPhoneNumberDialogFragment.TAG);
    }

    private void addRemoveMyFavouriteOnClickAction(){
        // When login is needed the toggle waits for the login screen; an OK login result re-enters
        // this method from onActivityResult, and a cancelled login leaves the favourite unchanged.
        if(isLoginRequired()){
            launchLogOn();
        }else{
            addRemoveToMyFavourites();
        }
    }
    protected boolean isExhibitorIsInMyFavourite(){
        // A favourite is keyed by the current user's attendee id, the exhibitor DAO's object type
        // name and this exhibitor's object id.
        return mMyExhibitorDAO.isMyFavouriteInDB(qmQuickEvent.getQMUserManager().getUserAttendeeId(), mExhibitorsComponent.getExhibitorDAO().getObjectTypeName(), mDetailObject.getObjectId());
    }

    private void addRemoveToMyFavourites() {
        if (isExhibitorIsInMyFavourite()) {
            removeFromMyFavourites();
        } else {
            addToMyFavourites();
        }
    }

    protected void removeFromMyFavourites() {
        // Marks the stored favourite inactive and invalidates it, removes it through the component
        // with a callback that refreshes the view, and reports a delete:primary analytics event.
        // An exception is shown as a debug message and logged, and the menu is invalidated either
        // way so the icon re-reads the stored state.
        try{
            QMMyFavorite mf = mMyExhibitorDAO.init(mDetailObject.getObjectId(),
                    qmQuickEvent.getQMUserManager().getUserAttendeeId(),
                    mExhibitorsComponent.getExhibitorDAO().getObjectTypeName());
            mf.inActivate();
            mf.invalidate();
            mMyExhibitorsComp.removeFromMyExhibitorsQP(getUICallback(), mExhibitor);
            reportAnalyticsWithName(QMMyExhibitorsComponent.getComponentName(),"delete:primary", mDetailObject.getObjectId());
        }catch(Exception e){
            ActivityUtility.showDebugMessage(mContext, e.getMessage(), Toast.LENGTH_SHORT);
            QL.with(qmContext, this).e(e.getMessage());
        }
        invalidateOptionsMenu();
    }

    protected void addToMyFavourites() {
        // Saves a new favourite built from the detail object, posts
        // QMExhibitorAddedToMyExhibitorsEvent on the event bus, adds it through the component and
        // reports add:primary; an exception instead shows its localized message in a toast and
        // prints the stack trace.
        try{
            QMMyFavorite mf = mMyExhibitorDAO.init(mDetailObject,
                    qmQuickEvent.getQMUserManager().getUserAttendeeId(),
                    mExhibitorsComponent.getExhibitorDAO().getObjectTypeName());
            mf.save();
            
            QMExhibitorAddedToMyExhibitorsEvent addedToMyExhibitorsEvent = new QMExhibitorAddedToMyExhibitorsEvent();
            QMEventBus.getInstance().post(addedToMyExhibitorsEvent);
            
            mMyExhibitorsComp.addToMyExhibitorsQP(getUICallback(), mExhibitor);
            reportAnalyticsWithName(QMMyExhibitorsComponent.getComponentName(),"add:primary", mDetailObject.getObjectId());
        }catch(Exception e){
            ActivityUtility.showShortToastMessage(mContext, e.getLocalizedMessage());
            e.printStackTrace();
        }
        invalidateOptionsMenu();
    }

    protected boolean isLoginRequired() {
        // Login is needed only when the my-exhibitors component asks for it and no user is logged
        // in.
        return this.mMyExhibitorsComp.isLoginRequired() && !qmQuickEvent.getQMUserManager().getUserLoggedIn();
    }

    private void launchLogOn() {
        Intent intent  = qmQuickEvent.getQMUserManager().getLogOnView();
        startActivityForResult(intent, LOGIN_INTENT_CODE);
    }

    @Override
    public void onButtonClicked() {
    	// Starts a QR scan; onActivityResult handles its result in the branch for request codes
    	// other than LOGIN_INTENT_CODE.
    	IntentIntegratorSupportV4.initiateScan(this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);  
        // Results other than RESULT_OK are ignored, so a cancelled login or scan has no effect.
        if (resultCode == Activity.RESULT_OK) {
        	if(requestCode == LOGIN_INTENT_CODE){
        		addRemoveMyFavouriteOnClickAction();
        	}
        	else{
	        	IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
	        	String code = scanResult.getContents();
	        	// A non-empty code unlocks documents for this exhibitor's string exhibitorId
	        	// through the exhibitor files component, if there is one; an empty code only shows
	        	// the empty-code alert.
	        	if (!TextUtility.isEmpty(code)) {
	        		QMExhibitorFilesComponent component = mExhibitorsComponent.getExhibitorFilesComponent(mContext);
	        		if(component != null){
						component.unlockDocuments(
								mContext,
								code,
								mExhibitor.getExhibitorId(),
								component.getSubmitCallback(
										mContext,
										this));
	        		}
				} 
	        	else {
	        		ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_EMPTY_CODE_SUBMIT));
				}
        	}
        }
    }
    
    @Override
    public void phoneNumberSelected(String phoneNumber) {
        // A null number is ignored; otherwise it is dialed as a tel: URI, e.g. 5550100 becomes
        // tel:5550100.
        if (phoneNumber != null) {
            Uri uri = Uri.parse("tel:" + phoneNumber);
            ActivityUtility.dialNumber(mContext, uri);
        }
    }

    @Override
    public void phoneNumberDialogDismissed() {
        // no action here
    }
    
    public void setTranscriptMode(){
		// With TRANSCRIPT_MODE_ALWAYS_SCROLL the list scrolls to its end whenever its data
		// changes.
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}
    
    protected QMCallback<Boolean> getUICallback(){
    	// The result and exception are not inspected; every completion refreshes the fragment, run
    	// through runOnUiThread.
    	return new QMCallback<Boolean>(){
            @Override
            public void done(Boolean result, Exception e) {
                ExhibitorDetailsFragment.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExhibitorDetailsFragment.this.refresh();
                    }
                });
            }
    	};
    }
}
