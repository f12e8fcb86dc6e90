/*
 * Shows one store's details for ordering: its name, address, phone, distance from the user, weekly
 * hours with holiday notes, and a map marker, all seeded from store values saved in default shared
 * preferences. onCreate fills the views and queues a menu-header check that decides whether the
 * order button row appears; onStart then queues a business-info request and a holiday request, and
 * each Volley response updates views and saved preferences on its own when it arrives. The map
 * callback and the play-services location callbacks place the store marker and work out the
 * device-to-store distance from the first location update. Pressing the order button chains
 * requests: a temporary-closure check, then either a cart summary followed by a keep-or-clear
 * dialog, or a straight menu download that opens the ordering page. Every request carries the
 * saved session token, and most responses may replace it.
 */
package com.lanvilor.app.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.Classes.HolidayClass;
import com.lanvilor.app.List.HolidayListClass;
import com.lanvilor.app.List.HolidayShortClass;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.BusinessInfoRequest;
import com.lanvilor.app.Volley.GetCartItems;
import com.lanvilor.app.Volley.GetMenuHeaders;
import com.lanvilor.app.Volley.HolidayRequest;
import com.lanvilor.app.Volley.TempCloseStoreRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map-ready callback, the play-services connection callbacks and the fused location
 * listener, so one instance receives map, connection and location events. All of them work on the
 * same fields, chiefly mMap, mGoogleApiClient and the store coordinates, so those must be set
 * before the callbacks fire.
 */
public class LocationPage extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener{
//latitude and longitude

    LatLng l1;
    LatLng latLngNow;

    /**
     * Static, so its value belongs to the class rather than to one screen. It changes only when a
     * launching intent carries the From extra and otherwise keeps what an earlier launch set.
     * prepareData reads it to decide whether the shared redeemed-rewards list is dropped when a
     * new order starts.
     */
    private static boolean from = false;

    /**
     * Every holiday from the latest holiday download for this store. getHolidayDetails clears and
     * refills it before checkHoliday reads it, so it never mixes two downloads.
     */
    private  List<HolidayClass> holidayClasses = new ArrayList<>();
    /**
     * Copies of the holidays that land on one of the remaining days of this week, in the order
     * checkHoliday matched them. checkHoliday hands it to holidayShortClass, from which addlayouts
     * reads the holiday names by position.
     */
    private  List<HolidayClass> holidayShortList = new ArrayList<>();
    private  HolidayClass holidayClass;
    private  HolidayListClass holidayListClass;
    private HolidayShortClass holidayShortClass;

    /**
     * Token from the at field of the most recently parsed success body. Each success handler
     * compares it with the saved Token preference before deciding whether to store it.
     */
    private String storetoken;
    /**
     * Static. Set from the LocStorePhone preference in onCreate and read by the phone click
     * handler, which treats fewer than two characters as no number.
     */
    private static String StorePhone;

    private LinearLayout StoreListInfo;
    private Button PlaceorderBtn;
    private LinearLayout mondayLayout,tuesdayLayout,wednesdayLayout,thursdayLayout,fridayLayput,saturdayLayout,sundayLayout;

    private String StoreName;
    private String StoreAddress;
    private String StoreId;
    private String StoreWeb;
    private TextView StoreTaptoCall;
    private String packagename;
    /**
     * Request code that askForPermission passes along with the CALL_PHONE request;
     * onRequestPermissionsResult acts only on results arriving with this same value, 4.
     */
    private static final Integer READ_EXST = 0x4;

    private TextView PageHead;
    private  TextView StoreAddressView;
    private TextView StorePhoneView;

    double destinationLatitude = 00.00;
    double destinationLongitude = 00.00;

    /**
     * Device coordinates taken from the last-known location in onLocationChanged. Both stay 0
     * until that callback finds a location.
     */
    double mlat = 0.00;
    double mlon = 0.00;

    private LinearLayout orderbtnlayout;
    private LinearLayout fulllayoutLoc;
    /**
     * Latest data object from a menu-header or closure-status response. The request methods return
     * this field as it stands when they queue their request; the response sets it later, when
     * Volley delivers it on the main thread.
     */
    private JSONObject jsonstore_menu;
    private TextView StoreKms;
    private LinearLayout directiontoStore;
    private TextView StoreAddressDirec;
    private TextView ShowStoreHours;
    private TextView MondayId;
    private TextView TuesdayId;
    private TextView WednesdayId;
    private TextView ThursdayId;
    private TextView FridayId;
    private TextView SaturdayId;
    private TextView SundayId;
    private TextView MondayTimeId;
    private TextView TuesdayTimeId;
    private TextView WednesdayTimeId;
    private TextView ThursdayTimeId;
    private TextView FridayTimeId;
    private TextView SaturdayTimeId;
    private TextView SundayTimeId;
    private LinearLayout caloriesLayout;
    private LinearLayout phonecall;
    private int STORAGE_PERMISSION_CODE = 1;
    /**
     * Store coordinates parsed in onCreate from saved preferences. The map marker, the directions
     * intent, the camera position and the distance calculation all read them.
     */
    private Double Storelat;
    private Double Storelng;
    /**
     * Results of the most recent geocoder lookup in getLocationFromAddress.
     */
    private List<Address> address;
    private ImageView phoneIcon;
    private ImageView directionIcon;


    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Last location from the fused provider; onConnected sets it and each location update
     * overwrites it.
     */
    private Location mLastLocation;
    /**
     * Most recently added marker. onLocationChanged removes it before the map is redrawn, and
     * addMarkersToMap reassigns it.
     */
    private Marker mCurrLocationMarker;
    private LocationRequest mLocationRequest;
    /**
     * Static colour string for the store markers, set in onCreate and turned into a marker hue by
     * getMarkerIcon.
     */
    private static String markercolor;
    private SupportMapFragment mapFragment;
    private LinearLayout mapFrameLayout;

    //app Packages
    private String csandwiches = "com.lanvilor.app.californiasandwiches";
    private String ppretzel = "com.lanvilor.app.phillypretzel";
    private String bpretzel ="com.lanvilor.app.benspretzel";
    private String ppress = "com.lanvilor.app.pitapress";
    private String pop ="com.lanvilor.app.pop";

    /**
     * Positions that addMarkersToMap draws. onMapReady appends the store position each time it
     * runs.
     */
    private List<LatLng> latlng = new ArrayList<>();


    /**
     * Order matters here. The store values read from preferences must be set before the click
     * handlers, the map callback and onStart use them. The holiday holder objects made at the end
     * must also exist before the holiday response arrives; onStart requests it only after onCreate
     * returns, so they are ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_page);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Slide-in animation for arriving on this page, applied only on Lollipop and later.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        // Exceptions from the map setup are ignored, so a missing map fragment leaves the rest of
        // the page working without a map. getMapAsync later calls onMapReady on this activity on
        // the main thread.
        try {
            mapFragment = (SupportMapFragment)getSupportFragmentManager()
                    .findFragmentById(R.id.map_storeloc);
            mapFrameLayout = (LinearLayout)findViewById(R.id.maploc_layout);
            mapFragment.getMapAsync(this);

        } catch (Exception e ) {
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        PageHead = (TextView)findViewById(R.id.location_page_name);
        StoreAddressView = (TextView) findViewById(R.id.storeloc_address_line2);
        fulllayoutLoc = (LinearLayout)findViewById(R.id.toremove_orderbtn_layout_loc);
        StoreKms = (TextView)findViewById(R.id.storeloc_kms);
        StorePhoneView  = (TextView) findViewById(R.id.storeloc_phone);
        phonecall = (LinearLayout)findViewById(R.id.call_to_store);
        directiontoStore = (LinearLayout)findViewById(R.id.direction_of_storeloc);
        orderbtnlayout = (LinearLayout)findViewById(R.id.orders_of_storeloc);
        StoreListInfo = (LinearLayout)findViewById(R.id.stores_hours_list_id);
        StoreAddressDirec = (TextView)findViewById(R.id.storeloc_address_line1);
        StoreTaptoCall = (TextView)findViewById(R.id.storeloc_taptocall);
        ShowStoreHours = (TextView)findViewById(R.id.stores_hours_id);
        MondayId =(TextView) findViewById(R.id.monday_id);
        MondayTimeId =(TextView) findViewById(R.id.monday_time_id);
        TuesdayId =(TextView) findViewById(R.id.tuesday_id);
        TuesdayTimeId =(TextView) findViewById(R.id.tuesday_time_id);
        WednesdayId =(TextView) findViewById(R.id.wednesday_id);
        WednesdayTimeId =(TextView) findViewById(R.id.wednesday_time_id);
        ThursdayId =(TextView) findViewById(R.id.thursday_id);
        ThursdayTimeId =(TextView) findViewById(R.id.thursday_time_id);
        FridayId=(TextView) findViewById(R.id.friday_id);
        FridayTimeId =(TextView) findViewById(R.id.friday_time_id);
        SaturdayId=(TextView) findViewById(R.id.saturday_id);
        SaturdayTimeId=(TextView) findViewById(R.id.saturday_time_id);
        SundayId=(TextView) findViewById(R.id.sunday_id);
        SundayTimeId=(TextView) findViewById(R.id.sunday_time_id);
        PlaceorderBtn  =(Button)findViewById(R.id.placeorder_of_storeloc);
        directionIcon = (ImageView)findViewById(R.id.direction_icon);
        phoneIcon = (ImageView)findViewById(R.id.phone_icon);
        mondayLayout = (LinearLayout)findViewById(R.id.monday_layout_loc);
        tuesdayLayout = (LinearLayout)findViewById(R.id.tuesday_layout_loc);
        wednesdayLayout = (LinearLayout)findViewById(R.id.wednesday_layout_loc);
        thursdayLayout = (LinearLayout)findViewById(R.id.thursday_layout_loc);
        fridayLayput = (LinearLayout)findViewById(R.id.friday_layout_loc);
        saturdayLayout = (LinearLayout)findViewById(R.id.saturday_layout_loc);
        sundayLayout = (LinearLayout)findViewById(R.id.sunday_layout_loc);

        // Status bar colouring: translucency is cleared on API 19 and later, and from API 21 the
        // window draws its own system bar backgrounds and takes the primary colour.
        // setStatusBarColor has no visible effect unless the window draws those backgrounds, so
        // the flag is added first.
        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // finally change the color
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryMain));
        }


        // Package name of the running build, used below to pick per-app styling.
        packagename = getPackageName();
        Log.d("Package Name",packagename);

        directionIcon.setImageResource(R.drawable.direction_icon);
        phoneIcon.setImageResource(R.drawable.phone_icon);

        // Two asset fonts: the light face for the address, the phone and the day and hours labels,
        // and the heavy face for headings, the order button and the distance text.
        Typeface mFont = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Light.otf");
        StoreAddressView.setTypeface(mFont);
        StorePhoneView.setTypeface(mFont);
        MondayId.setTypeface(mFont);
        MondayTimeId.setTypeface(mFont);
        TuesdayId.setTypeface(mFont);
        TuesdayTimeId.setTypeface(mFont);
        WednesdayId.setTypeface(mFont);
        WednesdayTimeId.setTypeface(mFont);
        ThursdayId.setTypeface(mFont);
        ThursdayTimeId.setTypeface(mFont);
        FridayTimeId.setTypeface(mFont);
        FridayId.setTypeface(mFont);
        SaturdayId.setTypeface(mFont);
        SaturdayTimeId.setTypeface(mFont);
        SundayId.setTypeface(mFont);
        SundayTimeId.setTypeface(mFont);

        Typeface mFont2 = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf");
        StoreTaptoCall.setTypeface(mFont2);
        StoreAddressDirec.setTypeface(mFont2);
        ShowStoreHours.setTypeface(mFont2);
        PageHead.setTypeface(mFont2);
        PlaceorderBtn.setTypeface(mFont2);
        StoreKms.setTypeface(mFont2);

        // Two specific build packages get black order-button text; every other build keeps the
        // colour from the layout.
        if(getPackageName().equals("com.lanvilor.app.enticeeats") || getPackageName().equals("com.lanvilor.app.ritzfoods")) {
            PlaceorderBtn.setTextColor(getResources().getColor(R.color.colorBlack));

        }

        // Store details are read from default shared preferences under the Loc keys; a missing
        // string key yields an empty string here.
        SharedPreferences myprefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        StoreName = myprefs.getString("LocStoreName","");
        StoreId = myprefs.getString("LocStoreId","");
        StoreAddress = myprefs.getString("LocStoreAddress","");
        StorePhone = myprefs.getString("LocStorePhone","");
        StoreWeb = myprefs.getString("LocStoreWeb","");
        // Both coordinates must be saved as numeric strings. Double.parseDouble throws
        // NumberFormatException on an empty or non-numeric value, and nothing in onCreate catches
        // it, so the activity cannot start without them.
        Storelat = Double.parseDouble(myprefs.getString("LocStoreLat",""));
        Storelng = Double.parseDouble(myprefs.getString("LocStoreLng",""));

        // The order button row starts detached from the page. checkOrder's response adds it back
        // at index 1 of fulllayoutLoc only when the store's menu has at least one header.
        fulllayoutLoc.removeView(orderbtnlayout);

        // getMarkerIcon keeps only the hue, and black has hue 0.
        markercolor="#000000";

        // An empty name falls back to Store; any other name is shown in upper case. The same value
        // titles the map markers and is saved with orders as storenameorder.
        if(!StoreName.equals("")){
            StoreName = StoreName.toUpperCase();
        }
        else{
            StoreName ="Store";
        }

        PageHead.setText(StoreName);

        // A single space is shown when no address is saved, so the view keeps its height.
        String storefulladdress = " ";
        if(!StoreAddress.equals("")){
            storefulladdress = StoreAddress.toUpperCase();
        }
        StoreAddressView.setText(storefulladdress);

        // When no phone is saved the view shows placeholder text. The click handler tests
        // StorePhone rather than this view, so the placeholder is never passed to the dialer.
        if(!StorePhone.equals(""))
            StorePhoneView.setText(StorePhone);
        else
            StorePhoneView.setText("Phone Number Not Available");

        Intent intent = getIntent();
        // Only an explicit From extra changes the static flag.
        if(intent.hasExtra("From")) {
            from = intent.getExtras().getBoolean("From");
        }

        // Directions click. Without fine or coarse location permission it offers the app's
        // settings page; with either one it takes the last-known location and opens the maps app's
        // directions screen with the store as destination. When no last location is known the tap
        // does nothing.
        directiontoStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LatLng latLng = new LatLng(Storelat,Storelng);
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                // The dialog shows only when both permissions are missing; holding either one
                // reaches the directions branch.
                if(ActivityCompat.checkSelfPermission(LocationPage.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LocationPage.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    AlertDialog.Builder mbuilder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mbuilder = new AlertDialog.Builder(LocationPage.this,  R.style.AppCompatAlertDialogStyle);
                    } else {
                        mbuilder = new AlertDialog.Builder(LocationPage.this);
                    }

                    mbuilder.setMessage("Location permission is disabled for this app, Want to Enable the it?");
                    mbuilder.setPositiveButton("Open App Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings, where the user can
                            // grant the permission. FLAG_ACTIVITY_NEW_TASK starts it as its own
                            // task.
                            Intent intentFrame = new Intent( android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                            intentFrame.addCategory(Intent.CATEGORY_DEFAULT);
                            intentFrame.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentFrame);
                        }
                    });
                    mbuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    mbuilder.show();

                }else {
                    // A client is built here when onMapReady did not make one, as happens when
                    // location permission was missing while the map loaded.
                    if (mGoogleApiClient == null) {
                        buildGoogleApiClient();
                    }
                    Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (location != null) {
                        double mylatitude = location.getLatitude();
                        double myclongitude = location.getLongitude();
                        String strUri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=" + latitude + "," + longitude + "(%s)", mylatitude, myclongitude);
                        Intent inte = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
                        // setClassName sends the intent straight to the maps app's activity rather
                        // than letting the system pick a handler for the URI.
                        inte.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(inte);

                    }
                }
            }
        });


        // Phone click. A number shorter than two characters, empty included, counts as missing and
        // shows a toast. Otherwise it dials at once when CALL_PHONE is granted, or asks for the
        // permission; after a grant, onRequestPermissionsResult completes the call.
        phonecall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.d("Clicked on Phone","1");
                if(StorePhone.length() < 2) {
                    Log.d("Clicked on Phone","2");
                    Toast.makeText(LocationPage.this, "Phone Number is not available for this Store", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Log.d("Clicked on Phone","3");
                    if (isReadStorageAllowed()) {
                        Log.d("Clicked on Phone","4");
                        callphone();
                    }else {
                        Log.d("Clicked on Phone","5");
                        askForPermission(android.Manifest.permission.CALL_PHONE,READ_EXST);
                    }
                }

            }
        });

        // Checks whether any location provider is on. A provider query that throws leaves its flag
        // false, so the settings prompt appears whenever neither GPS nor network can be confirmed
        // as enabled.
        LocationManager lm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try{
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception exception) {
        }
        try{
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception exception) {}
        // OK opens the system location settings; CANCEL only closes the dialog, and the page
        // carries on without location.
        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this,  R.style.AppCompatAlertDialogStyle);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setMessage("GPS is not enabled, Want to Enable the Settings?");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.show();
        }

        // Queues the menu-header request whose response decides whether the order button row comes
        // back. The value returned is the jsonstore_menu field at queue time, not the response.
        JSONObject holidayjsonObject = checkOrder(StoreId);

        // Both holiday holders are created here. onStart, which runs after onCreate returns, sends
        // the holiday request, and its response calls setHolidayClasses on these objects, so they
        // must exist by then.
        holidayListClass = new HolidayListClass();

        holidayShortClass = new HolidayShortClass();

    }

    /**
     * Runs once the fragment's map is ready. The store marker is placed before the permission
     * check, so it shows even without location access. The location client, and with it the
     * distance text and location updates, starts only when fine or coarse location is granted.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // The map always centres on the store position read in onCreate.
        LatLng latLngStore = new LatLng(Storelat,Storelng);
        latlng.add(latLngStore);
        addMarkersToMap();

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        buildGoogleApiClient();
    }

    /**
     * Clears every marker on the map, then adds one marker per non-null entry of latlng, titled
     * with the store name and tinted by markercolor. The camera animates to each marker at zoom
     * 14, so with several entries the last one ends in view, and mCurrLocationMarker ends as the
     * last marker added.
     */
    private void addMarkersToMap()
    {
        // clear removes all markers, including any added by the location callbacks, so every
        // redraw starts from an empty map.
        mMap.clear();
        Log.d("LatLong Size",String.valueOf(latlng.size()));
        Log.d("latlangVale:",latlng.toString());

        for(int i=0;i<latlng.size();i++){
            Log.d("latValue",String.valueOf(latlng.get(i)));

            if(latlng.get(i) !=null) {
                Log.d("latlangVale:",latlng.toString());

                LatLng loc= new LatLng(latlng.get(i).latitude, latlng.get(i).longitude);  // latitude and longitude
                BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(loc);
                markerOptions.title(StoreName);
                markerOptions.icon(getMarkerIcon(markercolor));

                mCurrLocationMarker = mMap.addMarker(markerOptions);
                // Zoom 14 frames a few streets around the store; onLocationChanged uses the same
                // zoom.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 14));
            }
        }

    }

    /**
     * Default markers can only be tinted by hue, so saturation and brightness are dropped. For
     * #00FF00 the hue is 120, a green marker; black, white and greys all give hue 0.
     * Color.parseColor throws IllegalArgumentException for text it cannot read.
     */
    public BitmapDescriptor getMarkerIcon(String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

   /**
    * Looks up the first geocoder match for an address and returns its position. It returns null
    * when there is no match, and any exception, including an I/O failure from the geocoder or a
    * null result list, is printed and also leads to null. The raw result list is kept in the
    * address field.
    */
   public LatLng getLocationFromAddress(String strAddress) {

        Geocoder coder = new Geocoder(this);

        LatLng lp = null;

            try {

                // At most one result is requested, and only that first match is used.
                address = coder.getFromLocationName(strAddress, 1);
                Log.d("Address",address.toString());


                if (address == null) {
                    return null;
                }else {

                    int sizeofAddress = address.size();
                    if (sizeofAddress == 0) {
                        return null;
                    }
                    Log.d("Size of Address", String.valueOf(sizeofAddress));

                    Address location = address.get(0);
                    location.getLatitude();
                    location.getLongitude();

                    lp = new LatLng(location.getLatitude(), location.getLongitude());

                    Log.d("LatLong", lp.toString());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return lp;

    }

    /**
     * Builds a client with this activity as both connection callback and failure listener, adds
     * the location API and starts connecting. connect returns at once; onConnected or
     * onConnectionFailed follows later. Each call replaces the field with a new client.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    /**
     * Returns the great-circle distance between two points as text. SphericalUtil gives metres;
     * when the device locale's country is CA the result is in kilometres with a Km suffix, for any
     * other country in miles with mi. Formatting with #0.00 and then parsing back rounds to two
     * places and drops trailing zeros: 2345.67 m in CA gives 2.35 Km, while 2500 m gives 2.5 Km
     * rather than 2.50.
     */
    public String CalculationByDistance(LatLng StartP, LatLng EndP) {
        // The country comes from the device's configured locale, not from the store's location.
        String country = getApplicationContext().getResources().getConfiguration().locale.getCountry();
        Log.d("Country", country);
        if (country.equals("CA")) {
            // US symbols keep the decimal separator a dot, which Double.valueOf needs; a comma
            // from another locale's format would make it throw NumberFormatException.
            double kms = Double.valueOf(new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(getKms(SphericalUtil.computeDistanceBetween(StartP, EndP))));
            if (kms > 1.0)
                return String.valueOf(kms).concat(" Km");
            else
                return String.valueOf(kms).concat(" Km");
        }
        // 1609.344 m becomes 1.0 and the text 1.0 mi.
        double miles = Double.valueOf(new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(getMiles(SphericalUtil.computeDistanceBetween(StartP, EndP))));
        return String.valueOf(miles).concat(" mi");
    }

    /**
     * Connection failures are ignored, so without a connection there is no distance text and no
     * location updates.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int i) {  }

    /**
     * Runs after connect succeeds. It reads the last-known location, sets up one-second
     * balanced-power updates, and subscribes only when fine location is granted. With coarse
     * permission alone the subscription is skipped, so onLocationChanged is not called. It ends by
     * redrawing the store markers.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        mLocationRequest = new LocationRequest();

        // Location calls need fine or coarse permission; without either the request object is made
        // but nothing else happens.
        if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        // Null when the provider has no fix yet; the marker below is added only when a fix exists.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            LatLng latLng = new LatLng( Storelat,Storelng);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title("Current Position");
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            mCurrLocationMarker = mMap.addMarker(markerOptions);
        }

        Log.d("OnConnected","map View");

        // Both intervals are 1000 ms. onLocationChanged unsubscribes after its first call, so in
        // practice one update is handled.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        // Balanced power accuracy trades some precision for battery use, which is enough for a
        // distance shown to two decimals.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Only a fine location grant subscribes to updates.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mLocationRequest, this);
        }

        // Redraws the store marker last so it shows regardless of the branch above.
        addMarkersToMap();
 }

    /**
     * Handles the first location update. It re-centres the map on the store at zoom 14 with
     * gestures locked, computes the device-to-store distance text, unsubscribes so later fixes are
     * not processed, and redraws the store markers. For the distance it prefers the provider's
     * last-known location and falls back to the location passed in.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        if (mCurrLocationMarker != null) {
            // Removes the previous marker before the camera moves and the markers are redrawn.
            mCurrLocationMarker.remove();
        }
        LatLng config = new LatLng(location.getLatitude(), location.getLongitude());

        // The camera target is the store, not the device.
        LatLng latLng= new LatLng( Storelat,Storelng);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("Current Position");

        //move map camera
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(14));
        // Turns off panning, zooming, tilting and rotating, so the map stays fixed on the store.
        mMap.getUiSettings().setAllGesturesEnabled(false);

        double destinationLatitude = latLng.latitude;
        double destinationLongitude = latLng.longitude;
        // getLastLocation needs location permission; without it the method returns before the
        // distance text is set.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return                                                 ;
        }
        // The first argument to CalculationByDistance is the device position and the second the
        // store.
        Location lastlocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if(lastlocation != null){
            mlat = lastlocation.getLatitude();
            mlon = lastlocation.getLongitude();
            l1=new LatLng(mlat,mlon);
            String miles = CalculationByDistance(l1,latLng);
            StoreKms.setText(miles);
            Log.d("Distance points",miles);
        } else {
            // Without a last-known location the location delivered to this callback stands in as
            // the device position.
            l1=config;
            String miles = CalculationByDistance(l1, latLng);
            StoreKms.setText(miles);
            Log.d("Distance points",miles);
        }

        // Unsubscribing here makes the handler one-shot; the map shows a single fixed distance.
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        // Redraws the store marker, which clear inside addMarkersToMap first wipes.
        addMarkersToMap();
    }

    /**
     * The order button's listener is set here, so each resume installs a fresh one. It reads
     * sign-in state and cart id from preferences at click time, so changes made on other pages
     * between resumes are seen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A missing CartId reads as empty, the same as a cleared one.
        PlaceorderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String cartIdOrder = myPrefs.getString("CartId","");
                        Boolean SignIn = myPrefs.getBoolean("SignIn",false);
                        // The store's closure is checked first. A signed-in user with a saved cart
                        // then goes through the cart summary; a user who is not signed in, or who
                        // has no cart, goes on to the menu download.
                        if (SignIn) {
                            // A signed-in user with no saved cart takes the same route as a
                            // signed-out user: save this store's name and address, then check
                            // closure and download the menu.
                            if ( cartIdOrder.isEmpty()) {
                                // The cartId is empty
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putString("storenameorder", StoreName);
                                editor.putString("storeaddorder", StoreAddress);
                                editor.apply();
                                JSONObject jsonObject = checkTempCloseStore(StoreId);

                            } else {

                                // An existing cart goes through checkTempCloseStoreCart, which
                                // loads the cart summary only when the store is not reported
                                // CLOSED.
                                checkTempCloseStoreCart(StoreId, cartIdOrder);
                            }
                        } else {
                            // Signed-out users never see cart dialogs; their order always starts
                            // from the menu download.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putString("storenameorder", StoreName);
                            editor.putString("storeaddorder", StoreAddress);
                            editor.apply();
                            JSONObject jsonObject = checkTempCloseStore(StoreId);

                        }

            }
        });
    }

    /**
     * Fetches the summary of the given cart behind a blocking progress dialog. On success with
     * statusCode 0 the data object goes to prepareData, which asks whether to keep or clear the
     * cart. On an error body, T002 sends the user to login and finishes this page, MS040 does
     * nothing more, and every other code falls back to a fresh menu download for this store.
     */
    private void getcartItems(String cart_id) {

    Log.d("Downloading it","Again");

        // Progress Dialog Create Dynamically
        android.app.ProgressDialog dialog;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialog = new android.app.ProgressDialog(LocationPage.this);
        } else {
            dialog = new android.app.ProgressDialog(LocationPage.this, R.style.AppCompatAlertDialogStyle);
        }
        dialog.setTitle("Please Wait!!");
        dialog.setMessage("Loading ..");
        // Not cancelable, so only a response or error callback closes it, and each listener
        // dismisses it before anything else.
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();


        final android.app.ProgressDialog progressbar;
        progressbar = dialog;

        // Every error shape ends with the spinner dismissed, including bodies that fail to parse.
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                progressbar.dismiss();

                // An error without a network response, as with a timeout or no connection, only
                // shows Server Down. With a response, a token in the a_t header replaces the saved
                // Token before the body is read, so the next request uses it even though this one
                // failed.
                if (error != null && error.networkResponse != null) {

                    if ((error.networkResponse != null)) {

                        if ((error.networkResponse.headers != null)) {

                            // Header lookup is by exact key a_t.
                            String tokenReceiveOn_error_vol = error.networkResponse.headers.get("a_t");
                            if (tokenReceiveOn_error_vol != null) {

                                SharedPreferences.Editor editor_error_vol = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor_error_vol.putString("Token", tokenReceiveOn_error_vol);

                                editor_error_vol.apply();

                            }
                        }


                        if (error.networkResponse.data != null) {

                            try {
                                String volleyerror = new String(error.networkResponse.data);
                                byte[] volleyBytes_error = error.networkResponse.data;
                                String volleyerror_new = new String(error.networkResponse.data, "UTF-8");

                                Map volleyheader_error = error.networkResponse.headers;
                                try {
                                    Log.d("boddy", volleyerror_new);
                                    Log.d("Map ", String.valueOf(volleyheader_error));

                                    Log.d("Boby:::::::::", volleyerror);
                                    Log.d("Body Error", String.valueOf(volleyBytes_error));

                                    // The body must be a JSON object with errorCode and
                                    // errorMessage strings; otherwise the JSONException is printed
                                    // and nothing further happens.
                                    JSONObject errorjobj = new JSONObject(volleyerror);

                                    String error_jsonobk = errorjobj.getString("errorMessage");
                                    Log.d("Error Message", error_jsonobk);

                                    String getErrorCode = errorjobj.getString("errorCode");

                                    String full_error_text = getErrorCode + "\n" + error_jsonobk;

                                    // T002 means the session has ended: the login page opens and
                                    // this page finishes.
                                    if (getErrorCode.equals("T002")) {

                                        Intent intent = new Intent(LocationPage.this, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(LocationPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();

                                    } else if (getErrorCode.equals("MS040")) {

                                    } else if (getErrorCode.equals("M013.1")) {

                                        // M013.1 and every unlisted code both save the store and
                                        // start a menu download, so a failed cart lookup still
                                        // leads into ordering; only MS040 stops here without a
                                        // message.
                                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                        editor.putString("storenameorder", StoreName);
                                        editor.putString("storeaddorder", StoreAddress);
                                        editor.apply();
                                        JSONObject jsonObject = downloadMenuData(StoreId);


                                    } else {

                                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                        editor.putString("storenameorder", StoreName);
                                        editor.putString("storeaddorder", StoreAddress);
                                        editor.apply();
                                        JSONObject jsonObject = downloadMenuData(StoreId);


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
                    Toast.makeText(LocationPage.this, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        // Success handler: refresh the token if needed, then pass the cart summary data to
        // prepareData.
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String strVolleySuccess) {
                Log.d("Response String",strVolleySuccess);

                progressbar.dismiss();

                if (strVolleySuccess != null) {
                    try {
                        Log.d("Response Looking:::", strVolleySuccess);


                        JSONObject jObj_succ = new JSONObject(strVolleySuccess);
                        // Throws JSONException when the body has no at field, which skips the rest
                        // of the handler.
                        storetoken = jObj_succ.getString("at");

                        SharedPreferences myPrefs_Token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String currentToken = myPrefs_Token.getString("Token", "Setit");

                        // The body's at value replaces the saved Token only when it has more than
                        // four characters and differs from it, so an empty or very short value
                        // leaves the old token in place.
                        if (storetoken.length() > 4 && (!currentToken.equals(storetoken))) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putString("Token", storetoken);
                            editor.apply();
                        }


                        // The payload sits under all, with statusCode and data inside.
                        JSONObject allobject = jObj_succ.getJSONObject("all");
                        int statusCode = allobject.getInt("statusCode");
                        Log.d("All Data", allobject.toString());
                        // statusCode 0 means success; any other value is only logged, leaving the
                        // user on this page.
                        if (statusCode == 0) {
                            JSONObject dataObject = allobject.getJSONObject("data");
                            Log.d("JSON Store Menu", dataObject.toString());
                            prepareData(dataObject.toString());

                        } else {
                            Log.d("Response Value:::::::", strVolleySuccess.toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        // The saved Token goes with the request; the text Null is sent when none is saved.
        SharedPreferences myPrefs_Token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String currentToken = myPrefs_Token.getString("Token", "Null");

        String CartUrl = "https://api.backend.example:7293/api/mobile/";

        String Cart_url = "cart/cartsummary?cart_id=";
        String GetCartUrl_json = Cart_url.concat(cart_id);

        CartUrl  = CartUrl.concat(GetCartUrl_json);

        Log.d("Url", CartUrl);

        // GetCartItems carries the token and URL; caching is off so each tap fetches a fresh
        // summary, and the request is tagged LocationPage in the application's shared queue.
        GetCartItems stringRequest = new GetCartItems(currentToken,CartUrl,successListener,error);
        stringRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(stringRequest, "LocationPage");

}

/**
 * Reads the cart summary, totals item quantities, and then, in a finally block that runs even when
 * parsing failed, shows one of two dialogs: keep or restart a cart from this same store, or clear
 * a cart that belongs to another store. The store id in the summary decides which, and the total
 * is saved as NoofOrders only in the other-store case.
 */
private void prepareData(String responseStr) {

    String orderStoreId = "";
    int quanity_orders = 0;
    int Quant_order = 0;

    try {
        JSONObject obj1 = new JSONObject(responseStr);
        // orders_summary must be an array; without it the loop is skipped and the total stays 0.
        JSONArray orderArray = obj1.getJSONArray("orders_summary");

        orderStoreId = obj1.getString("store_id");
        Log.d("obj1", orderArray.toString());


        int quanity_order = 0;
        int QuanOrd = 0;

        // Sums quantity over orders_summary: entries of 2 and 3 give 5. A bad entry stops the
        // loop, and the total keeps only the entries before it, because quanity_orders is copied
        // only after each successful step.
        for (int k = 0; k < orderArray.length(); k++) {

            try {

                JSONObject jsonObject = orderArray.getJSONObject(k);
                Log.d("Js"+k+" :",jsonObject.toString());

                quanity_order = jsonObject.getInt("quantity");

                QuanOrd = quanity_order + Quant_order;
                Quant_order = QuanOrd;

            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }

            // Copy made outside the try so that it lags one step behind only on failure.
            quanity_orders = Quant_order;
        }

    } catch (JSONException e) {
        e.printStackTrace();
    } finally {
        // The cart dialog is shown even when the cart summary could not be read
        String StoreidOct = StoreId;

        // When the summary failed to parse before store_id was read, orderStoreId keeps its
        // initial empty value and the other-store dialog follows for any non-empty StoreId.
        if (StoreidOct.equals(orderStoreId)) {

            android.app.AlertDialog alertDialog2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialog2 = new android.app.AlertDialog.Builder(LocationPage.this,R.style.AppCompatAlertDialogStyle).create();
            } else {
                alertDialog2 = new android.app.AlertDialog.Builder(LocationPage.this).create();
            }
            alertDialog2.setTitle("Attention !!");
            alertDialog2.setMessage("You have a existing Cart from this store, do you want to proceed with the cart?");
            // setButton and setButton2 attach the positive and negative buttons. OK keeps the
            // current cart: StoreId_Order is read and written back unchanged, and the header menu
            // page opens with that saved id rather than StoreId.
            alertDialog2.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    String StoreidMove = prefs1.getString("StoreId_Order",null);
                    Boolean signIn = prefs1.getBoolean("SignIn",false);
                    SharedPreferences.Editor editor_Ids = prefs1.edit();
                    editor_Ids.putString("StoreId_Order", StoreidMove);
                    editor_Ids.apply();

                    Intent intent = new Intent(LocationPage.this, MenuBtnHeaderPage.class);
                    intent.putExtra("SignedIn",signIn);
                    intent.putExtra("StoreIdMenu1",StoreidMove);
                    startActivity(intent);
                }
            });
            // Starting a new order resets the cart id to empty, blanks the saved payment, tip,
            // pickup, discount, gift, rewards, total and delivery values, marks the cart new,
            // saves this store's name and address, and then downloads this store's menu.
            alertDialog2.setButton2("No,New Order", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                        // The shared redeemed-rewards list is dropped only when the From flag is
                        // false.
                        if (!from) {
                            AllConstants.rewardsRedeemItemList = null;
                        }

                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            // An empty CartId makes the next order-button press treat the user as
                            // having no cart.
                            editor.putString("CartId", "");

                            editor.putString("EvoMid", "");
                            editor.putString("EVOCardToken", "");

                            editor.putBoolean("tip_applied", false);
                            editor.putBoolean("CartNew", true);
                            editor.putString("PostmanId", "");
                            editor.putBoolean("PostmanIdConfirm", false);
                            editor.putBoolean("EnabledPostMates", false);
                            editor.putString("FullDateToPickUp", "");
                            editor.putString("TimeToSendToPickUp", "");
                            editor.putBoolean("DiscountApplied",false);
                            editor.putString("DiscountAppliedAmt","");
                            editor.putBoolean("GiftApplied",false);
                            editor.putString("GiftAppliedAmt","");
                            editor.putString("AppliedRewards","");
                            editor.putString("ShowTotaltoPayCheckOut","");
                            editor.putString("DeliveryAddressOne","");
                            editor.putString("DeliveryAddressSec","");
                            editor.putString("DeliveryCity","");
                            editor.putString("DeliveryState","");
                            editor.putString("DeliveryZip","");
                            editor.putString("storenameorder", StoreName);
                            editor.putString("storeaddorder", StoreAddress);
                            editor.apply();
                            JSONObject jsonObject = downloadMenuData(StoreId);
                }
            });
            // The dialog has no cancel button; both of its buttons lead on to a page or a
            // download.
            alertDialog2.show();

        } else {


            // NoofOrders holds the other store's item count while this dialog is open; OK resets
            // it to 0.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putInt("NoofOrders", quanity_orders);
            Log.d("No of Orders in num:", String.valueOf(quanity_orders));
            Log.d("QuanOrders7", String.valueOf(Quant_order));
            editor.apply();

            android.app.AlertDialog alertDialog3;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialog3 = new android.app.AlertDialog.Builder(LocationPage.this,R.style.AppCompatAlertDialogStyle).create();
            } else {
                alertDialog3 = new android.app.AlertDialog.Builder(LocationPage.this).create();
            }
            alertDialog3.setTitle("Attention !!");
            alertDialog3.setMessage("You have a Cart avaialable from another store, do you want to proceed by clearing the cart?");
            alertDialog3.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    // Putting null removes the CartId key, so later reads return their default;
                    // onResume's empty default then treats the cart as absent, the same result as
                    // the empty string set above.
                    editor.putString("CartId", null);
                    editor.putBoolean("CartNew", true);
                    editor.putInt("NoofOrders", 0);
                    editor.putString("storenameorder", StoreName);
                    editor.putString("storeaddorder", StoreAddress);
                    editor.apply();
                    JSONObject jsonObject = downloadMenuData(StoreId);
                }
            });
            // Dismissing this dialog without OK leaves the other store's cart and the saved count
            // in place.
            alertDialog3.show();
        }
    }

}
/**
 * For each matched holiday date string, finds its weekday and appends the holiday's name and an
 * hours warning in red under that day's labels. Each string is read as yyyy/MM/dd, with characters
 * 5 and 6 as the month and 8 and 9 as the day, placed onto a Calendar that keeps the current year
 * and time of day.
 */
private  void addlayouts(List<String> list) {
        int sizeofweekdays = list.size();

        Calendar c = Calendar.getInstance();
        List<Integer> dates = new ArrayList<Integer>();

        int daysofweek;

        String monthStr,dayStr;
        int monthInt;

        for(int i =0; i < sizeofweekdays; i++)
        {
            String getdate = list.get(i);
            // Fixed positions: a month of 03 is characters 5 and 6, and the day characters 8 and
            // 9.
            monthStr =  getdate.substring(5,7);
            dayStr = getdate.substring(8,10);

            Log.d("Month",monthStr);
            Log.d("Day",dayStr);

            // Maps two-digit month text to Calendar's 0-based months, so 03 becomes 2; any other
            // text falls back to January, 0.
            switch (monthStr){
                case "01":
                    monthInt = 0;
                    break;
                case "02":
                    monthInt = 1;
                    break;
                case "03":
                    monthInt = 2;
                    break;
                case "04":
                    monthInt = 3;
                    break;
                case "05":
                    monthInt = 4;
                    break;
                case "06":
                    monthInt = 5;
                    break;
                case "07":
                    monthInt = 6;
                    break;
                case "08":
                    monthInt = 7;
                    break;
                case "09":
                    monthInt = 8;
                    break;
                case "10":
                    monthInt = 9;
                    break;
                case "11":
                    monthInt = 10;
                    break;
                case "12":
                    monthInt = 11;
                    break;
                default:
                    monthInt = 0;
                    break;
            }

            // parseInt drops a leading zero, so 08 becomes 8.
            int dayInt = Integer.parseInt(dayStr);

            // Only month and day are set, so the year stays the current one when the weekday is
            // read.
            c.set(c.MONTH, monthInt);
            c.set(c.DAY_OF_MONTH, dayInt);

            Log.d("DateofWeek",String.valueOf(c.getTime()));

            // Calendar weekdays run from 1 for Sunday to 7 for Saturday, the codes addsinglelayout
            // expects.
            daysofweek= c.get(c.DAY_OF_WEEK);

            // The list checkHoliday stored on holidayShortClass.
            List<HolidayClass> holidayShortList = holidayShortClass.getHolidayClasses();

            Log.d("dayoftheweek", String.valueOf(daysofweek));

            // Each case passes the weekday through unchanged; a value outside 1 to 7 adds nothing.
            switch(daysofweek) {
                case 2:
                    addsinglelayout("Hours Might Differ",holidayShortList.get(i).getNameHoliday(),2);
                    break;
                case 3:
                    addsinglelayout("Hours Might Differ",holidayShortList.get(i).getNameHoliday(),3);
                    break;
                case 4:
                    addsinglelayout("Hours Might Differ",holidayShortList.get(i).getNameHoliday(),4);
                    break;
                case 5:
                    addsinglelayout("Hours Might Differ",holidayShortList.get(i).getNameHoliday(),5);
                    break;
                case 6:
                    addsinglelayout("Hours Might Differ",holidayShortList.get(i).getNameHoliday(),6);
                    break;
                case 7:
                    addsinglelayout("Hours Might Differ",holidayShortList.get(i).getNameHoliday(),7);
                    break;
                case 1:
                    addsinglelayout("Hours Might Differ",holidayShortList.get(i).getNameHoliday(),1);
                    break;
            }
        }

    }

/**
 * Appends two red lines to the labels of one weekday, with day in Calendar numbering (1 Sunday, 2
 * Monday, up to 7 Saturday): secondline under the day name and firstline under its hours. Each
 * line begins with a newline, which clearHolidayNotes relies on to strip the notes before the next
 * download adds them again.
 */
private void addsinglelayout(String firstline,String secondline,int day) {

        SpannableString beginningString;

        switch (day) {
            case 1:
                beginningString = new SpannableString("\n"+ secondline);
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.RED);
                // The span covers the whole appended text, newline included, and
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the red from spreading to text added after it.
                beginningString.setSpan(foregroundSpan, 0, beginningString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SundayId.append(beginningString);

                beginningString = new SpannableString("\n"+ firstline);
                foregroundSpan = new ForegroundColorSpan(Color.RED);
                beginningString.setSpan(foregroundSpan, 0, beginningString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SundayTimeId.append(beginningString);
                break;

            case 2:
                beginningString = new SpannableString("\n"+secondline);
                ForegroundColorSpan foregroundSpanmon = new ForegroundColorSpan(Color.RED);
                beginningString.setSpan(foregroundSpanmon, 0, beginningString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                MondayId.append(beginningString);

                beginningString = new SpannableString("\n"+firstline);
                ForegroundColorSpan foregroundSpanmon2 = new ForegroundColorSpan(Color.RED);
                beginningString.setSpan(foregroundSpanmon2, 0, beginningString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                MondayTimeId.append(beginningString);

                break;
            case 3:
                beginningString = new SpannableString("\n"+secondline);
                ForegroundColorSpan foregroundTue = new ForegroundColorSpan(Color.RED);
                beginningString.setSpan(foregroundTue, 0, beginningString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TuesdayId.append(beginningString);

                beginningString = new SpannableString("\n"+firstline);
                ForegroundColorSpan foregroundTue2 = new ForegroundColorSpan(Color.RED);
                beginningString.setSpan(foregroundTue2, 0, beginningString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TuesdayTimeId.append(beginningString);

                break;
            case 4:
                beginningString = new SpannableString("\n"+secondline);
                ForegroundColorSpan foregroundWed = new ForegroundColorSpan(Color.RED);
                beginningString.setSpan(foregroundWed, 0, beginningString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                WednesdayId.append(beginningString);

                beginningString = new SpannableString("\n"+firstline);
                ForegroundColorSpan foregroundWed2 = new ForegroundColorSpan(Color.RED);
                beginningString.setSpan(foregroundWed2, 0, beginningString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                WednesdayTimeId.append(beginningString);
                break;
            case 5:
                beginningString = new SpannableString("\n"+secondline);
                ForegroundColorSpan foregroundThurs = new ForegroundColorSpan(Color.RED);
                beginningString.setSpan(foregroundThurs, 0, beginningString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ThursdayId.append(beginningString);

                beginningString = new SpannableString("\n"+firstline);
                ForegroundColorSpan foregroundThurs2 = new ForegroundColorSpan(Color.RED);
                beginningString.setSpan(foregroundThurs2, 0, beginningString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ThursdayTimeId.append(beginningString);

                break;
            case 6:
                beginningString = new SpannableString("\n"+secondline);
                ForegroundColorSpan foreground = new ForegroundColorSpan(Color.RED);
                beginningString.setSpan(foreground, 0, beginningString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                FridayId.append(beginningString);

                beginningString = new SpannableString("\n"+firstline);
                ForegroundColorSpan foreground2 = new ForegroundColorSpan(Color.RED);
                beginningString.setSpan(foreground2, 0, beginningString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                FridayTimeId.append(beginningString);

                break;
            case 7:
                beginningString = new SpannableString("\n"+secondline);
                ForegroundColorSpan foregroundSat = new ForegroundColorSpan(Color.RED);
                beginningString.setSpan(foregroundSat, 0, beginningString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SaturdayId.append(beginningString);

                beginningString = new SpannableString("\n"+firstline);
                ForegroundColorSpan foregroundSat2 = new ForegroundColorSpan(Color.RED);
                beginningString.setSpan(foregroundSat2, 0, beginningString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SaturdayTimeId.append(beginningString);

                break;
        }


}

/**
 * Builds a red horizontal row with a day text and a holiday text, inserts it as the second child
 * of the matching day layout, and returns it. Codes MON through SAT map to 1 through 6 and SUN to
 * 0; any other code gives -1, and the row is returned without being attached anywhere.
 */
private LinearLayout getLayout(String days, String Holida,String mondays) {

        Log.d("TableRowCalled","TA");
        Log.d("Name",days);
        Log.d("Des",Holida);

        int height;

        LinearLayout layout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        Typeface mef = Typeface.createFromAsset(getResources().getAssets(),
                "AvenirLTStd-Light.otf");

        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(getResources().getColor(R.color.red));
        layout.setVisibility(View.VISIBLE);
        TextView namestore = new TextView(layout.getContext());
        LinearLayout.LayoutParams layoutParams_name_row = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        namestore.setLayoutParams(layoutParams_name_row);
        namestore.setTypeface(mef);

        namestore.setGravity(Gravity.START);

        namestore.setBackgroundColor(getResources().getColor(R.color.gray_holo_dark));
        namestore.setText(days);
        namestore.setTextColor(getResources().getColor(R.color.colorBlack));
        namestore.setVisibility(View.VISIBLE);

        TextView menuheadername = new TextView(layout.getContext());
        menuheadername.setTextSize(13);
        LinearLayout.LayoutParams descri = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        descri.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

        menuheadername.setLayoutParams(descri);
        menuheadername.setGravity(Gravity.CENTER);
        menuheadername.setTypeface(mef);

        menuheadername.setTextColor(getResources().getColor(R.color.colorBlack));


        menuheadername.setBackgroundColor(getResources().getColor(R.color.red));
        menuheadername.setText(Holida);
        menuheadername.setVisibility(View.VISIBLE);

        TextView textnext = new TextView(layout.getContext());
        TableRow.LayoutParams textparams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,0.3f);
        textparams.setMargins(3,8,10,8);
        textparams.gravity= Gravity.END | Gravity.CENTER_VERTICAL;

        textnext.setLayoutParams(textparams);
        textnext.setTextSize(13);
        textnext.setId(View.generateViewId());
        textnext.setTypeface(mef);
        textnext.setGravity(Gravity.END);
        textnext.setTextColor(getResources().getColor(R.color.colorBlack));
        textnext.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Only the day text and holiday text are added to the row.
        layout.addView(namestore);
        layout.addView(menuheadername);

        layout.setVisibility(View.VISIBLE);

        // height carries the day index here: SUN is 0, MON 1 and so on to SAT 6, and unknown codes
        // -1.
        switch (mondays)
        {
            case "MON":
                height = 1 ;
                break;
            case "TUE":
                height = 2 ;
                break;
            case "WED":
                height = 3 ;
                break;
            case "THU":
                height = 4 ;
                break;
            case "FRI":
                height = 5 ;
                break;
            case "SAT":
                height = 6 ;
                break;
            case "SUN":
                height = 0 ;
                break;
            default:
                height= -1;
                break;
        }

        // Index 1 places the row right after the day layout's first child; addView throws
        // IndexOutOfBoundsException when the target layout has no children yet.
        switch (height)
        {
            case 0:
                sundayLayout.addView(layout,1);
                break;
            case 1:
                mondayLayout.addView(layout,1);
                break;
            case 2:
                tuesdayLayout.addView(layout,1);
                break;
            case 3:
                wednesdayLayout.addView(layout,1);
                break;
            case 4:
                thursdayLayout.addView(layout,1);
                break;
            case 5:
                fridayLayput.addView(layout,1);
                break;
            case 6:
                saturdayLayout.addView(layout,1);
                break;
        }


        // The row is returned even when no day matched.
        return layout;
    }

    /**
     * Matches the store's holidays against the given dates. Both sides are compared as
     * "yyyy/MM/dd" strings, so holiday dates from the server must use that same slash format. Each
     * match appends the matched date to the returned list and a copy of the holiday to
     * holidayShortList, in the same order. addlayouts depends on that shared index.
     */
    private List<String> checkHoliday(List<Date> dateList) {

        List<String> holidays = new ArrayList<>();
        List<String> datesList = new ArrayList<>();

        int sizeofWeek = dateList.size();
        Log.d("SizeOfWeek", String.valueOf(sizeofWeek));

        for (int k = 0; k < sizeofWeek; k++) {

            Log.d("dates:::::", String.valueOf(dateList.get(k)));
            // Each day is formatted as yyyy/MM/dd in the device's default time zone, the form
            // holiday dates are compared against.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            String reportDate = sdf.format(dateList.get(k));
            datesList.add(reportDate);
        }

        int sizeofDatasList = datesList.size();
        int sizeofHolidays = holidayClasses.size();
        for (int p = 0; p < sizeofHolidays; p++) {

            String HolidayDates = holidayClasses.get(p).getDateHoliday();
            boolean HolidayRepeat = holidayClasses.get(p).getRepeatHoliday();

            // substring(5) drops the year and its slash, leaving MM/dd, so a repeating holiday
            // matches the same month and day in any year. A holiday date shorter than five
            // characters makes substring throw.
            String newhis = HolidayDates.substring(5);

            if (HolidayRepeat) {

                for (int m = 0; m < sizeofDatasList; m++) {

                   String newh2 = datesList.get(m).substring(5);

                    if (newhis.equals(newh2)) {
                        Log.d("HolidaysEqual1", HolidayDates);
                        Log.d("HolidaysEqual2", datesList.get(m));
                        Log.d("HolidayCutDate1", newhis);
                        Log.d("HolidayCutDate2", newh2);
                        // The matching day of this week is added, so a repeating holiday carries
                        // this week's year.
                        holidays.add(datesList.get(m));

                        HolidayClass holidayClassShort = new HolidayClass(holidayClasses.get(p).getStoreIdHoliday(), holidayClasses.get(p).getDescriptionHoliday(), holidayClasses.get(p).getDateHoliday(), holidayClasses.get(p).getRepeatHoliday(), holidayClasses.get(p).getNameHoliday());
                        // holidayShortList is emptied with each holiday download, so the index
                        // pairing with the returned list holds.
                        holidayShortList.add(holidayClassShort);

                    }
                }

            } else {

                // A one-off holiday must match the full string, year included.
                for (int m = 0; m < sizeofDatasList; m++) {

                    if (HolidayDates.equals(datesList.get(m))) {
                        Log.d("HolidaysEqual1", HolidayDates);
                        Log.d("HolidaysEqual2", datesList.get(m));
                        holidays.add(HolidayDates);

                        HolidayClass holidayClassShort = new HolidayClass(holidayClasses.get(p).getStoreIdHoliday(), holidayClasses.get(p).getDescriptionHoliday(), holidayClasses.get(p).getDateHoliday(), holidayClasses.get(p).getRepeatHoliday(), holidayClasses.get(p).getNameHoliday());
                        holidayShortList.add(holidayClassShort);

                    }
                }
            }

        }
        holidayShortClass.setHolidayClasses(holidayShortList);
        Log.d("SizeofHoliSht",String.valueOf(holidayShortList.size()));

        return holidays;

    }

    /**
     * Cuts each label back to the text before its first newline, removing the holiday notes
     * addsinglelayout appended; a label without a newline is left alone. Base label text must not
     * itself contain a newline, or part of it would be cut too.
     */
    private void clearHolidayNotes(TextView... labels) {
        for (TextView label : labels) {
            CharSequence text = label.getText();
            int end = text.toString().indexOf('\n');
            if (end >= 0) {
                // On styled text subSequence keeps the spans of the part that stays.
                label.setText(text.subSequence(0, end));
            }
        }
    }

/**
 * Returns dates from today through the coming Sunday, inclusive, each at the current time of day.
 * The count is 9 minus the Calendar weekday code, except Sunday, which gives 1: Wednesday (4)
 * yields five dates, Wednesday to Sunday, and Monday (2) yields seven.
 */
private List<Date> getNoofDaysForWeek() {
        Calendar c = Calendar.getInstance();
        int daysofweek= c.get(Calendar.DAY_OF_WEEK);
        Log.d("DayofWeek", String.valueOf(daysofweek));

        int noOfDays = 0;

        switch(daysofweek) {
            case 1:
                noOfDays = 1;
                break;
            case 2:
                noOfDays = 7;
                break;
            case 3:
                noOfDays = 6;
                break;
            case 4:
                noOfDays = 5;
                break;
            case 5:
                noOfDays = 4;
                break;
            case 6:
                noOfDays = 3;
                break;

            case 7:
                noOfDays = 2;
                break;
        }

        List<Date> dates = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so the dates stay consecutive.
        for(int i=0; i <noOfDays; i++) {
            dates.add(cal.getTime());
            cal.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * Turns hour and minute strings from a 24-hour time into 12-hour text, leaving out minutes of
     * zero: 13 and 05 give 1:05 pm, 00 and 00 give 12 am, 12 and 30 give 12:30 pm, and 09 and 00
     * give 9 am. The hour loses a leading zero through parseInt while the minutes keep their
     * original text; non-numeric input throws NumberFormatException.
     */
    private String SetTime(String time1,String time2){
        String time = "";

        int hourval = Integer.parseInt(time1);
        int minval = Integer.parseInt(time2);
        Log.d("Hour",String.valueOf(hourval));
        // Hours 13 to 23 subtract 12; 0 and 12 are handled on their own because both show as 12.
        if(hourval > 12){

            int newhour = hourval - 12;

            if(minval == 0)
                time = String.valueOf(newhour).concat(" ").concat("pm");
            else
                time = String.valueOf(newhour).concat(":") + time2.concat(" ").concat("pm");
        }

        else if(hourval == 0) {
            if(minval == 0)
                time = "12".concat(" ").concat("am");
            else
                time = "12".concat(":") + time2.concat(" ").concat("am");
        }
        else if(hourval == 12) {
            if(minval == 0)
                time = "12".concat(" ").concat("pm");
            else
                time = "12".concat(":") + time2.concat(" ").concat("pm");
        }
        else{
            if(minval == 0)
                time = String.valueOf(hourval).concat(" ").concat("am");
            else
                time = String.valueOf(hourval).concat(":") + time2.concat(" ").concat("am");
        }
        return time;
    }

    /**
     * Downloads the store's holidays and refreshes this week's holiday notes. On statusCode 0 it
     * rebuilds the holiday lists, matches them against today through Sunday, strips old notes,
     * adds the new ones and records in preferences whether today is a holiday. Error bodies other
     * than an expired session appear in a dialog with their code and message.
     */
    private void getHolidayDetails(String storeId_get) {

        Log.d("Downloading it", "Again");

        // Progress Dialog Create Dynamically
        android.app.ProgressDialog dialog;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialog = new android.app.ProgressDialog(LocationPage.this);
        } else {
            dialog = new android.app.ProgressDialog(LocationPage.this, R.style.AppCompatAlertDialogStyle);
        }
        dialog.setTitle("Please Wait!!");
        dialog.setMessage("Loading ..");
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();

        final android.app.ProgressDialog progressbar;
        progressbar = dialog;

        // Same error handling as the other requests, except that an unknown code shows the code
        // and message instead of being ignored.
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                progressbar.dismiss();

                if (error != null && error.networkResponse != null) {

                    if ((error.networkResponse != null)) {

                        if ((error.networkResponse.headers != null)) {

                            String tokenReceiveOn_error_vol = error.networkResponse.headers.get("a_t");
                            if (tokenReceiveOn_error_vol != null) {

                                SharedPreferences.Editor editor_error_vol = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor_error_vol.putString("Token", tokenReceiveOn_error_vol);

                                editor_error_vol.apply();

                            }
                        }


                        if (error.networkResponse.data != null) {

                            try {
                                String volleyerror = new String(error.networkResponse.data);
                                byte[] volleyBytes_error = error.networkResponse.data;
                                String volleyerror_new = new String(error.networkResponse.data, "UTF-8");

                                Map volleyheader_error = error.networkResponse.headers;
                                try {
                                    Log.d("boddy", volleyerror_new);
                                    Log.d("Map ", String.valueOf(volleyheader_error));

                                    Log.d("Boby:::::::::", volleyerror);
                                    Log.d("Body Error", String.valueOf(volleyBytes_error));

                                    JSONObject errorjobj = new JSONObject(volleyerror);

                                    String error_jsonobk = errorjobj.getString("errorMessage");
                                    Log.d("Error Message", error_jsonobk);

                                    String getErrorCode = errorjobj.getString("errorCode");

                                    String full_error_text = getErrorCode + "\n" + error_jsonobk;

                                    // T002 opens login and finishes this page; anything else is
                                    // shown to the user.
                                    if (getErrorCode.equals("T002")) {

                                        Intent intent = new Intent(LocationPage.this, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(LocationPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();


                                    } else {
                                        // The dialog's OK button only closes it.
                                        android.app.AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new android.app.AlertDialog.Builder(LocationPage.this,R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new android.app.AlertDialog.Builder(LocationPage.this).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(full_error_text);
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
                    Toast.makeText(LocationPage.this, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        // The spinner closes first; the notes and the holiday flag change only on statusCode 0.
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String strVolleySuccess) {

                progressbar.dismiss();

                if (strVolleySuccess != null) {
                    try {

                        JSONObject jObj_succ = new JSONObject(strVolleySuccess);
                        storetoken = jObj_succ.getString("at");

                        SharedPreferences myPrefs_Token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String currentToken = myPrefs_Token.getString("Token", "Setit");

                        // Token refresh follows the same rule as every response here: more than
                        // four characters and different from the saved one.
                        if (storetoken.length() > 4 && (!currentToken.equals(storetoken))) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putString("Token", storetoken);
                            editor.apply();
                        }


                        JSONObject allobject = jObj_succ.getJSONObject("all");
                        int statusCode = allobject.getInt("statusCode");
                        Log.d("All Data", allobject.toString());
                        // Any other statusCode leaves the notes from the previous download in
                        // place.
                        if (statusCode == 0) {
                            JSONObject dataObject = allobject.getJSONObject("data");
                            Log.d("JSON Store Menu", dataObject.toString());
                            String storeIdHoliday  = dataObject.getString("store_id");
                            JSONArray holidaysArray = dataObject.getJSONArray("holidays");
                              int sizeofHolidays = holidaysArray.length();
                            // Clearing holidayClasses too keeps a later download, which onStart
                            // sends on every return to this page, from matching a holiday twice.
                            holidayClasses.clear();
                            holidayShortList.clear();

                            for(int j =0; j < sizeofHolidays; j++) {
                                JSONObject holidayoject = holidaysArray.getJSONObject(j);
                                String holidaydate = holidayoject.getString("date");
                                String dsescriptionholiday = holidayoject.getString("description");
                                boolean repeatHoliday = holidayoject.getBoolean("repeat");
                                // name is optional; a holiday without it gets an empty name, which
                                // still adds a red line under its day.
                                String nameHoliday = "";
                                if(holidayoject.has("name")) {
                                    nameHoliday = holidayoject.getString("name");

                                }

                                holidayClass = new HolidayClass(storeIdHoliday, dsescriptionholiday, holidaydate, repeatHoliday,  nameHoliday);
                                holidayClasses.add(holidayClass);

                            Log.d("holiday:",holidaydate.concat("  ").concat(dsescriptionholiday).concat("  ").concat(String.valueOf(repeatHoliday)));

                            }

                            // The full list goes to holidayListClass; only checkHoliday's shorter
                            // list feeds the notes.
                            holidayListClass.setHolidayClasses(holidayClasses);

                            List<Date> dateList = getNoofDaysForWeek();

                            List<String> holidays = checkHoliday(dateList);

                            // Old notes are stripped before new ones go in, so a repeat download
                            // does not stack a second copy under each day.
                            clearHolidayNotes(MondayId, TuesdayId, WednesdayId, ThursdayId, FridayId, SaturdayId, SundayId,
                                    MondayTimeId, TuesdayTimeId, WednesdayTimeId, ThursdayTimeId, FridayTimeId, SaturdayTimeId, SundayTimeId);

                            // With no holiday this week no labels are touched after the strip.
                            if(holidays.size() != 0)
                                addlayouts(holidays);

                            Date today = Calendar.getInstance().getTime();

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                            // Today in the same yyyy/MM/dd form as the matched list, so a plain
                            // string comparison finds it.
                            String reportDate = sdf.format(today);

                            // TodayHoliday is set to false first and for each holiday before a
                            // match, and to true at the first match, and then the loop stops.
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("TodayHoliday", false).apply();
                            for (int k =0; k < holidays.size(); k++) {

                                if (reportDate.equals(holidays.get(k))) {
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                    editor.putBoolean("TodayHoliday",true);
                                    editor.putString("TodayHolidayDate",holidays.get(k));
                                    editor.apply();

                                    break;
                                } else {
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                    editor.putBoolean("TodayHoliday",false);
                                    editor.apply();
                                }

                            }

                        } else {
                            Log.d("Response Value:::::::", strVolleySuccess.toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        // The saved Token, or the text Null when none is saved, goes with the request.
        SharedPreferences myPrefs_Token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String currentToken = myPrefs_Token.getString("Token", "Null");

        String holidayurl = "https://api.backend.example:7293/api/mobile/";

        String future_holiday = "store/holidays/info?store_id=";

        holidayurl  = holidayurl.concat(future_holiday.concat(storeId_get));


        Log.d("Url", holidayurl);


        // HolidayRequest carries the token; caching is off so each onStart fetches fresh holidays.
        HolidayRequest stringRequest = new HolidayRequest(currentToken,holidayurl,successListener,error);
        stringRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(stringRequest, "LocationPage");

    }

    /**
     * Runs each time the page becomes visible, so the business-info and holiday requests are sent
     * again on every return. With a store id, business info fills the weekly hours and saves order
     * and payment settings; without one every day shows NA. The holiday request is sent in both
     * cases with the id as it is.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String storeidOdrd =StoreId ;
        // StoreId cannot be null here because onCreate reads it with an empty default.
        if(storeidOdrd.length() != 0) {

            // Progress Dialog Create Dynamically
            android.app.ProgressDialog dialog;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                dialog = new android.app.ProgressDialog(LocationPage.this);
            } else {
                dialog = new android.app.ProgressDialog(LocationPage.this, R.style.AppCompatAlertDialogStyle);
            }
            dialog.setTitle("Please Wait!!");
            dialog.setMessage("Store Details Loading..");
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();

            final android.app.ProgressDialog progressbar;
            progressbar = dialog;

            // On any error the hours reset to NA before the body is examined, so times from an
            // earlier load never stay on screen after a failed request.
            Response.ErrorListener error = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    if (error != null) {
                        progressbar.dismiss();

                        Log.d("Login Error Details:", error.toString());
                        Log.d("Login Error::", String.valueOf(error.networkResponse));

                        NetworkResponse networkResponse = error.networkResponse;

                        // NA marks hours that could not be loaded.
                        MondayTimeId.setText("NA");
                        TuesdayTimeId.setText("NA");
                        WednesdayTimeId.setText("NA");
                        ThursdayTimeId.setText("NA");
                        FridayTimeId.setText("NA");
                        SaturdayTimeId.setText("NA");
                        SundayTimeId.setText("NA");

                        // The inner null checks decide between reading the error body and the
                        // Server Down toast.
                        if ((error != null) && (error.networkResponse != null)) {

                            if ((error.networkResponse.headers != null)) {

                                String tokenReceiveOn_error_vol = error.networkResponse.headers.get("a_t");
                                if (tokenReceiveOn_error_vol != null) {

                                    SharedPreferences.Editor editor_error_vol = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                    editor_error_vol.putString("Token", tokenReceiveOn_error_vol);

                                    editor_error_vol.apply();

                                }
                            }


                            if (error.networkResponse.data != null) {

                                try {
                                    String volleyerror = new String(error.networkResponse.data);
                                    byte[] volleyBytes_error = error.networkResponse.data;
                                    String volleyerror_new = new String(error.networkResponse.data, "UTF-8");

                                    Map volleyheader_error = error.networkResponse.headers;
                                    try {
                                        Log.d("boddy", volleyerror_new);
                                        Log.d("Map ", String.valueOf(volleyheader_error));

                                        Log.d("Boby:::::::::", volleyerror);
                                        Log.d("Body Error", String.valueOf(volleyBytes_error));

                                        JSONObject errorjobj = new JSONObject(volleyerror);

                                        String error_jsonobk = errorjobj.getString("errorMessage");
                                        Log.d("Error Message", error_jsonobk);

                                        String getErrorCode = errorjobj.getString("errorCode");

                                        String full_error_text = getErrorCode + "\n" + error_jsonobk;

                                        if (getErrorCode.equals("T002")) {

                                            Intent intent = new Intent(LocationPage.this, LoginPage.class);
                                            startActivity(intent);
                                            Toast.makeText(LocationPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();

                                            finish();

                                        } else {
                                            android.app.AlertDialog alertDialog;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                alertDialog = new android.app.AlertDialog.Builder(LocationPage.this, R.style.AppCompatAlertDialogStyle).create();
                                            } else {
                                                alertDialog = new android.app.AlertDialog.Builder(LocationPage.this).create();
                                            }
                                            alertDialog.setTitle("Error !!");
                                            alertDialog.setMessage(full_error_text);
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

                        } else {
                            Toast.makeText(LocationPage.this, "Server Down", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };

            // The business-info body arrives already parsed as a JSON object.
            Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jObj_succ_login) {

                    progressbar.dismiss();

                    if (jObj_succ_login != null) {
                        try {
                            Log.d("Editinfo_Look:::", jObj_succ_login.toString());

                            String getAt = jObj_succ_login.getString("at");

                            SharedPreferences myPrefs_Token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            String currentToken = myPrefs_Token.getString("Token", "Setit");

                            // The at value replaces the saved token under the same
                            // length-and-difference rule as the other responses.
                            if (getAt.length() > 4 && (!currentToken.equals(getAt))) {
                                SharedPreferences.Editor editor_to = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor_to.putString("Token", getAt);
                                editor_to.apply();
                            }

                            // The stores array sits under all, then data.
                            JSONObject object = jObj_succ_login.getJSONObject("all");
                            int statusCode = object.getInt("statusCode");
                            if (statusCode == 0) {
                                JSONObject secondObject = object.getJSONObject("data");
                                JSONArray thirdObject = secondObject.getJSONArray("stores");
                                Log.d("thirdObject", thirdObject.toString());
                                // Only the first store in the array is used, which matches the
                                // single id sent; an empty array throws JSONException and leaves
                                // the hours unchanged.
                                JSONObject FouthObject = thirdObject.getJSONObject(0);
                                Log.d("FouthObject", FouthObject.toString());
                                // prep_time and pickup_delivery_option must be present; getString
                                // throws JSONException without them, and the hours below are then
                                // not filled.
                                String prep_time = FouthObject.getString("prep_time");
                                String pickup_delivery_option = FouthObject.getString("pickup_delivery_option");
                                JSONArray fifthobject = FouthObject.getJSONArray("open_hours");
                                Log.d("FifthObject", fifthobject.toString());

                                // Optional fields that are missing are saved as empty strings, so
                                // values saved while viewing an earlier store are overwritten.
                                if (FouthObject.has("confirm_order_disclaimer")) {
                                    String getDiscalimer = FouthObject.getString("confirm_order_disclaimer");
                                    SharedPreferences.Editor editor_Ids = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                    editor_Ids.putString("OrderDisclaimer", getDiscalimer);
                                    Log.d("OrderDisclaimer", getDiscalimer);
                                    editor_Ids.apply();
                                } else {
                                    SharedPreferences.Editor editor_Ids = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                    editor_Ids.putString("OrderDisclaimer", "");
                                    editor_Ids.apply();
                                }
                                // The client id is saved when present and blanked otherwise, under
                                // the same overwrite rule.
                                if (FouthObject.has("wepay_client_id")) {
                                    String wepay_client_id = FouthObject.getString("wepay_client_id");
                                    SharedPreferences.Editor editor_Ids = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

                                    if(wepay_client_id!=null)
                                        editor_Ids.putString("WePayCilentId", wepay_client_id);
                                     else
                                        editor_Ids.putString("WePayCilentId", "");

                                    Log.d("WePayCilentId", wepay_client_id);
                                    editor_Ids.apply();
                                    Log.d("WePayCilentId", wepay_client_id);
                                    editor_Ids.apply();
                                } else {
                                    SharedPreferences.Editor editor_Ids = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                    editor_Ids.putString("WePayCilentId", "");
                                    editor_Ids.apply();
                                }

                                // Merchant payment settings are saved only when the merchant info
                                // object has its mid field, and then all seven fields must exist
                                // or getString throws. In every other case the same seven keys are
                                // blanked.
                                if (FouthObject.has("evo_merchant_info")) {
                                    JSONObject jsonObjectEvo = FouthObject.getJSONObject("evo_merchant_info");
                                    if (jsonObjectEvo.has("evo_mid")) {
                                        String evo_mid = jsonObjectEvo.getString("evo_mid");
                                        String evo_password = jsonObjectEvo.getString("evo_password");
                                        String evo_brandid = jsonObjectEvo.getString("evo_brandid");
                                        String evo_paymentsolutionid = jsonObjectEvo.getString("evo_paymentsolutionid");
                                        String merchant_notification_url = jsonObjectEvo.getString("merchant_notification_url");
                                        String merchant_landing_url = jsonObjectEvo.getString("merchant_landing_url");
                                        String country = jsonObjectEvo.getString("country");

                                        SharedPreferences.Editor editor_Ids = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                        editor_Ids.putString("EvoMid", evo_mid);
                                        editor_Ids.putString("EvoPass", evo_password);
                                        editor_Ids.putString("EvoBrandId", evo_brandid);
                                        editor_Ids.putString("EvoPaySolId", evo_paymentsolutionid);
                                        editor_Ids.putString("EvoMercNotiUrl", merchant_notification_url);
                                        editor_Ids.putString("EvoMercLandUrl", merchant_landing_url);
                                        editor_Ids.putString("EvoCountry", country);

                                        editor_Ids.apply();
                                    } else {
                                        SharedPreferences.Editor editor_Ids = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                        editor_Ids.putString("EvoMid", "");
                                        editor_Ids.putString("EvoPass", "");
                                        editor_Ids.putString("EvoBrandId", "");
                                        editor_Ids.putString("EvoPaySolId", "");
                                        editor_Ids.putString("EvoMercNotiUrl", "");
                                        editor_Ids.putString("EvoMercLandUrl", "");
                                        editor_Ids.putString("EvoCountry", "");

                                        editor_Ids.apply();
                                    }
                                } else {
                                    SharedPreferences.Editor editor_Ids = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                    editor_Ids.putString("EvoMid", "");
                                    editor_Ids.putString("EvoPass", "");
                                    editor_Ids.putString("EvoBrandId", "");
                                    editor_Ids.putString("EvoPaySolId", "");
                                    editor_Ids.putString("EvoMercNotiUrl", "");
                                    editor_Ids.putString("EvoMercLandUrl", "");
                                    editor_Ids.putString("EvoCountry", "");

                                    editor_Ids.apply();
                                }
                                // Entries 0..6 of open_hours are Monday..Sunday
                                for (int i = 0; i < fifthobject.length(); i++) {

                                    // Each entry needs time.start and time.end as HH:mm: the first
                                    // two characters are the hour and everything from the fourth
                                    // character on are the minutes, so 09:30 splits into 09 and
                                    // 30.
                                    JSONObject getobj = fifthobject.getJSONObject(i);

                                    JSONObject timing = getobj.getJSONObject("time");
                                    String getstart = timing.getString("start");
                                    String getend = timing.getString("end");
                                    String hourStart = getstart.substring(0,2);
                                    String minStart = getstart.substring(3);
                                    String hourEnd = getend.substring(0,2);
                                    String minEnd = getend.substring(3);

                                    // An all-zero range, or any start equal to its end, shows
                                    // Closed. Otherwise SetTime formats both ends: 09:00 to 17:30
                                    // becomes 9 am - 5:30 pm.
                                    if(hourStart.equals("00") && minStart.equals("00") && hourEnd.equals("00") && minEnd.equals("00")) {

                                        switch (i) {
                                            case 0:
                                                MondayTimeId.setText("Closed");
                                                break;

                                            case 1:
                                                TuesdayTimeId.setText("Closed");
                                                break;

                                            case 2:
                                                WednesdayTimeId.setText("Closed");
                                                break;

                                            case 3:
                                                ThursdayTimeId.setText("Closed");
                                                break;

                                            case 4:
                                                FridayTimeId.setText("Closed");
                                                break;

                                            case 5:
                                                SaturdayTimeId.setText("Closed");
                                                break;

                                            case 6:
                                                SundayTimeId.setText("Closed");
                                                break;

                                        }

                                    }

                                    else if(getstart.equals(getend)) {

                                        switch (i) {
                                            case 0:
                                                MondayTimeId.setText("Closed");
                                                break;

                                            case 1:
                                                TuesdayTimeId.setText("Closed");
                                                break;

                                            case 2:
                                                WednesdayTimeId.setText("Closed");
                                                break;

                                            case 3:
                                                ThursdayTimeId.setText("Closed");
                                                break;

                                            case 4:
                                                FridayTimeId.setText("Closed");
                                                break;

                                            case 5:
                                                SaturdayTimeId.setText("Closed");
                                                break;

                                            case 6:
                                                SundayTimeId.setText("Closed");
                                                break;

                                        }

                                    }

                                    else{
                                        // Both ends go through SetTime and are joined with a
                                        // spaced dash.
                                        String starttime =   SetTime(hourStart,minStart);
                                        String endtime =   SetTime(hourEnd,minEnd);
                                        String dates_array  = starttime.concat(" - ").concat(endtime);

                                        Log.d("Monday Times",dates_array);

                                        switch (i){
                                            case 0:
                                                MondayTimeId.setText(dates_array);
                                                break;

                                            case 1:
                                                TuesdayTimeId.setText(dates_array);
                                                break;

                                            case 2:
                                                WednesdayTimeId.setText(dates_array);
                                                break;

                                            case 3:
                                                ThursdayTimeId.setText(dates_array);
                                                break;

                                            case 4:
                                                FridayTimeId.setText(dates_array);
                                                break;

                                            case 5:
                                                SaturdayTimeId.setText(dates_array);
                                                break;

                                            case 6:
                                                SundayTimeId.setText(dates_array);
                                                break;

                                        }


                                    }

                                }

                            } else if (statusCode == 1) {

                                // statusCode 1 shows NA for every day; any other non-zero code
                                // leaves the hours as they were.
                                MondayTimeId.setText("NA");
                                TuesdayTimeId.setText("NA");
                                WednesdayTimeId.setText("NA");
                                ThursdayTimeId.setText("NA");
                                FridayTimeId.setText("NA");
                                SaturdayTimeId.setText("NA");
                                SundayTimeId.setText("NA");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    } else {
                        Log.d("Response is Null::::", "Response is Null");
                    }
                }
            };

            // The id goes into store_ids as a one-element quoted list in brackets.
            String loginUrl = "https://api.backend.example:7293/api/mobile/store/businessinfo?store_ids=[\"";

            loginUrl = loginUrl.concat((StoreId).concat("\"]"));

            SharedPreferences myPrefs_Token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Here the default sent when no token is saved is the text Setup.
            String currentToken = myPrefs_Token.getString("Token", "Setup");

            // An empty JSON object is the request body.
            JSONObject postparams = new JSONObject();

            BusinessInfoRequest jsonObjReq = new BusinessInfoRequest(loginUrl, postparams, currentToken, successListener, error);
            jsonObjReq.setShouldCache(false);
            // Initial timeout 0 ms, Volley's default retry count and a backoff multiplier of 1, so
            // the timeout does not grow between attempts.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    1));
            MyApplication.getInstance().addToRequestQueue(jsonObjReq, "LocationPage");
        } else {
            // Without a store id there is nothing to request, so every day shows NA.
            MondayTimeId.setText("NA");
            TuesdayTimeId.setText("NA");
            WednesdayTimeId.setText("NA");
            ThursdayTimeId.setText("NA");
            FridayTimeId.setText("NA");
            SaturdayTimeId.setText("NA");
            SundayTimeId.setText("NA");
        }

        // Sent even when StoreId is empty.
        getHolidayDetails(storeidOdrd);

    }

    /**
     * Opens the dialer with the number shown in StorePhoneView with dashes removed, so 12-34
     * becomes tel:1234. ACTION_DIAL only fills in the dialer, yet the intent is sent only when
     * CALL_PHONE is granted; otherwise the method returns without a message.
     */
    private void callphone()
    {
        String number = StorePhoneView.getText().toString();
        number = number.replaceAll("-","");
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:"+number));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checked last, after the intent is built.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(dialIntent);
    }

    /**
     * Reports whether CALL_PHONE is granted; the phone click handler dials only when it is.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;
        //If permission is not granted returning false
        return false;
    }


    /**
     * Asks for one permission with the given request code. When the permission is missing and a
     * rationale is due, a dialog offers the app settings page instead of asking again; when no
     * rationale is due it calls requestPermissions on API 23 and later, and the answer comes to
     * onRequestPermissionsResult. An already granted permission only shows a toast.
     */
    private void askForPermission(String permission, Integer requestCode) {
        Log.d("Clicked on Phone", "6");
        Log.d("permission", permission);

        // Checked again here, so a grant made since the click handler ran leads to the toast
        // branch.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            Log.d("Clicked on Phone", "7");

            //This is called if user has denied the permission before
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Log.d("Clicked on Phone", "88");

                AlertDialog.Builder mbuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mbuilder = new AlertDialog.Builder(LocationPage.this,  R.style.AppCompatAlertDialogStyle);
                } else {
                    mbuilder = new AlertDialog.Builder(LocationPage.this);
                }

                mbuilder.setMessage("Call permission is disabled for this app, Want to Enable the it?");
                mbuilder.setPositiveButton("Open App Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentFrame = new Intent( android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        intentFrame.addCategory(Intent.CATEGORY_DEFAULT);
                        intentFrame.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentFrame);
                    }
                });
                mbuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                mbuilder.create();
                mbuilder.show();

            } else {
                Log.d("Clicked on Phone", "8");
                // Below API 23 nothing is requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{permission}, requestCode);
                }
            }
        } else {
            Log.d("Clicked on Phone", "9");
            // The toast shows the full permission string.
            Toast.makeText(this, permission + " is already granted.", Toast.LENGTH_SHORT).show();
        }
    }
    //Receives the response from the permission dialog and handles both the cases
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("Clicked on Phone", "10");

        Log.d("permission Code", String.valueOf(requestCode));

        // Only results for the CALL_PHONE request code are handled; a grant dials at once through
        // callphone, and an empty result array counts as a denial.
        if (requestCode == READ_EXST) {
            Log.d("Clicked on Phone", "11");

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("Clicked on Phone", "12");
                callphone();
            } else {
                Log.d("Clicked on Phone", "13");
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Unsubscribes from updates only while the client is connected, since removal needs a
     * connection, then disconnects. The client is null when no location permission was held while
     * the map loaded and the directions button was never used with permission.
     */
    @Override
    protected void onDestroy() {
        // Null-checked because the client is built only on some paths.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * The transition is set after super.onBackPressed finishes the activity, so it replaces the
     * default exit animation on Lollipop and later.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(R.anim.left_to_right_home,R.anim.rifht_to_left_home);
        }

    }

    /**
     * Fetches the store's menu headers for the current client time and, when at least one header
     * exists, re-attaches the order button row that onCreate removed. An expired session opens
     * login; any other error only dismisses the spinner.
     */
    private JSONObject checkOrder(String storeId_get) {

        Log.d("Downloading it", "Again");

        // Progress Dialog Create Dynamically
        android.app.ProgressDialog dialog;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialog = new android.app.ProgressDialog(LocationPage.this);
        } else {
            dialog = new android.app.ProgressDialog(LocationPage.this, R.style.AppCompatAlertDialogStyle);
        }
        dialog.setTitle("Please Wait!!");
        dialog.setMessage("Loading ..");
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();

        final android.app.ProgressDialog progressbar;
        progressbar = dialog;

        // Unlike the other error handlers, other error codes produce no dialog here.
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                progressbar.dismiss();

                if (error != null && error.networkResponse != null) {

                    if ((error.networkResponse != null)) {

                        if ((error.networkResponse.headers != null)) {

                            String tokenReceiveOn_error_vol = error.networkResponse.headers.get("a_t");
                            if (tokenReceiveOn_error_vol != null) {

                                SharedPreferences.Editor editor_error_vol = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor_error_vol.putString("Token", tokenReceiveOn_error_vol);

                                editor_error_vol.apply();

                            }
                        }


                        if (error.networkResponse.data != null) {

                            try {
                                String volleyerror = new String(error.networkResponse.data);
                                byte[] volleyBytes_error = error.networkResponse.data;
                                String volleyerror_new = new String(error.networkResponse.data, "UTF-8");

                                Map volleyheader_error = error.networkResponse.headers;
                                try {
                                    Log.d("boddy", volleyerror_new);
                                    Log.d("Map ", String.valueOf(volleyheader_error));

                                    Log.d("Boby:::::::::", volleyerror);
                                    Log.d("Body Error", String.valueOf(volleyBytes_error));

                                    JSONObject errorjobj = new JSONObject(volleyerror);

                                    String error_jsonobk = errorjobj.getString("errorMessage");
                                    Log.d("Error Message", error_jsonobk);

                                    String getErrorCode = errorjobj.getString("errorCode");

                                    String full_error_text = getErrorCode + "\n" + error_jsonobk;

                                    // T002 is the only code acted on.
                                    if (getErrorCode.equals("T002")) {

                                        Intent intent = new Intent(LocationPage.this, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(LocationPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();

                                        finish();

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
                    Toast.makeText(LocationPage.this, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        // Success handler: refresh the token, then look at the menu headers.
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String strVolleySuccess) {
                progressbar.dismiss();

                if (strVolleySuccess != null) {
                    try {
                        Log.d("Response Looking:::", strVolleySuccess.toString());

                        JSONObject jObj_succ = new JSONObject(strVolleySuccess);
                        storetoken = jObj_succ.getString("at");

                        SharedPreferences myPrefs_Token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String currentToken = myPrefs_Token.getString("Token", "Setit");

                        if (storetoken.length() > 4 && (!currentToken.equals(storetoken))) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putString("Token", storetoken);
                            editor.apply();
                        }


                        JSONObject allObject = jObj_succ.getJSONObject("all");
                        int statusCode = allObject.getInt("statusCode");
                        // Any other statusCode leaves the order button row detached.
                        if (statusCode == 0) {
                            jsonstore_menu = allObject.getJSONObject("data");
                            Log.d("JSON Store Menu", jsonstore_menu.toString());

                            progressbar.dismiss();
                            JSONArray menuJsonArray1 = jsonstore_menu.getJSONArray("menuheaders");
                            if(menuJsonArray1.length() > 0) {
                                // Index 1 puts the row back as the second child of fulllayoutLoc.
                                // addView throws IllegalStateException if the row already has a
                                // parent; checkOrder is called once, from onCreate.
                                fulllayoutLoc.addView(orderbtnlayout,1);
                            }

                        } else {
                            Log.d("Response Value:::::::", strVolleySuccess.toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        SharedPreferences myPrefs_Token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String currentToken = myPrefs_Token.getString("Token", "Null");

        // Client time is the date as yyyy-MM-dd, a T, then HHmmss without colons: at 14:05:09 the
        // suffix is T140509. The date part has a fixed width of ten characters, so substring(0,10)
        // splits exactly after it.
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-ddHHmmss");
        Date todayNew = Calendar.getInstance().getTime();
        String reportDateNew = newFormat.format(todayNew);

        String secp1 = reportDateNew.substring(0,10);

        String secp2 = reportDateNew.substring(10);
        String Realtimefull = secp1.concat("T").concat(secp2);

        Log.d("timeFF::",reportDateNew);
        Log.d("TimeAll::",Realtimefull);

        String Url = "https://api.backend.example:7293/api/mobile/";
        String menu_headers_url = "menu/menuheaders?store_id=";
        menu_headers_url  =menu_headers_url.concat(storeId_get);


        menu_headers_url  = menu_headers_url.concat("&client_time="+Realtimefull);

        Url = Url.concat(menu_headers_url);
        Log.d("Url", Url);

        // GetMenuHeaders carries the token; caching is off so the headers match the current client
        // time.
        GetMenuHeaders stringRequest = new GetMenuHeaders(currentToken,Url,successListener,error);
        stringRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(stringRequest, "LocationPage");
        return jsonstore_menu;

    }

    /**
     * Asks for the store's temporary-closure status before loading an existing cart. REGULAR and
     * any unlisted status both go on to getcartItems with the cart id; CLOSED stops with a dialog
     * that gives the reopening time when closed_end_time is set.
     */
    private JSONObject checkTempCloseStoreCart(String storeId_get,String cartIdval) {

        Log.d("Downloading it", "Again");
        Log.d("Downloading it", storeId_get);
        // Progress Dialog Create Dynamically
        android.app.ProgressDialog dialog;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialog = new android.app.ProgressDialog(LocationPage.this);
        } else {
            dialog = new android.app.ProgressDialog(LocationPage.this, R.style.AppCompatAlertDialogStyle);
        }
        dialog.setTitle("Please Wait!!");
        dialog.setMessage("Loading ..");
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();

        final android.app.ProgressDialog progressbar;
        progressbar = dialog;

        // Error bodies other than T002 are shown in a dialog with their code and message.
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                progressbar.dismiss();

                if (error != null && error.networkResponse != null) {

                    if ((error.networkResponse != null)) {

                        if ((error.networkResponse.headers != null)) {

                            String tokenReceiveOn_error_vol = error.networkResponse.headers.get("a_t");
                            if (tokenReceiveOn_error_vol != null) {

                                SharedPreferences.Editor editor_error_vol = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor_error_vol.putString("Token", tokenReceiveOn_error_vol);

                                editor_error_vol.apply();

                            }
                        }


                        if (error.networkResponse.data != null) {

                            try {
                                String volleyerror = new String(error.networkResponse.data);
                                byte[] volleyBytes_error = error.networkResponse.data;
                                String volleyerror_new = new String(error.networkResponse.data, "UTF-8");

                                Map volleyheader_error = error.networkResponse.headers;
                                try {
                                    Log.d("boddy", volleyerror_new);
                                    Log.d("Map ", String.valueOf(volleyheader_error));

                                    Log.d("Boby:::::::::", volleyerror);
                                    Log.d("Body Error", String.valueOf(volleyBytes_error));

                                    JSONObject errorjobj = new JSONObject(volleyerror);

                                    String error_jsonobk = errorjobj.getString("errorMessage");
                                    Log.d("Error Message", error_jsonobk);

                                    String getErrorCode = errorjobj.getString("errorCode");

                                    String full_error_text = getErrorCode + "\n" + error_jsonobk;

                                    if (getErrorCode.equals("T002")) {

                                        Intent intent = new Intent(LocationPage.this, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(LocationPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();

                                        finish();

                                    } else {
                                        android.app.AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new android.app.AlertDialog.Builder(LocationPage.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new android.app.AlertDialog.Builder(LocationPage.this).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(full_error_text);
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
                    Toast.makeText(LocationPage.this, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        // The spinner closes in each branch below rather than first.
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String strVolleySuccess) {


                if (strVolleySuccess != null) {
                    try {
                        Log.d("Response Looking:::", strVolleySuccess.toString());

                        JSONObject jObj_succ = new JSONObject(strVolleySuccess);
                        storetoken = jObj_succ.getString("at");

                        SharedPreferences myPrefs_Token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String currentToken = myPrefs_Token.getString("Token", "Setit");

                        if (storetoken.length() > 4 && (!currentToken.equals(storetoken))) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putString("Token", storetoken);
                            editor.apply();
                        }


                        JSONObject allObject = jObj_succ.getJSONObject("all");
                        int statusCode = allObject.getInt("statusCode");
                        // A non-zero statusCode dismisses the spinner and stays on this page.
                        if (statusCode == 0) {
                            jsonstore_menu = allObject.getJSONObject("data");
                            Log.d("JSON Store Menu", jsonstore_menu.toString());

                            progressbar.dismiss();

                            // status is compared as text: REGULAR continues, CLOSED shows the
                            // closure dialog, and any other value continues like REGULAR.
                            String menuJsonArray1 = jsonstore_menu.getString("status");
                            if(menuJsonArray1.equals("REGULAR")) {
                                getcartItems(cartIdval);
                            }
                            else if(menuJsonArray1.equals("CLOSED")) {

                                android.app.AlertDialog alertDialog;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    alertDialog = new android.app.AlertDialog.Builder(LocationPage.this, R.style.AppCompatAlertDialogStyle).create();
                                } else {
                                    alertDialog = new android.app.AlertDialog.Builder(LocationPage.this).create();
                                }
                                // A centred white TextView serves as the dialog title in place of
                                // the default one.
                                TextView title = new TextView(LocationPage.this);
                                title.setGravity(Gravity.CENTER);
                                title.setTextSize(18);
                                title.setTextColor(Color.WHITE);
                                title.setPadding(10, 45, 10, 10);
                                title.setText( "Store Temporarily Closed" );
                                alertDialog.setCustomTitle(title);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                // A missing or empty closed_end_time gives the generic message. A
                                // value closerString cannot handle throws, and the catch shows the
                                // generic message as well.
                                if (jsonstore_menu.has("closed_end_time")) {

                                    String message = jsonstore_menu.getString("closed_end_time");

                                    // An empty end time means no reopening time is known.
                                    if(message.equals("")) {
                                        alertDialog.setMessage("This Store is Temporarily Closed");
                                        alertDialog.show();

                                    }
                                    else {
                                        SimpleDateFormat myFormat = new SimpleDateFormat("H:mm");
                                        try {
                                            // closerString turns the stored end time into a
                                            // reopening sentence.
                                            String str_exchange = closerString(message);

                                            alertDialog.setMessage(str_exchange);
                                            alertDialog.show();

                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            alertDialog.setMessage("This Store is Temporarily Closed");
                                            alertDialog.show();
                                        }
                                    }
                                } else {
                                    alertDialog.setMessage("This Store is Temporarily Closed");
                                    alertDialog.show();
                                }

                            } else
                                getcartItems(cartIdval);

                        } else {
                            // The spinner is closed here because no later step will.
                            progressbar.dismiss();
                            Log.d("Response Value:::::::", strVolleySuccess.toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressbar.dismiss();

                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        // The closure URL carries the store id as its only query value.
        String Url = "https://api.backend.example:7293/api/mobile/";
        String temp_close_url = "store/temporarily_closed_status?store_id=";
        temp_close_url  =temp_close_url.concat(storeId_get);


        Url = Url.concat(temp_close_url);
        Log.d("Url", Url);

        TempCloseStoreRequest stringRequest = new TempCloseStoreRequest(Url,successListener,error);
        stringRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(stringRequest, "LocationPage");
        return jsonstore_menu;
    }

    /**
     * The same closure check as for a cart, but a store that is not CLOSED goes straight to
     * downloadMenuData for the id passed in.
     */
    private JSONObject checkTempCloseStore(String storeId_get) {

        Log.d("Downloading it", "Again");
        Log.d("Downloading it", storeId_get);
        // Progress Dialog Create Dynamically
        android.app.ProgressDialog dialog;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialog = new android.app.ProgressDialog(LocationPage.this);
        } else {
            dialog = new android.app.ProgressDialog(LocationPage.this, R.style.AppCompatAlertDialogStyle);
        }
        dialog.setTitle("Please Wait!!");
        dialog.setMessage("Loading ..");
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();

        final android.app.ProgressDialog progressbar;
        progressbar = dialog;

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                progressbar.dismiss();

                if (error != null && error.networkResponse != null) {

                    if ((error.networkResponse != null)) {

                        if ((error.networkResponse.headers != null)) {

                            String tokenReceiveOn_error_vol = error.networkResponse.headers.get("a_t");
                            if (tokenReceiveOn_error_vol != null) {

                                SharedPreferences.Editor editor_error_vol = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor_error_vol.putString("Token", tokenReceiveOn_error_vol);

                                editor_error_vol.apply();

                            }
                        }


                        if (error.networkResponse.data != null) {

                            try {
                                String volleyerror = new String(error.networkResponse.data);
                                byte[] volleyBytes_error = error.networkResponse.data;
                                String volleyerror_new = new String(error.networkResponse.data, "UTF-8");

                                Map volleyheader_error = error.networkResponse.headers;
                                try {
                                    Log.d("boddy", volleyerror_new);
                                    Log.d("Map ", String.valueOf(volleyheader_error));

                                    Log.d("Boby:::::::::", volleyerror);
                                    Log.d("Body Error", String.valueOf(volleyBytes_error));

                                    JSONObject errorjobj = new JSONObject(volleyerror);

                                    String error_jsonobk = errorjobj.getString("errorMessage");
                                    Log.d("Error Message", error_jsonobk);

                                    String getErrorCode = errorjobj.getString("errorCode");

                                    String full_error_text = getErrorCode + "\n" + error_jsonobk;

                                    if (getErrorCode.equals("T002")) {

                                        Intent intent = new Intent(LocationPage.this, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(LocationPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();

                                        finish();

                                    } else {
                                        android.app.AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new android.app.AlertDialog.Builder(LocationPage.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new android.app.AlertDialog.Builder(LocationPage.this).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(full_error_text);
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
                    Toast.makeText(LocationPage.this, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        // Success handler: refresh the token, then read the closure status.
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String strVolleySuccess) {


                if (strVolleySuccess != null) {
                    try {
                        Log.d("Response Looking:::", strVolleySuccess.toString());

                        JSONObject jObj_succ = new JSONObject(strVolleySuccess);
                        storetoken = jObj_succ.getString("at");

                        SharedPreferences myPrefs_Token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String currentToken = myPrefs_Token.getString("Token", "Setit");

                        if (storetoken.length() > 4 && (!currentToken.equals(storetoken))) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putString("Token", storetoken);
                            editor.apply();
                        }


                        JSONObject allObject = jObj_succ.getJSONObject("all");
                        int statusCode = allObject.getInt("statusCode");
                        if (statusCode == 0) {
                            jsonstore_menu = allObject.getJSONObject("data");
                            Log.d("JSON Store Menu", jsonstore_menu.toString());

                            progressbar.dismiss();

                            // REGULAR and any unlisted status lead to the menu download; only
                            // CLOSED stops the order.
                            String menuJsonArray1 = jsonstore_menu.getString("status");
                            if(menuJsonArray1.equals("REGULAR")) {
                                downloadMenuData(storeId_get);
                            }
                            else if(menuJsonArray1.equals("CLOSED")) {

                                android.app.AlertDialog alertDialog;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    alertDialog = new android.app.AlertDialog.Builder(LocationPage.this, R.style.AppCompatAlertDialogStyle).create();
                                } else {
                                    alertDialog = new android.app.AlertDialog.Builder(LocationPage.this).create();
                                }
                                TextView title = new TextView(LocationPage.this);
                                title.setGravity(Gravity.CENTER);
                                title.setTextSize(18);
                                title.setTextColor(Color.WHITE);
                                title.setPadding(10, 45, 10, 10);
                                title.setText( "Store Temporarily Closed" );
                                alertDialog.setCustomTitle(title);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                // closed_end_time decides between the specific reopening message
                                // and the generic one.
                                if (jsonstore_menu.has("closed_end_time")) {

                                    String message = jsonstore_menu.getString("closed_end_time");

                                    if(message.equals("")) {
                                        alertDialog.setMessage("This store is temporarily closed");
                                        alertDialog.show();

                                    }
                                    else {
                                        SimpleDateFormat myFormat = new SimpleDateFormat("H:mm");
                                        try {
                                            String str_exchange = closerString(message);

                                            alertDialog.setMessage(str_exchange);
                                            alertDialog.show();

                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            alertDialog.setMessage("This store is temporarily closed");
                                            alertDialog.show();
                                        }
                                    }
                                } else {
                                    alertDialog.setMessage("This store is temporarily closed");
                                    alertDialog.show();
                                }
                            } else
                                downloadMenuData(storeId_get);

                        } else {
                            progressbar.dismiss();
                            Log.d("Response Value:::::::", strVolleySuccess.toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressbar.dismiss();

                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        String Url = "https://api.backend.example:7293/api/mobile/";
        String temp_close_url = "store/temporarily_closed_status?store_id=";
        temp_close_url  =temp_close_url.concat(storeId_get);


        Url = Url.concat(temp_close_url);
        Log.d("Url", Url);

        // TempCloseStoreRequest takes only the URL and the two listeners.
        TempCloseStoreRequest stringRequest = new TempCloseStoreRequest(Url,successListener,error);
        stringRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(stringRequest, "LocationPage");
        return jsonstore_menu;
    }

    /**
     * Builds a reopening message from a yyyy/MM/dd HH:mm:ss string: the weekday in capitals, the
     * month abbreviation with the day, the year, and the time in 12-hour form with AM or PM. The
     * message must be at least 16 characters long; a shorter one throws
     * StringIndexOutOfBoundsException, which both callers catch and answer with the generic
     * message.
     */
    private String closerString(String message) {

        String combined_string = "";
        String pattern_live = "yyyy/MM/dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat_live = new SimpleDateFormat(pattern_live);
        String current_time = "";
        try {
            // If this full parse fails, the weekday part stays empty and the rest of the text is
            // still built.
            Date date2 = simpleDateFormat_live.parse(message);

            Calendar c = Calendar.getInstance();
            c.setTime(date2);
            int day = c.get(Calendar.DAY_OF_WEEK);
            // Calendar weekday constants map to upper-case English day names.
            switch(day){
                case Calendar.SUNDAY:
                    current_time = "SUNDAY";
                    break;
                case Calendar.MONDAY:
                    current_time = "MONDAY";
                    break;
                case Calendar.TUESDAY:
                    current_time = "TUESDAY";
                    break;
                case Calendar.WEDNESDAY:
                    current_time = "WEDNESDAY";
                    break;
                case Calendar.THURSDAY:
                    current_time = "THURSDAY";
                    break;
                case Calendar.FRIDAY:
                    current_time = "FRIDAY";
                    break;
                case Calendar.SATURDAY:
                    current_time = "SATURDAY";
                    break;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Fixed positions: 0 to 9 the date, 11 to 15 the HH:mm time, 8 and 9 the day, 5 and 6 the
        // month, 0 to 3 the year.
        String substr = message.substring(0,10);
        String substr_time   = message.substring(11,16);
        String url_fin  = substr.substring(8);
        String url_fin_month   = substr.substring(5,7);
        String substr_year   = message.substring(0,4);
        // Month 03 gives MAR, and the day keeps its leading zero.
        String dates_array  = getMonth(url_fin_month).concat(" ").concat(url_fin);

        Date date = null;
        String timeConvert;
        String pattern_fin = "HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern_fin);
        // "hh" is the 1–12 hour with a leading zero, so "14:30" becomes "02:30 PM" and "12:00"
        // becomes "12:00 PM".
        SimpleDateFormat output = new SimpleDateFormat("hh:mm a");
        try {
            // The time is parsed alone as HH:mm and reformatted as 12-hour text, so 14:30 becomes
            // 02:30 PM.
            date = simpleDateFormat.parse(substr_time);
            timeConvert = output.format(date);
            Log.d("Day and mon",url_fin+"  "+url_fin_month);
            // If the time parse fails, combined_string stays empty.
            combined_string = "Store will re-open on ".concat(current_time).concat("\n").concat(dates_array)+", "+substr_year.concat(" at ")+timeConvert;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(date);
        System.out.println(output.format(date));

        return combined_string;
    }

    /**
     * Maps a two-digit month from 01 to 12 to a three-letter upper-case abbreviation; any other
     * text, such as 1 without its zero, returns an empty string.
     */
    private String getMonth(String Month_fin) {
        String month_real = "";

        switch (Month_fin)
        {
            case "01":
                month_real = "JAN";
                break;
            case "02":
                month_real = "FEB";
                break;
            case "03":
                month_real = "MAR";
                break;
            case "04":
                month_real = "APR";
                break;
            case "05":
                month_real = "MAY";
                break;
            case "06":
                month_real = "JUN";
                break;
            case "07":
                month_real = "JUL";
                break;
            case "08":
                month_real = "AUG";
                break;
            case "09":
                month_real = "SEP";
                break;
            case "10":
                month_real = "OCT";
                break;
            case "11":
                month_real = "NOV";
                break;
            case "12":
                month_real = "DEC";
                break;



        }
        return month_real;
    }

    /**
     * Fetches the menu headers for the store at the current client time. On statusCode 0 it saves
     * the store as StoreId_Order with ToStorePage set to 2, and opens the store order page with
     * the header JSON as a string extra plus the sign-in flag and store id. Error bodies other
     * than an expired session appear in a dialog.
     */
    private JSONObject downloadMenuData(String storeId_get) {

        Log.d("Downloading it","Again");

        // Progress Dialog Create Dynamically
        android.app.ProgressDialog dialog;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialog = new android.app.ProgressDialog(LocationPage.this);
        } else {
            dialog = new android.app.ProgressDialog(LocationPage.this, R.style.AppCompatAlertDialogStyle);
        }
        dialog.setTitle("Please Wait!!");
        dialog.setMessage("Loading ..");
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();

        final android.app.ProgressDialog progressbar;
        progressbar = dialog;

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                progressbar.dismiss();

                if (error != null && error.networkResponse != null) {

                    if ((error.networkResponse != null)) {

                        if ((error.networkResponse.headers != null)) {

                            String tokenReceiveOn_error_vol = error.networkResponse.headers.get("a_t");
                            if (tokenReceiveOn_error_vol != null) {

                                SharedPreferences.Editor editor_error_vol = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor_error_vol.putString("Token", tokenReceiveOn_error_vol);

                                editor_error_vol.apply();

                            }
                        }


                        if (error.networkResponse.data != null) {

                            try {
                                String volleyerror = new String(error.networkResponse.data);
                                byte[] volleyBytes_error = error.networkResponse.data;
                                String volleyerror_new = new String(error.networkResponse.data, "UTF-8");

                                Map volleyheader_error = error.networkResponse.headers;
                                try {
                                    Log.d("boddy", volleyerror_new);
                                    Log.d("Map ", String.valueOf(volleyheader_error));

                                    Log.d("Boby:::::::::", volleyerror);
                                    Log.d("Body Error", String.valueOf(volleyBytes_error));

                                    JSONObject errorjobj = new JSONObject(volleyerror);

                                    String error_jsonobk = errorjobj.getString("errorMessage");
                                    Log.d("Error Message", error_jsonobk);

                                    String getErrorCode = errorjobj.getString("errorCode");

                                    String full_error_text = getErrorCode + "\n" + error_jsonobk;

                                    if (getErrorCode.equals("T002")) {

                                        Intent intent = new Intent(LocationPage.this, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(LocationPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();

                                        finish();

                                    } else {
                                        android.app.AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new android.app.AlertDialog.Builder(LocationPage.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new android.app.AlertDialog.Builder(LocationPage.this).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(full_error_text);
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
                    Toast.makeText(LocationPage.this, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        // Success handler: refresh the token, then open the ordering page when the status is 0.
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String strVolleySuccess) {


                if (strVolleySuccess != null) {
                    try {
                        Log.d("Response Looking:::", strVolleySuccess.toString());

                        JSONObject jObj_succ = new JSONObject(strVolleySuccess);
                        storetoken = jObj_succ.getString("at");

                        SharedPreferences myPrefs_Token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String currentToken = myPrefs_Token.getString("Token", "Setit");

                        if (storetoken.length() > 4 && (!currentToken.equals(storetoken))) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putString("Token", storetoken);
                            editor.apply();
                        }


                        JSONObject allObject = jObj_succ.getJSONObject("all");
                        int statusCode = allObject.getInt("statusCode");
                        // Any other statusCode dismisses the spinner and stays on this page.
                        if (statusCode == 0) {
                            jsonstore_menu = allObject.getJSONObject("data");
                            Log.d("JSON Store Menu", jsonstore_menu.toString());

                            progressbar.dismiss();

                            // Sign-in state is read at response time and passed to the next page.
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            Boolean signIn = prefs.getBoolean("SignIn",false);

                            SharedPreferences.Editor editor_Ids = prefs.edit();
                            // Saved before the page opens, so StoreId_Order names the same store
                            // whose menu goes along with the intent.
                            editor_Ids.putString("StoreId_Order", storeId_get);
                            editor_Ids.putInt("ToStorePage", 2);
                            editor_Ids.apply();

                            // The whole data object travels as a string extra, so the next page
                            // receives the headers without another request.
                            Intent intent = new Intent(LocationPage.this, SelectStoreOrderPage.class);
                            intent.putExtra("MenuHeaderList", jsonstore_menu.toString());
                            intent.putExtra("SignedIn",signIn);
                            intent.putExtra("StoreIdMenu1",storeId_get);
                            startActivity(intent);

                        } else {
                            progressbar.dismiss();
                            Log.d("Response Value:::::::", strVolleySuccess.toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressbar.dismiss();

                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        SharedPreferences myPrefs_Token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String currentToken = myPrefs_Token.getString("Token", "Null");

        // Client time follows the same yyyy-MM-ddTHHmmss layout as in checkOrder.
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-ddHHmmss");
        Date todayNew = Calendar.getInstance().getTime();
        String reportDateNew = newFormat.format(todayNew);

        String secp1 = reportDateNew.substring(0,10);

        String secp2 = reportDateNew.substring(10);
        String Realtimefull = secp1.concat("T").concat(secp2);

        Log.d("timeFF::",reportDateNew);
        Log.d("TimeAll::",Realtimefull);

        String Url = "https://api.backend.example:7293/api/mobile/";
        String menu_headers_url = "menu/menuheaders?store_id=";
        menu_headers_url  =menu_headers_url.concat(storeId_get);


        menu_headers_url  = menu_headers_url.concat("&client_time="+Realtimefull);

        Url = Url.concat(menu_headers_url);
        Log.d("Url", Url);

        // Caching is off so the menu matches the client time sent.
        GetMenuHeaders stringRequest = new GetMenuHeaders(currentToken,Url,successListener,error);
        stringRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(stringRequest, "LocationPage");
        return jsonstore_menu;

    }


    /**
     * Metres to kilometres: 2500 m gives 2.5.
     */
    public double getKms(double meters)
    {
        double coef = meters / 1000.0;
        return coef;
    }

    /**
     * Metres to inches by 39.370078, then inches to miles by 63360: 1609.344 m gives 1.0.
     */
    public double getMiles(double meters)
    {
        double coef = meters * 39.370078 / 63360.0;
        return coef ;
    }



}
