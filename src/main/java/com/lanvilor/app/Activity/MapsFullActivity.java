/*
 * Shows a map screen with a search field, hosted as a Fragment. onCreateView inflates a layout
 * holding a child SupportMapFragment, a search field and a search button, and keeps the inflated
 * view in a static field. It also asks the child map fragment for its GoogleMap asynchronously.
 * onMapSearch geocodes the typed text to one address, drops a marker there and moves the camera to
 * it. The location and connection callbacks it implements have empty bodies.
 */
package com.lanvilor.app.Activity;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanvilor.app.R;

import java.io.IOException;
import java.util.List;

public class MapsFullActivity extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private GoogleMap mMap;
    private Marker mCurrLocationMarker;
    private SupportMapFragment mapFragment;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private LocationRequest mLocationRequest;
    private EditText findArea;
    private ImageButton searcharea;
    private LinearLayout mapFrameLayout;
    /**
     * The inflated view is kept in a static field. It is cleared when the fragment's view is
     * destroyed, and it is detached from any old parent before reuse.
     */
    private static View v;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // reuse the cached view; detach it from its previous parent first
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null)
                parent.removeView(v);
        }
        // Any exception from inflating or from the view lookups is swallowed, and v is returned as
        // it stands. That value may be null, because onDestroyView clears it.
        try {
            v = inflater.inflate(R.layout.content_maps_full, container, false);
            // The map is looked up in the child fragment manager. getMapAsync later calls
            // onMapReady on this fragment once the map is ready.
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_store_full);
            mapFrameLayout=(LinearLayout)v.findViewById(R.id.map_layout);
            mapFragment.getMapAsync(this);
            findArea=(EditText)v.findViewById(R.id.search_map_full);
            searcharea=(ImageButton)v.findViewById(R.id.search_button_stores_full);
        } catch (Exception e) {

        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the static reference here means the destroyed view hierarchy is no longer held
        // after this fragment's view goes away.
        v = null;
    }

    /**
     * Takes the search field's text, asks Geocoder for at most one match, adds a marker there and
     * animates the camera to it. Empty text, an IOException from the lookup, or no match returns
     * without touching the map. The View argument isn't read.
     */
    public void onMapSearch(View view) {
        String location = findArea.getText().toString();


        if (location != null && !location.equals("")) {
            Geocoder geocoder = new Geocoder(getActivity());
            List<Address> addressList = null;
            try {
                addressList = geocoder.getFromLocationName(location, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addressList == null || addressList.isEmpty()) {
                return;
            }
            Address address = addressList.get(0);
            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
            mMap.addMarker(new MarkerOptions().position(latLng).title("Marker"));

            mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }
}
