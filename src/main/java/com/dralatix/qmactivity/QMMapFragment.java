/*
 * Abstract fragment that hosts a Google map child fragment and marks the user's position with a
 * pin. The position is the last known GPS fix, or a fixed default coordinate when there is none.
 * onActivityCreated gets the location manager and GPS provider. onStart subscribes to GPS updates
 * when a provider exists and onStop unsubscribes, and both the marker and camera code read the
 * location manager. Because the map arrives asynchronously, a camera move requested before
 * onMapReady is stored in mCachedPoint and applied once the map exists. Subclasses supply the id
 * of the map fragment in their layout.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dralatix.app3914.R;

public abstract class QMMapFragment extends QMFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

	/**
	 * Used by toLatLng and animateToGeoPoint when no usable location is available.
	 */
	public final double DEFAULT_LAT = 49.2827;
	public final double DEFAULT_LNG = -123.1207;
	protected final int userPin = R.drawable.push_pin;
	protected Marker mUserMarker;
	/**
	 * Camera target requested before the map was ready; applied and cleared in onMapReady.
	 */
	protected LatLng mCachedPoint;
	
	protected LocationProvider mLocationProvider;
	protected LocationListener mLocationListenerRecenterMap;
	protected LocationManager mLocationManager;
    
	protected GoogleMap mGoogleMap;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		 // Get the location manager
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // getProvider returns null when the device has no GPS provider; onStart then registers no
        // updates.
        mLocationProvider = mLocationManager.getProvider(LocationManager.GPS_PROVIDER);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(mLocationProvider != null){
			// Asks for updates at least 300 ms and 5 m apart; the listener is a single cached
			// instance, so onStop removes the same one.
			mLocationManager.requestLocationUpdates(mLocationProvider.getName(), 300, 5, getLocationListenerRecenterMap());
		}
		// Before onMapReady, addMarker returns null, so no marker exists yet; onMapReady calls
		// this again.
		refreshCurrentLocation();
	}

	@Override
	public void onStop() {
		super.onStop();
		if(mLocationManager!=null && mLocationListenerRecenterMap != null){
			mLocationManager.removeUpdates(mLocationListenerRecenterMap);
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
	    
		// Try to obtain the map from the SupportMapFragment.
	    SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
				.findFragmentById(getMapFragmentId());
	    // onMapReady is called on this fragment once the map is available.
	    mapFragment.getMapAsync(this);
		
	}
		
	
	protected abstract int getMapFragmentId();
	
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.setMyLocationEnabled(false);
        // The camera starts at the last known point; a cached point, if set, then overrides it.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getLastKnownPoint(), mContext.getResources().getInteger(R.integer.map_default_zoom)));
        refreshCurrentLocation();
        if (mCachedPoint != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCachedPoint, mContext.getResources().getInteger(R.integer.map_default_zoom)));
            mCachedPoint = null;
        }
    }
	
	protected void refreshCurrentLocation() {
		if (mUserMarker != null) {
			mUserMarker.remove();
		}
		LatLng point = getLastKnownPoint();
		// addMarker also removes the previous marker; the snippet is empty.
		mUserMarker = addMarker(mUserMarker, point, mContext.getString(R.string.LABEL_GAME_YOU), "", userPin);

	}

	protected Marker addMarker(Marker prevMarker, LatLng latLng, String name, String address, int pin) {
		return addMarker(prevMarker, latLng.latitude, latLng.longitude, name, address, pin);
	}
	
	protected Marker addMarker(Marker prevMarker, double lat, double lng, String name, String address, int pin) {
		if(prevMarker != null){
			prevMarker.remove();
		}
		// Returns null while the map is not ready, and the caller stores that null as its marker.
		return mGoogleMap != null ? mGoogleMap.addMarker(new MarkerOptions()
            .position(new LatLng(lat, lng))
            .title(name)
            .snippet(address)
            .icon(BitmapDescriptorFactory.fromResource(pin))) : null;
	}
	
	protected LatLng getLastKnownPoint() {
		// Reads only the GPS provider; a null result falls back to the default coordinate.
		Location lastKnownLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		LatLng lastKnownPoint = toLatLng(lastKnownLocation);
		return lastKnownPoint;
	}
	
	protected LatLng toLatLng(Location l) {
		Double lat;
		Double lng;
		if (l == null) {
			lat = DEFAULT_LAT;
			lng = DEFAULT_LNG;
		} else {
			lat = l.getLatitude();
			lng = l.getLongitude();
		}
		
		return new LatLng(lat, lng);
	}
	
	protected void animateToGeoPoint(double latitude, double longitude) {
		LatLng point = null;
		try {
			point = new LatLng(latitude, longitude);
		} catch (NumberFormatException e) {
			point = new LatLng(DEFAULT_LAT, DEFAULT_LNG);
		}
		// Without a map, only the latest requested point is kept; earlier ones are overwritten.
		if(mGoogleMap != null){
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, mContext.getResources().getInteger(R.integer.map_default_zoom)));
		}
		else{
			mCachedPoint = point;
		}
	}

	protected LocationListener getLocationListenerRecenterMap() {
		// Created once and reused, so registration and removal use the same object.
		if (mLocationListenerRecenterMap == null) {
			mLocationListenerRecenterMap = new LocationListener() {
				@Override
				public void onLocationChanged(Location loc) {
					// Moves the camera only when the map exists and its my-location layer is on;
					// onMapReady turns that layer off.
					if (mGoogleMap != null && mGoogleMap.isMyLocationEnabled()){
						double lat = loc.getLatitude();
						double lon = loc.getLongitude();
						LatLng geoPoint = new LatLng(lat, lon);
						mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(geoPoint));
						refreshCurrentLocation();
					}
				}

				@Override
				public void onProviderDisabled(String provider) {

				}

				@Override
				public void onProviderEnabled(String provider) {

				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					// Only the GPS provider becoming AVAILABLE refreshes the marker; other
					// statuses and providers are ignored.
					if (provider.equals(LocationManager.GPS_PROVIDER)) {
						switch (status) {
						case LocationProvider.AVAILABLE:
							refreshCurrentLocation();
							break;
						default:
							break;
						}
					}
				}

			};
		}
		return mLocationListenerRecenterMap;
	}
}
