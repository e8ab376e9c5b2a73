/*
 * Hosts a map detail fragment in a toolbar activity and handles its search menu. bindContents
 * builds a fragment from the launch extras: with a map_record_ID it uses the interactive-maps
 * component's bundle-aware factory and reads is_seating_map, otherwise the generic detail
 * fragment. When a fragment is already in the content container, that instance is kept instead of
 * adding a new one. Search is started for a result carrying the current map id, and every result
 * is passed back to the fragment.
 */
package com.dralatix.conference.interactivemaps.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class InteractiveMapDetailsFragmentActivity 
extends QMToolbarFragmentActivity {

    /**
     * Tags the search launch; onActivityResult forwards results without checking this code.
     */
    private static final int REQUEST_LANDMARK_SEARCH = 66;
	/**
	 * Stays false unless the extras carry both map_record_ID and is_seating_map.
	 */
	private boolean isSeatingMap;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_fragment_activity_basic);
	   	setupActivity();
        bindContents();
        styleViews();
	}

	@Override
	protected void styleViews() {

	}
    
    private QMFragment frag;
    @Override
    protected void bindContents() {

        FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
        	if(bundle.containsKey("map_record_ID")) {
        		// Requires qmComponent to be a QMInteractiveMapsComponent, or the cast throws.
        		frag = ((QMInteractiveMapsComponent) qmComponent).getDetailFragment(this, null, bundle);
				if(bundle.containsKey("is_seating_map")){
					isSeatingMap = bundle.getBoolean("is_seating_map");
				}
        	} else {
        		frag = qmComponent.getDetailFragment(this, null);
        	}
        } else {
        	frag = qmComponent.getDetailFragment(this, null);
        }
        
        // A fragment is already created above, but when the container holds one, frag is pointed
        // at it so that menu and result handling reach the fragment on screen.
        if (fManager.findFragmentById(R.id.content) instanceof QMFragment) {
        	frag = (QMFragment) fManager.findFragmentById(R.id.content);
        } else {
        	fTransaction.add(R.id.content, frag);
        	fTransaction.commit();
        }
    }
    
	@Override
	protected void launchSearchView() {
	}
	
    @Override
    protected boolean getMenuItemIsVisible(int menuId) {
		switch(menuId){
			case R.id.search:
				// Seating maps never show search.
				return !isSeatingMap;
			default:
				return super.getMenuItemIsVisible(menuId);
		}
    }
    
	@Override
	public void refresh() {

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.search:
				Intent intent = qmComponent.getSearchIntent(this.getApplicationContext());
				Bundle bundle = new Bundle();
				if(frag != null){
					Bundle arguments = frag.getArguments();
					// The map id is passed on only when the fragment's arguments have it; the
					// extra flag below is always set to true.
					if(arguments != null && arguments.containsKey("map_record_ID")){
						bundle.putLong("map_record_ID", arguments.getLong("map_record_ID"));
					}
				}
                bundle.putBoolean("activityIsCalledForReturn", true);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_LANDMARK_SEARCH);		
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onActivityResult(int reqCode, int result, Intent intent) {
		// Assumes frag is an InteractiveMapDetailsBaseFragment, and the result is handled only by
		// it, not by the superclass.
		InteractiveMapDetailsBaseFragment fragment = (InteractiveMapDetailsBaseFragment)frag;
		fragment.onActivityResult(reqCode, result, intent);
	}
	
	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}
}
