/*
 * Shows one venue's details and an options menu built from its data. initData loads the venue into
 * mDetailObject through the venues component's DAO, using the "ID" argument, and the menu methods
 * cast that object to QMVenue to read its phone, website, map URL and coordinates.
 * onPrepareOptionsMenu asks getMenuItemIsVisible about each item, so the call, website and map
 * items are shown only when the venue has the matching data. Selecting one dials the number, opens
 * the device browser or opens the map URL in the in-app browser; call and website taps are also
 * reported to analytics.
 */
package com.dralatix.conference.venues.view.details;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class VenueDetailsFragment extends QMDetailsViewFragment {
	public static final String TAG = VenueDetailsFragment.class.getName();

	private VenueDAO mVenueDAO;
	private QMVenuesComponent mVenuesComponent;

    private QMAnalyticsHelper mAnalyticsHelper;
	
	@Override
	protected void initData() {
		super.initData();

		Bundle bundle = getArguments();

		// The component must be a QMVenuesComponent, or this cast throws ClassCastException.
		mVenuesComponent = ((QMVenuesComponent)qmComponent);
		mVenueDAO = mVenuesComponent.getVenueDAO();

		// Without arguments no venue is loaded here, yet the menu methods later cast and
		// dereference mDetailObject.
		if (bundle != null) {
			// getLong returns 0 when "ID" is absent, and that 0 is passed on to init.
			long _id = bundle.getLong("ID");
            mDetailObject = mVenueDAO.init(_id);
		}

		// Failures in these lookups are only logged; the null check below decides whether setup
		// stops.
		try{
			mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
            mAnalyticsHelper = qmQuickEvent.getQMAnalyticsHelper();
        }catch(Exception e){
            QL.with(qmContext, this).e("Exception during initData()",e);
		}

		// Fails during setup rather than at the first use of a missing helper.
		if(mDetailViewFragmentHelper == null){
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Gets the DAO again if it was not set before the fragment resumed.
		if (mVenueDAO == null) {
			mVenueDAO = ((QMVenuesComponent) qmComponent).getVenueDAO();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_venue_details_new, menu);
		updateOptionsMenuTitle(menu);
	}
	
	@Override
	protected boolean getMenuItemIsVisible(int menuItemId) {
		boolean visible;

		switch (menuItemId) {
			case  R.id.venueDetailsCall:
				visible = !TextUtility.isEmpty(
                        ((QMVenue) mDetailObject).getPhone());
				break;
			case R.id.venueDetailsWebsite:
				visible = !TextUtility.isEmpty(
                        ((QMVenue) mDetailObject).getWebsite());
				break;
			case R.id.venueDetailsMapImage:
                String mapUrl = ((QMVenue) mDetailObject).getMapFileUrl();
                double longitude = ((QMVenue) mDetailObject).getLongitude();
                double latitude = ((QMVenue) mDetailObject).getLatitude();

				// Both coordinates must be nonzero: with a map URL, latitude 0 and longitude 12.5,
				// the map item stays hidden.
				visible = !TextUtility.isEmpty(mapUrl) &&
                        (longitude != 0 && latitude != 0);
				break;
			default:
				visible = super.getMenuItemIsVisible(menuItemId);
				break;
		}

		return visible;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch(item.getItemId()){
			case R.id.venueDetailsCall:
                // The phone string is placed after "tel:" unchanged, with no checks here.
                Uri phoneUri = Uri.parse("tel:"
                        + ((QMVenue) mDetailObject).getPhone());
                ActivityUtility.dialNumber(mContext, phoneUri);
                mAnalyticsHelper.reportAnalyticsByKey(
                        "VenuePhone", "phone:primary",
                        mDetailObject.getObjectId());
                handled = true;
				break;
			case R.id.venueDetailsWebsite:
                ActivityUtility.openInDeviceBrowser(mContext, ((QMVenue) mDetailObject).getWebsite());
                mAnalyticsHelper.reportAnalyticsByKey(
                        "VenueWebsite", "website:primary",
                        mDetailObject.getObjectId());
                handled = true;
				break;

			case R.id.venueDetailsMapImage:
					QMWebViewComponent webViewComponent =
                            (QMWebViewComponent) getQMComponentByName(
                                    QMWebViewComponent.getComponentName());
					String title = ((QMVenue) mDetailObject).getName();
                    String url = ((QMVenue) mDetailObject).getMapFileUrl();
					// If no web view component is found, nothing opens, but the tap still counts
					// as handled.
					if (webViewComponent != null) {
						ActivityUtility.openUrlInAppBrowser(mContext, title, url,
								webViewComponent.getComponentId(), getQMQuickEvent().getAppId());
					}

                handled = true;

				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }
    
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// super is not called, so visibility of every item comes from getMenuItemIsVisible, which
		// defers to the base class for ids other than the three venue items.
		for(int i = 0; i < menu.size(); i++){
			MenuItem item = menu.getItem(i);
			int id = item.getItemId();
			item.setVisible(getMenuItemIsVisible(id));
		}		
	}
	
}
