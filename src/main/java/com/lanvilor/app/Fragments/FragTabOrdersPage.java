/*
 * Runs the ordering tab. It shows a map of stores that can take orders, highlights the nearest one
 * or the one the user tapped, and on confirmation checks that store's holidays and fetches its
 * menu headers before opening SelectStoreOrderPage. Store data comes from a Volley request and is
 * parsed into the parallel lists storeList and latlng, drawn as markers, and reduced to one
 * highlighted store by comparing parsed distance strings; with fine location the distances come
 * from the device position, and without it they stay "0 km". The chosen stores live in static
 * fields that outlive a view rebuild and are cleared only in onDestroy. Every response handler
 * saves a newer token from the "at" field or the "a_t" error header into the default
 * SharedPreferences before acting on the payload.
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
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.lanvilor.app.Activity.LastTenOrdersPage;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Activity.SelectStoreOrderPage;
import com.lanvilor.app.Classes.HolidayClass;
import com.lanvilor.app.List.GetStoreList;
import com.lanvilor.app.List.HolidayListClass;
import com.lanvilor.app.List.HolidayShortClass;
import com.lanvilor.app.List.StoreList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetCartItems;
import com.lanvilor.app.Volley.GetLastTransRequest;
import com.lanvilor.app.Volley.GetMenuHeaders;
import com.lanvilor.app.Volley.GoogleDistanceRequest;
import com.lanvilor.app.Volley.HolidayRequest;
import com.lanvilor.app.Volley.JsonObjectRequestVolleyGET;
import com.lanvilor.app.Volley.TempCloseStoreRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own map, API-client and location listener, so `this` is what getMapAsync,
 * the GoogleApiClient builder, requestLocationUpdates and setOnCameraIdleListener receive. The
 * hosting activity must implement moveToJoinNow, because onAttach casts it unconditionally.
 */
public class FragTabOrdersPage extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnCameraIdleListener {

    /**
     * Has the same value as LOCATION, which is the request code askForPermission passes to
     * requestPermissions. onRequestPermissionsResult switches on this constant, so the two values
     * must stay equal or the permission answer falls through the switch unhandled.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final Integer LOCATION=1 ;
    private View rootView;
    private LinearLayout calorieslayoutOrders,caloriesLayoutOP;
    private JSONObject jsonstore_menu;
    private String packagename;
    private Button selectstorebtn,selectorderhistory;
    private String storetoken;
    /**
     * Static, so every instance shares it; onCreateView resets it each time a view is built, and
     * the marker methods turn it into a hue through getMarkerIcon.
     */
    private static String markercolor;
    private LinearLayout mapFrameLayout;
    private Marker mCurrLocationMarker;
    /**
     * Index into storeList of the marker tapped last, or -1 before any tap. Being static it
     * survives view rebuilds and new instances. The click handler redraws the marker at this index
     * before highlighting the new one, so it must be a valid storeList index whenever it is not
     * -1.
     */
    private static int previousindex = -1;
    /**
     * Holds the selected store's holidays, refilled by each holiday response and read by
     * checkHoliday.
     */
    private List<HolidayClass> holidayClasses = new ArrayList<>();
    /**
     * Holidays from holidayClasses that fall between today and the coming Sunday, refilled by
     * checkHoliday and handed to holidayShortClass.
     */
    private List<HolidayClass> holidayShortList = new ArrayList<>();
    /**
     * Receives the full holiday list in the holiday response handler; it is replaced by a new
     * holder on every onCreateView.
     */
    private HolidayListClass holidayListClass;
    private HolidayShortClass holidayShortClass;

    private FrameLayout changelayout;

    /**
     * Static activity reference taken in onCreate. Permission checks, store parsing and several
     * dialogs use it instead of getActivity(), so it stays pointing at the activity that created
     * the latest instance.
     */
    private static Activity myactivity;

    private TextView storeNameTxt,storeAddTxt1,storeAddTxt2,storekms;
    /**
     * Device position as a LatLng, set in doJSONObject from the fused last location and used as
     * the start point of that store's distance.
     */
    LatLng myLatLng;
    private LocationManager locationManager;
    private GoogleMap mMap;

    private SupportMapFragment mapFragment;
    /**
     * Static client shared by all instances; the three callers build it only while it is null, and
     * every FusedLocationApi call here passes it in.
     */
    private static GoogleApiClient mGoogleApiClient;
    /**
     * mLastLocation is written by onConnected and onLocationChanged; mLastLoc by onMapReady and
     * doJSONObject, where it supplies the start point of each store distance.
     */
    private Location mLastLoc, mLastLocation;
    /**
     * Created fresh in onConnected each time the client connects, then configured there before
     * updates are requested.
     */
    private LocationRequest mLocationRequest;
    /**
     * neareststore is set by addMarkersToMap(int) for whatever store it highlights, either the
     * nearest after a load or a tapped one; selectedstore is set only by a marker tap and cleared
     * after the menu download. The select button prefers selectedstore, and onDestroy clears both.
     */
    private static StoreList neareststore =null, selectedstore = null;
    /**
     * Set in onAttach from the host activity and called by the signed-out history button.
     */
    private moveToJoinNow movetoJoinNow;
    /**
     * Count of stores with an available menu from checkStores; exactly 1 switches the select
     * button to the start-new-order label.
     */
    private static int nooforders = 0;
    /**
     * Filled in response order by the store parsers. latlng gets each store's position at the same
     * index, and addMarkersToMap() titles marker l with storeList.get(l), so both lists must grow
     * together.
     */
    private List<StoreList> storeList = new ArrayList<>();
    private List<LatLng> latlng = new ArrayList<>();
    private List<String> storeListkms = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Orders","onCreate");
        Log.d("Testing", "onCreateOrders");
        // Captured before any view exists; the static field is the context that later callbacks
        // and the store parsing use.
        myactivity = getActivity();
        // Map initialisation can throw when Google Play services is unavailable; the failure is
        // only logged so the fragment is still created.
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        }
        catch (Exception e)
        {
            Log.d("Google play services", "Not available");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("GoogleMaps::","onCreateView");
        // rootView is kept between calls, so a view still attached to an earlier parent is
        // detached before a new one is inflated into its place.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {

            rootView = inflater.inflate(R.layout.frag_tab_orders_page, container, false);
            // The map fragment is looked up and getMapAsync called only while mapFragment is null;
            // onMapReady then supplies mMap. Later view creations keep the first
            // SupportMapFragment reference and do not ask for the map again.
            if (mapFragment == null) {
                mapFragment = (SupportMapFragment) getChildFragmentManager()
                        .findFragmentById(R.id.map_store_select);
                mapFragment.getMapAsync(this);
            }

        }catch (Exception e)
        {
        }

        Log.d("Testing", "onCreateViewOrders");

        // The container that onResume, the cart handlers and prepareData use to add or remove the
        // FragGotoOrders child.
        changelayout=(FrameLayout)rootView.findViewById(R.id.fragment_change_orders) ;
        mapFrameLayout = (LinearLayout) rootView.findViewById(R.id.mapselect_layout);

        storeNameTxt = (TextView) rootView.findViewById(R.id.store_sel_name_id);
        storeAddTxt1 = (TextView) rootView.findViewById(R.id.store_sel_address_line1);
        storeAddTxt2 = (TextView) rootView.findViewById(R.id.store_sel_address_line2);
        storekms = (TextView) rootView.findViewById(R.id.store_sel_kms);
        selectstorebtn = (Button) rootView.findViewById(R.id.select_store_btn);
        selectorderhistory=(Button)rootView.findViewById(R.id.select_order_history);

        // Heavy face for the store name, distance and both buttons, light face for the two address
        // lines; createFromAsset throws if the font file is absent from assets.
        Typeface face=Typeface.createFromAsset(getResources().getAssets(),"AvenirLTStd-Heavy.otf");
        storeNameTxt.setTypeface(face);
        storekms.setTypeface(face);
        selectstorebtn.setTypeface(face);
        selectorderhistory.setTypeface(face);

        Typeface face1=Typeface.createFromAsset(getResources().getAssets(),"AvenirLTStd-Light.otf");
        storeAddTxt1.setTypeface(face1);
        storeAddTxt2.setTypeface(face1);

        // The package name picks the colour scheme below and, in the marker methods, which marker
        // icons are used.
        packagename=myactivity.getPackageName();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
        // The field is later overwritten by each response handler with that response's token, so
        // it does not always match the stored preference.
        storetoken = pref.getString("Token", "");
        // Three schemes: the first package name checked keeps the layout's colours, the second
        // gets white text plus a themed select button, and every other package gets white text
        // only.
        if(packagename.equals("com.lanvilor.app.phillypretzel")) {
            // keeps the layout's own colors
        }
        else if(packagename.equals("com.lanvilor.app.pop"))
        {
            storeNameTxt.setTextColor(getResources().getColor(R.color.colorWhite));
            storeAddTxt1.setTextColor(getResources().getColor(R.color.colorWhite));
            storeAddTxt2.setTextColor(getResources().getColor(R.color.colorWhite));
            selectstorebtn.setBackgroundColor(getResources().getColor(R.color.coloryellowThemePop));
            selectstorebtn.setTextColor(getResources().getColor(R.color.colorPrimaryMain));

        }
        else {
            storeNameTxt.setTextColor(getResources().getColor(R.color.colorWhite));
            storeAddTxt1.setTextColor(getResources().getColor(R.color.colorWhite));
            storeAddTxt2.setTextColor(getResources().getColor(R.color.colorWhite));
        }

        // Reset on every view creation; black converts to hue 0 in getMarkerIcon, so markers drawn
        // with markercolor use the default marker at hue 0.
        markercolor="#000000";
        // New holders for each view; the holiday lists handed to them are the fragment-level
        // fields, which are not recreated here.
        holidayListClass = new HolidayListClass();
        holidayShortClass = new HolidayShortClass();

        // Queued before the view is returned; its response only relabels selectstorebtn, which is
        // already bound above.
        checkStores();
        return rootView;
    }

    /**
     * Asks the server how many stores have a menu available and labels the select button from the
     * count. The request is a JSON GET carrying the token read at send time, with no cache and an
     * initial timeout of 0 ms.
     */
    private void checkStores() {


        // The error pattern every request in this class repeats: save any token from the "a_t"
        // header, then parse the body as JSON with errorCode and errorMessage. T002 opens
        // LoginPage and finishes the activity; any other code is shown as "code newline message"
        // in an alert. A null error, or an error with no network response, shows a Server Down
        // toast.
        com.android.volley.Response.ErrorListener ErrorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            // Saved before the body is parsed, so a refreshed token is kept even
                            // when the body is not valid JSON.
                            String newToken = error.networkResponse.headers.get("a_t");
                            if (newToken != null) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", newToken);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                // The body is decoded twice, once with the platform charset and
                                // once as UTF-8; only the first string is parsed, the second is
                                // only logged.
                                String bodyResponse = new String(error.networkResponse.data);
                                byte[] responseData = error.networkResponse.data;
                                String bodyResponseTest = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> responseHeaders = error.networkResponse.headers;
                                try {
                                    Log.d("boddy",bodyResponseTest);
                                    Log.d("Map ", String.valueOf(responseHeaders));
                                    Log.d("Boby:::::::::",bodyResponse);
                                    Log.d("Body Error", String.valueOf(responseData));
                                    // A body without errorMessage or errorCode throws
                                    // JSONException here and no alert or redirect happens; the
                                    // exception is only printed.
                                    JSONObject obj = new JSONObject(bodyResponse);
                                    String errorMessage = obj.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);
                                    String errorCode = obj.getString("errorCode");
                                    String fullError = errorCode + "\n" + errorMessage;
                                    // T002 ends the session on this screen: LoginPage is started
                                    // and the hosting activity finished, so the user is taken back
                                    // to sign in.
                                    if(errorCode.equals("T002"))
                                    {
                                        Intent signinintent = new Intent(getActivity(), LoginPage.class);
                                        startActivity(signinintent);
                                        Toast.makeText(getActivity(),"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                    else {
                                        AlertDialog alertDialog;
                                        // The dialog theme is used only from API 21 on; older
                                        // versions get the default dialog style.
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        }
                                        // Setting Dialog Title
                                        alertDialog.setTitle("Error !!");

                                        // Setting Dialog Message
                                        alertDialog.setMessage(fullError);

                                        // The OK button's listener is empty; pressing it only
                                        // closes the alert.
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
                    // Reached when Volley passes no error object or one without a response.
                    Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        com.android.volley.Response.Listener<JSONObject> SuccessListener = new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Every success body carries a token under "at". A body without it throws
                // JSONException here, before the status is read, so the whole response is dropped.
                if (response != null) {
                    try {
                        String attoken = response.getString("at");

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        String retrivetoken = pref.getString("Token", "Setit");
                        // Only a token longer than 4 characters that differs from the stored one
                        // replaces it; for example an empty "at" value leaves the saved token
                        // untouched.
                        if(attoken.length()>4) {
                            if (!retrivetoken.equals(attoken)) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", attoken);
                                editor.apply();
                            }
                        }

                        // The payload is nested under "all"; statusCode 0 means success, and any
                        // other code is only logged without changing the button.
                        JSONObject jobj = response.getJSONObject("all");
                        int statcode = jobj.getInt("statusCode");
                        if (statcode == 0) {
                            JSONObject jobject = jobj.getJSONObject("data");
                            // One available store gives START NEW ORDER; zero or two and more give
                            // SELECT THIS STORE.
                            nooforders=jobject.getInt("num_of_menu_available_stores");
                            if(nooforders==1)
                            selectstorebtn.setText("START NEW ORDER");
                            else
                              selectstorebtn.setText("SELECT THIS STORE");



                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };
        // The token is read again at send time, with "Setup" as the fallback when none has been
        // stored yet.
        SharedPreferences pref2 = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String storetoken1 = pref2.getString("Token", "Setup");
        String storeurl = "https://api.rewards.example:7293/api/mobile/".concat("store/menu_available_list_number");
        Log.d("Url", storeurl);
        JsonObjectRequestVolleyGET riq = new JsonObjectRequestVolleyGET(storeurl, null, storetoken1, SuccessListener, ErrorListener);
        riq.setShouldCache(false);
        // Initial timeout of 0 ms with Volley's default retry count and backoff multiplier.
        riq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        riq.setShouldCache(false);
        // Queued on the application-wide queue under this fragment's tag.
        MyApplication.getInstance().addToRequestQueue(riq, "FragTabOrdersPage");
    }

    /**
     * Shows a blocking spinner and asks the status endpoint whether store st_id is temporarily
     * closed. Status REGULAR, and any value other than CLOSED, continues to
     * checkforholidayanddownloadMenuData; CLOSED stops the flow with an alert whose message
     * depends on closed_end_time.
     */
    private JSONObject checkTempCloseStore(final String st_id) {

        Log.d("Downloading it", "Again");
        Log.d("Downloading it", st_id);
        final ProgressDialog progressbar;
        // The themed ProgressDialog is used only from API 21; earlier versions get the plain one.
        if (Build.VERSION.SDK_INT < 21) {
            progressbar = new ProgressDialog(getActivity());

        } else {
            progressbar = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        // Not cancelable, so the spinner stays on screen until one of the response handlers
        // dismisses it.
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();
        com.android.volley.Response.ErrorListener ErrorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Dismissed before any error branch, so no error path leaves the spinner showing.
                progressbar.dismiss();

                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String newToken = error.networkResponse.headers.get("a_t");
                            if (newToken != null) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", newToken);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String bodyResponse = new String(error.networkResponse.data);
                                byte[] responseData = error.networkResponse.data;
                                String bodyResponseTest = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> responseHeaders = error.networkResponse.headers;
                                try {
                                    Log.d("boddy",bodyResponseTest);
                                    Log.d("Map ", String.valueOf(responseHeaders));
                                    Log.d("Boby:::::::::",bodyResponse);
                                    Log.d("Body Error", String.valueOf(responseData));
                                    JSONObject obj = new JSONObject(bodyResponse);
                                    String errorMessage = obj.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);
                                    String errorCode = obj.getString("errorCode");
                                    String fullError = errorCode + "\n" + errorMessage;
                                    if(errorCode.equals("T002"))
                                    {
                                        Intent signinintent = new Intent(getActivity(), LoginPage.class);
                                        startActivity(signinintent);
                                        Toast.makeText(getActivity(),"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                    else {
                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        }
                                        // Setting Dialog Title
                                        alertDialog.setTitle("Error !!");

                                        // Setting Dialog Message
                                        alertDialog.setMessage(fullError);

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
                    Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        Response.Listener<String> SuccessListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        progressbar.dismiss();
                        Log.d("Response Looking:::", response.toString());
                        JSONObject object = new JSONObject(response);


                        // The field storetoken is overwritten with this response's token before it
                        // is compared with the saved one.
                        storetoken = object.getString("at");
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        String retrivetoken = pref.getString("Token", "Setit");
                        if(storetoken.length()>4) {
                            if (!retrivetoken.equals(storetoken)) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", storetoken);
                                editor.apply();
                            }
                        }

                        JSONObject jobj = object.getJSONObject("all");
                        int statcode = jobj.getInt("statusCode");
                        if (statcode == 0) {
                            // The status payload is kept in the field jsonstore_menu, the same
                            // field downloadMenuData later fills with menu headers.
                            jsonstore_menu = jobj.getJSONObject("data");
                            Log.d("JSON Store Menu", jsonstore_menu.toString());
                            progressbar.dismiss();
                            String storeStats = jsonstore_menu.getString("status");


                            // REGULAR and any unrecognised status both proceed to the holiday
                            // check; only the exact string CLOSED stops here.
                            if (storeStats.equals("REGULAR")) {
                                checkforholidayanddownloadMenuData(st_id);
                            }
                            else if (storeStats.equals("CLOSED")) {

                                AlertDialog alertDialog;
                                if (Build.VERSION.SDK_INT >= 21) {
                                    alertDialog = new AlertDialog.Builder(myactivity,R.style.AppCompatAlertDialogStyle).create();
                                } else {
                                    alertDialog = new AlertDialog.Builder(myactivity).create();
                                }


                                // A white, centred TextView replaces the dialog's own title, so
                                // setTitle is not used for this alert.
                                TextView title = new TextView(myactivity);
                                title.setGravity(Gravity.CENTER);
                                title.setTextSize(18);
                                title.setTextColor(Color.WHITE);
                                title.setPadding(10, 45, 10, 10);
                                title.setText("Store Temporarily Closed");

                                alertDialog.setCustomTitle(title);

                                // The OK listener is empty; dismissing the alert leaves the user
                                // on the map with nothing ordered.
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });

                                // Three outcomes for the message: a missing or empty
                                // closed_end_time gives the generic closed text, a value
                                // closerString can slice gives the reopen sentence, and any
                                // exception while building it falls back to the generic text.
                                if (jsonstore_menu.has("closed_end_time")) {
                                    String chkTimeClose = jsonstore_menu.getString("closed_end_time");
                                    if (chkTimeClose.equals("")) {
                                        alertDialog.setMessage("This Store is Temporarily Closed");

                                        alertDialog.show();
                                    } else {
                                        SimpleDateFormat dfs = new SimpleDateFormat("H:mm");
                                        try {
                                            // closerString slices fixed character positions, so a
                                            // value shorter than 16 characters throws and lands in
                                            // the catch below.
                                            String msgToSend = closerString(chkTimeClose);
                                            alertDialog.setMessage(msgToSend);

                                            alertDialog.show();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            alertDialog.setMessage("This Store is Temporarily Closed");

                                            alertDialog.show();
                                        }
                                    }
                                }
                                 else {
                                    alertDialog.setMessage("This Store is Temporarily Closed");

                                    alertDialog.show();
                                }

                            }
                            else {

                                // Any status besides REGULAR and CLOSED is treated like REGULAR.
                                checkforholidayanddownloadMenuData(st_id);
                            }
                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        String u1;
        u1 = "https://api.rewards.example:7293/api/mobile/".concat("store/temporarily_closed_status?store_id="+st_id);
        Log.d("Url", u1);
        // The status request is built without a token argument, unlike the holiday, menu and cart
        // requests.
        TempCloseStoreRequest tempstore = new TempCloseStoreRequest(u1, SuccessListener, ErrorListener);
        tempstore.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(tempstore, "FragTabOrdersPage");
        return jsonstore_menu;
    }

    /**
     * Fetches store st_id's holidays, records in SharedPreferences whether today is one of them,
     * then chains into downloadMenuData for the same store. The closure check of the select button
     * calls this for an open store; the menu download happens only if this response parses without
     * error.
     */
    private void checkforholidayanddownloadMenuData(final String st_id) {
        Log.d("Downloading it", "Again");
        final ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < 21) {
            progressbar = new ProgressDialog(getActivity());

        } else {
            progressbar = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // A second spinner; downloadMenuData shows its own as soon as this one is dismissed.
        progressbar.show();

        com.android.volley.Response.ErrorListener ErrorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressbar.dismiss();

                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String newToken = error.networkResponse.headers.get("a_t");
                            if (newToken != null) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", newToken);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String bodyResponse = new String(error.networkResponse.data);
                                byte[] responseData = error.networkResponse.data;
                                String bodyResponseTest = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> responseHeaders = error.networkResponse.headers;
                                try {
                                    Log.d("boddy",bodyResponseTest);
                                    Log.d("Map ", String.valueOf(responseHeaders));
                                    Log.d("Boby:::::::::",bodyResponse);
                                    Log.d("Body Error", String.valueOf(responseData));
                                    JSONObject obj = new JSONObject(bodyResponse);
                                    String errorMessage = obj.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);
                                    String errorCode = obj.getString("errorCode");
                                    String fullError = errorCode + "\n" + errorMessage;
                                    if(errorCode.equals("T002"))
                                    {
                                        Intent signinintent = new Intent(getActivity(), LoginPage.class);
                                        startActivity(signinintent);
                                        Toast.makeText(getActivity(),"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                    else {
                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        }
                                        // Setting Dialog Title
                                        alertDialog.setTitle("Error !!");

                                        // Setting Dialog Message
                                        alertDialog.setMessage(fullError);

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
                    Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        Response.Listener<String> SuccessListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a parse failure cannot leave this spinner up.
                progressbar.dismiss();
                if (response != null) {
                    try {

                        JSONObject object = new JSONObject(response);


                        // The response token replaces the saved one under the same
                        // more-than-4-characters rule as checkStores.
                        storetoken = object.getString("at");
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
                        String retrivetoken = pref.getString("Token", "Setit");
                        if(storetoken.length()>4) {
                            if (!retrivetoken.equals(storetoken)) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", storetoken);
                                editor.apply();
                            }
                        }


                        // statusCode 0 continues to holidays and the menu; any other code only
                        // logs, and the order flow stops here.
                        JSONObject jobj = object.getJSONObject("all");
                        int statcode = jobj.getInt("statusCode");
                        Log.d("All Data", jobj.toString());
                        if (statcode == 0) {
                            JSONObject response1 = jobj.getJSONObject("data");
                            Log.d("JSON Store Menu", response1.toString());

                            // The store_id echoed in the response, not st_id, is stamped on every
                            // holiday built below.
                            String storeid = response1.getString("store_id");

                            JSONArray jsonArrayholiday = response1.getJSONArray("holidays");
                            int lengholiday = jsonArrayholiday.length();
                            holidayClasses.clear();
                            holidayShortList.clear();
                            // date, description and repeat are required; a holiday missing any of
                            // them throws JSONException, which ends this handler, including the
                            // menu download. name is optional and defaults to an empty string.
                            for (int fg = 0; fg < lengholiday; fg++) {
                                JSONObject holiday = jsonArrayholiday.getJSONObject(fg);
                                String dateHoliday = holiday.getString("date");
                                String descHoliday = holiday.getString("description");
                                boolean repHoliday = holiday.getBoolean("repeat");

                                String nameholiday = "";

                                if (holiday.has("name")) {
                                    nameholiday = holiday.getString("name");
                                }
                                HolidayClass holidayClass = new HolidayClass(storeid, descHoliday, dateHoliday, repHoliday, nameholiday);
                                holidayClasses.add(holidayClass);
                                Log.d("holiday:", dateHoliday + "  " + descHoliday + "  " + repHoliday);
                            }

                            // The store's holiday list is handed to its holder before the
                            // week filter runs.
                            holidayListClass.setHolidayClasses(holidayClasses);
                            // Dates from today through Sunday; for example on a Thursday the list
                            // holds Thursday, Friday, Saturday and Sunday.
                            List<Date> dateList = getNoofDaysForWeek();
                            // checkHoliday returns the holiday date strings as they came from the
                            // server, or the matched week date for a repeating holiday.
                            final List<String> holidays = checkHoliday(dateList);

                            Calendar c = Calendar.getInstance();
                            Date today = c.getTime();
                            // The same yyyy/MM/dd layout checkHoliday uses, so plain string
                            // equality decides whether today is a holiday.
                            SimpleDateFormat dfs = new SimpleDateFormat("yyyy/MM/dd");
                            String todaysDate = dfs.format(today);

                            // Stops at the first holiday equal to today and stores TodayHoliday
                            // true with that date; every non-matching entry before it writes
                            // false. For example with two holidays where the second is today, the
                            // first pass writes false and the second writes true and breaks. With
                            // no holidays in the week the body never runs and TodayHoliday keeps
                            // the false written just before it.
                            PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).edit().putBoolean("TodayHoliday", false).apply();
                            for (int hh = 0; hh < holidays.size(); hh++) {
                                if (todaysDate.equals(holidays.get(hh))) {

                                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPref.edit();

                                    editor.putBoolean("TodayHoliday", true);
                                    editor.putString("TodayHolidayDate", holidays.get(hh));
                                    editor.apply();
                                    break;
                                }
                                else
                                {
                                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPref.edit();
                                    editor.putBoolean("TodayHoliday", false);
                                    editor.apply();
                                }
                            }

                            // The menu request starts only after the TodayHoliday flag has been
                            // written, so it is already set when the order page opens.
                            downloadMenuData(st_id);
                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        // Token read at send time, with the string "Null" as fallback.
        SharedPreferences pref3 = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        String storetoken3 = pref3.getString("Token", "Null");
        String u1;
        u1 = "https://api.rewards.example:7293/api/mobile/".concat("store/holidays/info?store_id="+st_id);
        Log.d("Url", u1);

        HolidayRequest holidayRequest = new HolidayRequest(storetoken3,u1,SuccessListener, ErrorListener);
        holidayRequest.setShouldCache(false);
        // Queued under the tag LocationPage rather than this fragment's tag.
        MyApplication.getInstance().addToRequestQueue(holidayRequest,"LocationPage");

    }

    /**
     * Matches holidayClasses against the given dates and returns the holiday date strings that
     * fall on them. Repeating holidays compare only month and day, so they match in any year;
     * others must match the whole yyyy/MM/dd string. Each match also appends a copy of the holiday
     * to holidayShortList, and the list then goes to holidayShortClass.
     */
    private List<String> checkHoliday(List<Date> dateList) {

        java.util.List<String> holiudaysHTML = new ArrayList<>();

        List<String> weekDates = new ArrayList<>();

        final int size = dateList.size();
        Log.d("SizeOfWeek", String.valueOf(size));
        for (int i = 0; i < size; i++) {
            Log.d("dates:::::", String.valueOf(dateList.get(i)));
            // Server holiday dates must use this same yyyy/MM/dd layout for the string comparisons
            // below to match anything.
            String df = new SimpleDateFormat("yyyy/MM/dd").format(dateList.get(i));
            weekDates.add(df);
        }
        int  lengWeek = weekDates.size();

        // Outer loop over every stored holiday, inner loop over the week, so the work is holidays
        // times days, at most seven days.
        int lengHoliday = holidayClasses.size();
        for (int m = 0; m < lengHoliday; m++) { //Holiday List

            String currentholiday = holidayClasses.get(m).getDateHoliday();

            boolean rep = holidayClasses.get(m).getRepeatHoliday();

            // substring(5) drops the four-digit year and its slash, leaving "MM/dd"; a date string
            // shorter than 5 characters throws StringIndexOutOfBoundsException here.
            String checkyear = currentholiday.substring(5);

            // Repeating holiday: the week date is cut the same way, so "MM/dd" of any year
            // matches.
            if (rep) {
                for (int y = 0; y < lengWeek; y++) {  //Week List
                    String checkyear1 = weekDates.get(y).substring(5);
                    if (checkyear.equals(checkyear1)) {
                        Log.d("HolidaysEqual1",currentholiday);
                        Log.d("HolidaysEqual2",weekDates.get(y));
                        Log.d("HolidayCutDate1",checkyear);
                        Log.d("HolidayCutDate2",checkyear1);
                        // The matched week date is returned, so a repeating holiday carries the
                        // current year.
                        holiudaysHTML.add(weekDates.get(y));
                        // A fresh HolidayClass with the same five values is stored rather than the
                        // existing object.
                        HolidayClass holidayClass = new HolidayClass(holidayClasses.get(m).getStoreIdHoliday(),holidayClasses.get(m).getDescriptionHoliday(),holidayClasses.get(m).getDateHoliday(),holidayClasses.get(m).getRepeatHoliday(),holidayClasses.get(m).getNameHoliday());
                        holidayShortList.add(holidayClass);
                    }
                }
            } else {
                // Non-repeating holiday: the full date string must equal one of the week dates.
                for (int y = 0; y < lengWeek; y++) {

                    if (currentholiday.equals(weekDates.get(y))) {
                        Log.d("HolidaysEqual1",currentholiday);
                        Log.d("HolidaysEqual2",weekDates.get(y));
                        holiudaysHTML.add(currentholiday);
                        HolidayClass holidayClass = new HolidayClass(holidayClasses.get(m).getStoreIdHoliday(),holidayClasses.get(m).getDescriptionHoliday(),holidayClasses.get(m).getDateHoliday(),holidayClasses.get(m).getRepeatHoliday(),holidayClasses.get(m).getNameHoliday());
                        holidayShortList.add(holidayClass);
                    }
                }
            }

        }

        // The filtered list is handed over after every holiday has been compared.
        holidayShortClass.setHolidayClasses(holidayShortList);
        return holiudaysHTML;
    }

    // Dates from today through the coming Sunday
    private List<Date> getNoofDaysForWeek() {


        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7. The switch counts days up to and
        // including Sunday: Monday gives 7, Wednesday 5, Saturday 2, Sunday 1. Every value 1 to 7
        // has a case, so qunDays is never left at 0.
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);
        Log.d("DayofWeek", String.valueOf(day));

        int qunDays = 0;

        switch (day) {
            case Calendar.SUNDAY:
                qunDays = 1;
                // Current day is Sunday
                break;
            case Calendar.MONDAY:
                // Current day is Monday
                qunDays = 7;
                break;
            case Calendar.TUESDAY:
                qunDays = 6;
                break;
            case Calendar.WEDNESDAY:
                qunDays = 5;
                break;
            case Calendar.THURSDAY:
                qunDays = 4;
                break;
            case Calendar.FRIDAY:
                qunDays = 3;
                break;
            case Calendar.SATURDAY:
                qunDays = 2;
                break;
        }


        List<Date> dateList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        // Each pass records the current instant, then advances one day, so the first entry is
        // today at the current time of day; for example on a Friday the list holds Friday,
        // Saturday and Sunday.
        for (int i = 0; i < qunDays; i++) {
            Date d1 = calendar.getTime();
            calendar.add(Calendar.DATE, 1);
            dateList.add(d1);
        }

        return dateList;
    }

    /**
     * Builds the reopen sentence from a "yyyy/MM/dd HH:mm:ss" string by slicing fixed positions: 0
     * to 10 the date, 11 to 16 the hour and minute, 8 onward within the date the day, 5 to 7 the
     * month and 0 to 4 the year. The parse at the top only guards the weekday lookup; a string in
     * another layout still reaches the slicing below.
     */
    private String closerString(String chkTimeClose) {

        String closedString = "";

        // A failed parse is only printed, and dayofweek then stays empty in the sentence.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date1;
        String dayofweek="";
        try {
            date1 = format.parse(chkTimeClose);
            Calendar c = Calendar.getInstance();
            c.setTime(date1);
            // Calendar numbers days 1 to 7 starting with Sunday; each maps to an upper-case name,
            // and the default branch leaves the name empty.
            int ans = c.get(Calendar.DAY_OF_WEEK);

            switch (ans)
            {
                case 1:
                    dayofweek="SUNDAY";
                    break;
                case 2:
                    dayofweek="MONDAY";
                    break;
                case 3:
                    dayofweek="TUESDAY";
                    break;
                case 4:
                    dayofweek="WEDNESDAY";
                    break;
                case 5:
                    dayofweek="THURSDAY";
                    break;
                case 6:
                    dayofweek="FRIDAY";
                    break;
                case 7:
                    dayofweek="SATURDAY";
                    break;
                    default:
                        dayofweek="";
                        break;
            }



        } catch (ParseException e) {
            e.printStackTrace();
        }

        // For a value such as a date part followed by " 13:05:00", dateonly is the first 10
        // characters and timeonly is "13:05".
        String dateonly = chkTimeClose.substring(0, 10);
        String timeonly = chkTimeClose.substring(11, 16);

        String dd = dateonly.substring(8);
        String mm = dateonly.substring(5, 7);
        String yy = chkTimeClose.substring(0, 4);

        // getMonth returns an empty string for anything outside "01" to "12", and the month word
        // then disappears from the sentence.
        String mons = getMonth(mm);

        String monyear = mons.concat(" ").concat(dd);

        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm");
        // hh is the hour 1 to 12 and a the AM/PM marker, so 13:05 becomes "01:05 PM" and 00:30
        // becomes "12:30 AM".
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(timeonly);
            str = outputFormat.format(date);

            Log.d("Day and mon", dd + "  " + mm);

            // The sentence reads: the prefix, the weekday, a line break, then month word and day,
            // a comma, the year, " at " and the 12-hour time.
            closedString = "Store will re-open on ".concat(dayofweek).concat("\n").concat(monyear)+", "+yy.concat(" at ")+str;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(date);
        System.out.println(outputFormat.format(date));


        return closedString;
    }

    /**
     * Maps a two-digit month to a three-letter upper-case name; any other input, such as "1"
     * without its leading zero, yields an empty string.
     */
    private String getMonth(String m) {

        String mon = "";
        switch (m) {
            case "01":
                mon = "JAN";
                break;
            case "02":
                mon = "FEB";
                break;
            case "03":
                mon = "MAR";
                break;
            case "04":
                mon = "APR";
                break;
            case "05":
                mon = "MAY";
                break;
            case "06":
                mon = "JUN";
                break;
            case "07":
                mon = "JUL";
                break;
            case "08":
                mon = "AUG";
                break;
            case "09":
                mon = "SEP";
                break;
            case "10":
                mon = "OCT";
                break;
            case "11":
                mon = "NOV";
                break;
            case "12":
                mon = "DEC";
                break;
        }
        return mon;
    }

    /**
     * Requests the menu headers of store st_id for the current device time. On statusCode 0 it
     * saves the store id, sets ToStorePage to 1, clears selectedstore and opens
     * SelectStoreOrderPage with the menu JSON, the signed-in flag and the store id as extras.
     */
    private JSONObject downloadMenuData(final String st_id) {

        Log.d("Downloading it", "Again");
        Log.d("Downloading it", st_id);
        final ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < 21) {
            progressbar = new ProgressDialog(getActivity());

        } else {
            progressbar = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Shown right after the holiday spinner is dismissed, so the user sees one continuous
        // wait.
        progressbar.show();

        com.android.volley.Response.ErrorListener ErrorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Same header-token and error-body handling as checkStores, with the spinner
                // dismissed first.
                progressbar.dismiss();

                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String newToken = error.networkResponse.headers.get("a_t");
                            if (newToken != null) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", newToken);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String bodyResponse = new String(error.networkResponse.data);
                                byte[] responseData = error.networkResponse.data;
                                String bodyResponseTest = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> responseHeaders = error.networkResponse.headers;
                                try {
                                    Log.d("boddy",bodyResponseTest);
                                    Log.d("Map ", String.valueOf(responseHeaders));
                                    Log.d("Boby:::::::::",bodyResponse);
                                    Log.d("Body Error", String.valueOf(responseData));
                                    JSONObject obj = new JSONObject(bodyResponse);
                                    String errorMessage = obj.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);
                                    String errorCode = obj.getString("errorCode");
                                    String fullError = errorCode + "\n" + errorMessage;
                                    if(errorCode.equals("T002"))
                                    {
                                        Intent signinintent = new Intent(getActivity(), LoginPage.class);
                                        startActivity(signinintent);
                                        Toast.makeText(getActivity(),"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                    else {
                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        }
                                        // Setting Dialog Title
                                        alertDialog.setTitle("Error !!");

                                        // Setting Dialog Message
                                        alertDialog.setMessage(fullError);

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
                    Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        Response.Listener<String> SuccessListener1 = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        progressbar.dismiss();
                        Log.d("Response Looking:::", response.toString());
                        JSONObject object = new JSONObject(response);


                        // Same token rule as the other handlers: a new token longer than 4
                        // characters replaces the stored one.
                        storetoken = object.getString("at");
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        String retrivetoken = pref.getString("Token", "Setit");
                        if(storetoken.length()>4) {
                            if (!retrivetoken.equals(storetoken)) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", storetoken);
                                editor.apply();
                            }
                        }

                        JSONObject jobj = object.getJSONObject("all");
                        int statcode = jobj.getInt("statusCode");
                        if (statcode == 0) {
                            // The menu-header payload overwrites jsonstore_menu and is passed on
                            // as a JSON string extra.
                            jsonstore_menu = jobj.getJSONObject("data");
                            Log.d("JSON Store Menu", jsonstore_menu.toString());

                            progressbar.dismiss();
                            SharedPreferences sharedPref1 = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                            // SignIn defaults to false, so a user who never signed in opens the
                            // order page as a guest.
                            Boolean signedin = sharedPref1.getBoolean("SignIn", false);
                            SharedPreferences.Editor editor = sharedPref1.edit();
                            // StoreId_Order and ToStorePage are written with apply() before the
                            // activity starts.
                            editor.putString("StoreId_Order", st_id);
                            editor.putInt("ToStorePage", 1);
                            editor.apply();
                            // Clearing the tapped store means the next press of the select button
                            // falls back to neareststore unless another marker is tapped first.
                            selectedstore = null;
                            Intent t = new Intent(getActivity(), SelectStoreOrderPage.class);
                            // The order page receives the menu as a string and must parse it
                            // again.
                            t.putExtra("MenuHeaderList", jsonstore_menu.toString());
                            t.putExtra("SignedIn", signedin);
                            t.putExtra("StoreIdMenu1", st_id);
                            startActivity(t);
                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        SharedPreferences pref3 = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String storetoken3 = pref3.getString("Token", "Null");

        // client_time is built as yyyy-MM-dd, then "T", then HHmmss: the pattern has no separator,
        // so the first 10 characters are the date and the rest the time; 14:07:09 gives a date
        // part followed by "T140709".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-ddHHmmss");
        Calendar c = Calendar.getInstance();
        Date time = c.getTime();
        String out = df.format(time);
        String datemain = out.substring(0, 10);
        String timemain = out.substring(10);
        String timetoSend = datemain.concat("T").concat(timemain);
        Log.d("timeFF::", out);
        Log.d("TimeAll::", timetoSend);
        String u1;
        // client_time is local device time with no zone offset.
        u1 = "https://api.rewards.example:7293/api/mobile/".concat("menu/menuheaders?store_id=").concat(st_id).concat("&client_time=").concat(timetoSend);
        Log.d("Url", u1);
        GetMenuHeaders riq = new GetMenuHeaders(storetoken3, u1, SuccessListener1, ErrorListener);
        riq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(riq, "FragTabOrdersPage");
        return jsonstore_menu;
    }

    /**
     * Only logs before returning the superclass value.
     */
    @Override
    public boolean getUserVisibleHint() {
        Log.d("VAlue Visible","Value Visible");
        return super.getUserVisibleHint();
    }

    /**
     * When the tab becomes visible it redraws the markers synchronously: DownloadData, which also
     * highlights the nearest store, with fine location, or DownloadDatawithoutLoc without it. Both
     * arms of the FragGotoOrders check do the same apart from the log. When the tab is hidden
     * every marker is cleared.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("Testing", "onUserVisibleOrders");
        Log.d("isVisibleToUser",String.valueOf(isVisibleToUser));

        if (isVisibleToUser) {
            if (getFragmentManager().findFragmentById(R.id.fragment_change_orders) instanceof FragGotoOrders) {
                Log.d("Revoke ","1");
                if (isReadStorageAllowed()) {
                    (new DownloadData()).doInBackground();
                } else {
                    (new DownloadDatawithoutLoc()).doInBackground();
                }
            }
            else
                {
                    Log.d("Revoke ","2");
                    if (isReadStorageAllowed()) {
                    (new DownloadData()).doInBackground();
                } else {
                    (new DownloadDatawithoutLoc()).doInBackground();
                }
            }
        }
        else
        {

            // Clearing removes every marker, so the next visible call redraws them all from
            // latlng.
            if (mMap != null) {
                mMap.clear();
                Log.d("map Cleared", "1");
            }
        }

    }

    /**
     * Chooses between the cart view and the map, then binds both buttons. Signed in with a saved
     * cart id, the order tab (FragCartAvailable) asks for the cart summary of the page in its own
     * frame; elsewhere this page's own request decides: success swaps in FragGotoOrders and errors
     * clear the cart and fall back to the map. Without a cart id any FragGotoOrders child is
     * removed and setup() loads the map.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("Testing", "onResumeOrders");
        Log.d("Resume Activity", "Order Page");

        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        String cartidchk = sp1.getString("CartId", "");
        Boolean signedin = sp1.getBoolean("SignIn", false);

        Log.d("CartID Print",cartidchk);
        Log.d("singin Print", String.valueOf(signedin));

        if (signedin) {
            // An empty CartId means no cart in progress, so the map is shown.
            if (cartidchk.length() == 0) {

                FragmentManager fragmentManager = getFragmentManager();
                Fragment mFragment = getFragmentManager().findFragmentById(R.id.fragment_change_orders);
                if (mFragment instanceof FragGotoOrders) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(mFragment);
                    ft.commit();
                }
                setup();
            } else if (getId() != R.id.frag_cart_avaialble_replace) {
                 // The orders view appears only after the cart summary answers; until then the map
                 // stays. In the order tab's own frame the tab (FragCartAvailable) asks, and its
                 // question takes this page's place.
                 getcartItems(cartidchk);
            }
        }
        else {
            // Signed-out users always get the map, even when a cart id is saved.
            FragmentManager fragmentManager = getFragmentManager();
            Fragment mFragment = getFragmentManager().findFragmentById(R.id.fragment_change_orders);
            if (mFragment instanceof FragGotoOrders) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(mFragment);
                ft.commit();
            }
            setup();

        }

        // Button behaviour depends on the sign-in state read at resume. Signed out, the history
        // button is relabelled and forwards clicks to the host through moveToJoinNow; signed in,
        // the flag is read again on each click before history is fetched.
        Boolean signed = sp1.getBoolean("SignIn", false);
        if(!signed)
        {
            selectorderhistory.setText("SIGN IN / JOIN NOW");
            selectorderhistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    movetoJoinNow.moveToJoinNowData("join");

                }
            });
        }
        else
        {

            selectorderhistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Read again at click time, so a sign-out after resume shows the toast instead
                    // of sending the request.
                    if(PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("SignIn", false)) {

                        getOrderHistory();
                    }
                    else {
                        Toast.makeText(getActivity(), "Please Sign In to get the Order History", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // The select button needs a store: neareststore exists once the store list has loaded and
        // one store was highlighted, and a tapped selectedstore takes priority over it. The chosen
        // store's name, address and coordinates are saved under storenameorder, storeaddorder,
        // LocStoreLat and LocStoreLng before the closure check starts.
        selectstorebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                JSONObject jom = new JSONObject();

                // A marker tap sets both fields, so a null neareststore means no store has been
                // highlighted at all.
                if(neareststore != null)

                {
                    if(selectedstore != null)
                    {
                        String st_id = selectedstore.getStore_id();
                        String st_name = selectedstore.getStore_name();
                        String st_address = selectedstore.getStore_address();
                        Double st_lati = selectedstore.getStore_lat();
                        Double st_longi = selectedstore.getStore_lng();
                        SharedPreferences spp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        SharedPreferences.Editor editor = spp.edit();
                        editor.putString("storenameorder", st_name);
                        editor.putString("storeaddorder", st_address);
                        // Coordinates are saved as strings through String.valueOf, for example a
                        // Double 41.5 becomes "41.5".
                        editor.putString("LocStoreLat", String.valueOf(st_lati));
                        editor.putString("LocStoreLng", String.valueOf(st_longi));
                        editor.apply();

                        try {
                            // Starts the closure check, which chains into the holiday check and
                            // the menu download; exceptions thrown while queueing are only logged.
                            checkTempCloseStore(st_id);
                        }

                        catch (Exception e)
                        {
                            Log.d("Error Occured",e.getMessage());
                        }
                        Log.d("Selected Store","Selected Store");
                    }
                    else {
                        Log.d("neareststore Store","neareststore Store");
                        // Without a tap, the highlighted nearest store is ordered from.
                        String st_id = neareststore.getStore_id();
                        String st_name = neareststore.getStore_name();
                        String st_address = neareststore.getStore_address();
                        Double st_lati = neareststore.getStore_lat();
                        Double st_longi = neareststore.getStore_lng();
                        SharedPreferences spp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        SharedPreferences.Editor editor = spp.edit();
                        editor.putString("storenameorder", st_name);
                        editor.putString("storeaddorder", st_address);
                        editor.putString("LocStoreLat", String.valueOf(st_lati));
                        editor.putString("LocStoreLng", String.valueOf(st_longi));
                        editor.apply();
                        try {
                            checkTempCloseStore(st_id);
                        } catch (Exception e) {
                            Log.d("Error Occured", e.getMessage());
                        }
                    }
                }
                else if((selectedstore == null)&&(neareststore == null))
                {

                    android.support.v7.app.AlertDialog.Builder alertDialog1;
                    if (Build.VERSION.SDK_INT >= 21) {
                        alertDialog1 = new android.support.v7.app.AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
                    } else {
                        alertDialog1 = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    }
                        // Setting Dialog Title
                    alertDialog1.setMessage("Select one of the stores on clicking the Markers");
                    alertDialog1.setTitle("Select Store");
                    alertDialog1.setPositiveButton("OK",
                            new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDialog1.show();
                }
            }
        });
    }
    /**
     * Loads the store map when fine location is granted and both the GPS and network providers are
     * on: it enables the my-location layer, builds the API client if needed and requests the store
     * list, only while storeList is empty, so returning to the tab does not add stores twice. With
     * either provider off it only records GPS_enabled as false; without the permission it asks for
     * it.
     */
    public void setup()
        {

            if (isReadStorageAllowed()) {


               Log.d("Resume Activity", "Order Page 1");
                {
                    LocationManager service = (LocationManager) myactivity
                            .getSystemService(Context.LOCATION_SERVICE);
                    boolean enabledGPS;
                    // isProviderEnabled can throw, and a throw counts as the provider being off.
                    try {
                        enabledGPS = service
                                .isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception e) {
                        enabledGPS = false;
                    }

                    boolean enabled;
                    try {
                        enabled = service.
                                isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    } catch (Exception e) {
                        enabled = false;

                    }

                    // Either provider is enough; with both off no stores are loaded on this
                    // path.
                    if ((enabledGPS) || (enabled)) {
                        Log.d("Resume Activity", "Order Page 2");

                        {
                            if (storeList.size() == 0) {
                                Log.d("Resume Activity", "Order Page 3");

                                try {

                                    if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }

                                    Log.d("Resume Activity", "Order Page 4");
                                    {
                                        if (mMap != null) {
                                            Log.d("Resume Activity", "Order Page 44");
                                            // The my-location layer needs a ready map; before
                                            // onMapReady the store list still loads and markers
                                            // are drawn once the map exists.
                                            mMap.setMyLocationEnabled(true);
                                            mMap.setOnCameraIdleListener(this);
                                        }
                                    }
                                    // Built only while null; the static client is reused by later
                                    // instances until the instance that built it is destroyed.
                                    if (mGoogleApiClient == null) {
                                        Log.d("Resume Activity", "Order Page 5");
                                        buildGoogleApiClient();
                                    }
                                    else
                                    {
                                        Log.d("Resume Activity", "Order Page 55");
                                    }
                                    Log.d("Resume Store Size", String.valueOf(storeList.size()));
                                    Log.d("Resume Activity", "Order Page 6");
                                    // The emptiness check that guards the store request;
                                    // prepareStoreData appends to storeList, so a second request
                                    // would duplicate every store.
                                    if(storeList.size() == 0) {
                                        Log.d("PrepareStoreData","from user visible");
                                        prepareStoreData();
                                    }

                                } catch (Exception e) {
                                    Log.d("Error1", e.getMessage());
                                }

                            }
                        }

                    } else {
                        Log.d("Resume Activity", "Order Page 7");
                        Log.d("Comes here", "gps not enabled");
                        // Only GPS_enabled false is recorded here; no dialog is shown and no
                        // stores are loaded.
                        SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
                        SharedPreferences.Editor editor = sp2.edit();
                            editor.putBoolean("GPS_enabled", false);
                            editor.apply();

                    }

                }
            }
            else
            {
                Log.d("Resume Activity", "Order Page 8");
            // LOCATION is 1, so the answer arrives in onRequestPermissionsResult under
            // PERMISSION_REQUEST_CODE.
            askForPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);
                }
        }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Testing", "onPauseOrders");
    }

    /**
     * Fetches the user's last transactions with the stored token. A non-empty last_10_transactions
     * array opens LastTenOrdersPage without extras; an empty one shows a No Order History toast.
     * The response is used only to decide which of the two happens.
     */
    private void getOrderHistory() {

        Log.d("Downloading it", "Again");
        final ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < 21) {
            progressbar = new ProgressDialog(getActivity());

        } else {
            progressbar = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        // Same token-and-error handling as checkStores, with the spinner dismissed first.
        com.android.volley.Response.ErrorListener ErrorListenerOrder = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressbar.dismiss();

                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String newToken = error.networkResponse.headers.get("a_t");
                            if (newToken != null) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", newToken);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String bodyResponse = new String(error.networkResponse.data);
                                byte[] responseData = error.networkResponse.data;
                                String bodyResponseTest = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> responseHeaders = error.networkResponse.headers;
                                try {
                                    Log.d("boddy",bodyResponseTest);
                                    Log.d("Map ", String.valueOf(responseHeaders));
                                    Log.d("Boby:::::::::",bodyResponse);
                                    Log.d("Body Error", String.valueOf(responseData));
                                    JSONObject obj = new JSONObject(bodyResponse);
                                    String errorMessage = obj.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);
                                    String errorCode = obj.getString("errorCode");
                                    String fullError = errorCode + "\n" + errorMessage;
                                    if(errorCode.equals("T002"))
                                    {
                                        Intent signinintent = new Intent(getActivity(), LoginPage.class);
                                        startActivity(signinintent);
                                        Toast.makeText(getActivity(),"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                    else {
                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        }
                                        // Setting Dialog Title
                                        alertDialog.setTitle("Error !!");

                                        // Setting Dialog Message
                                        alertDialog.setMessage(fullError);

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
                    Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        com.android.volley.Response.Listener<String> SuccessListenerOrder = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response String",response);
                progressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response);
                        JSONObject object = new JSONObject(response);


                        // The response token replaces the stored one only when it is longer than 4
                        // characters and different.
                        storetoken = object.getString("at");
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        String retrivetoken = pref.getString("Token", "Setit");
                        if(storetoken.length()>4) {
                            if (!retrivetoken.equals(storetoken)) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", storetoken);
                                editor.apply();
                            }
                        }

                        JSONObject jobj = object.getJSONObject("all");
                        int statcode = jobj.getInt("statusCode");
                        Log.d("All Data", jobj.toString());
                        if (statcode == 0) {
                            JSONObject jobject = jobj.getJSONObject("data");
                            Log.d("JSON Store Menu", jobject.toString());

                            JSONArray jsonarrrr = jobject.getJSONArray("last_10_transactions");
                            int len = jsonarrrr.length();
                            // Only the array length is used here; LastTenOrdersPage gets no data
                            // from this response.
                            if(len!=0) {
                                Intent intent = new Intent(getActivity(), LastTenOrdersPage.class);
                                startActivity(intent);
                            }
                            else {
                               Toast.makeText(getActivity(),"No Order History",Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

            SharedPreferences pref3 = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            String storetoken3=pref3.getString("Token","Null");
            String u1;
            u1= "https://api.rewards.example:7293/api/mobile/".concat("user/getlast10transactions");
            Log.d("Url",u1);
        // Token read at send time, with "Null" as fallback.
        GetLastTransRequest lastTransRequest = new GetLastTransRequest(storetoken3,u1,SuccessListenerOrder, ErrorListenerOrder);
        lastTransRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(lastTransRequest,"FragtabOrdersPage");

    }

    /**
     * Acts only when the permission is missing. When the system reports that a rationale should be
     * shown, stores are loaded without location rather than asking again; otherwise, on API 23 and
     * above, the permission is requested and the answer comes back to onRequestPermissionsResult.
     * Below API 23 nothing happens on that path, and an already granted permission only shows a
     * toast.
     */
    private void askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            Log.d("Permission is:","Note granted");

            // Denied before: show the stores without location instead of asking again
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                Log.d("Permission is:","Note granted Line 1");

                Log.d("onRequestPermiResult","2");


                // Runs only while storeList is empty; the map gets zoom controls and gestures, and
                // the finally block loads the stores even if setting up the map threw.
                if (storeList.size() == 0) {
                    try
                    {
                        if (mMap != null) {
                            mMap.setOnCameraIdleListener(this);
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            mMap.getUiSettings().setZoomGesturesEnabled(true);
                        }
                    }
                    catch (Exception e)
                    {
                        Log.d("Error","Error Location");
                    }
                    finally {
                        if (storeList.size() == 0) {
                            Log.d("PrepareStoreData", "from on Request permission");
                            // Stores are parsed without distances, so every store reads "0 km" and
                            // the first one in the response is highlighted.
                            prepareStoreDataWithoutLocation();
                        }
                    }

                }

                Log.d("Not grated", " Permission");


            }
            else {
                Log.d("Permission is:","Note granted line 2");
                //And finally ask for the permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The fragment's own requestPermissions routes the answer to this fragment's
                    // onRequestPermissionsResult.
                    requestPermissions(new String[]{permission}, requestCode);
                }

            }
        }
        else{
            Toast.makeText(getActivity(), permission + " is already granted.", Toast.LENGTH_SHORT).show();
            Log.d("Permission is:", " granted");
        }

    }

    /**
     * Clears the static selection so a new instance starts with no highlighted or tapped store,
     * and releases the location client when this instance built it; the other static fields, such
     * as previousindex, nooforders and myactivity, keep their values.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d("Testing", "onDestroyOrders");
        neareststore = null;
        selectedstore = null;
        if (mGoogleApiClient != null && mGoogleApiClient.isConnectionCallbacksRegistered(this)) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
    }

    /**
     * Called once the API client connects. It requests location updates every 1000 ms at balanced
     * power accuracy, only with fine location granted, and returns early when neither location
     * permission is granted.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("GoogleMaps::","onConnected");
        mLocationRequest = new LocationRequest();
        if (ActivityCompat.checkSelfPermission(myactivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myactivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The last location read here only feeds a local MarkerOptions; nothing is added to the
        // map in this method.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
         if (mLastLocation != null) {
            double lat = mLastLocation.getLatitude();
            double lng = mLastLocation.getLongitude();

            LatLng latLng = new LatLng(lat, lng);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title("Current Position");
        }
        Log.d("OnConnected","map View");
        // Interval and fastest interval are both 1000 ms; onLocationChanged removes the updates
        // after its first callback, so the listener stops after one update.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Updates need fine location; a coarse-only grant passes the earlier check but requests
        // nothing here.
        if (ContextCompat.checkSelfPermission(myactivity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * With a ready map and fine location, zooms to level 14, enables zoom, compass, scroll, tilt
     * and rotate, and turns on the my-location layer. onLocationChanged calls it only when mMap is
     * set.
     */
    private  void setupMap() {
    if(mMap != null) {

        if (isReadStorageAllowed()) {
            // The zoom runs as an animation after onLocationChanged has moved the camera to the
            // new position, so the camera ends centred there at level 14.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(14.0f));
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setScrollGesturesEnabled(true);
            mMap.getUiSettings().setTiltGesturesEnabled(true);
            mMap.getUiSettings().setRotateGesturesEnabled(true);
            if (ActivityCompat.checkSelfPermission(myactivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myactivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap.setMyLocationEnabled(true);
            mMap.setOnCameraIdleListener(this);
        }
    }
    else
    {

        mMap.animateCamera(CameraUpdateFactory.zoomTo(14.0f));
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.setOnCameraIdleListener(this);
            }
        }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Handles the first location update: publishes it to FragTabStoresPage.latLngNew for the
     * distance code, moves the camera there, or to a fixed coordinate at zoom 15 without fine
     * location, configures the map, then stops updates.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d("GoogleMaps::","onLocationChanged");
        mLastLocation = location;


        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }

        double lat = location.getLatitude();
        double lng = location.getLongitude();

        LatLng latLng = new LatLng(lat, lng);

        // Static field of FragTabStoresPage; doJSONObject uses it as the distance end point when
        // no fused location is available.
        FragTabStoresPage.latLngNew = new LatLng(lat,lng);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("Current Position");
        if(mMap != null) {
            if (isReadStorageAllowed()) {
                // moveCamera keeps the current zoom; setupMap then animates to level 14.
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
            else {
                LatLng latLng1 = new LatLng(41.850033, -87.6500523);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng1, 15));
            }
        }
        if(mMap != null)
        {
            setupMap();
        }

        if (mGoogleApiClient != null) {
            // Updates stop after this first callback, so the camera follows the user only once per
            // connection.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }


    /**
     * Keeps the first GoogleMap it receives, sets terrain type and installs the marker click
     * handler. With fine location it also enables the my-location layer, builds the API client if
     * needed and reads the last location; without it only the camera-idle listener and the same
     * click handler are installed.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        if (isReadStorageAllowed()) {

            try {
                MapsInitializer.initialize(myactivity.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Google play services", "Not available");
            }

            // Only the first map received is kept; a later callback with another map leaves mMap
            // unchanged.
            if (mMap == null) {
                mMap = googleMap;
                Log.d("GoogleMaps::", "onMapReady");
                mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }

            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
                mMap.setOnCameraIdleListener(this);
            }
            if (mGoogleApiClient == null) {
                buildGoogleApiClient();
            }
            // The client may still be connecting when it has just been built here, so the last
            // location is read only once it is connected; doJSONObject replaces this read later.
            if (mGoogleApiClient.isConnected()) {
                mLastLoc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }

            Log.d("Map Shown","Map Shown");
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {

                    // Finds the store by exact double equality between the marker position and
                    // storeList coordinates; markers are built from those same doubles, so they
                    // match. If several stores share identical coordinates, each match runs in
                    // turn and the last one wins.
                    LatLng position = marker.getPosition();
                    double latitude = position.latitude;
                    double longitude = position.longitude;

                    int stores = storeList.size();
                    Log.d("Latlang of slecect"+latitude+"  "+longitude,"This");

                    for (int i=0;i<stores;i++) {
                        if ((latitude == storeList.get(i).getStore_lat()) && (longitude == storeList.get(i).getStore_lng())) {

                            String name = storeList.get(i).getStore_name();
                            String sid = storeList.get(i).getStore_id();
                            String add = storeList.get(i).getStore_address();
                            String website = storeList.get(i).getStore_website();
                            String phnnumber = storeList.get(i).getStore_phone();
                            String km = storeList.get(i).getStore_km();
                            double lat = storeList.get(i).getStore_lat();
                            double lng = storeList.get(i).getStore_lng();
                            // Both arms do the same: record the tapped store, add a plain marker
                            // over the previously tapped one, then highlight the new one through
                            // addMarkersToMap(i), which also zooms to it and sets neareststore.
                            if (selectedstore != null) {
                                selectedstore = new StoreList(name, add, sid, phnnumber, website, km, lat, lng);
                                if (previousindex != -1)
                                    removeMarkersToMap(previousindex);
                                Log.d("From","1");
                                addMarkersToMap(i);
                            } else {
                                selectedstore = new StoreList(name, add, sid, phnnumber, website, km, lat, lng);
                                if (previousindex != -1)
                                    removeMarkersToMap(previousindex);
                                Log.d("From","2");
                                addMarkersToMap(i);
                            }

                            // The header switches to the selected-store label, replacing the
                            // nearest-store text from the load.
                            storeNameTxt.setText(" Selected Location:");
                            storeAddTxt1.setText(name);
                            storeAddTxt2.setText(add);
                            // "0 km" is the value the parsers leave when no distance was computed;
                            // in that case the distance view keeps its previous text.
                            if (!km.equals("0 km")) {
                                storekms.setText(km);
                            }
                            // Remembered so the next tap can redraw this store's marker.
                            previousindex = i;
                        }
                    }
                    // Returning false lets the map also run its default marker behaviour, opening
                    // the info window and centring on the marker.
                    return false;
                }
            });
        }
        else
        {

            // Without fine location the map is still initialised, but the my-location layer and
            // the API client are skipped.
            try {
                MapsInitializer.initialize(myactivity.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mMap == null) {
                mMap = googleMap;
                Log.d("GoogleMaps::","onMapReady");
                mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }


            if (mMap != null) {
                mMap.setOnCameraIdleListener(this);
            }

            Log.d("Map Shown","Map Shown");
            // Identical handler to the permitted branch, so tapping works the same without
            // location.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {

                    LatLng position = marker.getPosition();
                    double latitude = position.latitude;
                    double longitude = position.longitude;

                    int stores = storeList.size();
                    Log.d("Latlang of slecect"+latitude+"  "+longitude,"This");

                    for (int i=0;i<stores;i++) {
                        if ((latitude == storeList.get(i).getStore_lat()) && (longitude == storeList.get(i).getStore_lng())) {

                            String name = storeList.get(i).getStore_name();
                            String sid = storeList.get(i).getStore_id();
                            String add = storeList.get(i).getStore_address();
                            String website = storeList.get(i).getStore_website();
                            String phnnumber = storeList.get(i).getStore_phone();
                            String km = storeList.get(i).getStore_km();
                            double lat = storeList.get(i).getStore_lat();
                            double lng = storeList.get(i).getStore_lng();
                            if (selectedstore != null) {
                                selectedstore = new StoreList(name, add, sid, phnnumber, website, km, lat, lng);
                                if (previousindex != -1)
                                    removeMarkersToMap(previousindex);
                                Log.d("From","3");
                                addMarkersToMap(i);
                            } else {
                                selectedstore = new StoreList(name, add, sid, phnnumber, website, km, lat, lng);
                                if (previousindex != -1)
                                    removeMarkersToMap(previousindex);
                                Log.d("From","4");
                                addMarkersToMap(i);
                            }

                            storeNameTxt.setText(" Selected Location:");
                            storeAddTxt1.setText(name);
                            storeAddTxt2.setText(add);
                            if (!km.equals("0 km")) {
                                storekms.setText(km);
                            }
                            previousindex = i;
                        }
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Builds the location API client with this fragment as connection and failure callbacks and
     * connects at once; onConnected runs when the connection completes.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity().getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Offers the system location settings when both the GPS and network providers are off; it does
     * nothing while locationManager is null.
     */
    public void locsetup() {

        if (locationManager != null) {

            LocationManager service = (LocationManager) getActivity().getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean enabledGPS=false;
            try
            {
                enabledGPS = service
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
            catch (Exception e)
            {
            }


            boolean enabled=false;
            try
            {
                enabled = service
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            catch (Exception e)
            {
            }

            // The dialog appears only when both providers are off; one provider on is enough to
            // skip it.
            if (!enabledGPS && !enabled) {
                android.support.v7.app.AlertDialog.Builder alertDialog1;
                if (Build.VERSION.SDK_INT >= 21) {
                    alertDialog1 = new android.support.v7.app.AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
                } else {
                    alertDialog1 = new android.support.v7.app.AlertDialog.Builder(getActivity());
                }
                alertDialog1.setMessage("GPS is not enabled, Want to Enable the Settings? Cancel will not show you the near by stores");
                alertDialog1.setPositiveButton("OK",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                Intent myintent1 = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Opens the system location settings screen; nothing reloads when
                                // the user comes back from it.
                                startActivity(myintent1);

                            }
                        });
                alertDialog1.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog1.show();
            }
        }
    }

    /**
     * Adds a marker at storeList[position] titled with the store name: the first package name
     * checked uses the markercolor hue, every other package hue 180. No marker is taken off the
     * map here; the new marker is drawn over the one already at that position and becomes
     * mCurrLocationMarker.
     */
    private void removeMarkersToMap(int position) {

        double lati = storeList.get(position).getStore_lat();
        double lng = storeList.get(position).getStore_lng();
        LatLng latLng = new LatLng(lati, lng);
        BitmapDescriptor markerOptions2 = BitmapDescriptorFactory.defaultMarker(120.0f);
        String storeName = storeList.get(position).getStore_name();
        String storeId = storeList.get(position).getStore_id();
        String storeAddress = storeList.get(position).getStore_address();
        String storeWebsite = storeList.get(position).getStore_website();
        String storePhone = storeList.get(position).getStore_phone();
        String storeKm = storeList.get(position).getStore_km();
        MarkerOptions markerOptions1 = new MarkerOptions();
        markerOptions1.position(latLng);
        markerOptions1.title(storeList.get(position).getStore_name());
        if(packagename.equals("com.lanvilor.app.pitapress"))
        {
            markerOptions1.icon(getMarkerIcon(markercolor));
        }
        else {
            markerOptions1.icon(BitmapDescriptorFactory.defaultMarker(180.0f));
        }
        mCurrLocationMarker = mMap.addMarker(markerOptions1);
        // The visibility result is only logged.
        boolean m = CheckVisibility(mCurrLocationMarker);
        Log.d("VVVV Markr Postions",String.valueOf(m));
    }

    /**
     * Highlights storeList[position]: records it as neareststore, animates the camera to zoom 18
     * on it, fills the three text views and adds a hue-180 marker on top.
     */
    private void addMarkersToMap(int position) {

        try {


        double lati = storeList.get(position).getStore_lat();
        double lng = storeList.get(position).getStore_lng();
        LatLng latLng = new LatLng(lati, lng);

        String storeName = storeList.get(position).getStore_name();
        String storeId = storeList.get(position).getStore_id();
        String storeAddress = storeList.get(position).getStore_address();
        String storeWebsite = storeList.get(position).getStore_website();
        String storePhone = storeList.get(position).getStore_phone();
        String storeKm = storeList.get(position).getStore_km();

            // Every highlight replaces neareststore, so after a tap the nearest store is whatever
            // was last highlighted.
            neareststore= new StoreList(storeName, storeAddress, storeId, storePhone, storeWebsite,storeKm,lati, lng);

            try {
                // Any camera failure, such as CameraUpdateFactory not yet being initialised, is
                // logged and the text and marker still update.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,18));
                mMap.getUiSettings().setZoomControlsEnabled(true);
            } catch (Exception e) {
                Log.d("FragTabOrdersPage","CameraUpdateFactory is not initialized");
            }

        Log.d("StoreSize",String.valueOf(storeList.size()));
        storeAddTxt1.setText(storeName);
        storeAddTxt2.setText(storeAddress);
        // With a computed distance the label says nearest location when there is more than one
        // store and store address otherwise; without one ("0 km") it always says store address and
        // the distance view keeps its old text.
        if (!storeKm.equals("0 km")) {
            if(storeList.size()>1) {
                storeNameTxt.setText(" Nearest Location:");
            }
            else {
                storeNameTxt.setText("Store Address:");
            }
            storekms.setText(storeKm);
        } else {
            storeNameTxt.setText("Store Address:");
        }

            Log.d("Nearest location", storeName + " " + storeAddress + " " + storeKm);
        MarkerOptions markerOptions1 = new MarkerOptions();
            markerOptions1.position(latLng);
            markerOptions1.title(storeList.get(position).getStore_name());
            markerOptions1.icon(BitmapDescriptorFactory.defaultMarker(180.0f));
        // Replaces mCurrLocationMarker with the highlight marker.
        if (mMap != null)
        mCurrLocationMarker = mMap.addMarker(markerOptions1);
        boolean m = CheckVisibility(mCurrLocationMarker);
        Log.d("VVVV Markr Postions",String.valueOf(m));
        }
        catch (ArrayIndexOutOfBoundsException e)
        {}

    }

    /**
     * Draws one marker per non-null entry in latlng, titled from storeList at the same index, so
     * both lists must stay aligned. The first package name checked gets hue 240, every other
     * package the markercolor hue. Only the last marker added is kept in mCurrLocationMarker and
     * checked for visibility.
     */
    private void addMarkersToMap() {

         Log.d("LatLong Size",String.valueOf(latlng.size()));
        Log.d("latlangVale:",latlng.toString());
        if (latlng.size() > 0) {
            for (int l = 0; l < latlng.size(); l++) {
                Log.d("latValue",String.valueOf(latlng.get(l)));
                // A null entry is skipped, but its index still lines up with storeList for the
                // entries after it.
                if (latlng.get(l) != null) {
            LatLng latLng = new LatLng(latlng.get(l).latitude, latlng.get(l).longitude);
            BitmapDescriptor markerOptions2 = BitmapDescriptorFactory.defaultMarker(120.0f);
            MarkerOptions markerOptions1 = new MarkerOptions();
            markerOptions1.position(latLng);
            markerOptions1.title(storeList.get(l).getStore_name());
            if(packagename.equals("com.lanvilor.app.pitapress"))
            {
                markerOptions1.icon(BitmapDescriptorFactory.defaultMarker(240.0f));
            }
            else {
                markerOptions1.icon(getMarkerIcon(markercolor));
                Log.d("marker Color",markercolor);
                Log.d("map Cleared", "2");
            }
            mCurrLocationMarker = mMap.addMarker(markerOptions1);
                }
            }
            // Only the last marker drawn is checked, and the result is only logged.
            boolean m = CheckVisibility(mCurrLocationMarker);
            Log.d("VVVV Markr Postions", String.valueOf(m));
        }
    }

    /**
     * True when the marker lies inside the map's current visible bounds; false when there is no
     * map. The result is used only for logging.
     */
    private boolean CheckVisibility(Marker marker) {
        if(mMap!=null){
        if (mMap.getProjection()
                .getVisibleRegion().latLngBounds.contains(marker.getPosition())) {
            Log.d("Posiion of Marker",marker.getId());
            return true;
        }
        return false;
    }
        else
            return false;
    }

    /**
     * Converts a colour string to HSV and keeps only the hue for a default marker, so saturation
     * and brightness are dropped; "#000000" gives hue 0. Color.parseColor throws
     * IllegalArgumentException for strings it cannot parse.
     */
    public BitmapDescriptor getMarkerIcon(String color) {
            float[] hsv = new float[3];
            Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }



/**
 * Loads the store list with distances. On statusCode 0 each store is parsed by doJSONObject with
 * the best last-known location, the fused last location and the locale's country, then all markers
 * are drawn and the nearest store highlighted. The request goes to the application queue under
 * its own tag.
 */
private void prepareStoreData()
{
    Log.d("Downloading it", "Again");
    final ProgressDialog progressbar;
    if (Build.VERSION.SDK_INT < 21) {
        progressbar = new ProgressDialog(getActivity());

    } else {
        progressbar = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

    }
    progressbar.setTitle("Please Wait!!");
    progressbar.setMessage("Loading Stores");
    // Not cancelable; the success handler dismisses it once the stores are parsed and drawn.
    progressbar.setCancelable(false);
    progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressbar.show();

    Response.ErrorListener ErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            // Same header-token and error-body handling as checkStores, with the spinner dismissed
            // first.
            progressbar.dismiss();

            if (error != null && error.networkResponse != null) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.headers != null) {
                        String newToken = error.networkResponse.headers.get("a_t");
                        if (newToken != null) {
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("Token", newToken);
                            editor.apply();
                        }
                    }
                    if (error.networkResponse.data != null) {
                        try {
                            String bodyResponse = new String(error.networkResponse.data);
                            byte[] responseData = error.networkResponse.data;
                            String bodyResponseTest = new String(error.networkResponse.data, "UTF-8");
                            Map<String, String> responseHeaders = error.networkResponse.headers;
                            try {
                                Log.d("boddy",bodyResponseTest);
                                Log.d("Map ", String.valueOf(responseHeaders));
                                Log.d("Boby:::::::::",bodyResponse);
                                Log.d("Body Error", String.valueOf(responseData));
                                JSONObject obj = new JSONObject(bodyResponse);
                                String errorMessage = obj.getString("errorMessage");
                                Log.d("Error Message", errorMessage);
                                String errorCode = obj.getString("errorCode");
                                String fullError = errorCode + "\n" + errorMessage;
                                if(errorCode.equals("T002"))
                                {
                                    Intent signinintent = new Intent(getActivity(), LoginPage.class);
                                    startActivity(signinintent);
                                    Toast.makeText(getActivity(),"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                }
                                else {
                                    AlertDialog alertDialog;
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle).create();
                                    } else {
                                        alertDialog = new AlertDialog.Builder(getActivity()).create();
                                    }
                                    // Setting Dialog Title
                                    alertDialog.setTitle("Error !!");

                                    // Setting Dialog Message
                                    alertDialog.setMessage(fullError);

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
                Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
            }
        }
    };

    Response.Listener<String> SuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (response != null) {
                try {
                    Log.d("Response Looking:::", response.toString());
                    JSONObject object = new JSONObject(response);


                    // Token saved under the same more-than-4-characters rule as the other
                    // handlers.
                    storetoken = object.getString("at");
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
                    String retrivetoken = pref.getString("Token", "Setit");
                    if(storetoken.length()>4) {
                        if (!retrivetoken.equals(storetoken)) {
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("Token", storetoken);
                            editor.apply();
                        }
                    }

                    // A non-zero status returns at once, but the finally block still runs
                    // calculateneareststore on whatever storeList already holds.
                    JSONObject jobj = object.getJSONObject("all");
                    int statcode = jobj.getInt("statusCode");
                    JSONArray jsonArray = null;
                    if (statcode == 0) {
                        JSONObject jobject = jobj.getJSONObject("data");
                        jsonArray = jobject.getJSONArray("stores");

                    }
                    else {
                        Log.d("Response Value:::::::", response.toString());
                        return;
                    }
                     {
                    int length = jsonArray.length();

                    Log.d("Length of Stores", String.valueOf(length));
                    // Most accurate last-known position across enabled providers, or null;
                    // doJSONObject falls back to it only when no other position exists.
                    Location loc = getLastKnownLocation();
                    // The locale's country decides the unit in CalculationByDistance: "US" gives
                    // miles, anything else kilometres.
                    String countryCode = myactivity.getResources().getConfiguration().locale.getCountry();
                    // With neither location permission it returns before parsing; storeList stays
                    // as it was, and the finally block runs anyway.
                    if (ActivityCompat.checkSelfPermission(myactivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myactivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Fused last location handed to each parser; doJSONObject reads its own fresh
                    // copy as well.
                    Location myLastLoc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                    for (int y = 0; y < length; y++) {
                        // doInBackground is called directly, so each store is parsed on this
                        // callback's thread before the loop moves on; storeList is complete by the
                        // time markers are drawn.
                        DivideData dd = new DivideData(jsonArray.getJSONObject(y), loc, myLastLoc, countryCode);
                        dd.doInBackground();
                    }

                    (new DownloadData()).doInBackground();

                    progressbar.dismiss();
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                } finally {
                    progressbar.dismiss();
                    // Runs after DownloadData has already done the same. The size guard in
                    // calculateneareststore keeps this second call from appending duplicate
                    // distances, and the nearest store is highlighted once more.
                    calculateneareststore();
                }
            } else {
                Log.d("Response is Null::::", "Response is Null");
            }
        }
    };

    SharedPreferences pref3 = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
    String storetoken3 = pref3.getString("Token", "Null");
    String u1;
    u1 = "https://api.rewards.example:7293/api/mobile/".concat("store/menu_available_list");
    // GetStoreList receives the token read at send time.
    GetStoreList riq = new GetStoreList(storetoken3, u1, SuccessListener, ErrorListener);
    riq.setShouldCache(false);

    Log.d("FragOrdersPage","231");
    // Queued on the application queue under its own tag, so this request does not carry the
    // fragment's tag.
    MyApplication.getInstance().addToRequestQueue(riq, "FragTabOrdersStores");
}

    /**
     * Loads the same store list without distances: each store is parsed by doJSONObjectwithoutLoc
     * with "0 km", so calculateneareststore sees every distance as 0 and Collections.min followed
     * by indexOf picks index 0, the first store in the response.
     */
    private void prepareStoreDataWithoutLocation()
    {
        //show progressbar

        Log.d("Downloading it", "Again");
        final ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < 21) {
            progressbar = new ProgressDialog(getActivity());

        } else {
            progressbar = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading Stores ");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        Response.ErrorListener ErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Same header-token and error-body handling as checkStores, with the spinner
                // dismissed first.
                progressbar.dismiss();

                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String newToken = error.networkResponse.headers.get("a_t");
                            if (newToken != null) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", newToken);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String bodyResponse = new String(error.networkResponse.data);
                                byte[] responseData = error.networkResponse.data;
                                String bodyResponseTest = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> responseHeaders = error.networkResponse.headers;
                                try {
                                    Log.d("boddy",bodyResponseTest);
                                    Log.d("Map ", String.valueOf(responseHeaders));
                                    Log.d("Boby:::::::::",bodyResponse);
                                    Log.d("Body Error", String.valueOf(responseData));
                                    JSONObject obj = new JSONObject(bodyResponse);
                                    String errorMessage = obj.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);
                                    String errorCode = obj.getString("errorCode");
                                    String fullError = errorCode + "\n" + errorMessage;
                                    if(errorCode.equals("T002"))
                                    {
                                        Intent signinintent = new Intent(getActivity(), LoginPage.class);
                                        startActivity(signinintent);
                                        Toast.makeText(getActivity(),"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                    else {
                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        }
                                        // Setting Dialog Title
                                        alertDialog.setTitle("Error !!");

                                        // Setting Dialog Message
                                        alertDialog.setMessage(fullError);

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
                    Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        Response.Listener<String> SuccessListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        JSONObject object = new JSONObject(response);


                        // Token saved under the same more-than-4-characters rule as the other
                        // handlers.
                        storetoken = object.getString("at");
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
                        String retrivetoken = pref.getString("Token", "Setit");
                        if(storetoken.length()>4) {
                            if (!retrivetoken.equals(storetoken)) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", storetoken);
                                editor.apply();
                            }
                        }

                        JSONObject jobj = object.getJSONObject("all");
                        int statcode = jobj.getInt("statusCode");
                        JSONArray jsonArray = null;
                        if (statcode == 0) {
                            JSONObject jobject = jobj.getJSONObject("data");
                            jsonArray = jobject.getJSONArray("stores");

                            int length = jsonArray.length();

                            Log.d("Length of Stores", String.valueOf(length));

                            for (int y = 0; y < length; y++) {
                                // Called directly, so each store is appended to storeList and
                                // latlng before the markers are drawn.
                                DivideDataWithoutLoc dd = new DivideDataWithoutLoc(jsonArray.getJSONObject(y));
                                dd.doInBackground();
                            }
                            (new DownloadDatawithoutLoc()).doInBackground();

                            progressbar.dismiss();
                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } finally {
                        progressbar.dismiss();
                        // Runs even when parsing threw, highlighting the first store of whatever
                        // was parsed.
                        calculateneareststore();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        SharedPreferences pref3 = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String storetoken3 = pref3.getString("Token", "Null");
        String u1;
        u1 = "https://api.rewards.example:7293/api/mobile/".concat("store/menu_available_list");
        GetStoreList riq = new GetStoreList(storetoken3, u1, SuccessListener, ErrorListener);
        riq.setShouldCache(false);

        Log.d("FragOrdersPage","231");
        MyApplication.getInstance().addToRequestQueue(riq, "FragTabOrdersStores");
    }
    /**
     * Highlights the store with the smallest parsed distance through addMarkersToMap(position).
     * Each distance string loses its last three characters before parsing: "2.5 Km" gives 2.5,
     * "1.2 mi" gives 1.2, "0 km" gives 0. Ties go to the earliest store because indexOf returns
     * the first match. An empty storeList does nothing.
     */
    private void calculateneareststore() {
        int length = storeList.size();
        int position = 0;
        if(length != 0) {
            for (int z = 0; z < length; z++) {
                String kmzz = storeList.get(z).getStore_km();
                // Every suffix the parsers produce, " Km", " mi" and the " km" of the default, is
                // three characters long, which this cut relies on.
                String newkm = kmzz.substring(0, kmzz.length() - 3);
                Log.d("Store Kms",newkm);
                double dis = Double.parseDouble(newkm);
                // Appends only while the numeric list is shorter than storeList, so a repeated
                // call, as happens after every store load, reuses the values already stored
                // instead of duplicating them.
                if(storeListkmsDouble.size() < length)
                storeListkmsDouble.add(dis);
            }

            try {
                // Any exception while finding the minimum is logged and position stays 0, so the
                // finally block highlights the first store.
                position = storeListkmsDouble.indexOf(Collections.min(storeListkmsDouble));
                Log.d("Nearest Index", String.valueOf(position));
                } catch (Exception e) {
                Log.d("Near Index Err", e.getMessage());
            }
            finally {
                Log.d("From","5");
                addMarkersToMap(position);
            }
        }

    }

    private List<Double> storeListkmsDouble =new ArrayList<>() ;

    /**
     * Computes the spherical distance in metres, rounds it to two decimals with DecimalFormat and
     * parses it back, so trailing zeros disappear: 2500 m with "CA" gives "2.5 Km" and 1000 m with
     * "US" gives "0.62 mi". "US" uses miles; "CA" and every other code use kilometres with a
     * capital K, so a store at the user's own position reads "0.0 Km" and, not being "0 km", is
     * still shown.
     */
    public String CalculationByDistance(LatLng StartP, LatLng EndP,String countryCoad) {
        // SphericalUtil measures along the great circle between the two points, so the order of
        // the points does not change the result.
        double meters = Double.valueOf(SphericalUtil.computeDistanceBetween(StartP,EndP));
        DecimalFormat decim = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        Log.d("Country",countryCoad);
        if(countryCoad.equals("CA"))
        {
            Double valdou = Double.valueOf(decim.format(getKms(meters)));
            if(valdou > 1)
                return String.valueOf( valdou).concat(" Km");
            else
                return String.valueOf( valdou).concat(" Km");
        }
        else if(countryCoad.equals("US"))
        {
            Double valdou = Double.valueOf(decim.format(getMiles(meters)));
            return String.valueOf( valdou).concat(" mi");
        }
        else {
            Double valdou = Double.valueOf(decim.format(getKms(meters)));
            if(valdou > 1)
                return String.valueOf( valdou).concat(" Km");
            else
                return String.valueOf( valdou).concat(" Km");
        }
    }

    private Double dis = 0.0;

    /**
     * Metres divided by 1000; 2500 m gives 2.5.
     */
    public double getKms(double meters) {

        return (meters / 1000);
    }
    /**
     * Metres to inches (times 39.370078) then inches to miles (divided by 63360); 1000 m gives
     * about 0.621.
     */
    public double getMiles(double meters) {

        return (meters * 39.370078 / 63360.0);
    }

    /**
     * Queues a Google Directions request from middleP to crLatLng with the key from the string
     * resources. The success handler stores the first route's first leg distance value into dis;
     * errors only show a toast.
     */
    private Double getDistance(LatLng middleP, LatLng crLatLng)
    {
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < 21) {
            progressbar = new ProgressDialog(getActivity());

        } else {
            progressbar = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading Stores");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        com.android.volley.Response.ErrorListener ErrorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Toast.makeText(getActivity(), "Unable to get the Distance", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        com.android.volley.Response.Listener<JSONObject> SuccessListener = new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {

                    JSONArray array;
                    try {
                        // Only routes[0].legs[0].distance.value is read; an empty routes array
                        // throws JSONException, which is printed and leaves dis unchanged.
                        array = response.getJSONArray("routes");

                        // only the first leg of the first route is used
                        for(int k=0;k<1;k++) {
                            JSONObject routes = array.getJSONObject(k);
                            JSONArray legs = routes.getJSONArray("legs");
                            JSONObject jobmain = legs.getJSONObject(0).getJSONObject("distance");
                            Double dsa = jobmain.getDouble("value");
                            String dsd = jobmain.getString("value");
                            Log.d("dsa in double", String.valueOf(dsa));
                            Log.d("dsd in double", dsd);
                            dis = dsa;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }
            }

        };

     double crLat = middleP.latitude;
     double crLng = middleP.longitude;
     double currentLat = crLatLng.latitude;
     double currentLng = crLatLng.longitude;
     String gMapsAPI;
    gMapsAPI = getResources().getString(R.string.google_api_key);
                   String URL = "https://maps.googleapis.com/maps/api/directions/json?" +
                           "origin=" + String.valueOf(crLat) + "," + String.valueOf(crLng) +
                           "&destination=" + String.valueOf(currentLat) + "," + String.valueOf(currentLng) +
                           "&key=" + gMapsAPI;
        GoogleDistanceRequest gdr=new GoogleDistanceRequest(URL,null,SuccessListener, ErrorListener);
        gdr.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gdr,"FragTabOrdersPage");

        return dis;
    }

    /**
     * Wraps CalculationByDistance for a fixed pair of points and a country code; callers invoke
     * doInBackground directly and take its return value as the distance string.
     */
    private class DownloadDataCal extends AsyncTask<LatLng, Void, String> {

        LatLng fromLatLng;
        LatLng toLatLng;
        String country;

        public DownloadDataCal(LatLng fromLatLng, LatLng toLatLng,String country) {
            this.fromLatLng=fromLatLng;
            this.toLatLng=toLatLng;
            this.country = country;
        }

        @Override
        protected String doInBackground(LatLng... params) {
            return CalculationByDistance(fromLatLng,toLatLng,country);
        }
    }

    /**
     * Draws every store marker and then, in finally, highlights the nearest store even when
     * drawing threw; the exception is swallowed and the result is always null.
     */
    private class DownloadData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                addMarkersToMap();
                return null;
            }
            catch (Exception e) {
                return null;
            } finally {
                calculateneareststore();
            }
        }
    }

    /**
     * Draws the markers only; unlike DownloadData it does not highlight a store, so its callers
     * run calculateneareststore themselves when a highlight is wanted.
     */
    private class DownloadDatawithoutLoc extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                addMarkersToMap();
                return null;
            }
            catch (Exception e) {
                Log.d("Add Marker Ex",e.getMessage());
                return null;
            }
        }
    }

    /**
     * Handles the answer to askForPermission. Granted with both providers on and no stores yet, it
     * enables the my-location layer, builds the client and loads the stores with distances;
     * granted with a provider off, it offers the location settings; denied, it does nothing, not
     * even the store list without location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("RequestCode",String.valueOf(requestCode));
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // A cancelled request arrives with an empty grantResults array and is treated as
                // denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("onRequestPermiResult","1");
                    Log.d("Permission grated","Permission");
                    LocationManager service = (LocationManager) myactivity
                            .getSystemService(Context.LOCATION_SERVICE);
                    boolean enabledGPS;
                    try {
                        enabledGPS = service
                                .isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception e) {
                        enabledGPS = false;
                    }

                    boolean enabled;
                    try {
                        enabled = service.
                                isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    } catch (Exception e) {
                        enabled = false;

                    }

                    if ((enabledGPS) || (enabled)) {
                         {
                            if(storeList.size() == 0) {
                                try {
                                    // locsetup does nothing while locationManager is null, so the
                                    // settings dialog on this path depends on that field.
                                    locsetup();
                                    if (mMap != null) {
                                        // A return inside the try still runs the finally block, so
                                        // the store list still loads on this path.
                                        if (ActivityCompat.checkSelfPermission(myactivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        }
                                        mMap.setMyLocationEnabled(true);
                                        mMap.setOnCameraIdleListener(this);
                                        if (mGoogleApiClient == null) {
                                            buildGoogleApiClient();
                                        }
                                    }

                                } catch (Exception e) {
                                    Log.d("Error","Error Location");
                                }
                                finally {
                                    // Loads the stores even if setting up the map threw.
                                    if (storeList.size() == 0) {
                                        Log.d("PrepareStoreData", "from on Request permission");
                                        prepareStoreData();
                                    }
                                }

                            }
                        }

                    } else {
                        Log.d("Came from here","Fine Location 2");
                        // Built on myactivity without the API 21 theme used by the other dialogs.
                        android.support.v7.app.AlertDialog.Builder alertDialog1 = new android.support.v7.app.AlertDialog.Builder(myactivity);
                        alertDialog1.setMessage("Your GPS network not enabled");
                        alertDialog1.setPositiveButton("Enable",
                            new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                Intent myintent1 = new Intent(
                                       Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Starts the settings screen from myactivity; the fragment does
                                // not reload when the user returns.
                                myactivity.startActivity(myintent1);

                            }
                        });
                        alertDialog1.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    alertDialog1.show();
                }
                    }

            }
        }
    }

    /**
     * Both arms cast the host to moveToJoinNow, so every host activity must implement it or
     * attaching throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity.getClass().getName().equals("com.lanvilor.app.Activity.MainActivity")) {
            movetoJoinNow = (moveToJoinNow) activity;
        } else {
            movetoJoinNow = (moveToJoinNow) activity;
        }
    }

    /**
     * Empty; the fragment registers itself as the camera-idle listener in several places, but
     * camera movement triggers no work.
     */
    @Override
    public void onCameraIdle() {
    }

    /**
     * Checks ACCESS_FINE_LOCATION only, so a coarse-only grant returns false and sends every
     * caller down its no-location path.
     */
    private boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(myactivity, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        return false;
    }

    /**
     * Holds one store object and parses it through doJSONObjectwithoutLoc when doInBackground is
     * called; the params argument is ignored.
     */
    private class DivideDataWithoutLoc extends AsyncTask<JSONObject, Void, String> {

        JSONObject json;
        public DivideDataWithoutLoc(JSONObject object) {
            this.json = object;
        }

        @Override
        protected String doInBackground(JSONObject... params) {
            doJSONObjectwithoutLoc(json);
            return null;
        }
    }

    /**
     * Carries one store object with the best last-known location, the fused last location and the
     * country code for doJSONObject; the params argument to doInBackground is ignored.
     */
    private class DivideData extends AsyncTask<JSONObject, Void, String> {

        JSONObject json;
        Location cloc;
        Location mllc;
        String countryCode;
        public DivideData(JSONObject object, Location loc, Location myLastLoc, String country) {
            this.json = object;
            this.cloc = loc;
            this.mllc = myLastLoc;
            this.countryCode=country;
        }

        @Override
        protected String doInBackground(JSONObject... params) {
            doJSONObject(json,cloc,mllc,countryCode);
            return null;
        }
    }

    /**
     * Returns the most accurate last-known position among the enabled providers, meaning the
     * smallest getAccuracy radius, skipping providers that have none. It returns null when no
     * provider has a position or neither location permission is granted.
     */
    private Location getLastKnownLocation() {

            LocationManager mLocationManager = (LocationManager) myactivity.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = mLocationManager.getProviders(true);
            Location bestLocation = null;
            for (String provider : providers) {
                if (ActivityCompat.checkSelfPermission(myactivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myactivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                Location l = mLocationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // Smaller accuracy is a tighter radius, so the first non-null position is replaced
                // only by a more precise one.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
            return bestLocation;
        }


    /**
     * Kept as fields, so a store parsed without a fused location reuses the previous store's
     * values; 0.0 until one has been read.
     */
    double mlat=0.0,mlon=0.0;
    /**
     * Turns one store object into a StoreList with a distance string, appending the position to
     * latlng and then the store to storeList. A missing location object leaves the coordinates at
     * 0.0, 0.0. The distance starts as "0 km" and is computed from the fused last location when
     * there is one, otherwise from FragTabStoresPage.latLngNew, otherwise from cloc.
     */
    private void doJSONObject(JSONObject json, Location cloc, Location mllc, String countryCode) {

        String name = null;
        String add = null;
        String id = null;
        String website = null;
        String phn = null;
        // Default coordinates, kept when "location" is absent or any field read above throws.
        Double lat = 0.0;
        Double lng = 0.0;
        // The value the UI and calculateneareststore treat as "no distance".
        String km="0 km";
        // Fields are read in order; the first missing one leaves it and all later ones unset
        try {
            name = json.getString("store_name");
            add = json.getString("store_address");
            id = json.getString("store_id");
            phn = json.getString("phone");
            website = json.getString("website");

            if (json.has("location")) {
                JSONObject locobj = json.getJSONObject("location");
                lat = locobj.getDouble("lat");
                lng = locobj.getDouble("lng");
            }
        } catch (Exception e) {
        }

            // cloc may be null when no provider had a position; the exception is caught and the
            // current position stays 0.0, 0.0.
            double currentlat = 0.0;
            double currentlng = 0.0;
            try {
                currentlng = cloc.getLongitude();
                currentlat = cloc.getLatitude();
            } catch (Exception e) {
                currentlng = 0.0;
            }


            LatLng middlePoint = new LatLng(lat, lng);
            LatLng latlng1 = new LatLng(currentlat, currentlng);
            Log.d("Values of Address", String.valueOf(middlePoint));
            // Appended before any distance work, so the marker position list grows even on the
            // early return below.
            latlng.add(middlePoint);
            if (middlePoint != latlng1) {
                {
                    double lclat = middlePoint.latitude;
                if (ActivityCompat.checkSelfPermission(myactivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myactivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }


                double clng = middlePoint.longitude;

                if (isReadStorageAllowed()) {
                    // The fused last location is read again for each store rather than once for
                    // the whole list.
                    mLastLoc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                    if (mLastLoc != null) {

                        try {
                                mlat = mLastLoc.getLatitude();
                                mlon = mLastLoc.getLongitude();
                        } catch (Exception e) {
                                mlat = 0.0;
                                mlon = 0.0;
                        }
                            myLatLng = new LatLng(mlat, mlon);

                    if(isReadStorageAllowed()) {
                        // Distance from the device to the store, in the unit chosen by the country
                        // code.
                        km = new DownloadDataCal(myLatLng, middlePoint, countryCode).doInBackground();
                    }
                        Log.d("Distance points",km);

                } else {
                            // Without a fused location, mlat and mlon keep the previous store's
                            // values, or 0.0 for the first store.
                            myLatLng = new LatLng(mlat, mlon);
                            if(isReadStorageAllowed()) {

                                Log.d("Latlng", String.valueOf(myLatLng));
                                Log.d("LatLng", String.valueOf(FragTabStoresPage.latLngNew));

                                if (FragTabStoresPage.latLngNew != null) {
                                    // latLngNew is set by onLocationChanged; the distance does not
                                    // depend on the order of the two points.
                                    km = new DownloadDataCal(middlePoint, FragTabStoresPage.latLngNew, countryCode).doInBackground();
                                } else {
                                    LocationManager service = (LocationManager) myactivity
                                            .getSystemService(Context.LOCATION_SERVICE);
                                    Location locnew = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                    double currentlat11 = 0.0;
                                    double currentlng11 = 0.0;
                                    try {
                                        currentlng11 = cloc.getLongitude();
                                        currentlat11 = cloc.getLatitude();
                                    } catch (Exception e) {
                                        currentlng11 = 0.0;
                                    }


                                    LatLng latlng11 = new LatLng(currentlat11, currentlng11);

                                    // Last fallback: the best last-known position passed in as
                                    // cloc, or 0.0, 0.0 when that was null.
                                    km = new DownloadDataCal(middlePoint, latlng11, countryCode).doInBackground();
                                }
                            }

                            Log.d("Distance points", km);

                        }

                    }

                }

            } StoreList store = new StoreList(name, add, id, phn, website, km, middlePoint.latitude, middlePoint.longitude);
            storeList.add(store);
    }

    /**
     * Same parsing as doJSONObject without any distance: km stays "0 km", so the distance view is
     * never set and calculateneareststore treats every store as 0 away.
     */
    private void doJSONObjectwithoutLoc(JSONObject json) {

        String name = null;
        String add = null;
        String id = null;
        String website = null;
        String phn = null;
        Double lat = 0.0;
        Double lng = 0.0;
        String km="0 km";
        // Fields are read in order; the first missing one leaves it and all later ones unset
        try {
            name = json.getString("store_name");
            add = json.getString("store_address");
            id = json.getString("store_id");
            phn = json.getString("phone");
            website = json.getString("website");

            if (json.has("location")) {
                JSONObject locobj = json.getJSONObject("location");
                lat = locobj.getDouble("lat");
                lng = locobj.getDouble("lng");
            }
        } catch (Exception e) {
        }

            LatLng middlePoint = new LatLng(lat, lng);
            LatLng latlng1 = new LatLng(0.0, 0.0);
            Log.d("Values of Address", String.valueOf(middlePoint));
            latlng.add(middlePoint);
            // Coordinates are the parsed lat and lng, or 0.0 for a store without location.
            StoreList store = new StoreList(name, add, id, phn, website, km, lat, lng);
            storeList.add(store);
    }

    /**
     * Implemented by the host activity; the signed-out history button calls it with "join".
     */
    public interface moveToJoinNow
    {
        void moveToJoinNowData(String join);
    }

    /**
     * Fetches the summary of cart cartidget. Success hands the data object to prepareData, which
     * shows the orders fragment. Error codes MS040, M013.1 and any other parsed code reset the
     * cart, payment, delivery, discount and reward keys in SharedPreferences, show a cart-expired
     * toast, remove any FragGotoOrders child and call setup() to show the map; T002 opens
     * LoginPage instead.
     */
    private void getcartItems(final String cartidget) {
        Log.d("Downloading it", "Again");
        final ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < 21) {
            progressbar = new ProgressDialog(getActivity());

        } else {
            progressbar = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        com.android.volley.Response.ErrorListener ErrorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The spinner is dismissed before the error code is examined.
                progressbar.dismiss();

                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String newToken = error.networkResponse.headers.get("a_t");
                            if (newToken != null) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", newToken);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String bodyResponse = new String(error.networkResponse.data);
                                byte[] responseData = error.networkResponse.data;
                                String bodyResponseTest = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> responseHeaders = error.networkResponse.headers;
                                try {
                                    Log.d("boddy",bodyResponseTest);
                                    Log.d("Map ", String.valueOf(responseHeaders));
                                    Log.d("Boby:::::::::",bodyResponse);
                                    Log.d("Body Error", String.valueOf(responseData));
                                    JSONObject obj = new JSONObject(bodyResponse);
                                    String errorMessage = obj.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);
                                    String errorCode = obj.getString("errorCode");
                                    String fullError = errorCode + "\n" + errorMessage;
                                    if(errorCode.equals("T002"))
                                    {
                                        Intent signinintent = new Intent(getActivity(), LoginPage.class);
                                        startActivity(signinintent);
                                        Toast.makeText(getActivity(),"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                    else if(errorCode.equals("MS040"))
                                    {
                                        Log.d("MSo40","MS040");
                                        // MS040 calls setup() before removing the orders child,
                                        // while M013.1 and the other codes remove it first.
                                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("CartId", "");
                                        editor.putString("PostmanId", "");
                                        editor.putBoolean("PostmanIdConfirm", false);
                                        editor.putBoolean("EnabledPostMates", false);
                                        editor.putString("EvoMid", "");
                                        editor.putString("EVOCardToken", "");
                                        editor.putBoolean("tip_applied", false);
                                        editor.putBoolean("CartNew", true);
                                        editor.putString("FullDateToPickUp", "");
                                        editor.putString("TimeToSendToPickUp", "");

                                        editor.putBoolean("DiscountApplied", false);
                                        editor.putString("DiscountAppliedAmt", "");

                                        editor.putString("AppliedRewards", "");
                                        editor.putBoolean("GiftApplied", false);
                                        editor.putString("GiftAppliedAmt", "");
                                        editor.putString("ShowTotaltoPayCheckOut", "");

                                        editor.putString("DeliveryAddressOne", "");
                                        editor.putString("DeliveryAddressSec", "");
                                        editor.putString("DeliveryCity", "");
                                        editor.putString("DeliveryState", "");
                                        editor.putString("DeliveryZip", "");

                                        // All resets are committed with one apply(), so onResume
                                        // afterwards sees an empty CartId and shows the map.
                                        editor.apply();

                                        Toast.makeText(getActivity(),"Your Cart Expired. Create a new Order !!",Toast.LENGTH_SHORT).show();

                                        setup();
                                        FragmentManager fragmentManager = getFragmentManager();
                                        Fragment mFragment = getFragmentManager().findFragmentById(R.id.fragment_change_orders);
                                        if (mFragment instanceof FragGotoOrders) {
                                            FragmentTransaction ft = fragmentManager.beginTransaction();
                                            ft.remove(mFragment);
                                            ft.commit();
                                        }

                                    }
                                    else if(errorCode.equals("M013.1"))
                                    {
                                        // M013.1 resets the same keys as MS040, including the gift
                                        // and checkout-total keys.
                                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("CartId", "");
                                        editor.putString("PostmanId", "");
                                    editor.putBoolean("PostmanIdConfirm", false);
                                        editor.putBoolean("EnabledPostMates", false);
                                        editor.putString("EvoMid", "");
                                        editor.putString("EVOCardToken", "");
                                        editor.putBoolean("tip_applied", false);
                                        editor.putBoolean("CartNew", true);
                                        editor.putString("FullDateToPickUp", "");
                                        editor.putString("TimeToSendToPickUp", "");
                                        editor.putBoolean("DiscountApplied", false);
                                        editor.putString("DiscountAppliedAmt", "");
                                        editor.putBoolean("GiftApplied", false);
                                        editor.putString("AppliedRewards", "");
                                        editor.putString("GiftAppliedAmt", "");
                                        editor.putString("DeliveryAddressOne", "");
                                        editor.putString("DeliveryAddressSec", "");
                                        editor.putString("DeliveryCity", "");
                                        editor.putString("DeliveryState", "");
                                        editor.putString("DeliveryZip", "");
                                        editor.putString("ShowTotaltoPayCheckOut", "");
                                        editor.apply();

                                        Toast.makeText(getActivity(),"Your Cart Expired. Create a new Order !!",Toast.LENGTH_SHORT).show();
                                        FragmentManager fragmentManager = getFragmentManager();
                                        Fragment mFragment = getFragmentManager().findFragmentById(R.id.fragment_change_orders);
                                        if (mFragment instanceof FragGotoOrders) {
                                            FragmentTransaction ft = fragmentManager.beginTransaction();
                                            ft.remove(mFragment);
                                            ft.commit();
                                        }
                                        setup();
                                    }
                                    else {
                                        // The catch-all branch resets the cart id, payment,
                                        // delivery, discount, gift and reward keys, as the
                                        // branches above do.
                                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("CartId", "");
                                    editor.putString("PostmanId", "");
                                    editor.putBoolean("PostmanIdConfirm", false);
                                        editor.putBoolean("EnabledPostMates", false);
                                        editor.putString("EvoMid", "");
                                        editor.putString("EVOCardToken", "");
                                        editor.putBoolean("tip_applied", false);
                                        editor.putBoolean("CartNew", true);
                                        editor.putString("FullDateToPickUp", "");
                                        editor.putString("TimeToSendToPickUp", "");

                                        editor.putBoolean("DiscountApplied", false);
                                        editor.putString("DiscountAppliedAmt", "");

                                        editor.putString("AppliedRewards", "");
                                        editor.putBoolean("GiftApplied", false);
                                        editor.putString("GiftAppliedAmt", "");
                                        editor.putString("ShowTotaltoPayCheckOut", "");

                                        editor.putString("DeliveryAddressOne", "");
                                        editor.putString("DeliveryAddressSec", "");
                                        editor.putString("DeliveryCity", "");
                                        editor.putString("DeliveryState", "");
                                        editor.putString("DeliveryZip", "");

                                        editor.apply();

                                        Toast.makeText(getActivity(),"Your Cart Expired. Create a new Order !!",Toast.LENGTH_SHORT).show();

                                        FragmentManager fragmentManager = getFragmentManager();
                                        Fragment mFragment = getFragmentManager().findFragmentById(R.id.fragment_change_orders);
                                        if (mFragment instanceof FragGotoOrders) {
                                            FragmentTransaction ft = fragmentManager.beginTransaction();
                                            ft.remove(mFragment);
                                            ft.commit();
                                        }

                                        setup();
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
                    Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        Response.Listener<String> SuccessListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response String",response);

                // Dismissed before parsing, so a malformed body cannot leave the spinner up.
                progressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response);
                        JSONObject object = new JSONObject(response);
                        // A body without "at" throws here and the orders view is not shown.
                        storetoken = object.getString("at");

                        SharedPreferences spsp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        String retrivetoken = spsp.getString("Token", "Setit");

                        if(storetoken.length()>4) {
                            if (!retrivetoken.equals(storetoken)) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", storetoken);
                                editor.apply();
                            }
                        }

                        JSONObject jobj = object.getJSONObject("all");
                        int statcode = jobj.getInt("statusCode");
                        Log.d("All Data", jobj.toString());

                        if (statcode == 0) {
                            JSONObject jobject = jobj.getJSONObject("data");
                            Log.d("JSON Store Menu", jobject.toString());
                            // Only the data object is passed on; prepareData reads its
                            // orders_summary array.
                            prepareData(jobject.toString());
                        }
                        else {
                            Log.d("Response Value:::::::", response.toString());
                        }
                    }
                    catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        SharedPreferences pref4 = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String storetoken3 = pref4.getString("Token", "Null");
        String u1;
        // The cart id is appended to the query string as stored.
        u1 = "https://api.rewards.example:7293/api/mobile/".concat("cart/cartsummary?cart_id=").concat(cartidget);
        Log.d("Url", u1);
        GetCartItems riq = new GetCartItems(storetoken3, u1, SuccessListener, ErrorListener);
        riq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(riq, "FragTabOrdersPage");
    }

    // Stores the number of orders in the cart (0 if it can't be read) and shows the orders view
    private void prepareData(String cartSummary) {
        int qualt = 0;
        // A missing or malformed orders_summary leaves the count at 0; the count is otherwise the
        // array's length, so three summaries store NoofOrders as 3.
        try {
            JSONArray jsonArray = new JSONObject(cartSummary).getJSONArray("orders_summary");
            Log.d("obj1", jsonArray.toString());
            qualt = jsonArray.length();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } finally {
            // The finally block stores the count and swaps the view even after a JSONException, so
            // a successful cart response always ends on the orders view.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("NoofOrders", qualt);
            Log.d("QuanOrders6",String.valueOf(qualt));
            Log.d("No of Orders in num:", String.valueOf(qualt));
            editor.apply();

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // replace puts FragGotoOrders into fragment_change_orders; onResume and the cart error
            // handlers remove it again to show the map.
            ft.replace(R.id.fragment_change_orders, new FragGotoOrders());
            ft.commit();
        }
    }

}
