/*
 * Shows a tab with a Google map of stores above a list of them, and keeps the two in step. Store
 * data comes from one Volley request: prepareStoreData when location can be used,
 * prepareStoreDataWithoutLoc when it cannot. Each store object is parsed into the parallel
 * storeList and latlng lists, with a distance string when a location is known, and addMarkersToMap
 * then drops one pin per entry. Whenever the camera settles, onCameraIdle filters storeList down
 * to the stores inside the visible bounds and rebinds the list. Lifecycle and visibility callbacks
 * pick the loading path from permission and provider state, and several click handlers share
 * isMapOpen to toggle the map between full height and a collapsed strip.
 */
package com.lanvilor.app.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v13.app.FragmentCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Activity.MapsFullActivity;
import com.lanvilor.app.Adapters.StoreAdapter;
import com.lanvilor.app.List.GetStoreList;
import com.lanvilor.app.List.StoreList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map's ready and camera-idle callback, as the fused location listener and as the
 * Google API client's connection listener. The map, the location client and the store list
 * therefore all report back into this one instance and share its fields.
 */
public class FragTabStoresPage extends Fragment implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, GoogleMap.OnCameraIdleListener, FragmentCompat.OnRequestPermissionsResultCallback {
    /**
     * Set in onCreate and used as the Context for every dialog, toast, preference and system
     * service below. Being static, it is shared by all instances and holds whichever activity last
     * created one.
     */
    private static Activity myactivityStores;
    /**
     * Request code passed to askForPermission. onRequestPermissionsResult only acts on code 1,
     * which is also the value of PERMISSION_REQUEST_CODE.
     */
    private static final Integer LOCATION = 1;
    /**
     * Selects the expand branch in every map toggle; the two branches differ only in what they
     * record in isDetailsOpenWhenOpenedMap.
     */
    private Boolean isDetailsOpen = false;
    /**
     * Null until onMapReady delivers the map. Most handlers dereference it directly, so they must
     * only run after that callback.
     */
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    /**
     * Removed by onLocationChanged when set. Store pins from addMarkersToMap are not kept here.
     */
    private Marker mCurrLocationMarker;
    /**
     * Kept across onCreateView calls so the previous view can be detached from its old parent and
     * returned if inflation fails.
     */
    private View rootView;
    private LinearLayout fragmap;
    /**
     * Hex color string handed to getMarkerIcon for every store pin; only its hue affects the pin.
     */
    private static String markerColor;
    private RecyclerView storerCyclerViewList;
    private StoreAdapter storeAdapter;
    /**
     * Adapter over storeListShort, rebuilt by onCameraIdle each time the camera stops.
     * storeAdapter binds the full storeList and is what the list shows before the first camera
     * idle.
     */
    private StoreAdapter storeAdapter2;
    /**
     * Container of the map. The toggles switch its height between MATCH_PARENT when expanded and
     * height / 2.3 when collapsed.
     */
    private LinearLayout mapFrameLayout;
    private EditText locationSearch;
    private ImageButton searchbutton;
    /**
     * Holds the empty-result message. onCameraIdle treats its child at index 1 as that message and
     * removes it before adding a new one, so at most one is shown.
     */
    private LinearLayout SetNothing;
    /**
     * True while the map is expanded to full height. Every toggle reads it to decide whether to
     * expand or collapse, then flips it.
     */
    private Boolean isMapOpen = false;
    /**
     * storeList and latlng are filled side by side, one entry each per parsed store, so index i in
     * latlng is the position of storeList entry i. addMarkersToMap and onCameraIdle both index
     * storeList with the latlng loop counter.
     */
    private List<StoreList> storeList = new ArrayList<>();
    /**
     * Subset of storeList whose positions fall inside the current visible bounds, rebuilt on every
     * camera idle.
     */
    private List<StoreList> storeListShort = new ArrayList<>();
    private List<LatLng> latlng = new ArrayList<>();
    /**
     * True from the moment prepareStoreData sends its request until a response or error arrives.
     */
    private boolean storeLoadInFlight = false;
    /**
     * Last result list from the geocoder lookup in getLocationFromAddress.
     */
    private List<Address> address;
    /**
     * storetoken starts as the Token argument and is replaced by the at field of each successful
     * store response.
     */
    private String gettoken,storetoken;
    /**
     * Records which expand branch opened the map and is read back when collapsing. It starts from
     * isDetailsOpen's value at construction.
     */
    private Boolean isDetailsOpenWhenOpenedMap = isDetailsOpen;
    /**
     * Screen height in pixels, taken from the display in onCreateView; the 250 default only stays
     * if inflation fails first. The collapsed map height is height / 2.3, so a 1920 px display
     * gives (int) 834.78 = 834 px.
     */
    private int height = 250;
    String packagename;
    private MapsFullActivity mapsFullActivity;
    /**
     * Static, so one fused-location client is shared by all instances. Most callers check for null
     * before calling buildGoogleApiClient, but onMapReady always builds a fresh one.
     */
    private static GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private LocationRequest mLocationRequest;
    private LocationManager locationManager;
    /**
     * Public and static: the last position reported to onLocationChanged. doJSONObject uses it as
     * the distance reference when no fused last location is available.
     */
    public static LatLng latLngNew;
    /**
     * Visible map bounds captured by onCameraIdle and calleverything.
     */
    private static LatLngBounds latt;
    /**
     * True when the FromRSLA argument equals C. It is passed to both adapters, makes
     * setUserVisibleHint skip the permission and loading logic and only re-add pins, and makes
     * prepareStoreData add pins after parsing.
     */
    private boolean FromR = false;
    /**
     * originLatLng, mlat and mlon are fields, not locals. doJSONObject's fallback branch therefore
     * builds originLatLng from whatever mlat and mlon the previous store left, starting at 0.0,
     * 0.0.
     */
    LatLng originLatLng;
    double destinationLatitude = 0.0;
    double destinationLongitude = 0.0;
    double mlat = 0.0;
    double mlon = 0.0;
    LatLng latLngNow;

    /**
     * Captures the hosting activity before onCreateView runs, because onCreateView and nearly
     * every later method reach the activity only through myactivityStores.
     */
    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Stores","onCreate");
        myactivityStores = getActivity();
    }

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment. Data
     * comes in through the arguments bundle read in onCreateView.
     */
    public FragTabStoresPage() {
    }
    /**
     * Reads the Token and FromRSLA arguments, inflates the layout and wires the store list to
     * storeAdapter over storeList. On the first call only, it also finds the child map fragment
     * and asks for the map asynchronously, so onMapReady fires later. Listeners for the search box
     * and button are not set here; setup does that once stores are being loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("GoogleMaps::", "onCreateView");
        // FromRSLA defaults to N, so only an explicit C turns on FromR. A missing bundle leaves
        // storetoken null.
        if (getArguments() !=null ) {
            storetoken = getArguments().getString("Token");
            if (getArguments().getString("FromRSLA","N").equals("C")) {
                FromR = true;
            }

        }
        // A reused rootView may still be attached to a container from an earlier pass. It is
        // detached first because, if inflation below throws, that same view is returned, and a
        // view can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try{
            rootView = inflater.inflate(R.layout.frag_tab_stores_page, container, false);
            storerCyclerViewList = (RecyclerView)rootView.findViewById(R.id.store_recycle_list_view);
            // The map fragment, and mapFrameLayout with it, are looked up only once per instance.
            // Later calls keep the first references, and getMapAsync is not repeated, so
            // onMapReady runs once.
            if (mapFragment == null)
            {
                mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_store);
                mapFrameLayout = (LinearLayout) rootView.findViewById(R.id.map_layout);
                mapFragment.getMapAsync(this);
            }
            // packagename later picks the empty-message text color in onCameraIdle.
            packagename = myactivityStores.getPackageName();
            // The adapter holds storeList itself, so stores appended by the parsers show up after
            // notifyDataSetChanged without rebinding.
            storeAdapter = new StoreAdapter(storeList, FromR);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(myactivityStores.getApplicationContext());
            storerCyclerViewList.setLayoutManager(mLayoutManager);
            storerCyclerViewList.setItemAnimator(new DefaultItemAnimator());
            storerCyclerViewList.setAdapter(storeAdapter);
            locationSearch = (EditText) rootView.findViewById(R.id.search_map);
            searchbutton = (ImageButton) rootView.findViewById(R.id.search_button_stores);
            SetNothing = (LinearLayout) rootView.findViewById(R.id.setnothing);
            // Only the height is kept; the width call's result is dropped.
            Display mdisp = myactivityStores.getWindowManager().getDefaultDisplay();
            mdisp.getWidth();
            height = mdisp.getHeight();
            locationSearch.clearFocus();
            // Black has hue 0, which getMarkerIcon turns into a default marker at hue 0.
            markerColor = "#000000";

        }
        catch (InflateException e){
                /* map is already there, just return view as it is */
        }
        // isReadStorageAllowed reports the ACCESS_FINE_LOCATION grant; here its result only feeds
        // the log.
        Log.d("Permission Stores", String.valueOf(isReadStorageAllowed()));
        Log.d("Stores","OnCreate");
        return rootView;
    }

    /**
     * Wires the search box's Enter key and the search button; both toggle the map height and then
     * geocode the typed text through onMapSearch. It needs the views and mapFragment from
     * onCreateView and mMap from onMapReady. The loading paths call it inside try blocks, so a
     * missing view or map does not stop the store fetch that follows.
     */
    public void setup() {
        locationSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        locationSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });
        locationSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyEvent, KeyEvent event) {
                // Enter delivers both a down and an up event. Reacting only to ACTION_DOWN runs
                // the toggle and search once per press, and returning true consumes the key so the
                // field does not also handle it.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent == KeyEvent.KEYCODE_ENTER)) {
                    android.support.v4.app.FragmentManager manager = getFragmentManager();
                    // Collapsed map: expand it to fill the parent and turn on zoom, compass,
                    // scroll, tilt and rotate so the user can explore. isDetailsOpenWhenOpenedMap
                    // remembers which branch did it.
                    if (!isMapOpen) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        if (!isDetailsOpen) {
                            // The expand is skipped unless the map fragment is added and rootView
                            // is attached to a parent, so no transaction is committed for a
                            // fragment or view that is gone. The search below still runs either
                            // way.
                            if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                                // commitAllowingStateLoss lets the show go through even after the
                                // activity has saved its state, where commit would throw.
                                manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                                mapFrameLayout.setLayoutParams(params);
                                isMapOpen = true;
                                isDetailsOpenWhenOpenedMap = false;
                                mMap.getUiSettings().setZoomControlsEnabled(true);
                                mMap.getUiSettings().setZoomGesturesEnabled(true);
                                mMap.getUiSettings().setCompassEnabled(true);
                                mMap.getUiSettings().setScrollGesturesEnabled(true);
                                mMap.getUiSettings().setTiltGesturesEnabled(true);
                                mMap.getUiSettings().setRotateGesturesEnabled(true);
                            }
                        } else {
                            if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                                manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                                mapFrameLayout.setLayoutParams(params);
                                isMapOpen = true;
                                isDetailsOpenWhenOpenedMap = true;
                                mMap.getUiSettings().setZoomControlsEnabled(true);
                                mMap.getUiSettings().setZoomGesturesEnabled(true);
                                mMap.getUiSettings().setCompassEnabled(true);
                                mMap.getUiSettings().setScrollGesturesEnabled(true);
                                mMap.getUiSettings().setTiltGesturesEnabled(true);
                                mMap.getUiSettings().setRotateGesturesEnabled(true);
                            }
                        }
                    } else {
                        // Expanded map: shrink it back to height / 2.3 and lock every gesture,
                        // then clear isMapOpen so the next Enter expands again.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height / 2.3));
                        mapFrameLayout.setLayoutParams(params);
                        if (isDetailsOpenWhenOpenedMap) {
                            if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                                manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                                mMap.getUiSettings().setZoomControlsEnabled(false);
                                mMap.getUiSettings().setZoomGesturesEnabled(false);
                                mMap.getUiSettings().setCompassEnabled(false);
                                mMap.getUiSettings().setScrollGesturesEnabled(false);
                                mMap.getUiSettings().setTiltGesturesEnabled(false);
                                mMap.getUiSettings().setRotateGesturesEnabled(false);
                            }
                        } else {
                            if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                                manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                                mMap.getUiSettings().setZoomControlsEnabled(false);
                                mMap.getUiSettings().setZoomGesturesEnabled(false);
                                mMap.getUiSettings().setCompassEnabled(false);
                                mMap.getUiSettings().setScrollGesturesEnabled(false);
                                mMap.getUiSettings().setTiltGesturesEnabled(false);
                                mMap.getUiSettings().setRotateGesturesEnabled(false);
                            }
                        }
                        isMapOpen = false;
                    }
                    // Hides the soft keyboard using the search field's window token before the
                    // geocoder lookup moves the camera.
                    View currentFocus = myactivityStores.getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager manager1 = (InputMethodManager) myactivityStores.getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager1.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // The camera move made by onMapSearch ends in onCameraIdle, which refilters
                    // the list to the new area.
                    onMapSearch(rootView);
                    return true;
                }
                return false;
            }
        });

        // Same toggle as the Enter key, but the attach check tests the tapped button's parent
        // instead of rootView's. The keyboard is hidden with the focused view's token.
        searchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.support.v4.app.FragmentManager manager = getFragmentManager();
                if (!isMapOpen) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    if (!isDetailsOpen) {
                        if (mapFragment.isAdded() && view != null && (ViewGroup) view.getParent() != null) {
                            manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mapFrameLayout.setLayoutParams(params);
                            isMapOpen = true;
                            isDetailsOpenWhenOpenedMap = false;
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(true);
                            mMap.getUiSettings().setCompassEnabled(true);
                            mMap.getUiSettings().setScrollGesturesEnabled(true);
                            mMap.getUiSettings().setTiltGesturesEnabled(true);
                            mMap.getUiSettings().setRotateGesturesEnabled(true);
                        }
                    } else {
                        if (mapFragment.isAdded() && view != null && (ViewGroup) view.getParent() != null) {
                            manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mapFrameLayout.setLayoutParams(params);
                            isMapOpen = true;
                            isDetailsOpenWhenOpenedMap = true;
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(true);
                            mMap.getUiSettings().setCompassEnabled(true);
                            mMap.getUiSettings().setScrollGesturesEnabled(true);
                            mMap.getUiSettings().setTiltGesturesEnabled(true);
                            mMap.getUiSettings().setRotateGesturesEnabled(true);
                        }
                    }
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height / 2.3));
                    mapFrameLayout.setLayoutParams(params);

                    if (isDetailsOpenWhenOpenedMap) {
                        if (mapFragment.isAdded() && view != null && (ViewGroup) view.getParent() != null) {
                            manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mMap.getUiSettings().setZoomControlsEnabled(false);
                            mMap.getUiSettings().setZoomGesturesEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setScrollGesturesEnabled(false);
                            mMap.getUiSettings().setTiltGesturesEnabled(false);
                            mMap.getUiSettings().setRotateGesturesEnabled(false);
                        }
                    } else {
                        if (mapFragment.isAdded() && view != null && (ViewGroup) view.getParent() != null) {
                            manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mMap.getUiSettings().setZoomControlsEnabled(false);
                            mMap.getUiSettings().setZoomGesturesEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setScrollGesturesEnabled(false);
                            mMap.getUiSettings().setTiltGesturesEnabled(false);
                            mMap.getUiSettings().setRotateGesturesEnabled(false);
                        }
                    }

                    isMapOpen = false;
                }
                View currentFocus = myactivityStores.getCurrentFocus();
                if (currentFocus != null) {
                    InputMethodManager manager1 = (InputMethodManager) myactivityStores.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager1.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                onMapSearch(view);

            }
        });
    }

    /**
     * Checks the location grant again once the view exists; the result only reaches the log inside
     * isReadStorageAllowed.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isReadStorageAllowed();
    }

    /**
     * Handles a missing location permission. When Android says to show a rationale, the user has
     * refused before; instead of asking again, it shows a wide default map view and loads stores
     * without any distance. Otherwise it requests the permission with requestCode, and the answer
     * arrives in onRequestPermissionsResult. If the permission is already held, it only shows a
     * toast.
     */
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(myactivityStores, permission) != PackageManager.PERMISSION_GRANTED) {
            Log.d("Permission is:", "Note granted");
            //This will return true if the user has denied the permission already
            if (ActivityCompat.shouldShowRequestPermissionRationale(myactivityStores, permission)) {
                           Log.d("Permission is:", "Note granted Line 1");
                // mMap may still be null if onMapReady has not fired. In that case the camera
                // setup and map click toggle are skipped, but the store load below still runs.
                if (mMap != null) {
                    mMap.setOnCameraIdleListener(this);
                    // Zoom 2.0 shows a wide area around the fixed coordinate, since no user
                    // position can be used. Once the camera settles, onCameraIdle filters stores
                    // to that view.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.850033, -87.6500523), 2.0f));
                    mMap.getUiSettings().setZoomControlsEnabled(true);
                    mMap.getUiSettings().setZoomGesturesEnabled(true);
                    mMap.getUiSettings().setCompassEnabled(true);
                    mMap.getUiSettings().setScrollGesturesEnabled(true);
                    mMap.getUiSettings().setTiltGesturesEnabled(true);
                    mMap.getUiSettings().setRotateGesturesEnabled(true);
                    // Map taps toggle between expanded and collapsed. Unlike the search toggles,
                    // collapsing here leaves the zoom buttons enabled, and each state change shows
                    // a toast telling the user what the next tap will do.
                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            Log.d("Fragments","mMaponClick");
                            android.support.v4.app.FragmentManager manager = getFragmentManager();
                            if (!isMapOpen) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                if (!isDetailsOpen) {
                                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                                    if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                                        fragmentTransaction.show(mapFragment).commitAllowingStateLoss();
                                        mapFrameLayout.setLayoutParams(params);
                                        isMapOpen = true;
                                        isDetailsOpenWhenOpenedMap = false;
                                        mMap.getUiSettings().setZoomControlsEnabled(true);
                                        mMap.getUiSettings().setZoomGesturesEnabled(true);
                                        mMap.getUiSettings().setCompassEnabled(true);
                                        mMap.getUiSettings().setScrollGesturesEnabled(true);
                                        mMap.getUiSettings().setTiltGesturesEnabled(true);
                                        mMap.getUiSettings().setRotateGesturesEnabled(true);
                                        Toast.makeText(myactivityStores, "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // In this branch the attach check is made before the
                                    // transaction begins, and mapFragment.isAdded is tested
                                    // separately. The effect matches the other branch apart from
                                    // isDetailsOpenWhenOpenedMap.
                                    if (rootView != null && (ViewGroup) rootView.getParent() != null) {
                                        FragmentTransaction fragmentTransaction = manager.beginTransaction();
                                        if (mapFragment.isAdded()) {
                                            fragmentTransaction.show(mapFragment).commitAllowingStateLoss();
                                            mapFrameLayout.setLayoutParams(params);
                                            isMapOpen = true;
                                            isDetailsOpenWhenOpenedMap = true;
                                            mMap.getUiSettings().setZoomControlsEnabled(true);
                                            mMap.getUiSettings().setZoomGesturesEnabled(true);
                                            mMap.getUiSettings().setCompassEnabled(true);
                                            mMap.getUiSettings().setScrollGesturesEnabled(true);
                                            mMap.getUiSettings().setTiltGesturesEnabled(true);
                                            mMap.getUiSettings().setRotateGesturesEnabled(true);
                                            Toast.makeText(myactivityStores, "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            } else {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height / 2.3));
                                mapFrameLayout.setLayoutParams(params);
                                if (isDetailsOpenWhenOpenedMap) {
                                    if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                                        manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                                        mMap.getUiSettings().setZoomControlsEnabled(true);
                                        mMap.getUiSettings().setZoomGesturesEnabled(false);
                                        mMap.getUiSettings().setCompassEnabled(false);
                                        mMap.getUiSettings().setScrollGesturesEnabled(false);
                                        mMap.getUiSettings().setTiltGesturesEnabled(false);
                                        mMap.getUiSettings().setRotateGesturesEnabled(false);
                                        Toast.makeText(myactivityStores, "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                                        manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                                        mMap.getUiSettings().setZoomControlsEnabled(true);
                                        mMap.getUiSettings().setZoomGesturesEnabled(false);
                                        mMap.getUiSettings().setCompassEnabled(false);
                                        mMap.getUiSettings().setScrollGesturesEnabled(false);
                                        mMap.getUiSettings().setTiltGesturesEnabled(false);
                                        mMap.getUiSettings().setRotateGesturesEnabled(false);
                                        Toast.makeText(myactivityStores, "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                isMapOpen = false;
                            }
                        }
                    });
                }

                // First load: setup wires the search controls, and the finally block fetches the
                // store list even if setup threw because a view or the map was missing.
                // prepareStoreDataWithoutLoc is used because location was refused, so every store
                // gets the default distance.
                if (storeList.size() == 0) {
                    try {
                        setup();
                    }catch (Exception e){
                        Log.d("Error", "Error Location");
                    }finally {
                        if (storeList.size() == 0) {
                            Log.d("From here 222", "222");
                            Log.d("PrepareStoreData", "from user visible");
                            prepareStoreDataWithoutLoc();
                        }

                    }

                } else {
                    // Stores are already loaded, so only the pins are added again. Calling
                    // doInBackground directly runs addMarkersToMap on the current thread rather
                    // than through execute.
                    new DownloadData().doInBackground();
                }

            } else {
                Log.d("Permission is:", "Note granted line 2");
                //And finally ask for the permission
                requestPermissions(new String[]{permission}, requestCode);
            }
        } else {
            // The toast shows the raw permission constant string.
            Toast.makeText(myactivityStores, permission + " is already granted.", Toast.LENGTH_SHORT).show();
            Log.d("Permission is:", " granted");
        }
    }

    /**
     * Geocodes the search text to its first match and animates the camera there; the camera idle
     * that follows refilters the list. The view argument is not read.
     */
    public void onMapSearch(View view) {
        // we have to convert the location to lat a long location

        Log.d("GoogleMaps::", "onMapSearch");
        String location = locationSearch.getText().toString();
        try {
            if (location != null && !location.isEmpty()) {
                Geocoder geocoder = new Geocoder(myactivityStores);
                List<Address> addressList = null;
                try {
                    // Asks for at most one match. An IOException, such as no network or no
                    // geocoder backend, is printed and leaves addressList null.
                    addressList = geocoder.getFromLocationName(location, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (addressList != null || !addressList.isEmpty()) {
                    // An empty result list shows the not-found toast; otherwise only the first
                    // address is used.
                    if (addressList.size() >= 1) {
                        Address address = addressList.get(0);
                        LatLng latlng = new LatLng(address.getLatitude(), address.getLongitude());
                        mMap.animateCamera(CameraUpdateFactory.newLatLng(latlng));
                    } else {
                        Toast.makeText(myactivityStores, "Location you entered Not Found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }catch (NullPointerException e){
            // Reached when any step above dereferences null, such as a failed lookup that leaves
            // addressList null or mMap not yet set. The user sees the same not-found toast as for
            // an empty result.
            Toast.makeText(myactivityStores, "Location you entered Not Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the store list with distances. It shows a blocking spinner and sends the saved token
     * in a GetStoreList request. On a statusCode 0 response, it parses each store through
     * doJSONObject with the best last known location and the fused client's last location, then
     * refreshes storeAdapter. The spinner is dismissed by the error listener and after a
     * response is processed, whatever its statusCode. A call made while a request is still in
     * flight returns at once.
     */
    private void prepareStoreData() {
        if (storeLoadInFlight) {
            return;
        }
        storeLoadInFlight = true;
        Log.d("Downloading it", "Again");
        ProgressDialog progressbar;
        // The themed ProgressDialog constructor style is only applied on Lollipop and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(myactivityStores);
        } else {
            progressbar = new ProgressDialog(myactivityStores, R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading Stores");
        // Not cancelable, so the user cannot dismiss the spinner while the request is in flight.
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();
        final ProgressDialog finalProgressbar = progressbar;
        // Handles failed requests. A token in the a_t response header is saved as the new Token
        // preference even on error, then the body is read as JSON with errorCode and errorMessage.
        // A null VolleyError, or one without a networkResponse such as a timeout, shows a Server
        // Down toast.
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                storeLoadInFlight = false;
                finalProgressbar.dismiss();
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String token = error.networkResponse.headers.get("a_t");
                            if (token != null) {
                                Log.d("ErrorToken:", "token received");
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", token);
                                Log.d("ToChangeRewardTab:", "token saved");
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                // The body is decoded twice, with the platform charset and as
                                // UTF-8, and the JSON is parsed from the platform-charset copy. A
                                // body that is not JSON or lacks either key ends in the
                                // JSONException catch with no message to the user.
                                String body = new String(error.networkResponse.data);
                                byte[] bytes = error.networkResponse.data;
                                String body1 = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> headerValues = error.networkResponse.headers;
                                try {

                                    Log.d("boddy", body1);
                                    Log.d("Map ", headerValues == null ? "null" : String.valueOf(headerValues.keySet()));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(bytes));
                                    JSONObject errorBody = new JSONObject(body);
                                    String errorMessage = errorBody.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);
                                    String errorCode = errorBody.getString("errorCode");
                                    String message = errorCode + "\n" + errorMessage;
                                    // Error code T002 ends the session: the login screen starts, a
                                    // toast is shown and the hosting activity is finished, so the
                                    // user cannot stay on this tab. Any other code is shown as the
                                    // code, a newline and the message in an alert whose OK button
                                    // does nothing beyond closing it.
                                    if (errorCode.equals("T002") || errorCode.equals("T002")) {
                                        Intent intent = new Intent(myactivityStores, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(myactivityStores, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        myactivityStores.finish();
                                    } else {
                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new AlertDialog.Builder(myactivityStores, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(myactivityStores).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(message);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Toast.makeText(myactivityStores, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };
        // Handles a successful response shaped as at, a token, plus all.statusCode and
        // all.data.stores. The token is handled before the status is checked, so a refresh is kept
        // even when the status is not 0.
        Response.Listener<String> resListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                storeLoadInFlight = false;
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", String.valueOf(response.length()));
                        JSONObject jsonObject = new JSONObject(response);
                        // storetoken is overwritten with the response token whether or not it ends
                        // up saved.
                        storetoken = jsonObject.getString("at");
                        Log.d("AT::::::::::", "token received");
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                        String value = sharedPreferences.getString("Token", "Setit");
                        Log.d("Token StoresTab", "stored token loaded");
                        // A token is saved only if it is longer than 4 characters and differs from
                        // the stored one; the Setit default makes the first token count as
                        // different. Example: stored Setit, received a 32-character token, so it
                        // is written; receiving the same token again writes nothing.
                        if (storetoken.length() > 4 && !value.equals(storetoken)) {
                            //Save the Token
                            SharedPreferences sharedPrefernce1 = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                            SharedPreferences.Editor editor = sharedPrefernce1.edit();
                            editor.putString("Token", storetoken);
                            Log.d("ToChangedStores", "token updated");
                            editor.apply();
                        }
                        JSONObject object = jsonObject.getJSONObject("all");
                        int statusCode = object.getInt("statusCode");
                        // Any other statusCode only logs the response length; no stores are
                        // parsed.
                        if (statusCode == 0) {
                            JSONObject object1 = object.getJSONObject("data");
                            JSONArray jsonArray = object1.getJSONArray("stores");
                            int lengthLatLong = jsonArray.length();
                            Log.d("Length of Stores", String.valueOf(lengthLatLong));
                            // The best cached fix across enabled providers, or a 0,0 location when
                            // none exists, so doJSONObject always gets a non-null location.
                            Location location = getLastKnownLocation();
                            if (location == null) {
                                location = new Location("");
                                location.setLongitude(0.0);
                                location.setLatitude(0.0);
                            }
                            // The device locale's country code picks the unit in
                            // CalculationByDistance: US gives miles, every other country
                            // kilometres.
                            Locale loc = myactivityStores.getResources().getConfiguration().locale;
                            String countryStings = loc.getCountry();
                            // With neither location permission, the handler returns here before
                            // any store is parsed.
                            if (ActivityCompat.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                // TODO: Consider calling
                                //    ActivityCompat#requestPermissions
                                // here to request the missing permissions, and then overriding
                                //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                //                                          int[] grantResults)
                                // to handle the case where the user grants the permission. See the documentation
                                // for ActivityCompat#requestPermissions for more details.
                                return;
                            }
                            // Starts at 0,0 and is replaced by the fused client's last location.
                            // That call throws if mGoogleApiClient is null, and it can return null
                            // when no fix is cached; doJSONObject then falls back to other
                            // positions.
                            Location mLastLocationTest = new Location("");
                            mLastLocationTest.setLatitude(0.0);
                            mLastLocationTest.setLongitude(0.0);
                            try {
                                mLastLocationTest = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                            } catch (Exception e) {
                                mLastLocationTest = null;
                                Log.d("ExcGoogleCilent", e.getMessage());
                            }
                            Log.d("From here 111", "111");
                            // Each store is parsed in array order. Calling doInBackground directly
                            // runs doJSONObject synchronously, so storeList and latlng are
                            // complete before notifyDataSetChanged.
                            for (int i = 0; i < lengthLatLong; i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                new DivideData(jsonObject1, location, mLastLocationTest, countryStings).doInBackground();
                            }
                            storeAdapter.notifyDataSetChanged();
                            // When opened with FromR, pins are added right away, because
                            // setUserVisibleHint's FromR path does not load stores itself.
                            if(FromR) {
                                new DownloadData().doInBackground();
                            }
                            finalProgressbar.dismiss();
                        }
                        else {
                            Log.d("Response Value:::::::", String.valueOf(response.length()));
                            finalProgressbar.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finalProgressbar.dismiss();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };
        // The saved Token is sent with the request, or the literal Null when none is stored.
        // Caching is turned off so every call reaches the server, and the request goes on the
        // application's request queue.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
        String token = sharedPreferences.getString("Token", "Null");
        Log.d("TokenStoresTab", "token loaded");

        String storeUrl = "https://api.rewards.example:7293/api/mobile/".concat("store/list");
        GetStoreList getStoreList = new GetStoreList(token, storeUrl, resListener, responseError);
        getStoreList.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getStoreList, "FragTabStoresPage");
    }

    /**
     * Same request, token handling and error handling as prepareStoreData, but stores are parsed
     * by doJSONObjectWithoutLoc, so each keeps the default 0 km distance. Pins are added after
     * parsing once the map is ready. This is the path used after location permission has been
     * refused.
     */
    private void prepareStoreDataWithoutLoc() {
        Log.d("Downloading it", "Again");
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(myactivityStores);
        } else {
            progressbar = new ProgressDialog(myactivityStores, R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading Stores");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();
        final ProgressDialog finalProgressbar = progressbar;
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finalProgressbar.dismiss();
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String token = error.networkResponse.headers.get("a_t");
                            if (token != null) {
                                Log.d("ErrorToken:", "token received");
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", token);
                                Log.d("ToChangeRewardTab:", "token saved");
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String body = new String(error.networkResponse.data);
                                byte[] bytes = error.networkResponse.data;
                                String body1 = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> headerValues = error.networkResponse.headers;
                                try {

                                    Log.d("boddy", body1);
                                    Log.d("Map ", headerValues == null ? "null" : String.valueOf(headerValues.keySet()));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(bytes));
                                    JSONObject errorBody = new JSONObject(body);
                                    String errorMessage = errorBody.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);
                                    String errorCode = errorBody.getString("errorCode");
                                    String message = errorCode + "\n" + errorMessage;
                                    if (errorCode.equals("T002") || errorCode.equals("T002")) {
                                        Intent intent = new Intent(myactivityStores, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(myactivityStores, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        myactivityStores.finish();
                                    } else {
                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new AlertDialog.Builder(myactivityStores, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(myactivityStores).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(message);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Toast.makeText(myactivityStores, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };
        Response.Listener<String> resListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", String.valueOf(response.length()));
                        JSONObject jsonObject = new JSONObject(response);
                        storetoken = jsonObject.getString("at");
                        Log.d("AT::::::::::", "token received");
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                        String value = sharedPreferences.getString("Token", "Setit");
                        Log.d("Token StoresTab", "stored token loaded");
                        if (storetoken.length() > 4 && !value.equals(storetoken)) {
                            //Save the Token
                            SharedPreferences sharedPrefernce1 = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                            SharedPreferences.Editor editor = sharedPrefernce1.edit();
                            editor.putString("Token", storetoken);
                            Log.d("ToChangedStores", "token updated");
                            editor.apply();
                        }
                        JSONObject object = jsonObject.getJSONObject("all");
                        int statusCode = object.getInt("statusCode");
                        if (statusCode == 0) {
                            JSONObject object1 = object.getJSONObject("data");
                            JSONArray jsonArray = object1.getJSONArray("stores");
                            int lengthLatLong = jsonArray.length();
                            Log.d("Length of Stores", String.valueOf(lengthLatLong));
                            Location location = getLastKnownLocation();
                            if (location == null) {
                                location = new Location("");
                                location.setLongitude(0.0);
                                location.setLatitude(0.0);
                            }
                            Locale loc = myactivityStores.getResources().getConfiguration().locale;
                            loc.getCountry();
                            Location mLastLocationTest = new Location("");
                            mLastLocationTest.setLatitude(0.0);
                            mLastLocationTest.setLongitude(0.0);
                            Log.d("From here 111", "111");
                            for (int i = 0; i < lengthLatLong; i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Each store adds a latlng entry and a storeList entry carrying
                                // the 0 km default.
                                new DivideDataWithoutLoc(jsonObject1).doInBackground();
                            }
                            // When the map is ready, the camera may have settled before the
                            // stores came: filter them to the visible area now and add pins
                            // synchronously; otherwise the full list is shown. Then the spinner
                            // closes.
                            if (mMap != null) {
                                onCameraIdle();
                                new DownloadData().doInBackground();
                            } else {
                                storeAdapter.notifyDataSetChanged();
                            }
                            finalProgressbar.dismiss();
                        }
                        else {
                            Log.d("Response Value:::::::", String.valueOf(response.length()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
        String token = sharedPreferences.getString("Token", "Null");
        Log.d("TokenStoresTab", "token loaded");

        String storeUrl = "https://api.rewards.example:7293/api/mobile/".concat("store/list");
        GetStoreList getStoreList = new GetStoreList(token, storeUrl, resListener, responseError);
        getStoreList.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getStoreList, "FragTabStoresPage");
    }

    /**
     * Runs when a pager shows or hides this tab. With FromR set, showing only re-adds pins.
     * Otherwise it clears the search text and asks for permission if fine location is missing. If
     * GPS and network location are both off, it prompts for settings. Else it enables the location layer
     * and ensures the API client, then either re-adds pins for loaded stores or wires the search
     * and fetches the list. The outer catch absorbs failures such as a call before onCreateView
     * created the views.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("Stores","setUserVisible");
        if(!FromR) {
            try {
                // Hidden: mMap.clear removes every pin, and the method returns before any loading,
                // so pins are re-added on the next show.
                if (!isVisibleToUser) {
                    if (mMap != null) {
                        mMap.clear();
                    }
                    return;
                }
                locationSearch.getText().clear();
                Log.d("isRead", String.valueOf(isReadStorageAllowed()));
                if (!isReadStorageAllowed()) {
                    // Missing fine location goes to askForPermission, which either requests it or
                    // falls back to loading without location.
                    askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);
                } else {
                    LocationManager locationManager = (LocationManager) myactivityStores.getSystemService(Context.LOCATION_SERVICE);
                    // getting GPS status
                    boolean isGPSEnabled = false;
                    try {
                        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception e) {
                        // TODO: handle exception
                    }
                    boolean isNetworkEnabled = false;
                    try {
                        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception e) {
                        // TODO: handle exception

                    }
                    // GPS or network location is not enabled
                    if (!isGPSEnabled && !isNetworkEnabled) {
                        //Ask to enlabele the GPS
                        Log.d("Came from here", "Fine Location 1.1");
                        // Shown only when both providers are off, as in locsetup.
                        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(myactivityStores);
                        dialog.setMessage("Your GPS network not enabled");
                        dialog.setPositiveButton("Enable", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                //  this will navigate user to the device location settings screen
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // GPS_enabled is set to true as the user is sent to the location
                                // settings screen; onResume later rewrites it to false.
                                editor.putBoolean("GPS_enabled", true);
                                editor.apply();
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                myactivityStores.startActivity(intent);
                            }
                        });
                        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            }
                        });
                        dialog.show();
                    }
                    else {
                        // Stores already loaded: only the location layer, the client and the pins
                        // need restoring, since hiding the tab cleared the map.
                        if (storeList.size() != 0) {
                            if (ActivityCompat.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                // TODO: Consider calling
                                //    ActivityCompat#requestPermissions
                                // here to request the missing permissions, and then overriding
                                //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                //                                          int[] grantResults)
                                // to handle the case where the user grants the permission. See the documentation
                                // for ActivityCompat#requestPermissions for more details.
                                return;
                            }
                            if (mMap != null) {
                                // setMyLocationEnabled needs a location permission, which the
                                // check just above confirmed.
                                mMap.setMyLocationEnabled(true);
                                mMap.setOnCameraIdleListener(this);
                            }
                            if (mGoogleApiClient == null) {
                                buildGoogleApiClient();
                            }
                            new DownloadData().doInBackground();
                        } else {
                            // Nothing loaded yet. Location setup runs first, setup in the first
                            // finally and the fetch in the innermost finally, so a failure in one
                            // step does not stop the later ones. The fetch only happens if
                            // storeList is still empty.
                            try {
                                if (ActivityCompat.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    // TODO: Consider calling
                                    //    ActivityCompat#requestPermissions
                                    // here to request the missing permissions, and then overriding
                                    //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    //                                          int[] grantResults)
                                    // to handle the case where the user grants the permission. See the documentation
                                    // for ActivityCompat#requestPermissions for more details.
                                    return;
                                }
                                if (mMap != null) {
                                    mMap.setMyLocationEnabled(true);
                                    mMap.setOnCameraIdleListener(this);
                                }
                                if (mGoogleApiClient == null) {
                                    buildGoogleApiClient();
                                }
                                locsetup();
                            }catch (Exception e){
                                Log.d("Error", "Error Location");
                            }finally {
                                try {
                                    setup();
                                }catch (Exception e){
                                    Log.d("Error", "Error Location");
                                }finally {
                                    if (storeList.size() == 0) {
                                        Log.d("From here 222", "222");
                                        Log.d("PrepareStoreData","from user visible");
                                        prepareStoreData();
                                    }
                                }

                            }
                        }

                    }
                }
            } catch (Exception e) {
                Log.d("Exception", e.getMessage());
            }
        }else{
            Log.d("LOLL","1");
            // FromR tabs only clear and re-add pins for stores that prepareStoreData already loaded.
            if(isVisibleToUser){
                Log.d("LOLL","2");
                if (mMap != null) {
                    mMap.clear();
                }
                new DownloadData().doInBackground();
            }
        }
    }

    /**
     * Repeats the location-based load every time the fragment resumes, independent of tab
     * visibility and FromR. With fine location granted, it prompts when GPS and network are both
     * off.
     * Otherwise it enables the location layer and, if no stores are loaded yet, wires the search
     * and fetches them. The GPS_enabled value read first is discarded.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("Stores","OnResume");
        SharedPreferences sharedPreferencesLocation = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
        sharedPreferencesLocation.getBoolean("GPS_enabled",false);
        if (isReadStorageAllowed()) {
            LocationManager locationManager = (LocationManager) myactivityStores.getSystemService(Context.LOCATION_SERVICE);
            // getting GPS status
            boolean isGPSEnabled = false;
            try {
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }catch (Exception e) {
                Log.d("GPS_Enabled", e.getMessage());
            }
            boolean isNetworkEnabled = false;
            try {
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }catch (Exception e) {
                Log.d("GPS_Enabled", e.getMessage());
            }
            // GPS or network location is not enabled
            if (!isGPSEnabled && !isNetworkEnabled) {
                //Ask to enlabele the GPS
                Log.d("Comes here", "gps not enabled");
                // GPS_enabled is written false in both branches, before the prompt here and before
                // loading below.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("GPS_enabled", false);
                editor.apply();
                Log.d("Came from here", "Fine Location 1.2");
                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(myactivityStores);
                dialog.setMessage("Your GPS network not enabled");
                dialog.setPositiveButton("Enable", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        //  this will navigate user to the device location settings screen
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("GPS_enabled", true);
                        editor.apply();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        myactivityStores.startActivity(intent);
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    }
                });
                dialog.show();
            } else {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("GPS_enabled", false);
                editor.apply();
                if (storeList.size() == 0) {
                    try {
                        // mMap is used without a null check. If onMapReady has not run yet, the
                        // exception is caught below, and both finally blocks still wire the search
                        // and fetch the stores.
                        if (ActivityCompat.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        mMap.setMyLocationEnabled(true);
                        mMap.setOnCameraIdleListener(this);
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        locsetup();
                    }catch (Exception e){
                        Log.d("Error", "Error Location");
                    }finally {
                        try {
                            setup();
                        }catch (Exception e){
                            Log.d("Error", "Error Location");
                        }finally {
                            if (storeList.size() == 0) {
                                prepareStoreData();
                                Log.d("PrepareStoreData","from user visible");
                                Log.d("From here 333","333");
                            }
                        }

                    }
                }
            }
        }
    }


    /**
     * Receives a fused location update requested in onConnected. It publishes the position in
     * latLngNew, centres and zooms the map to level 14 in collapsed mode and installs the info
     * window, marker and map click toggles. It then removes location updates, so only the first
     * fix after each request does this work.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d("GoogleMaps::", "onLocationChanged");
        mLastLocation = location;
        // Store pins are not kept in mCurrLocationMarker, so none of them is removed here.
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }

        //Move camera to the current location
        LatLng currLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // latLngNew is static, so this position is visible to doJSONObject in any instance.
        latLngNew = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(currLatLng);
        markerOptions.title("Current Position");

        // Move, then zoom to 14. When the animation ends, onCameraIdle refilters the list to the
        // area around the user.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(currLatLng));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(14F));
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setScrollGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        // Tapping a pin's info window toggles the map the same way as a map tap, including its
        // toasts.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                android.support.v4.app.FragmentManager manager = getFragmentManager();
                if (!isMapOpen) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    if (!isDetailsOpen) {
                        FragmentTransaction fragmentTransaction = manager.beginTransaction();
                        if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                            fragmentTransaction.show(mapFragment).commitAllowingStateLoss();
                            mapFrameLayout.setLayoutParams(params);
                            isMapOpen = true;
                            isDetailsOpenWhenOpenedMap = false;
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(true);
                            mMap.getUiSettings().setCompassEnabled(true);
                            mMap.getUiSettings().setScrollGesturesEnabled(true);
                            mMap.getUiSettings().setTiltGesturesEnabled(true);
                            mMap.getUiSettings().setRotateGesturesEnabled(true);
                            Toast.makeText(myactivityStores, "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (rootView != null && (ViewGroup) rootView.getParent() != null) {
                            FragmentTransaction fragmentTransaction = manager.beginTransaction();
                            if (mapFragment.isAdded()) {
                                fragmentTransaction.show(mapFragment).commitAllowingStateLoss();
                                mapFrameLayout.setLayoutParams(params);
                                isMapOpen = true;
                                isDetailsOpenWhenOpenedMap = true;
                                mMap.getUiSettings().setZoomControlsEnabled(true);
                                mMap.getUiSettings().setZoomGesturesEnabled(true);
                                mMap.getUiSettings().setCompassEnabled(true);
                                mMap.getUiSettings().setScrollGesturesEnabled(true);
                                mMap.getUiSettings().setTiltGesturesEnabled(true);
                                mMap.getUiSettings().setRotateGesturesEnabled(true);
                                Toast.makeText(myactivityStores, "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height / 2.3));
                    mapFrameLayout.setLayoutParams(params);
                    if (isDetailsOpenWhenOpenedMap) {
                        if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                            manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setScrollGesturesEnabled(false);
                            mMap.getUiSettings().setTiltGesturesEnabled(false);
                            mMap.getUiSettings().setRotateGesturesEnabled(false);
                            Toast.makeText(myactivityStores, "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                            manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setScrollGesturesEnabled(false);
                            mMap.getUiSettings().setTiltGesturesEnabled(false);
                            mMap.getUiSettings().setRotateGesturesEnabled(false);
                            Toast.makeText(myactivityStores, "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                        }
                    }
                    isMapOpen = false;
                }
            }
        });
        // Marker taps toggle the map too. Returning false keeps the Maps default of centring on
        // the pin and opening its info window.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                android.support.v4.app.FragmentManager manager = getFragmentManager();
                if (!isMapOpen) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    if (!isDetailsOpen) {
                        FragmentTransaction fragmentTransaction = manager.beginTransaction();
                        if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                            fragmentTransaction.show(mapFragment).commitAllowingStateLoss();
                            mapFrameLayout.setLayoutParams(params);
                            isMapOpen = true;
                            isDetailsOpenWhenOpenedMap = false;
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(true);
                            mMap.getUiSettings().setCompassEnabled(true);
                            mMap.getUiSettings().setScrollGesturesEnabled(true);
                            mMap.getUiSettings().setTiltGesturesEnabled(true);
                            mMap.getUiSettings().setRotateGesturesEnabled(true);
                            Toast.makeText(myactivityStores, "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (rootView != null && (ViewGroup) rootView.getParent() != null) {
                            FragmentTransaction fragmentTransaction = manager.beginTransaction();
                            if (mapFragment.isAdded()) {
                                fragmentTransaction.show(mapFragment).commitAllowingStateLoss();
                                mapFrameLayout.setLayoutParams(params);
                                isMapOpen = true;
                                isDetailsOpenWhenOpenedMap = true;
                                mMap.getUiSettings().setZoomControlsEnabled(true);
                                mMap.getUiSettings().setZoomGesturesEnabled(true);
                                mMap.getUiSettings().setCompassEnabled(true);
                                mMap.getUiSettings().setScrollGesturesEnabled(true);
                                mMap.getUiSettings().setTiltGesturesEnabled(true);
                                mMap.getUiSettings().setRotateGesturesEnabled(true);
                                Toast.makeText(myactivityStores, "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height / 2.3));
                    mapFrameLayout.setLayoutParams(params);
                    if (isDetailsOpenWhenOpenedMap) {
                        if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                            manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setScrollGesturesEnabled(false);
                            mMap.getUiSettings().setTiltGesturesEnabled(false);
                            mMap.getUiSettings().setRotateGesturesEnabled(false);
                            Toast.makeText(myactivityStores, "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                            manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setScrollGesturesEnabled(false);
                            mMap.getUiSettings().setTiltGesturesEnabled(false);
                            mMap.getUiSettings().setRotateGesturesEnabled(false);
                            Toast.makeText(myactivityStores, "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                        }
                    }
                    isMapOpen = false;
                }
                return false;
            }
        });
        // Replaces any map click listener set in askForPermission with the same toggle.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.d("Fragments","mMaponClick");
                android.support.v4.app.FragmentManager manager = getFragmentManager();
                if (!isMapOpen) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    if (!isDetailsOpen) {
                        FragmentTransaction fragmentTransaction = manager.beginTransaction();
                        if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                            fragmentTransaction.show(mapFragment).commitAllowingStateLoss();
                            mapFrameLayout.setLayoutParams(params);
                            isMapOpen = true;
                            isDetailsOpenWhenOpenedMap = false;
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(true);
                            mMap.getUiSettings().setCompassEnabled(true);
                            mMap.getUiSettings().setScrollGesturesEnabled(true);
                            mMap.getUiSettings().setTiltGesturesEnabled(true);
                            mMap.getUiSettings().setRotateGesturesEnabled(true);
                            Toast.makeText(myactivityStores, "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (rootView != null && (ViewGroup) rootView.getParent() != null) {
                            FragmentTransaction fragmentTransaction = manager.beginTransaction();
                            if (mapFragment.isAdded()) {
                                fragmentTransaction.show(mapFragment).commitAllowingStateLoss();
                                mapFrameLayout.setLayoutParams(params);
                                isMapOpen = true;
                                isDetailsOpenWhenOpenedMap = true;
                                mMap.getUiSettings().setZoomControlsEnabled(true);
                                mMap.getUiSettings().setZoomGesturesEnabled(true);
                                mMap.getUiSettings().setCompassEnabled(true);
                                mMap.getUiSettings().setScrollGesturesEnabled(true);
                                mMap.getUiSettings().setTiltGesturesEnabled(true);
                                mMap.getUiSettings().setRotateGesturesEnabled(true);
                                Toast.makeText(myactivityStores, "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height / 2.3));
                    mapFrameLayout.setLayoutParams(params);
                    if (isDetailsOpenWhenOpenedMap) {
                        if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                            manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setScrollGesturesEnabled(false);
                            mMap.getUiSettings().setTiltGesturesEnabled(false);
                            mMap.getUiSettings().setRotateGesturesEnabled(false);
                            Toast.makeText(myactivityStores, "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (mapFragment.isAdded() && rootView != null && (ViewGroup) rootView.getParent() != null) {
                            manager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setScrollGesturesEnabled(false);
                            mMap.getUiSettings().setTiltGesturesEnabled(false);
                            mMap.getUiSettings().setRotateGesturesEnabled(false);
                            Toast.makeText(myactivityStores, "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                        }
                    }
                    isMapOpen = false;
                }
            }
        });

        //stop receiving location updates
        if (mGoogleApiClient != null) {
            // Stops further updates once the first fix is handled; the null check covers a client
            // that was never built.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Copies the map's current visible bounds into latt and returns true. The bounds are read in
     * the finally block, so they are read whatever the try block does, and a null mMap throws from
     * there.
     */
    private boolean calleverything() {
        try {
            Log.d("All Vlaues", "Called");

        } catch (Exception e) {
            return true;

        } finally {

            latt = mMap.getProjection().getVisibleRegion().latLngBounds;
            Log.d("LatLang Bounds", String.valueOf(latt));
        }
        return true;
    }

    /**
     * Creates a FloatingActionButton with the fragment's context and returns it without adding it
     * to any layout.
     */
    private FloatingActionButton getFAB() {
        FloatingActionButton floatingActionButton = new FloatingActionButton(getContext());

        Log.d("Floating Button", "FAB");
        return floatingActionButton;
    }

    /**
     * Called once the fused client connects. It reads the last known location and configures a
     * balanced-power request every 1000 ms. When fine location is granted, it starts updates that
     * arrive in onLocationChanged, which stops them again after the first fix.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("GoogleMaps::", "onConnected");

        mLocationRequest = new LocationRequest();
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title("Current Position");
        }
        Log.d("OnConnected", "map View");
        mLocationRequest.setInterval(1000); //1 seconds
        mLocationRequest.setFastestInterval(1000); //1 seconds
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Without fine location no updates are requested, so onLocationChanged is not reached
        // through this client.
        if (ContextCompat.checkSelfPermission(myactivityStores.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;

        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("GoogleMaps::", "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("GoogleMaps::", "onConnectionFailed");
    }

    /**
     * Stores the delivered map and shows terrain. Without fine location it stops there, leaving
     * the location layer off and no API client built. With it, it turns on the my-location layer,
     * routes camera stops to onCameraIdle and builds a new API client, whose connection leads to
     * onConnected.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // Initializing the maps SDK lets BitmapDescriptorFactory, used by getMarkerIcon, work;
            // a failure is only printed.
            MapsInitializer.initialize(myactivityStores.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMap = googleMap;
        Log.d("GoogleMaps::", "onMapReady");
        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

        if (ActivityCompat.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // TODO: Consider calling
            //    ActivityCompat#requestPermissions
            // here to request the missing permissions, and then overriding
            //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
            //                                          int[] grantResults)
            // to handle the case where the user grants the permission. See the documentation
            // for ActivityCompat#requestPermissions for more details.
            return;
        }
        mMap.setMyLocationEnabled(true);
        mMap.setOnCameraIdleListener(this);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        buildGoogleApiClient();
        Log.d("Map Shown", "Map Shown");
    }


    /**
     * Geocodes an address string to the first match's coordinates. It returns null when there is
     * no match or any exception occurs, and keeps the result list in the address field. The
     * geocoder uses myactivityStores' application context.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {

        Geocoder coder = new Geocoder(myactivityStores.getApplicationContext());
        LatLng mlatlong = null;
        try {
            address = coder.getFromLocationName(strAddress, 1);
            // If the geocoder returned null, this log throws first, and the catch makes the method
            // return null as well.
            Log.d("Address", address.toString());
            if (address == null) {
                return null;
            }
            int sizeOfAddres = address.size();
            if (sizeOfAddres == 0) {
                return null;
            }
            Log.d("Size of Address", String.valueOf(sizeOfAddres));
            Address location = address.get(0);
            location.getLatitude();
            location.getLongitude();

            mlatlong = new LatLng(location.getLatitude(), location.getLongitude());
            Log.d("LatLong", mlatlong.toString());

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return mlatlong;
    }

    /**
     * Adds one pin per non-null latlng entry, titled with the name at the same index of storeList
     * and colored from markerColor. Existing pins are not removed here; setUserVisibleHint clears
     * the map when the tab is hidden. The last pin added is then logged through CheckVisibility.
     */
    private void addMarkersToMap() {
        Log.d("Map Clear,", "Map clear");
        Log.d("LatLong Size", String.valueOf(latlng.size()));
        Log.d("latlangVale:", latlng.toString());
        Marker lastStoreMarker = null;
        for (int i = 0; i < latlng.size(); i++) {
            Log.d("latValue", String.valueOf(latlng.get(i)));
            if (latlng.get(i) != null ) {
                Log.d("latlangVale:", latlng.toString());

                LatLng latLng = new LatLng(latlng.get(i).latitude, latlng.get(i).longitude);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                // Relies on storeList having an entry at every latlng index, which holds because
                // the parsers append to both per store.
                markerOptions.title(storeList.get(i).getStore_name());
                BitmapDescriptor icon = getMarkerIcon(markerColor);
                markerOptions.icon(icon);
                lastStoreMarker = mMap.addMarker(markerOptions);

            }
        }
        Log.d("VVVV Markr Postions", String.valueOf(CheckVisibility(lastStoreMarker)));
    }

    /**
     * Converts a color string to HSV and builds a default marker tinted with its hue only;
     * saturation and brightness are dropped. Example: #000000 has hue 0, so the pin gets hue 0.
     * Color.parseColor throws IllegalArgumentException for an unparseable string.
     */
    public BitmapDescriptor getMarkerIcon(String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }


    /**
     * True only when the marker and the map exist and the marker's position lies inside the
     * visible bounds.
     */
    private boolean CheckVisibility(Marker m) {
        if (m != null && mMap != null && mMap.getProjection().getVisibleRegion().latLngBounds.contains(m.getPosition())) {
            Log.d("Posiion of Marker", m.getId());
            return true;

        }
        return false;
    }

    /**
     * Builds a location-services client on the application context and starts connecting; success
     * arrives in onConnected and failure in onConnectionFailed. Any client already in the static
     * field is replaced without being disconnected. synchronized keeps two callers from building
     * at the same time.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(myactivityStores.getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

    }

    /**
     * Returns the great-circle distance between two points as display text. SphericalUtil gives
     * metres; CA and every other country convert to kilometres with a Km suffix, US to miles with
     * mi. The value is rounded to two places by DecimalFormat and parsed back to a Double, so
     * trailing zeros vanish. Example: 2500 m outside the US gives 2.5 Km; 1609.344 m in the US
     * gives 1.0 mi.
     */
    public String CalculationByDistance(LatLng StartP, LatLng EndP, String countryString) {
        String country = countryString;

        Log.d("Country", country);
        Double convertDistance,formattedDouble;
        DecimalFormat decimalFormat = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String formattedValueWith1Digit;
        if (country.equals("CA")) {
            //use kilometres for canada
            double distanceBetween = SphericalUtil.computeDistanceBetween(StartP, EndP);

            convertDistance = getKms(distanceBetween);
            formattedDouble = Double.valueOf(decimalFormat.format(convertDistance));
            if (formattedDouble > 1) {
                formattedValueWith1Digit = String.valueOf(formattedDouble).concat(" Km");
            } else {

                formattedValueWith1Digit = String.valueOf(formattedDouble).concat(" Km");
            }
        } else if (country.equals("US")) {
            //use miles for the us
            double distanceBetween = SphericalUtil.computeDistanceBetween(StartP, EndP);
             convertDistance = getMiles(distanceBetween);
            formattedDouble = Double.valueOf(decimalFormat.format(convertDistance));
            formattedValueWith1Digit = String.valueOf(formattedDouble).concat(" mi");
        } else {
            //use kilometres for other places
            double distanceBetween = SphericalUtil.computeDistanceBetween(StartP, EndP);

            convertDistance = getKms(distanceBetween);
            formattedDouble = Double.valueOf(decimalFormat.format(convertDistance));
            if (formattedDouble > 1) {
                formattedValueWith1Digit = String.valueOf(formattedDouble).concat(" Km");
            } else {

                formattedValueWith1Digit = String.valueOf(formattedDouble).concat(" Km");
            }
        }
        return formattedValueWith1Digit;
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean getUserVisibleHint() {
        // Logs on every call before returning the framework's visibility flag.
        Log.d("VAlue Visible","Value Visible");
        return super.getUserVisibleHint();
    }

    @Override
    public void onDestroy() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnectionCallbacksRegistered(this)) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
        super.onDestroy();
    }

    /**
     * Refilters the list to the stores visible on the map whenever the camera stops, after
     * searches, location fixes and user pans alike. Each latlng entry inside the visible bounds
     * adds the storeList entry at the same index. A non-empty result is shown through a new
     * adapter; an empty one shows the no-nearby message plus an empty adapter. Example: with 3
     * stores and only 2 inside the bounds, the list shows those 2.
     */
    @Override
    public void onCameraIdle() {
        //Load the nessory stores which are visible at the moment in the UI
        latt = mMap.getProjection().getVisibleRegion().latLngBounds;
        Log.d("LatLang Bounds", String.valueOf(latt));

        // Cleared first so each idle reflects only the current view; storeAdapter2 is recreated
        // below rather than notified.
        storeListShort.clear();

        int sizeOfLatlng = latlng.size();
        Log.d("Size of LatLag", String.valueOf(sizeOfLatlng));
        if (sizeOfLatlng != 0) {
            for (int k = 0; k < sizeOfLatlng; k++) {
                // Null entries are skipped, so they never enter storeListShort.
                if (latlng.get(k) != null) {
                    if (latt.contains(latlng.get(k))) {
                        Log.d("Do Contain", String.valueOf(latlng.get(k)));
                        // The contains check uses StoreList.equals, so an entry that equals one
                        // already added is added only once.
                        if (!storeListShort.contains(storeList.get(k))) {
                            storeListShort.add(storeList.get(k));
                        }


                    } else {
                        Log.d("Does Not Contain", String.valueOf(latlng.get(k)));
                    }
                }

            }
        }

        if (storeListShort.size() != 0) {
            // Removes the message from a previous idle, if any, so a stale message never stays
            // above the list.
            if(SetNothing.getChildCount() > 1)
            {
                SetNothing.removeViewAt(1);
            }
            // A new adapter and layout manager per idle, so the list starts from the top each time
            // the camera stops.
            storeAdapter2 = new StoreAdapter(storeListShort,FromR);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(myactivityStores.getApplicationContext());
            storerCyclerViewList.setLayoutManager(mLayoutManager);
            storerCyclerViewList.setItemAnimator(new DefaultItemAnimator());
            storerCyclerViewList.setAdapter(storeAdapter2);

        } else {
            if(SetNothing.getChildCount() > 1)
            {
                SetNothing.removeViewAt(1);
            }
            TextView textView = new TextView(myactivityStores);
            textView.setMinLines(2);
            textView.setGravity(Gravity.CENTER);
            textView.setText("No nearby locations. Tap the map, or search to find another location.");
            // The message color depends on the app's package id: one id gets colorBlack, all
            // others colorrewardstext.
            if (packagename.equals("com.example.rewards.brandapp")) {
                textView.setTextColor(getResources().getColor(R.color.colorBlack));
            } else {
                textView.setTextColor(getResources().getColor(R.color.colorrewardstext));
            }

            textView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            SetNothing.addView(textView);
            storeAdapter2 = new StoreAdapter(storeListShort, FromR);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(myactivityStores.getApplicationContext());
            storerCyclerViewList.setLayoutManager(mLayoutManager);
            storerCyclerViewList.setItemAnimator(new DefaultItemAnimator());
            storerCyclerViewList.setAdapter(storeAdapter2);
        }
    }

    /**
     * True when fine location is granted, checked with ContextCompat on the application context.
     */
    private boolean checkPermission() {
        boolean result = ContextCompat.checkSelfPermission(myactivityStores.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    /**
     * Shows a toast pointing to app settings when the user has refused before; otherwise asks for
     * fine location. The request goes through the activity, so its result is delivered to the
     * activity's onRequestPermissionsResult, not this fragment's.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(myactivityStores, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Toast.makeText(myactivityStores.getApplicationContext(), "GPS permission allows us to access location data. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(myactivityStores, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        }

    }

    /**
     * Same value, 1, as LOCATION.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Returns whether ACCESS_FINE_LOCATION is granted. PermissionChecker also takes app-op state
     * into account, so a revoked app-op reads as not granted even if the permission itself is
     * held.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = PermissionChecker.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_FINE_LOCATION);
        Log.d("PermisionPackage", String.valueOf(result));
        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }


    /**
     * Receives the answer to askForPermission's request. On a grant it checks GPS and network
     * location and prompts for settings if either is off. If both are on and nothing is loaded, it
     * runs locsetup and turns on the map's location layer and the API client. It does not fetch
     * stores itself; the finally blocks only log.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is LOCATION. An empty grantResults, which happens when the request is
        // interrupted, is handled like a refusal.
        Log.d("RequestCode", String.valueOf(requestCode));
        //Checking the request code of our request
        if (requestCode == 1) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("Permission grated", "Permission");
                LocationManager locationManager = (LocationManager) myactivityStores.getSystemService(Context.LOCATION_SERVICE);
                // getting GPS status
                boolean isGPSEnabled = false;
                try {
                    isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception e) {
                    // TODO: handle exception
                }
                boolean isNetworkEnabled = false;
                try {
                    isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception e) {
                    // TODO: handle exception

                }
                // GPS or network location is not enabled
                if (!isGPSEnabled && !isNetworkEnabled) {
                    //Ask to enlabele the GPS
                    Log.d("Came from here", "Fine Location 1.3");
                    android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(myactivityStores);
                    dialog.setMessage("Your GPS network not enabled");
                    // Unlike the prompts in setUserVisibleHint and onResume, this one does not
                    // write the GPS_enabled preference.
                    dialog.setPositiveButton("Enable", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            //  this will navigate user to the device location settings screen
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            myactivityStores.startActivity(intent);
                        }
                    });
                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        }
                    });
                    dialog.show();
                } else {

                    if (storeList.size() == 0) {
                        try {
                            locsetup();
                            if (mMap != null) {
                                if (ActivityCompat.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    mMap.setMyLocationEnabled(true);
                                    mMap.setOnCameraIdleListener(this);
                                    if (mGoogleApiClient == null) {
                                        buildGoogleApiClient();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d("Error", "Error Location");
                        } finally {
                            try {
                                Log.d("From here 444", "444");
                            } catch (Exception e) {
                                Log.d("Error", "Error Location");
                            } finally {
                                if (storeList.size() == 0) {
                                    Log.d("PrepareStoreData","from on Request permission");
                                    Log.d("From here 444", "444");
                                }
                            }
                        }

                    }


                }
            } else {
                Log.d("Not grated", " Permission");
            }
        }
    }

    /**
     * Offers the location settings screen when both GPS and network location are off. It only acts
     * when the locationManager field is already set, re-fetching the service from the application
     * context before checking the providers. Cancel just closes the dialog.
     */
    public void locsetup() {
        if (locationManager != null) {
            locationManager = (LocationManager) myactivityStores.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // getting GPS status
            boolean isGPSEnabled = false;
            try {
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                // TODO: handle exception
            }
            boolean isNetworkEnabled = false;
            try {
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                // TODO: handle exception

            }
            if (!isGPSEnabled && !isNetworkEnabled) {
                //Ask to enlabele the GPS
                android.support.v7.app.AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new android.support.v7.app.AlertDialog.Builder(myactivityStores, R.style.AppCompatAlertDialogStyle);
                } else {
                    builder = new android.support.v7.app.AlertDialog.Builder(myactivityStores);
                }
                builder.setMessage("GPS is not enabled, Want to Enable the Settings? Cancel will not show you the near by stores");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
                builder.show();
           }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Wraps addMarkersToMap. Callers invoke doInBackground directly, so the pins are added on the
     * calling thread, which in the shown callers is the main thread the map requires.
     */
    private class DownloadData extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... strings) {
            addMarkersToMap();
            return null;
        }
    }

    /**
     * Asks every enabled provider for its cached fix and keeps the one with the smallest accuracy
     * radius. Example: gps at 12 m and network at 40 m gives the gps fix. Returns null when
     * neither location permission is held or no provider has a cached fix.
     */
    private Location getLastKnownLocation() {
        LocationManager mLocationManager = (LocationManager) myactivityStores.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            if (ActivityCompat.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // TODO: Consider calling
                //    ActivityCompat#requestPermissions
                // here to request the missing permissions, and then overriding
                //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                //                                          int[] grantResults)
                // to handle the case where the user grants the permission. See the documentation
                // for ActivityCompat#requestPermissions for more details.
                return null;
            }
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                // Found best last known location
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Carries one store object and the location context into doJSONObject. It is run by calling
     * doInBackground directly, so parsing is synchronous and storeList keeps response order.
     */
    private class DivideData extends AsyncTask<JSONObject, Void, String> {
        JSONObject jsonObject;
        Location location;
        Location myLastLoc;
        String locale;

        public DivideData(JSONObject jsonObject, Location location, Location myLastLoc, String locale) {
            this.jsonObject = jsonObject;
            this.location = location;
            this.myLastLoc = myLastLoc;
            this.locale = locale;
        }

        @Override
        protected String doInBackground(JSONObject... jsonObjects) {
            doJSONObject(jsonObject, location, myLastLoc, locale);
            return null;
        }
    }

    /**
     * Carries one store object into doJSONObjectWithoutLoc and is run synchronously in the same
     * way.
     */
    private class DivideDataWithoutLoc extends AsyncTask<JSONObject, Void, String> {
        JSONObject jsonObject;


        public DivideDataWithoutLoc(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        protected String doInBackground(JSONObject... jsonObjects) {
            doJSONObjectWithoutLoc(jsonObject);
            return null;
        }
    }

    /**
     * Parses one store into a StoreList entry, appends its position to latlng and computes a
     * distance string when location permission is granted. The reference point is the fused last
     * location when myLastLoc is set. Otherwise it is latLngNew from onLocationChanged, and if
     * that is unset too, the location passed in, which prepareStoreData defaults to 0,0.
     */
    private void doJSONObject(JSONObject jsonObject, Location location, Location myLastLoc, String loc) {
        String store_name = null, store_address = null, store_id = null, phone = null, web_site = null;
        StoreList storeList2;
        // A store without a location object keeps 0.0, 0.0 and still gets a pin there.
        double lat = 0.0, lng = 0.0;
        String distance = "0 km";
        //Cordinates from the Address
        LatLng latLng, locationLatLng;
        //Cordinates from the currentLocation
        LatLng currentLatLng;
        // a parsing error keeps the values read so far
        try {
            store_name = jsonObject.getString("store_name");
            store_address = jsonObject.getString("store_address");
            store_id = jsonObject.getString("store_id");
            phone = jsonObject.getString("phone");
            web_site = jsonObject.getString("website");

            //Access the lat and long from the location object
            if (jsonObject.has("location")) {
                JSONObject latlong = jsonObject.getJSONObject("location");
                lat = latlong.getDouble("lat");
                lng = latlong.getDouble("lng");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        latLng = new LatLng(lat, lng);
        currentLatLng = new LatLng(location.getLongitude(), location.getLatitude());
        //Put this infor into the List of stores
        locationLatLng = new LatLng(lat, lng);
        Log.d("Values of Address", String.valueOf(locationLatLng));
        // adding latlng location to latlng list for future use
        latlng.add(locationLatLng);
        if (locationLatLng != currentLatLng) {
            if (ActivityCompat.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (isReadStorageAllowed()) {
                //Calculate the Distance here
                if (myLastLoc != null) {
                    //Now using current Location
                    mlat = myLastLoc.getLatitude();
                    mlon = myLastLoc.getLongitude();

                    Log.d("Through One", "Through One");
                    originLatLng = new LatLng(mlat, mlon);
                    if (isReadStorageAllowed()) {
                        DownloadDataCal downloadDataCal = new DownloadDataCal(originLatLng, locationLatLng, loc);
                        // doInBackground is called directly, so CalculationByDistance runs now and
                        // its text becomes the distance, with the store as destination.
                        distance = downloadDataCal.doInBackground();
                    }
                    Log.d("Distance points", distance);

                } else {
                    originLatLng = new LatLng(mlat, mlon);
                    if (isReadStorageAllowed()) {
                        if (latLngNew != null) {
                            // Here the store is the origin and latLngNew the destination; the
                            // distance is symmetric, so the order does not change the result.
                            DownloadDataCal downloadDataCal = new DownloadDataCal(latLng, latLngNew, loc);
                            distance = downloadDataCal.doInBackground();
                        } else {
                            LocationManager locationManager = (LocationManager) myactivityStores.getSystemService(Context.LOCATION_SERVICE);
                            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            // Uses the location passed in from prepareStoreData, which is 0,0 when
                            // no provider had a fix.
                            LatLng latLng1 = new LatLng(location.getLatitude(), location.getLongitude());
                            DownloadDataCal downloadDataCal = new DownloadDataCal(latLng, latLng1, loc);
                            distance = downloadDataCal.doInBackground();
                        }
                    }

                    Log.d("Distance points", distance);

                }
            }

        }

        // The entry keeps the parsed store position, so its index matches the latlng entry added
        // above.
        storeList2 = new StoreList(store_name, store_address, store_id, phone, web_site, distance, latLng.latitude, latLng.longitude);
        storeList.add(storeList2);

    }

    /**
     * Parses one store the same way as doJSONObject but never computes a distance, so every entry
     * carries 0 km. It is used after location permission has been refused.
     */
    private void doJSONObjectWithoutLoc(JSONObject jsonObject) {
        String store_name = null, store_address = null, store_id = null, phone = null, web_site = null;
        StoreList storeList2;
        double lat = 0.0, lng = 0.0;
        String distance = "0 km";
        //Cordinates from the Address
        LatLng latLng;
        // a parsing error keeps the values read so far
        try {
            store_name = jsonObject.getString("store_name");
            store_address = jsonObject.getString("store_address");
            store_id = jsonObject.getString("store_id");
            phone = jsonObject.getString("phone");
            web_site = jsonObject.getString("website");

            //Access the lat and long from the location object
            if (jsonObject.has("location")) {
                JSONObject latlong = jsonObject.getJSONObject("location");
                lat = latlong.getDouble("lat");
                lng = latlong.getDouble("lng");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        latLng = new LatLng(lat, lng);
        Log.d("Values of Address", String.valueOf(latLng));
        // adding latlng location to latlng list for future use
        latlng.add(latLng);

        storeList2 = new StoreList(store_name, store_address, store_id, phone, web_site, distance, latLng.latitude, latLng.longitude);
        storeList.add(storeList2);

    }

    /**
     * Holds two points and a country code for CalculationByDistance; its callers invoke
     * doInBackground directly to get the string synchronously.
     */
    private class DownloadDataCal extends AsyncTask<LatLng, Void, String> {
        LatLng origin;
        LatLng destination;
        String locale;

        public DownloadDataCal(LatLng origin, LatLng destination, String locale) {
            this.origin = origin;
            this.destination = destination;
            this.locale = locale;
        }

        @Override
        protected String doInBackground(LatLng... latLngs) {


            return CalculationByDistance(origin, destination, locale);
        }
    }



    /**
     * Metres to kilometres: 2500 m gives 2.5.
     */
    public double getKms(double meters) {
        return (meters/ 1000.0);
    }

    /**
     * Metres to inches at 39.370078 per metre, then to miles at 63360 inches per mile. Example:
     * 1609.344 m times 39.370078 is about 63360 inches, about 1.0 mi.
     */
    public double getMiles(double meters) {
        return (meters * 39.370078) / 63360.0;
    }
}
