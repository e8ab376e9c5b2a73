/*
 * Shows one venue on a Google map with a marker. initData loads the venue by the "ID" argument.
 * When the map is ready, the stored coordinates are used directly; if either is zero and an
 * address exists, the address is geocoded instead. The lookup runs on an AsyncTask whose result is
 * posted to a Handler, which places the marker and moves the camera there. venueMarker is passed
 * back into each addMarker call and receives its result.
 */
package com.dralatix.conference.venues.view.details;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.dralatix.app3914.R;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMMapFragment;
import com.dralatix.utility.TextUtility;

import java.io.IOException;
import java.util.List;

public class VenueDetailsMapFragment extends QMMapFragment {
	
	private VenueDAO mVenueDAO;
    private QMVenue mVenue;
    private Marker venueMarker;
    private int venuePin = R.drawable.venue_marker;
    private QMVenuesComponent mVenuesComponent;
	
	public static VenueDetailsMapFragment newInstance(Bundle bundle){
    	VenueDetailsMapFragment frag = new VenueDetailsMapFragment();
        frag.setArguments(bundle);
        return frag;
    }
	
	@Override
	protected int getMapFragmentId(){
		return R.id.venueDetailsMapView;
	}
	
	@Override
	protected void initUI(){
		super.initUI();
	}
	
	@Override
	protected void initData(){
		super.initData();
		Bundle bundle = getArguments();

        mVenuesComponent = (QMVenuesComponent)qmComponent;
        mVenueDAO = mVenuesComponent.getVenueDAO();

		if (bundle != null) {
			long _id = bundle.getLong("ID");
            mVenue = mVenueDAO.init(_id);
		}
		
		// Runs after mVenue has been loaded, so binding can use the venue.
		bindContents();
	}

    @Override
    public void onResume() {
        super.onResume();

        if (mVenueDAO == null) {
            mVenueDAO = ((QMVenuesComponent) qmComponent).getVenueDAO();
        }
    }

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

    @Override
    protected void styleViews() {

    }

	@Override
	protected int getFragmentLayout(){
		return R.layout.venue_details_google_map_fragment;
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
        // mVenue is dereferenced without a check below, so the fragment needs a valid "ID"
        // argument.
        super.onMapReady(googleMap);

        // Without full coordinates, fall back to geocoding the address
        if((mVenue.getLatitude() == 0 || mVenue.getLongitude() == 0) && !TextUtility.isEmpty(mVenue.getAddress())){
            getVenueLocationBestGuess();
        }else{
            try{
                double venueLatitude = mVenue.getLatitude();
                double venueLongitude = mVenue.getLongitude();
                venueMarker = addMarker(venueMarker, venueLatitude, venueLongitude, mVenue.getName(), mVenue.getAddress(),venuePin);
                animateToGeoPoint(venueLatitude, venueLongitude);
            }catch(NumberFormatException e){
                venueMarker = addMarker(venueMarker, new LatLng(0, 0), mVenue.getName(), mVenue.getAddress(),venuePin);
                getVenueLocationBestGuess();
            }
        }
	}

    private void getVenueLocationBestGuess(){

        // The no-argument Handler binds to the current thread's looper; onMapReady runs on the
        // main thread, so the marker is updated there.
        Handler geocoderHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only success is handled; a RESULT_FAIL message leaves the map as it is.
                switch (msg.what) {
                case GeocoderSearcher.RESULT_SUCCESS:
                    Address address = (Address) msg.obj;
                    venueMarker = addMarker(venueMarker, address.getLatitude(), address.getLongitude(), mVenue.getName(), mVenue.getAddress(),venuePin);
                    animateToGeoPoint(address.getLatitude(), address.getLongitude());
                    break;
                }
            }
        };

        // The city is joined with "," and no space, while state, country and zip each get ", ".
        String addressString = TextUtility.formatAddress(mVenue.getAddress(),"," + mVenue.getCity(),", " + mVenue.getState(),", " + mVenue.getCountry(),", " + mVenue.getZip());
        GeocoderSearcher geocoderSearcher = new GeocoderSearcher(mContext, geocoderHandler);
        geocoderSearcher.execute(addressString);
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:secondary";
    }

	private class GeocoderSearcher extends AsyncTask<String, Void, Address> {
		/**
		 * Codes carried in Message.what from onPostExecute to the Handler.
		 */
		public static final int RESULT_SUCCESS = 23;
		public static final int RESULT_FAIL = 24;

		private Context mContext;
		private Handler mHandler;

		public GeocoderSearcher(Context context, Handler handler) {
			mContext = context;
			mHandler = handler;
		}

		@Override
		protected Address doInBackground(String... params) {
			String addressString = params[0];
			Address address = null;
			Geocoder geocoder = new Geocoder(mContext);
			try {
				// Asks for at most one match and uses the first one if the list is non-empty.
				List<Address> listOfAddresses = geocoder.getFromLocationName(addressString, 1);
				if (listOfAddresses != null && !listOfAddresses.isEmpty()) {
					address = listOfAddresses.get(0);
				}
			} catch (IOException e) {
				QL.with(getQMQuickEvent().getQMContext(), this).i("Unable to get address for " + addressString);
			}

			return address;
		}

		@Override
		protected void onPostExecute(Address result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread; the message goes to the Handler created in
			// getVenueLocationBestGuess.
			Message msg = mHandler.obtainMessage();

			if (result != null) {
				msg.what = RESULT_SUCCESS;
				msg.obj = result;
			} else {
				msg.what = RESULT_FAIL;
			}
			
			msg.sendToTarget();
		}
	}
	
}
