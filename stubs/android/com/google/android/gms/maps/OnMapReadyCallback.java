/* Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is served only for AndroidX; only the members this app calls. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
