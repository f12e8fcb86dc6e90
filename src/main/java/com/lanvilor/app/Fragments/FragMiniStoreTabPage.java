/*
 * Shows a store list and a Google map together in one fragment. Stores are loaded from a remote
 * endpoint, and the list is filtered down to the stores inside the map's visible region. Lifecycle
 * and paging callbacks (onCreateView, setUserVisibleHint, onResume, onRequestPermissionsResult)
 * check location permission and provider state and build a Google API client; while storeList is
 * empty they call prepareStoreData or prepareStoreDataWithoutLoc. Each response is parsed store by
 * store into the parallel latlng and storeList lists, after which addMarkersToMap draws markers
 * and onCameraIdle rebuilds the visible subset. Map, marker and info-window clicks switch the map
 * between a full-height interactive mode and a compact mode about 1/2.3 of the screen tall. The
 * host activity, the API client, the visible bounds and the last fix sit in static fields, so
 * every instance of this fragment shares them.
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
import android.support.v4.app.FragmentManager;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanvilor.app.Adapters.StoreMiniAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * One instance registers itself as the listener for map-ready, API connection, fused location and
 * camera-idle events, so all of those callbacks land on the same fields. Results from the
 * fragment's own requestPermissions call arrive in onRequestPermissionsResult below.
 */
public class FragMiniStoreTabPage extends Fragment implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        FragmentCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnCameraIdleListener
{
    /**
     * Equal to 1; onRequestPermissionsResult tests for the literal 1, which also matches LOCATION,
     * so both codes share one branch there.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private View v;
    private RecyclerView storerCyclerViewList;
    private StoreMiniAdapter storeAdapter,storeAdapter2;
    /**
     * Subset of storeList whose coordinates lie inside the current visible map bounds;
     * onCameraIdle clears and refills it every time the camera stops, and storeAdapter2 displays
     * it.
     */
    private List<StoreList> storeListShort = new ArrayList<>();
    /**
     * Every store accepted from a server response; it only grows, and whether it is empty is the
     * test each entry point uses to decide whether to send the store request.
     */
    private List<StoreList> storeList = new ArrayList<>();
    /**
     * Host activity captured in onCreate and held statically, so all instances read whichever
     * activity created the latest one; it supplies the context for dialogs, toasts, preferences,
     * the geocoder and system services.
     */
    private static Activity myactivityStores;
    /**
     * Kept in step with storeList: both parse methods add the store's coordinates here right
     * before adding the store there, so index i here is the position of store i, which
     * addMarkersToMap and onCameraIdle rely on when they call storeList.get(i).
     */
    private List<LatLng> latlng = new ArrayList<>();
    private LinearLayout fragmap;
    /**
     * Read by the map click toggles to choose between two expand branches; within this file it
     * keeps its initial false.
     */
    private Boolean isDetailsOpen = false ;
    /**
     * Records which expand branch opened the full-screen map, so the shrink branch can tell the
     * cases apart; initialised from isDetailsOpen, so it starts false.
     */
    private Boolean isDetailsOpenWhenOpenedMap = isDetailsOpen;
    /**
     * True while the map fills the layout in full-screen interactive mode; every map, marker or
     * info-window click flips it.
     */
    private Boolean isMapOpen = false ;
    private LinearLayout mapFrameLayout,linearlayoutMiRewardpage;
    private MapsFullActivity mapsFullActivity;
    /**
     * Code passed by setUserVisibleHint to askForPermission; its value 1 sends the answer into the
     * requestCode == 1 branch of onRequestPermissionsResult.
     */
    private static final Integer LOCATION = 0x1;
    private SupportMapFragment mapFragment;
    private Marker mCurrLocationMarker;
    private ImageButton searchbutton;
    private EditText locationSearch;
    /**
     * Hex colour whose hue tints every store marker in getMarkerIcon; onCreateView sets it to
     * black, which has hue 0.
     */
    private static String  markerColor;
    private List<Address> address;
    private LocationManager locationManager;
    private LinearLayout SetNothing;
    /**
     * Screen height in pixels once onCreateView has run; the compact map height is height / 2.3
     * truncated, so a 1920-pixel screen gives (int) 834.78 = 834 pixels.
     */
    private int height=250;
    /**
     * Set from the fragment arguments; when true, setUserVisibleHint skips the permission and
     * loading path and only redraws markers, and prepareStoreData draws markers right after
     * parsing.
     */
    private boolean FromR = false;

    private String storetoken,gettoken;
    /**
     * Most recent visible map bounds, written by onCameraIdle and calleverything; onCameraIdle
     * tests each store coordinate against it.
     */
    private static LatLngBounds latt;
    private GoogleMap mMap;
    private LocationRequest mLocationRequest;
    /**
     * Latest device position from onLocationChanged; doJSONObject measures distances against it
     * when no fused fix was passed in.
     */
    public static LatLng latLngNew;
    private Location mLastLocation;
    /**
     * Shared by every instance; buildGoogleApiClient disconnects and replaces it, and onDestroy
     * disconnects and clears it so the next build starts from nothing.
     */
    private static GoogleApiClient mGoogleApiClient;
    String packagename;
    LatLng l1;
    LatLng latLngNow;
    double destinationLatitude = 0.0;
    double destinationLongitude = 0.0;
    /**
     * Coordinates written by doJSONObject from the fused fix; they carry the previous store's
     * values, starting at 0.0, into the next call.
     */
    double mlat = 0.0;
    double mlon = 0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Stores" , "onCreate");
        // Captured before any view exists so onCreateView can read the package name, display size
        // and context from it.
        myactivityStores = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("GoogleMaps::" , "onCreateView");

        // Arguments are optional; without them storetoken stays null and FromR stays false.
        if (this.getArguments() != null) {
            storetoken = this.getArguments().getString("Token");
            // FromR becomes true when FromRSLA equals "C" or, failing that, when ForMini is true;
            // the default "N" with no ForMini flag leaves it false.
            String rewardsv3 = this.getArguments().getString("FromRSLA" ,"N");
            if(rewardsv3.equals("C")){
                FromR = true;
            }
            else if (this.getArguments().getBoolean("ForMini", false)) {
                FromR = true;
            }
        }

        // When the view is created again, the earlier root is detached from its old parent before
        // a new one is inflated, so it is not left attached beside the new one.
        if(v!=null){
            ViewGroup parent=(ViewGroup)v.getParent();
            if (parent!=null)
                parent.removeView(v);
        }
        try{

            v = inflater.inflate(R.layout.frag_mini_store_tab_page,container,false);

            storerCyclerViewList = (RecyclerView) v.findViewById(R.id.store_recycle_list_view_mini);
            linearlayoutMiRewardpage = (LinearLayout) v.findViewById(R.id.full_layout_mini_store_page);

            mapFrameLayout = (LinearLayout)v.findViewById(R.id.map_layout_mini);
            // The SupportMapFragment is declared in the inflated layout and found through the
            // child fragment manager; it is looked up only while the field is null, and
            // getMapAsync later hands the map to onMapReady.
            if(mapFragment == null) {
                FragmentManager fragmentManager = getChildFragmentManager();
                mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_store_mini);
                mapFragment.getMapAsync(this);
            }
            packagename = myactivityStores.getPackageName();
            // storeAdapter wraps storeList itself, so a notifyDataSetChanged after parsing shows
            // new stores without a new adapter.
            storeAdapter = new StoreMiniAdapter(storeList);
            LinearLayoutManager paymentLayout = new LinearLayoutManager(myactivityStores.getApplicationContext());
            storerCyclerViewList.setLayoutManager(paymentLayout);
            storerCyclerViewList.setItemAnimator(new DefaultItemAnimator());
            storerCyclerViewList.setAdapter(storeAdapter);
            SetNothing = (LinearLayout)v.findViewById(R.id.setnothing_mini);


            Display display = myactivityStores.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            // Display.getHeight returns pixels; this replaces the 250 default before any compact
            // map size is computed.
            height = display.getHeight();
            markerColor = "#000000";

        }catch (InflateException e) {
        }

        // The result is only logged; each later path repeats the permission check itself.
        Boolean permisstionRead = isReadStorageAllowed();
        Log.d("Permission Stores" ,String.valueOf(permisstionRead));
        Log.d("Stores", "OnCreate");
        // Tapping the page's outer layout removes this fragment from its parent fragment manager
        // with a close transition.
        linearlayoutMiRewardpage.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(FragMiniStoreTabPage.this);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.commit();
            }
        });
        return v;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
            // Called only for its logging side effect; the returned flag is discarded.
            isReadStorageAllowed();
    }

    /**
     * Does nothing but toast when the permission is already granted. When it is missing and the
     * system says a rationale should be shown, the map is prepared without a fix and stores are
     * loaded without distances; otherwise the fragment's requestPermissions asks the user and the
     * answer comes back to onRequestPermissionsResult with the given code.
     */
    private void  askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(myactivityStores, permission)!= PackageManager.PERMISSION_GRANTED)
        {
            Log.d ("Permission is:","Note granted");
            /* When permission is not granted by user, show them message why this permission is needed. */

            if (ActivityCompat.shouldShowRequestPermissionRationale(myactivityStores, permission))
            {
                Log.d ("Permission is:","Note granted Line 1");
                if(mMap!=null) {
                    // Registering this fragment for camera-idle means each time the camera stops,
                    // onCameraIdle filters the list down to the visible stores.
                    mMap.setOnCameraIdleListener(this);

                    // No device position is available on this path, so the camera animates to
                    // fixed coordinates at zoom 2, a very wide view.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(41.850033, -87.6500523), 2));
                    mMap.getUiSettings().setZoomControlsEnabled(true);
                    mMap.getUiSettings().setZoomGesturesEnabled(true);
                    mMap.getUiSettings().setCompassEnabled(true);
                    mMap.getUiSettings().setScrollGesturesEnabled(true);
                    mMap.getUiSettings().setTiltGesturesEnabled(true);
                    mMap.getUiSettings().setRotateGesturesEnabled(true);
                    // The same toggle is installed by onLocationChanged for map, marker and
                    // info-window clicks. From compact mode a click expands the map frame to
                    // MATCH_PARENT and enables every gesture; from full-screen mode it shrinks the
                    // frame to height / 2.3 and disables every gesture except the zoom buttons.
                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            Log.d("Fragments", "mMaponClick");
                            FragmentManager fragmentManager = getFragmentManager();
                            if(!isMapOpen){
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                if(!isDetailsOpen) {
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    // The show transaction is committed only while the map
                                    // fragment is attached and the root view still has a parent;
                                    // commitAllowingStateLoss lets it run even after the host has
                                    // saved its state.
                                    if(mapFragment.isAdded() && v!=null && v.getParent()!=null)
                                    {
                                        transaction.show(mapFragment).commitAllowingStateLoss();
                                        mapFrameLayout.setLayoutParams(layoutParams);
                                        isMapOpen = true ;
                                        // Remembers which branch expanded the map for the later
                                        // shrink.
                                        isDetailsOpenWhenOpenedMap = false ;
                                        mMap.getUiSettings().setZoomControlsEnabled(true);
                                        mMap.getUiSettings().setZoomGesturesEnabled(true);
                                        mMap.getUiSettings().setCompassEnabled(true);
                                        mMap.getUiSettings().setScrollGesturesEnabled(true);
                                        mMap.getUiSettings().setTiltGesturesEnabled(true);
                                        mMap.getUiSettings().setRotateGesturesEnabled(true);
                                        Toast.makeText(myactivityStores,
                                                "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else
                                {
                                    if(v!=null && v.getParent()!=null)
                                    {
                                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                                        if(mapFragment.isAdded())
                                        {
                                            transaction.show(mapFragment).commitAllowingStateLoss();
                                            mapFrameLayout.setLayoutParams(layoutParams);
                                            isMapOpen = true ;
                                            isDetailsOpenWhenOpenedMap = true ;
                                            mMap.getUiSettings().setZoomControlsEnabled(true);
                                            mMap.getUiSettings().setZoomGesturesEnabled(true);
                                            mMap.getUiSettings().setCompassEnabled(true);
                                            mMap.getUiSettings().setScrollGesturesEnabled(true);
                                            mMap.getUiSettings().setTiltGesturesEnabled(true);
                                            mMap.getUiSettings().setRotateGesturesEnabled(true);
                                            Toast.makeText(myactivityStores,
                                                    "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                            }
                            else {
                                // With height 1600 the compact frame is (int)(1600 / 2.3) = 695
                                // pixels tall.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height/2.3));
                                mapFrameLayout.setLayoutParams(layoutParams);
                                if(isDetailsOpenWhenOpenedMap){
                                    if(mapFragment.isAdded() && v != null && v.getParent()!=null)
                                    {
                                        fragmentManager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                                        mMap.getUiSettings().setZoomControlsEnabled(true);
                                        mMap.getUiSettings().setZoomGesturesEnabled(false);
                                        mMap.getUiSettings().setCompassEnabled(false);
                                        mMap.getUiSettings().setScrollGesturesEnabled(false);
                                        mMap.getUiSettings().setTiltGesturesEnabled(false);
                                        mMap.getUiSettings().setRotateGesturesEnabled(false);
                                        Toast.makeText(myactivityStores,
                                                "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else {
                                    if(mapFragment.isAdded() && v != null && v.getParent()!=null)
                                    {
                                        fragmentManager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                                        mMap.getUiSettings().setZoomControlsEnabled(true);
                                        mMap.getUiSettings().setZoomGesturesEnabled(false);
                                        mMap.getUiSettings().setCompassEnabled(false);
                                        mMap.getUiSettings().setScrollGesturesEnabled(false);
                                        mMap.getUiSettings().setTiltGesturesEnabled(false);
                                        mMap.getUiSettings().setRotateGesturesEnabled(false);
                                        Toast.makeText(myactivityStores,
                                                "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Cleared after either shrink branch, even when the map fragment
                                // was detached and nothing was shown.
                                isMapOpen = false ;
                            }
                        }
                    });
                }
                // Loads stores only on the first pass: setup is tried and, if the list is still
                // empty, the finally sends the request without location, so an exception from
                // setup cannot skip the load.
                if(storeList.size()==0) {
                    try {
                        setup();
                    }catch (Exception e){
                        Log.d("Error", "Error Location");
                    }finally {
                        if (storeList.size() == 0){
                            Log.d("From here 222" , "222");
                            Log.d("PrepareStoreData","from user visible");
                            prepareStoreDataWithoutLoc();
                        }
                    }
                }
                else {

                    // With stores already present, markers are redrawn from latlng; doInBackground
                    // is called directly, so addMarkersToMap runs synchronously on this thread
                    // instead of in a background task.
                    DownloadData doMarkersToMap = new DownloadData();
                    doMarkersToMap.doInBackground();
                }


            }
            else
            {

                Log.d ("Permission is:", "Note granted line 2");
                // Fragment.requestPermissions routes the user's answer to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(new String[]{permission}, requestCode);
            }
        }
        else
        {
            // Reached when the permission is already granted; nothing is loaded here.
            Toast.makeText(myactivityStores, permission + " is already granted.", Toast.LENGTH_SHORT).show();
            Log.d ("Permission is:", " granted");
        }
    }

    /**
     * Geocodes the text in locationSearch and animates the camera to the first match; when the
     * camera stops, onCameraIdle refreshes the visible store list for the new area. A
     * NullPointerException anywhere in the block, such as from a null locationSearch or mMap, ends
     * in the same not-found toast.
     */
    public void onMapSearch(View view)
    {
        Log.d("GoogleMaps::" , "onMapSearch");
        String location = locationSearch.getText().toString();
        try{
            if (location != null && !location.isEmpty())
            {
                Geocoder geocoder = new Geocoder(myactivityStores);
                List<Address> addressList = null;
                try
                {
                    // At most one result is requested; an IOException from the geocoding service
                    // leaves addressList null, and the method then ends without any toast.
                    addressList = geocoder.getFromLocationName(location, 1);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                if (addressList != null)
                {
                    if (addressList.size() >= 1)
                    {
                        Address address = addressList.get(0);
                        // This local shadows the static latLngNew, so a search does not change the
                        // position used as the distance fallback.
                        LatLng latLngNew = new LatLng(address.getLatitude(), address.getLongitude());
                        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLngNew));
                    }
                    else
                    {
                        Toast.makeText(myactivityStores, "Location you entered Not Found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }catch (NullPointerException e){
            Toast.makeText(myactivityStores, "Location you entered Not Found", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends the store-list request with the saved token and, on success, parses each store with a
     * distance from the device's position. A modal, non-cancelable spinner stays up until one of
     * the two listeners dismisses it.
     */
    private void prepareStoreData(){
        Log.d("Downloading it","Again");

        final ProgressDialog progressbar;
        // The themed dialog constructor is used only from API 21 upward.
        if(Build.VERSION.SDK_INT < 21){
            progressbar = new ProgressDialog(myactivityStores);
        }
        else {
            progressbar = new ProgressDialog(myactivityStores,R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading Stores");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        Response.ErrorListener errorListener = new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                // Without a network response, as with a timeout or no connection, the only
                // feedback is the Server Down toast.
                if(error!=null && error.networkResponse!=null) {
                    if (error.networkResponse != null) {

                        String Boby = null;
                        String errtoken = null;
                        byte[] ByteData = null;
                        String finalMessage = null;
                        String bodyValue = null;
                        if (error.networkResponse.headers != null) {
                            // A refreshed token in the a_t header is saved under Token even though
                            // this request failed, so the next request sends it.
                            errtoken = error.networkResponse.headers.get("a_t");
                            if (errtoken != null) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", errtoken);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                Boby = new String(error.networkResponse.data);
                                ByteData = error.networkResponse.data;
                                bodyValue = new String(error.networkResponse.data, "UTF-8");
                                try {
                                    Log.d("boddy", bodyValue);
                                    Log.d("Boby:::::::::", Boby);
                                    Log.d("Body Error", String.valueOf(ByteData));
                                    // The error body must be JSON with errorMessage and errorCode;
                                    // a missing key throws JSONException and no dialog appears.
                                    JSONObject jsonObject = new JSONObject(Boby);
                                    String errormsg = jsonObject.getString("errorMessage");
                                    Log.d("Error Message", errormsg);
                                    String errorCode = jsonObject.getString("errorCode");
                                    finalMessage = errorCode + "\n" + errormsg;
                                    // Error code T002 ends the session: the login screen is
                                    // started and the host activity finished. Any other code is
                                    // shown in an alert as the code and the message on two lines.
                                    if(errorCode.equals("T002")){
                                        Intent intent = new Intent(myactivityStores, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(myactivityStores,"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                        myactivityStores.finish();
                                    }else {
                                        AlertDialog alertDialog = null;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog = new AlertDialog.Builder(myactivityStores, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(myactivityStores).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(finalMessage);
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
                }
                else {
                    Toast.makeText(myactivityStores,"Server Down",Toast.LENGTH_LONG).show();
                }
            } };
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        // The at field must be present, or JSONException skips all parsing; the
                        // token is saved only when longer than 4 characters and different from the
                        // stored one, so a value like "abc" is ignored.
                        storetoken = jo.getString("at");
                        /* get the token stored in shared prefernces */
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                        String ExistingToken = sharedPreferences.getString("Token", "Setit");
                        if (storetoken.length() > 4) {
                            if (!ExistingToken.equals(storetoken)) {
                                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", storetoken);
                                editor.apply();
                            }
                        }

                        JSONObject object = jo.getJSONObject("all");
                        int statusCode = object.getInt("statusCode");
                        // Only statusCode 0 is parsed; any other code leaves storeList untouched,
                        // and the finally still dismisses the spinner.
                        if (statusCode == 0) {

                            JSONObject object2 = object.getJSONObject("data");
                            JSONArray array = object2.getJSONArray("stores");
                            int lengthOfArray = array.length();
                            Log.d("Length of Stores",String.valueOf(lengthOfArray));
                            // Best cached fix from LocationManager; when none exists, a location
                            // at latitude 0, longitude 0 is built so the value passed on is never
                            // null.
                            Location myLastLoc =getLastKnownLocation();
                            if( myLastLoc == null ){
                                myLastLoc = new Location("");
                                myLastLoc.setLongitude(0);
                                myLastLoc.setLatitude(0);
                            }

                            // Country of the current locale decides units in
                            // CalculationByDistance: "US" gives miles, "CA" and every other
                            // country kilometres.
                            String countryCode = myactivityStores.getResources().getConfiguration().locale.getCountry();
                            JSONObject jsonObject = null;
                            // Without any location permission the method returns before parsing;
                            // the finally still dismisses the spinner, and storeList stays empty
                            // so a later entry point retries.
                            if (ActivityCompat.checkSelfPermission(myactivityStores, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                    ActivityCompat.checkSelfPermission(myactivityStores, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                            {
                                return;
                            }
                            Location location = new Location("");
                            location.setLatitude(0);
                            location.setLongitude(0 );
                            try {
                                // The fused last location replaces the zero location; it may come
                                // back null, and if the call throws, for example while
                                // mGoogleApiClient is null, the zero location stays.
                                location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                            }catch (Exception ex){
                                Log.d("ExcGoogleCilent",ex.getMessage());
                            }
                            Log.d("From here 111" , "111");


                            for (int i = 0; i < lengthOfArray; i++) {

                                jsonObject = array.getJSONObject(i);
                                // DivideData's constructor names its parameters (location,
                                // myLastLoc) and forwards them to doJSONObject in that order;
                                // traced through, doJSONObject's location receives the
                                // LocationManager fix and its myLastLoc receives the fused fix.
                                DivideData divideData = new DivideData(jsonObject ,myLastLoc, location, countryCode);
                                // Called directly, so each store is parsed synchronously and in
                                // array order before the adapter is notified.
                                divideData.doInBackground();
                            }
                            // One notification after the loop refreshes the whole list backed by
                            // storeList.
                            storeAdapter.notifyDataSetChanged();

                            // Markers are drawn here only in FromR mode; otherwise they appear
                            // when a later visibility change finds storeList filled.
                            if (FromR){
                                DownloadData doMarkersToMap = new DownloadData();
                                doMarkersToMap.doInBackground();
                            }
                            progressbar.dismiss();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        progressbar.dismiss();
                    }

                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        /* get the token stored in shared prefernces */
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
        // Token saved by the last response or error header; the literal "Null" is sent when none
        // is stored.
        String ExistingToken = sharedPreferences.getString("Token", "Null");
        String URL = "https://api.store-server.example:7293/api/mobile/";
        String CTS = URL.concat("store/list");
        GetStoreList getStoreList = new GetStoreList(ExistingToken, CTS ,responseListener, errorListener);
        // Caching is off, so each call reaches the server instead of reusing an earlier list.
        getStoreList.setShouldCache(false);
        // Queued on the app-wide Volley queue under this fragment's tag; Volley delivers the
        // listeners above on the main thread.
        MyApplication.getInstance().addToRequestQueue(getStoreList, "FragMiniStoreTabPage");
    }

    /**
     * Sends the same request with the same error handling as prepareStoreData, but parses stores
     * with doJSONObjectWithoutLoc, so every distance is "0 km". Markers are drawn after every
     * successful parse whatever FromR is, and this path needs no location permission.
     */
    private void prepareStoreDataWithoutLoc(){
        Log.d("Downloading it","Again");

        final ProgressDialog progressbar;
        if(Build.VERSION.SDK_INT < 21){
            progressbar = new ProgressDialog(myactivityStores);
        }
        else {
            progressbar = new ProgressDialog(myactivityStores,R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading Stores");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        Response.ErrorListener errorListener = new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                if(error!=null && error.networkResponse!=null) {
                    if (error.networkResponse != null) {

                        String Boby = null;
                        String errtoken = null;
                        byte[] ByteData = null;
                        String finalMessage = null;
                        String bodyValue = null;
                        if (error.networkResponse.headers != null) {
                            errtoken = error.networkResponse.headers.get("a_t");
                            if (errtoken != null) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", errtoken);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                Boby = new String(error.networkResponse.data);
                                ByteData = error.networkResponse.data;
                                bodyValue = new String(error.networkResponse.data, "UTF-8");
                                try {
                                    Log.d("boddy", bodyValue);
                                    Log.d("Boby:::::::::", Boby);
                                    Log.d("Body Error", String.valueOf(ByteData));
                                    JSONObject jsonObject = new JSONObject(Boby);
                                    String errormsg = jsonObject.getString("errorMessage");
                                    Log.d("Error Message", errormsg);
                                    String errorCode = jsonObject.getString("errorCode");
                                    finalMessage = errorCode + "\n" + errormsg;
                                    if(errorCode.equals("T002")){
                                        Intent intent = new Intent(myactivityStores, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(myactivityStores,"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                        myactivityStores.finish();
                                    }else {
                                        AlertDialog alertDialog = null;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog = new AlertDialog.Builder(myactivityStores, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(myactivityStores).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(finalMessage);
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
                }
                else {
                    Toast.makeText(myactivityStores,"Server Down",Toast.LENGTH_LONG).show();
                }
            } };
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        storetoken = jo.getString("at");
                        /* get the token stored in shared prefernces */
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                        String ExistingToken = sharedPreferences.getString("Token", "Setit");
                        if (storetoken.length() > 4) {
                            if (!ExistingToken.equals(storetoken)) {
                                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", storetoken);
                                editor.apply();
                            }
                        }

                        JSONObject object = jo.getJSONObject("all");
                        int statusCode = object.getInt("statusCode");
                        if (statusCode == 0) {

                            JSONObject object2 = object.getJSONObject("data");
                            JSONArray array = object2.getJSONArray("stores");
                            int lengthOfArray = array.length();
                            Log.d("Length of Stores",String.valueOf(lengthOfArray));
                            Location myLastLoc =getLastKnownLocation();
                            if( myLastLoc == null ){
                                myLastLoc = new Location("");
                                myLastLoc.setLongitude(0);
                                myLastLoc.setLatitude(0);
                            }
                            String countryCode = myactivityStores.getResources().getConfiguration().locale.getCountry();
                            Location location = new Location("");
                            location.setLatitude(0);
                            location.setLongitude(0 );
                            Log.d("From here 111" , "111");
                            for (int i = 0; i < lengthOfArray; i++) {

                                JSONObject jsonObject = array.getJSONObject(i);
                                // Each store is parsed synchronously; only stores whose
                                // storeTableService is true are kept.
                                DivideDataWithoutLoc divideData = new DivideDataWithoutLoc(jsonObject);
                                divideData.doInBackground();
                            }
                            storeAdapter.notifyDataSetChanged();
                            // Markers are drawn right after the list is filled, since this path
                            // can run before any visibility change.
                            DownloadData doMarkersToMap = new DownloadData();
                            doMarkersToMap.doInBackground();
                            progressbar.dismiss();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        progressbar.dismiss();
                    }

                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        /* get the token stored in shared prefernces */
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
        String ExistingToken = sharedPreferences.getString("Token", "Null");
        String URL = "https://api.store-server.example:7293/api/mobile/";
        String CTS = URL.concat("store/list");
        GetStoreList getStoreList = new GetStoreList(ExistingToken, CTS ,responseListener, errorListener);
        getStoreList.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getStoreList, "FragMiniStoreTabPage");
    }

    /**
     * Called by a pager when this page becomes visible or hidden. Outside FromR mode, hiding
     * clears the map; showing checks permission, then providers, then loads stores once or redraws
     * markers. In FromR mode, showing only redraws markers.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("Stores", "setUserVisible");
        if (!FromR) {
            try {
                if (!isVisibleToUser) {
                    if (mMap != null) {
                        // Clears every marker; addMarkersToMap restores them from latlng the next
                        // time the page is shown.
                        mMap.clear();
                    }
                } else {
                    if (locationSearch != null) {
                        // Drops any earlier search text so the page opens with an empty search
                        // box.
                        locationSearch.getText().clear();
                    }
                    Log.d("isRead", String.valueOf(isReadStorageAllowed()));
                    Boolean permissionread = isReadStorageAllowed();
                    if (permissionread == false) {

                        // askForPermission either asks the system or, when a rationale is due,
                        // loads stores without distances.
                        askForPermission(ACCESS_FINE_LOCATION, LOCATION);
                    } else {
                        /* Check whether the location providers are on */
                        LocationManager lm = (LocationManager) myactivityStores.getSystemService(Context.LOCATION_SERVICE);
                        boolean gps_enabled = false;
                        boolean network_enabled = false;
                        try {
                            // isProviderEnabled can throw; each flag defaults to false, so a
                            // failed check counts as disabled.
                            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        } catch (Exception ex) {
                        }
                        try {
                            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        } catch (Exception ex) {
                        }
                        // With both providers off the user is offered the location settings and
                        // the method returns; Enable stores GPS_enabled true before opening them,
                        // and onResume writes it back to false on return.
                        if (gps_enabled == false && network_enabled == false) {
                            Log.d("Came from here", "Fine Location 1.1");
                            final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(myactivityStores);
                            dialog.setMessage("Your GPS network not enabled");
                            dialog.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean("GPS_enabled", true);
                                    editor.apply();
                                    Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    myactivityStores.startActivity(mIntent);
                                }
                            });
                            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                }
                            });
                            dialog.show();
                            return;
                        } else {
                            // First load: the my-location layer and camera listener are turned on
                            // and the client is built if absent. An exception there is only
                            // logged, and the nested finally blocks still run setup and then
                            // prepareStoreData if the list is still empty.
                            if (storeList.size() == 0) {
                                try {
                                    if (ActivityCompat.checkSelfPermission(myactivityStores, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                            || ActivityCompat.checkSelfPermission(myactivityStores, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                                        if (mMap != null) {
                                            mMap.setMyLocationEnabled(true);
                                            mMap.setOnCameraIdleListener(this);
                                        }
                                        if (mGoogleApiClient == null) {
                                            buildGoogleApiClient();
                                        }
                                        locsetup();
                                    }
                                } catch (Exception ex) {
                                    Log.d("Error", "Error Location");
                                } finally {
                                    try {
                                        setup();
                                    } catch (Exception ex) {
                                        Log.d("Error", "Error Location");
                                    } finally {
                                        if (storeList.size() == 0) {
                                            Log.d("From here 222", "222");
                                            Log.d("PrepareStoreData", "from user visible");
                                            prepareStoreData();
                                        }
                                    }
                                }
                            } else {

                                // Stores already loaded: since hiding the page cleared the map,
                                // the markers are redrawn from latlng.
                                if (ActivityCompat.checkSelfPermission(myactivityStores, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                        || ActivityCompat.checkSelfPermission(myactivityStores, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                                    if (mMap != null) {
                                        mMap.setMyLocationEnabled(true);
                                        mMap.setOnCameraIdleListener(this);
                                    }
                                    if (mGoogleApiClient == null) {
                                        buildGoogleApiClient();
                                    }
                                    DownloadData doMarkersToMap = new DownloadData();
                                    doMarkersToMap.doInBackground();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions from anywhere in the non-FromR path end here and are only logged.
                Log.d("Exception", e.getMessage());
            }
        }
        else {
            Log.d("LOLL","1");
            // In FromR mode hiding does not clear the map, and showing draws the markers again.
            if (isVisibleToUser){
                Log.d("LOLL","2");
                DownloadData doMarkersToMap = new DownloadData();
                doMarkersToMap.doInBackground();

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the provider check on every resume, which also covers returning from the
        // location settings screen.
        Log.d("Stores", "OnResume");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
        sharedPreferences.getBoolean("GPS_enabled", false);

        Boolean permissionread = isReadStorageAllowed();
        // Nothing happens without fine location permission; asking for it is left to
        // setUserVisibleHint.
        if(permissionread)
        {
            /* Check whether the location providers are on */
            boolean gps_enabled = false;
            boolean network_enabled = false;
            LocationManager lm = (LocationManager)myactivityStores.getSystemService(Context.LOCATION_SERVICE);
            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch(Exception ex) {Log.d("GPS_Enabled",ex.getMessage());}

            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch(Exception ex) {Log.d("GPS_Enabled",ex.getMessage());}

            // Either provider being on is enough; the GPS_enabled flag is written back to false.
            if(gps_enabled || network_enabled){
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("GPS_enabled", false);
                editor.apply();
                // Same first-load sequence as setUserVisibleHint, but mMap is not null-checked;
                // before onMapReady the NullPointerException is caught and the finally blocks
                // still request the store list.
                if (storeList.size() == 0) {
                    try {
                        if (ActivityCompat.checkSelfPermission(myactivityStores, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(myactivityStores, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            mMap.setMyLocationEnabled(true);
                            mMap.setOnCameraIdleListener(this);
                            if (mGoogleApiClient == null) {
                                buildGoogleApiClient();
                            }
                            locsetup();

                        }
                    } catch (Exception ex) {
                        Log.d("Error", "Error Location");
                    } finally {
                        try {
                            setup();
                        } catch (Exception ex) {
                            Log.d("Error", "Error Location");
                        } finally {
                            if (storeList.size() == 0) {
                                prepareStoreData(); Log.d("PrepareStoreData","from user visible");
                                Log.d("From here 333" , "333");
                            }
                        }
                    }
                }

            } else {
                // Both providers off: the flag is reset and the settings dialog shown, so it
                // appears again on every resume while location stays off.
                Log.d("Comes here", "gps not enabled");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("GPS_enabled", false);
                editor.apply();
                Log.d("Came from here", "Fine Location 1.2");
                final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(myactivityStores);
                dialog.setMessage("Your GPS network not enabled");
                dialog.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myactivityStores.getApplicationContext());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("GPS_enabled", true);
                        editor.apply();
                        Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        myactivityStores.startActivity(mIntent);
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    }
                });
                dialog.show();
            }
        }
    }

    /*
     * Called when new location is received
     */
    @Override
    public void onLocationChanged(Location location) {

        // Handles the first fix after onConnected requests updates: it records the position,
        // centres the camera in compact mode, installs the three click toggles and then cancels
        // the update request.
        Log.d("GoogleMaps::" , "onLocationChanged");
        mLastLocation = location;

        // mCurrLocationMarker holds the last marker that addMarkersToMap added, so that marker is
        // what gets removed here.
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Published in the static latLngNew for doJSONObject's distance fallback.
        latLngNew = latLng;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("Current Position");

        //move map camera
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // The instant move centres the camera first; this animation then zooms to level 14 around
        // that point.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(14));

        // Compact mode: only the zoom buttons work until a click expands the map.
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setScrollGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);

        // Info-window, marker and map clicks all run the same expand and shrink toggle, so any of
        // them switches between the full-screen and compact map.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                FragmentManager fragmentManager = getFragmentManager();
                if(!isMapOpen){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    if(!isDetailsOpen) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        if(mapFragment.isAdded() && v!=null && v.getParent()!=null)
                        {
                            transaction.show(mapFragment).commitAllowingStateLoss();
                            mapFrameLayout.setLayoutParams(layoutParams);
                            isMapOpen = true ;
                            isDetailsOpenWhenOpenedMap = false ;
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(true);
                            mMap.getUiSettings().setCompassEnabled(true);
                            mMap.getUiSettings().setScrollGesturesEnabled(true);
                            mMap.getUiSettings().setTiltGesturesEnabled(true);
                            mMap.getUiSettings().setRotateGesturesEnabled(true);
                            Toast.makeText(myactivityStores,
                                    "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        if(v!=null && v.getParent()!=null)
                        {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();

                            if(mapFragment.isAdded())
                            {
                                transaction.show(mapFragment).commitAllowingStateLoss();
                                mapFrameLayout.setLayoutParams(layoutParams);
                                isMapOpen = true ;
                                isDetailsOpenWhenOpenedMap = true ;
                                mMap.getUiSettings().setZoomControlsEnabled(true);
                                mMap.getUiSettings().setZoomGesturesEnabled(true);
                                mMap.getUiSettings().setCompassEnabled(true);
                                mMap.getUiSettings().setScrollGesturesEnabled(true);
                                mMap.getUiSettings().setTiltGesturesEnabled(true);
                                mMap.getUiSettings().setRotateGesturesEnabled(true);
                                Toast.makeText(myactivityStores,
                                        "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
                else {
                    // With height 2000 the compact frame is (int)(2000 / 2.3) = 869 pixels tall.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height/2.3));
                    mapFrameLayout.setLayoutParams(layoutParams);
                    if(isDetailsOpenWhenOpenedMap){
                        if(mapFragment.isAdded() && v != null && v.getParent()!=null)
                        {
                            fragmentManager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setScrollGesturesEnabled(false);
                            mMap.getUiSettings().setTiltGesturesEnabled(false);
                            mMap.getUiSettings().setRotateGesturesEnabled(false);
                            Toast.makeText(myactivityStores,
                                    "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        if(mapFragment.isAdded() && v != null && v.getParent()!=null)
                        {
                            fragmentManager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setScrollGesturesEnabled(false);
                            mMap.getUiSettings().setTiltGesturesEnabled(false);
                            mMap.getUiSettings().setRotateGesturesEnabled(false);
                            Toast.makeText(myactivityStores,
                                    "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                        }
                    }
                    isMapOpen = false ;
                }
            }
        });

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                FragmentManager fragmentManager = getFragmentManager();
                if(!isMapOpen){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    if(!isDetailsOpen) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        if(mapFragment.isAdded() && v!=null && v.getParent()!=null)
                        {
                            transaction.show(mapFragment).commitAllowingStateLoss();
                            mapFrameLayout.setLayoutParams(layoutParams);
                            isMapOpen = true ;
                            isDetailsOpenWhenOpenedMap = false ;
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(true);
                            mMap.getUiSettings().setCompassEnabled(true);
                            mMap.getUiSettings().setScrollGesturesEnabled(true);
                            mMap.getUiSettings().setTiltGesturesEnabled(true);
                            mMap.getUiSettings().setRotateGesturesEnabled(true);
                            Toast.makeText(myactivityStores,
                                    "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else
                    {
                        if(v!=null && v.getParent()!=null)
                        {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();

                            if(mapFragment.isAdded())
                            {
                                transaction.show(mapFragment).commitAllowingStateLoss();
                                mapFrameLayout.setLayoutParams(layoutParams);
                                isMapOpen = true ;
                                isDetailsOpenWhenOpenedMap = true ;
                                mMap.getUiSettings().setZoomControlsEnabled(true);
                                mMap.getUiSettings().setZoomGesturesEnabled(true);
                                mMap.getUiSettings().setCompassEnabled(true);
                                mMap.getUiSettings().setScrollGesturesEnabled(true);
                                mMap.getUiSettings().setTiltGesturesEnabled(true);
                                mMap.getUiSettings().setRotateGesturesEnabled(true);
                                Toast.makeText(myactivityStores,
                                        "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
                else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height/2.3));
                    mapFrameLayout.setLayoutParams(layoutParams);
                    if(isDetailsOpenWhenOpenedMap){
                        if(mapFragment.isAdded() && v != null && v.getParent()!=null)
                        {
                            fragmentManager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setScrollGesturesEnabled(false);
                            mMap.getUiSettings().setTiltGesturesEnabled(false);
                            mMap.getUiSettings().setRotateGesturesEnabled(false);
                            Toast.makeText(myactivityStores,
                                    "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        if(mapFragment.isAdded() && v != null && v.getParent()!=null)
                        {
                            fragmentManager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setScrollGesturesEnabled(false);
                            mMap.getUiSettings().setTiltGesturesEnabled(false);
                            mMap.getUiSettings().setRotateGesturesEnabled(false);
                            Toast.makeText(myactivityStores,
                                    "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                        }
                    }
                    isMapOpen = false ;
                }
                // Returning false keeps the map's default marker handling, so the camera also
                // centres on the marker and its info window opens.
                return false;
            }
        });
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.d("Fragments", "mMaponClick");
                FragmentManager fragmentManager = getFragmentManager();
                if(!isMapOpen){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    if(!isDetailsOpen) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        if(mapFragment.isAdded() && v!=null && v.getParent()!=null)
                        {
                            transaction.show(mapFragment).commitAllowingStateLoss();
                            mapFrameLayout.setLayoutParams(layoutParams);
                            isMapOpen = true ;
                            isDetailsOpenWhenOpenedMap = false ;
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(true);
                            mMap.getUiSettings().setCompassEnabled(true);
                            mMap.getUiSettings().setScrollGesturesEnabled(true);
                            mMap.getUiSettings().setTiltGesturesEnabled(true);
                            mMap.getUiSettings().setRotateGesturesEnabled(true);
                            Toast.makeText(myactivityStores,
                                    "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        if(v!=null && v.getParent()!=null)
                        {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();

                            if(mapFragment.isAdded())
                            {
                                transaction.show(mapFragment).commitAllowingStateLoss();
                                mapFrameLayout.setLayoutParams(layoutParams);
                                isMapOpen = true ;
                                isDetailsOpenWhenOpenedMap = true ;
                                mMap.getUiSettings().setZoomControlsEnabled(true);
                                mMap.getUiSettings().setZoomGesturesEnabled(true);
                                mMap.getUiSettings().setCompassEnabled(true);
                                mMap.getUiSettings().setScrollGesturesEnabled(true);
                                mMap.getUiSettings().setTiltGesturesEnabled(true);
                                mMap.getUiSettings().setRotateGesturesEnabled(true);
                                Toast.makeText(myactivityStores,
                                        "Click on Map to View Store List", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
                else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height/2.3));
                    mapFrameLayout.setLayoutParams(layoutParams);
                    if(isDetailsOpenWhenOpenedMap){
                        if(mapFragment.isAdded() && v != null && v.getParent()!=null)
                        {
                            fragmentManager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setScrollGesturesEnabled(false);
                            mMap.getUiSettings().setTiltGesturesEnabled(false);
                            mMap.getUiSettings().setRotateGesturesEnabled(false);
                            Toast.makeText(myactivityStores,
                                    "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        if(mapFragment.isAdded() && v != null && v.getParent()!=null)
                        {
                            fragmentManager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setScrollGesturesEnabled(false);
                            mMap.getUiSettings().setTiltGesturesEnabled(false);
                            mMap.getUiSettings().setRotateGesturesEnabled(false);
                            Toast.makeText(myactivityStores,
                                    "Click on Map to view map in Full Screen", Toast.LENGTH_SHORT).show();
                        }
                    }
                    isMapOpen = false ;
                }
            }
        });
        // Updates are cancelled here, so only the first fix after each requestLocationUpdates call
        // reaches this method.
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Copies the current visible bounds into latt and returns true. The bounds read sits in
     * finally, so it runs even if the logging throws, and it needs mMap to be set.
     */
    private boolean calleverything(){
        try {
            Log.d("All Vlaues", "Called");
        }catch (Exception e){

        }finally {
            latt = mMap.getProjection().getVisibleRegion().latLngBounds;
            Log.d("LatLang Bounds", String.valueOf(latt));
        }
        return true;
    }
    /**
     * Builds a floating action button in the fragment's context without adding it to any layout.
     */
    private FloatingActionButton getFAB(){
        FloatingActionButton floatingActionButton = new FloatingActionButton(getContext());
        Log.d("Floating Button", "FAB");
        return floatingActionButton;
    }
    /**
     * On connection, asks the fused provider for updates delivered to onLocationChanged; the
     * request is made only with fine location permission.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("GoogleMaps::" , "onConnected");
        mLocationRequest = new LocationRequest();
        // Reads the cached fused fix; the camera only moves once onLocationChanged receives a fix.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title("Current Position");
        }
            Log.d("OnConnected", "map View");
        // Interval and fastest interval are both 1000 ms with balanced power accuracy;
        // onLocationChanged cancels the request after its first fix.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        if (ContextCompat.checkSelfPermission(myactivityStores.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logs; no reconnect is attempted.
        Log.d("GoogleMaps::" , "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logs; the client stays in the static field unconnected.
        Log.d("GoogleMaps::" , "onConnectionFailed");
    }

    /*
     * Called when Map ready
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Receives the map requested in onCreateView. The map is stored and set to terrain before
        // the permission check, so it exists for marker drawing even without fine location; only
        // with permission are the my-location layer, the camera listener and an API client added.
        try {
            MapsInitializer.initialize(myactivityStores.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mMap = googleMap;
        Log.d("GoogleMaps::" , "onMapReady");
        this.mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        if (ActivityCompat.checkSelfPermission(myactivityStores, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mMap.setMyLocationEnabled(true);
        mMap.setOnCameraIdleListener(this);
        // buildGoogleApiClient disconnects and replaces any existing client, so each map-ready
        // callback starts a new connection.
        buildGoogleApiClient();
        Log.d("Map Shown","Map Shown");

    }

    /**
     * Geocodes strAddress into the first match's coordinates and keeps the result list in the
     * address field. It returns null when there is no match or the lookup fails: a null result
     * makes address.toString() throw, that exception is caught, and latlong stays null.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {
        Geocoder coder = new Geocoder(myactivityStores.getApplicationContext());
        LatLng latlong = null;

        try {
            address = coder.getFromLocationName(strAddress, 1);
            Log.d("Address", address.toString());
            if (address == null) {
                return null;
            } else {
                int size = address.size();
                if( size == 0 ) return null;
                Log.d("Size of Address", String.valueOf(size));
                Address location = address.get(0);
                location.getLatitude();
                location.getLongitude();
                latlong = new LatLng(location.getLatitude(), location.getLongitude());
                Log.d("LatLong",latlong.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return latlong;

    }

    /**
     * Adds one marker per non-null entry of latlng, titled with the name of the store at the same
     * index and tinted from markerColor. Markers already on the map are left in place;
     * setUserVisibleHint clears the map when the page is hidden.
     */
    private void addMarkersToMap() {
            Log.d("Map Clear," , "Map clear");

            Log.d("LatLong Size", String.valueOf(latlng.size()));
            Log.d("latlangVale:", latlng.toString());
            for (int i = 0; i < latlng.size(); i++){
                Log.d("latValue",String.valueOf(latlng.get(i)));
                if (latlng.get(i) != null) {
                    Log.d("latlangVale:", latlng.toString());
                    LatLng latLng = new LatLng(latlng.get(i).latitude, latlng.get(i).longitude);
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.title(storeList.get(i).getStore_name());
                    markerOptions.icon(getMarkerIcon(markerColor));
                    // Each new marker overwrites mCurrLocationMarker, so after the loop it holds
                    // the last one added; with an empty latlng it keeps its previous value.
                    mCurrLocationMarker = mMap.addMarker(markerOptions);
                }
            }

            // The result is only logged: whether that last marker lies inside the visible bounds.
            Boolean Vis = CheckVisibility(mCurrLocationMarker);
            Log.d("VVVV Markr Postions", String.valueOf(Vis));
    }

    /**
     * Converts the colour string to HSV and uses only its hue for the default marker; "#000000"
     * has hue 0, which is red, and a string Color.parseColor cannot read throws
     * IllegalArgumentException.
     */
    public BitmapDescriptor getMarkerIcon(String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    /**
     * True only when both the map and the marker exist and the marker's position lies inside the
     * current visible region; false in every other case.
     */
    private boolean CheckVisibility(Marker MM){
        if(mMap!=null && MM!=null) {
            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
            if (bounds.contains(MM.getPosition())) {
                Log.d("Posiion of Marker", MM.getId());
                return true;

            }
        }
        return false;
    }
    /*
     * Build Google API Client
     */
    protected synchronized void buildGoogleApiClient() {
        // Synchronized on this fragment; the client being replaced is disconnected before the
        // static field is overwritten. The new client uses the location API, and connect reports
        // back through onConnected or onConnectionFailed.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(myactivityStores.getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        //Connect the Client
        mGoogleApiClient.connect();
    }

    /*
     * Distance between two points, in miles for US and in kilometers otherwise
     */

    public String CalculationByDistance(LatLng StartP, LatLng EndP, String CodeLetter) {

        // SphericalUtil gives the great-circle distance in metres; it is converted, rounded to two
        // decimals with US symbols so the separator is a point, then parsed back, which drops
        // trailing zeros. So 1234.5 m gives "1.23 Km", 500 m gives "0.5 Km", and 1609.344 m in the
        // US gives "1.0 mi".
        String dis  = null;
        Log.d("Country",CodeLetter);
        DecimalFormat decimalFormat = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // "CA" and every country other than "US" use kilometres; both sides of the > 1 test append
        // " Km".
        if( CodeLetter.equals("CA")){

            double valueResult =  getKms(SphericalUtil.computeDistanceBetween(StartP,EndP));
            double valueinKM = Double.valueOf(decimalFormat.format(valueResult));

            if(valueinKM > 1 ){
                String Kilometers = String.valueOf(valueinKM).concat(" Km");
                dis = Kilometers;
            }
            else {
                String Meters = String.valueOf(valueinKM).concat(" Km");
                dis = Meters;
            }

        }else if( CodeLetter.equals("US")){

            String stringmile;
            // US distances are in miles: metres times 39.370078 inches per metre, divided by 63360
            // inches per mile.
            double valueResult =  getMiles(SphericalUtil.computeDistanceBetween(StartP,EndP));
            double valueinMiles = Double.valueOf(decimalFormat.format(valueResult));
            stringmile = String.valueOf(valueinMiles).concat(" mi");
            dis = stringmile;

        }
        else {
            double valueResult =  getKms(SphericalUtil.computeDistanceBetween(StartP,EndP));
            double valueinKM = Double.valueOf(decimalFormat.format(valueResult));

            if(valueinKM > 1 ) {
                String Kilometers = String.valueOf(valueinKM).concat(" Km");
                dis = Kilometers;
            }else{
                String Meters = String.valueOf(valueinKM).concat(" Km");
                dis = Meters;
            }

        }

        return dis;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public boolean getUserVisibleHint() {
        Log.d("VAlue Visible", "Value Visible");
        return super.getUserVisibleHint();
    }

    @Override
    public void onDestroy() {
        // Disconnecting and clearing the static client means a later instance's null checks and
        // buildGoogleApiClient start from no client.
        super.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
    }


    @Override
    public void onCameraIdle() {
        // Runs whenever the camera stops. It rebuilds storeListShort from the stores whose
        // coordinates fall inside the visible bounds and shows it through a new adapter; with none
        // visible, a hint text is added to SetNothing. With 5 stores of which 2 are on screen, the
        // list shows those 2.
        LatLngBounds latLngBounds = mMap.getProjection().getVisibleRegion().latLngBounds;
        latt = latLngBounds;
        Log.d("LatLang Bounds", String.valueOf(latt));
        // Cleared first, so the short list reflects only the current bounds.
        storeListShort.clear();
        int sizeofLatlang = latlng.size();
        Log.d("Size of LatLag",String.valueOf(sizeofLatlang));
        if( sizeofLatlang != 0 ){
            for(int i = 0; i < sizeofLatlang ; i++){
                if (latlng.get(i) != null){
                    if (latt.contains(latlng.get(i))) {
                        Log.d("Do Contain", String.valueOf(latlng.get(i)));
                        // Uses the same index into storeList as into latlng; contains relies on
                        // StoreList.equals to skip repeats.
                        StoreList storeList1 = storeList.get(i);
                        if(storeListShort.contains(storeList1)){}else
                            storeListShort.add(storeList.get(i));
                    } else {
                        Log.d("Does Not Contain", String.valueOf(latlng.get(i)));
                    }
                }
            }
        }
        if (storeListShort.size()!=0){
            // SetNothing keeps its first child; a child at index 1 is the hint added by an earlier
            // call and is removed in both branches, so at most one hint is shown.
            if(SetNothing.getChildCount()>1){
                SetNothing.removeViewAt(1);
            }
            // A new adapter over storeListShort replaces whichever adapter was set, including the
            // full-list one from onCreateView.
            storeAdapter2 = new StoreMiniAdapter(storeListShort);
            LinearLayoutManager paymentLayout2 = new LinearLayoutManager(myactivityStores.getApplicationContext());
            storerCyclerViewList.setLayoutManager(paymentLayout2);
            storerCyclerViewList.setItemAnimator(new DefaultItemAnimator());
            storerCyclerViewList.setAdapter(storeAdapter2);
        }else {
            if(SetNothing.getChildCount()>1){
                SetNothing.removeViewAt(1);
            }
            TextView view = new TextView(myactivityStores);
            view.setMinLines(2);
            view.setGravity(Gravity.CENTER);
            view.setText("No nearby locations. Tap the map, or search to find another location.");
            // The hint's text colour depends on the package name read in onCreateView.
            if(packagename.equals("com.lanvilor.app.phillypretzel")){
                view.setTextColor(getResources().getColor(R.color.colorBlack));
            }else {
                view.setTextColor(getResources().getColor(R.color.colorrewardstext));
            }
            view.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            SetNothing.addView(view);
            storeAdapter2 = new StoreMiniAdapter(storeListShort);
            LinearLayoutManager paymentLayout2 = new LinearLayoutManager(myactivityStores.getApplicationContext());
            storerCyclerViewList.setLayoutManager(paymentLayout2);
            storerCyclerViewList.setItemAnimator(new DefaultItemAnimator());
            storerCyclerViewList.setAdapter(storeAdapter2);
        }
    }
    /**
     * True when ACCESS_FINE_LOCATION is granted; coarse location alone gives false.
     */
    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(myactivityStores.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED);
    }
    /**
     * When a rationale is due, only an explanatory toast is shown and nothing is requested.
     * Otherwise the request goes through the activity with code 1, so the answer is delivered to
     * the activity's callback.
     */
    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(myactivityStores, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            Toast.makeText(myactivityStores.getApplicationContext(), "GPS permission allows us to access location data. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {

            ActivityCompat.requestPermissions(myactivityStores, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Checks ACCESS_FINE_LOCATION; PermissionChecker also takes app-op state into account, so a
     * permission turned off that way reads as not granted.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = PermissionChecker.checkSelfPermission(myactivityStores, Manifest.permission.ACCESS_FINE_LOCATION);
        Log.d("PermisionPackage",String.valueOf(result));

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles the answer to askForPermission. A denial, or an empty result array from a
        // cancelled request, is only logged. On grant with both providers off, the settings dialog
        // appears; otherwise, if no stores are loaded yet, locsetup runs and the map's location
        // layer and client are set up. This path does not call prepareStoreData.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Checking the request code of our request
        Log.d("RequestCode",String.valueOf(requestCode));
        // LOCATION and PERMISSION_REQUEST_CODE are both 1, so this matches either.
        if (requestCode == 1) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.d("Permission grated","Permission");
                LocationManager lm = (LocationManager)myactivityStores.getSystemService(Context.LOCATION_SERVICE);
                boolean gps_enabled = false;
                boolean network_enabled = false;

                try {
                    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch(Exception ex) {}

                try {
                    network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch(Exception ex) {}

                if(gps_enabled == false && network_enabled == false){
                    Log.d("Came from here", "Fine Location 1.3");
                    final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(myactivityStores);
                    dialog.setMessage("Your GPS network not enabled");
                    // Unlike the settings dialogs in setUserVisibleHint and onResume, this one
                    // does not write the GPS_enabled preference.
                    dialog.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            myactivityStores.startActivity(myIntent);

                        }
                    });
                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        }
                    });
                    dialog.show();
                    return;
                }
                else {

                    if(storeList.size()==0) {
                        try {
                            // locsetup runs before the map setup; an exception in either is
                            // logged, and the finally blocks only log.
                            locsetup();
                            if( mMap != null ){
                                if (ActivityCompat.checkSelfPermission(myactivityStores, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                                    mMap.setMyLocationEnabled(true);
                                    mMap.setOnCameraIdleListener(this);
                                    if (mGoogleApiClient == null) {
                                        buildGoogleApiClient();
                                    }
                                }

                            }
                        }catch (Exception e){
                            Log.d("Error", "Error Location");
                        }finally {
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
                Log.d("Not grated"," Permission");
            }
        }
    }
    /**
     * Offers the location settings when both GPS and network providers are off; it does nothing
     * while the locationManager field is null.
     */
    public void locsetup(){
        if(locationManager != null) {
            LocationManager lm = (LocationManager) myactivityStores.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = false;
            boolean network_enabled = false;

            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }

            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }

            if (gps_enabled == false && network_enabled == false) {
                android.support.v7.app.AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= 21) {
                    builder = new android.support.v7.app.AlertDialog.Builder(myactivityStores, R.style.AppCompatAlertDialogStyle);
                } else {
                    builder = new android.support.v7.app.AlertDialog.Builder(myactivityStores);
                }
                builder.setMessage("GPS is not enabled, Want to Enable the Settings? Cancel will not show you the near by stores")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                                // The settings screen is started from the fragment; Cancel only
                                // closes the dialog.
                                startActivity(intent);

                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.show();
            }
        }

    }

    public void setup() {
    }
    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Returns the most accurate cached fix across the enabled providers; accuracy is a radius in
     * metres, so a GPS fix of 12 m beats a network fix of 30 m. Providers without a cached fix are
     * skipped, and the result is null when none has one or when neither location permission is
     * granted.
     */
    private Location getLastKnownLocation() {
        LocationManager mLocationManager = (LocationManager)myactivityStores.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            // Permission is checked before each getLastKnownLocation call, which throws
            // SecurityException without it.
            if (ActivityCompat.checkSelfPermission(myactivityStores, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(myactivityStores, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                return null;
            }
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Turns one store object into coordinates in latlng and a StoreList entry with a distance
     * string, using the fused fix, latLngNew or the location argument as the origin. Stores
     * without table service add nothing to either list.
     */
    private void doJSONObject(JSONObject jsonObject, Location location, Location myLastLoc, String countryCode){
        String strtName = null, strtAddress = null, strtId = null, phoneNumber = null, storeWebsite = null;
        JSONObject objectinner = null; double lat = 0; double lng = 0; boolean enabled_table_service = false;

        try { // read the store fields
            // Fields are read in this order inside one try; the first missing key throws and
            // leaves that field and every later one at its default, so a store lacking phone or
            // website ends with enabled_table_service false and is dropped.
            strtName = jsonObject.getString("store_name");
            strtAddress = jsonObject.getString("store_address");
            strtId = jsonObject.getString("store_id");
            phoneNumber = jsonObject.getString("phone");
            storeWebsite = jsonObject.getString("website");
            // getBoolean throws when the key is missing, so only a store with an explicit true for
            // enabled_table_service passes.
            enabled_table_service = jsonObject.getBoolean("enabled_table_service") ? jsonObject.getBoolean("enabled_table_service") : false;
            // A store without a location object keeps latitude and longitude 0 and is placed at
            // 0,0.
            if (jsonObject.has("location")) {
                objectinner = jsonObject.getJSONObject("location");
                lat = objectinner.getDouble("lat");
                lng = objectinner.getDouble("lng");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if( enabled_table_service ) { 
            // Kept when no distance is computed, for example when only coarse location is granted
            // and the fine-location checks below fail.
            String strDistance  = "0 km";
            LatLng latLngAddress = new LatLng(lat, lng);
            LatLng origin = new LatLng(location.getLongitude(), location.getLatitude());
            Log.d("Values of Address", String.valueOf(latLngAddress));
            // Added before storeList so the two lists stay index-aligned.
            latlng.add(latLngAddress); // add to the latlang

            if ( latLngAddress != origin) {
                if (ActivityCompat.checkSelfPermission(myactivityStores, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(myactivityStores, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (isReadStorageAllowed()) {

                    // With the fused fix present, the distance runs from it to the store; mlat and
                    // mlon keep its coordinates.
                    if (myLastLoc != null ) {
                        mlat = myLastLoc.getLatitude();mlon = myLastLoc.getLongitude();
                        Log.d("Through One","Through One");
                        l1 = new LatLng(mlat, mlon);
                        DownloadDataCal DDC0 = null;
                        if (isReadStorageAllowed()) {
                            DDC0 = new DownloadDataCal( l1, latLngAddress, countryCode);
                            // doInBackground is called directly, so the distance is computed
                            // synchronously and returned here.
                            strDistance = DDC0.doInBackground();
                        }
                        Log.d("Distance points", strDistance);
                    } else {
                        // Without a fused fix, the distance runs from the store to latLngNew if
                        // onLocationChanged has set it, otherwise to the location argument's
                        // coordinates, which prepareStoreData never passes as null.
                        l1 = new LatLng(mlat, mlon);
                        DownloadDataCal DDC0 = null;
                        if (isReadStorageAllowed()) {
                            if (latLngNew != null) {
                                DDC0 = new DownloadDataCal( latLngAddress, latLngNew, countryCode);
                                strDistance = DDC0.doInBackground();
                            } else {
                                LocationManager mLocationManager = (LocationManager)myactivityStores.getSystemService(Context.LOCATION_SERVICE);
                                mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                LatLng latLngOriginAtngPostition = new LatLng(location.getLatitude(), location.getLongitude());
                                DDC0 = new DownloadDataCal( latLngAddress, latLngOriginAtngPostition, countryCode);
                                strDistance = DDC0.doInBackground();
                            }
                        }
                        Log.d("Distance points", strDistance);
                    }
                }
            }

            // Constructed with name, address, id, phone, website, distance text and the store's
            // latitude and longitude.
            StoreList StoreList1 = new StoreList(strtName, strtAddress, strtId, phoneNumber, storeWebsite, strDistance, latLngAddress.latitude, latLngAddress.longitude);
            storeList.add(StoreList1); // add to the store list


        }


    }

    /**
     * Parses a store the same way as doJSONObject but with the distance fixed at "0 km". The flag
     * comes from storeTableService and defaults to false when that key is absent, so such a store
     * is dropped without an exception.
     */
    private void doJSONObjectWithoutLoc(JSONObject jsonObject){
        String strtName = null, strtAddress = null, strtId = null, phoneNumber = null, storeWebsite = null;
        JSONObject objectinner = null; double lat = 0; double lng = 0; boolean enabled_table_service = false;

        try { // read the store fields
            strtName = jsonObject.getString("store_name");
            strtAddress = jsonObject.getString("store_address");
            strtId = jsonObject.getString("store_id");
            phoneNumber = jsonObject.getString("phone");
            storeWebsite = jsonObject.getString("website");
            enabled_table_service = (jsonObject.has("storeTableService")) ? jsonObject.getBoolean("storeTableService") : false;
            if (jsonObject.has("location")) {
                objectinner = jsonObject.getJSONObject("location");
                lat = objectinner.getDouble("lat");
                lng = objectinner.getDouble("lng");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if( enabled_table_service ){
            String strDistance  = "0 km";
            LatLng latLngAddress = new LatLng(lat, lng);
            Log.d("Values of Address", String.valueOf(latLngAddress));
            latlng.add(latLngAddress); // add to the latlang

            StoreList StoreList1 = new StoreList(strtName, strtAddress, strtId, phoneNumber, storeWebsite, strDistance, latLngAddress.latitude, latLngAddress.longitude);
            storeList.add(StoreList1); // add to the store list

        }
    }

    /* To get the Distance in KM*/
    public double getKms(double meters)
    {
        // For example, 2500 m gives 2.5 km.
        double kilometer = (meters/1000);// meters to km
        return kilometer;
    }

    /* To get the Distance in Miles*/
    public double getMiles(double meters)
    {
        // For example, 5000 m gives 196850.39 inches, which is about 3.107 miles.
        double miles = (meters * 39.370078) / 63360;// meters to miles
        return miles;
    }

    /**
     * Holds one store's JSON and the two fixes for doJSONObject. Callers in this file invoke
     * doInBackground directly, so it runs on the caller's thread; its varargs parameter is ignored
     * in favour of the constructor fields.
     */
    private class DivideData extends AsyncTask<JSONObject, Void, String> {
        JSONObject jsonObject ; Location location; Location myLastLoc; String countryCode;
        public DivideData(JSONObject jsonObject, Location location, Location myLastLoc, String countryCode){
            this.jsonObject = jsonObject;
            this.location = location;
            this.myLastLoc = myLastLoc;
            this.countryCode = countryCode;
        }
        @Override
        protected String doInBackground(JSONObject... params) {
            doJSONObject(jsonObject ,location, myLastLoc, countryCode) ;
            return  null;

        }

    }

    /**
     * Holds one store's JSON for doJSONObjectWithoutLoc; like DivideData it is run by calling
     * doInBackground directly, on the caller's thread.
     */
    private class DivideDataWithoutLoc extends AsyncTask<JSONObject, Void, String> {
        JSONObject jsonObject ;
        public DivideDataWithoutLoc(JSONObject jsonObject){ this.jsonObject = jsonObject; }
        @Override
        protected String doInBackground(JSONObject... params) {
            doJSONObjectWithoutLoc(jsonObject) ;
            return null;}
    }

    /**
     * Returns CalculationByDistance's text from doInBackground, which doJSONObject calls directly
     * to get the distance back synchronously.
     */
    private class DownloadDataCal extends AsyncTask<LatLng, Void, String> {
        LatLng origin; LatLng destination; String countryCode ;
        public DownloadDataCal(LatLng origin, LatLng destination, String countryCode) {
            this.origin = origin;
            this.destination = destination;
            this.countryCode = countryCode;
        }
        @Override
        protected String doInBackground(LatLng... params) {
            return CalculationByDistance(origin, destination, countryCode);
        }
    }
    /**
     * Wraps addMarkersToMap; callers invoke doInBackground directly from main-thread callbacks, so
     * the markers are added before the call returns.
     */
    private class DownloadData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            addMarkersToMap();
            return null;
        }

    }
}
