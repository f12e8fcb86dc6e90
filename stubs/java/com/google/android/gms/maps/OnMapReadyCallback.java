// Stand-in for the Google Maps Android API (play-services-maps, not served here): told when a map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
