/*
 * Collects a delivery or billing address, checks it, and reports the outcome to the calling screen
 * through a result code. In delivery mode, the submit handler geocodes the typed address and
 * measures its distance from a store point kept in shared preferences. It then either rejects the
 * address, or stores it in preferences and may also save it to the server through
 * updateUserAddress. In billing mode, chosen by the "fromcredit" intent extra, geocoding is
 * skipped and the address is copied into static fields that onBackPressed puts into the result
 * intent. Because mode, state and form values live in static fields, they outlive one instance;
 * onCreate resets only the billing fields and value.
 */
package com.lanvilor.app.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.lanvilor.app.Constants;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.UpdateUserRequest2;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finishes with one of four result codes chosen in onBackPressed: 112 after an accepted delivery
 * address, 113 when delivery mode is left without one, 123 after an accepted billing address, and
 * 121 when billing mode is left without one.
 */
public class DeliveryAddressPage extends AppCompatActivity {

    private TextView pageHeaderTitle,addressOnetxtDAP,addressSectxtDAP,citytxtDAP,statetxtDAP,ziptxtDAP, saveaddresstxt;
    private EditText addressOneedtDAP,addressSecedtDAP,cityedtDAP,zipedtDAP;
    private Spinner stateedtDAP;
    private Button submitbtnDAP;
    /**
     * 1 while in billing mode, 0 otherwise. onCreate sets it to 1 only when the "fromcredit" extra
     * is present, and the billing branch of onBackPressed sets it back to 0 before building the
     * result.
     */
    private static int fromCreditCard;
    /**
     * Billing address for the result intent. It is filled from the intent or from preferences when
     * the page opens, and overwritten on submit. onBackPressed empties these fields once they have
     * been copied into the extras.
     */
    private static String addressOneCC="", addressSecCC="",cityCC="",stateCC="",zipCC="";
    /**
     * 0 until an address is accepted, then 1. onBackPressed uses it to choose between the "no
     * address" and the "address accepted" result codes in each mode.
     */
    private static int value;
    private SwitchCompat saveadddressSw;
    private LinearLayout saveaddressLayout, fulllayoutDeliAddress,deliveryMesLayoutDAP;
    private TextView deliveyFeeShowDAP, deliveyFeeMinimumDAP, deliveyFeeFreeMinimumDAP;
    /**
     * The DAP fields hold the delivery form values and the chosen state text. stateDAP stays empty
     * until the spinner reports a selection, and the submit check treats an empty state as
     * missing. getTokenValue keeps the last token read from a save response.
     */
    private static String tokenString, getTokenValue, stateDAP="",addressOneDAP ="",addressSecDAP ="",cityDAP ="",zipDAP ="";
    private static boolean fromEnterCredit;
    /**
     * Spinner index of the chosen state, read by the zip field listeners to pick the allowed
     * length. 0 means no state has been chosen yet.
     */
    private static int idofstate;
    /**
     * The spinner listener sets this to 1 for indexes above 51 and to 2 for indexes 1 to 50.
     * Indexes 0 and 51 leave it unchanged.
     */
    private static int country;
    /**
     * Five digits, optionally followed by a hyphen and four more digits, such as "12345" or
     * "12345-6789". The anchors require the whole string to match.
     */
    private String regex = "^[0-9]{5}(?:-[0-9]{4})?$";
    private static int saveAddress;

    private Pattern pattern = Pattern.compile(regex);

    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address_page);

        pageHeaderTitle=(TextView)findViewById(R.id.delivery_address_page_header_id);
        addressOnetxtDAP=(TextView)findViewById(R.id.delivery_address_line1_txt);
        addressOneedtDAP=(EditText) findViewById(R.id.delivery_address_line1_edit);
        addressSectxtDAP=(TextView)findViewById(R.id.delivery_address_line2_txt);
        addressSecedtDAP=(EditText) findViewById(R.id.delivery_address_line2_edit);
        citytxtDAP=(TextView)findViewById(R.id.delivery_city_txt);
        cityedtDAP=(EditText) findViewById(R.id.delivery_city_edit);
        statetxtDAP=(TextView)findViewById(R.id.delivery_state_txt);
        stateedtDAP=(Spinner) findViewById(R.id.delivery_state_edit);
        ziptxtDAP=(TextView)findViewById(R.id.delivery_zip_txt);
        zipedtDAP=(EditText) findViewById(R.id.delivery_zip_edit);
        submitbtnDAP=(Button)findViewById(R.id.delivery_addres_submit_btn);
        saveadddressSw = (SwitchCompat)findViewById(R.id.save_deliver_address_sw);
        saveaddresstxt = (TextView)findViewById(R.id.save_delivery_address_txt);
        saveaddressLayout = (LinearLayout)findViewById(R.id.save_address_layout);
        fulllayoutDeliAddress = (LinearLayout)findViewById(R.id.full_layout_delivery_address);
        deliveryMesLayoutDAP= (LinearLayout)findViewById(R.id.delivey_show_layout_dap);
        deliveyFeeShowDAP= (TextView)findViewById(R.id.delivey_fee_dap);
        deliveyFeeFreeMinimumDAP= (TextView)findViewById(R.id.delivery_fee_free_minimum_dap);
        deliveyFeeMinimumDAP = (TextView)findViewById(R.id.delivery_fee_minimum_dap);

        // Loads the bundled font from assets once and applies it to the labels and inputs. The
        // state spinner and the submit button keep their default fonts.
        Typeface mainfont = Typeface.createFromAsset(getAssets(),"AvenirLTStd-Heavy.otf");
        pageHeaderTitle.setTypeface(mainfont);
        addressOnetxtDAP.setTypeface(mainfont);
        addressOneedtDAP.setTypeface(mainfont);
        addressSectxtDAP.setTypeface(mainfont);
        addressSecedtDAP.setTypeface(mainfont);
        citytxtDAP.setTypeface(mainfont);
        cityedtDAP.setTypeface(mainfont);
        statetxtDAP.setTypeface(mainfont);
        ziptxtDAP.setTypeface(mainfont);
        zipedtDAP.setTypeface(mainfont);
        saveaddresstxt.setTypeface(mainfont);

        // Pans the window instead of resizing it when the keyboard opens, so the form keeps its
        // size and the focused field is scrolled into view.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryMain));
        }

        // These billing fields and value are static, so they are cleared here to drop anything
        // left by an earlier instance. The intent or preferences refill them further down.
        addressOneCC="";
        addressSecCC="";
        cityCC="";
        stateCC="";
        zipCC="";
        value = 0;

        // Billing mode: hides the save-address row, switches the header, the button and the status
        // bar to billing colours, retitles the page and checks the save switch. The billing path
        // of the submit handler never reads the switch.
        if (getIntent().hasExtra("fromcredit")){
            Log.d("FromCredit", "True");
            fromCreditCard = 1;
            // removeView takes the row out of the layout entirely rather than hiding it, so the
            // save switch and its label take no space in billing mode.
            fulllayoutDeliAddress.removeView(saveaddressLayout);
            pageHeaderTitle.setBackgroundColor(getResources().getColor(R.color.credittheme));
            Window windowcc = this.getWindow();
            windowcc.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Replaces the status bar colour set a few lines above with black for billing mode.
            windowcc.setStatusBarColor(Color.BLACK);

            // Each state set lines up by index with the colour at the same index in colors and
            // colors1. This gives the thumb and the track one tint when unchecked and another when
            // checked.
            int[][] states = new int[][] {
                    new int[] { -android.R.attr.state_checked}, // unchecked
                    new int[] { android.R.attr.state_checked}  // checked

            };

            int[] colors = new int[] {
                    R.color.colorBlueCyan,
                    Color.BLACK
            };

            int[] colors1 = new int[] {
                    R.color.buttonText,
                    R.color.buttonText
            };

            // The thumb and track drawables are wrapped through DrawableCompat so that the tint
            // lists are applied by the support library across the API levels the activity runs on.
            final Drawable thumbDrawable = saveadddressSw.getThumbDrawable();
            Drawable tempThumb = DrawableCompat.wrap(thumbDrawable);
            DrawableCompat.setTintList(tempThumb, new ColorStateList(states,colors));

            final Drawable trackDrawable = saveadddressSw.getTrackDrawable();
            Drawable tempTrack = DrawableCompat.wrap(trackDrawable);
            DrawableCompat.setTintList(tempTrack,new ColorStateList(states,colors1));

            submitbtnDAP.setBackgroundColor(getResources().getColor(R.color.credittheme));
            pageHeaderTitle.setText("Billing Address");
            saveadddressSw.setChecked(true);
        }

        // Spinner rows come from the states string array. The prefill loops below read the first
        // 66 entries, and the adapter treats indexes 0, 1 and 51 as rows that cannot be picked.
        String[] values = getResources().getStringArray(R.array.states);

        // Overriding isEnabled makes the dropdown refuse taps on rows 0, 1 and 51. Selection from
        // code through setSelection is not affected.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(DeliveryAddressPage.this, android.R.layout.simple_spinner_item, values) {

            @Override
            public boolean isEnabled(int position) {

                if (position == 0 || position == 1 || position == 51) {
                    // Positions 0, 1 and 51 cannot be selected
                    return false;
                } else {

                    return true;
                }
            }

        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateedtDAP.setAdapter(adapter);

        // Records the chosen row's text and index for the submit check and the zip listeners. For
        // example, index 60 sets country to 1 and index 10 sets country to 2.
        stateedtDAP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // The submit check compares this text with "SELECT", so a row with that text
                // counts as no state chosen.
                stateDAP = parent.getItemAtPosition(i).toString();
                idofstate = i;
                Log.d("State", SignUpFullCusAccPage.state);
                if(i > 51){
                    country = 1;
                } else if(i < 51 && i != 0){
                    country = 2;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // One progress dialog is shared by every click on submit. It cannot be cancelled, so the
        // handler dismisses it itself before showing an error or leaving the screen.
        final ProgressDialog progressbar;
        if (android.os.Build.VERSION.SDK_INT < 21) {
            progressbar = new ProgressDialog(DeliveryAddressPage.this);
        }else{
            progressbar = new ProgressDialog(DeliveryAddressPage.this,R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        submitbtnDAP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the text fields at click time. stateDAP is not read from the view because
                // the spinner listener keeps it up to date.
                progressbar.show();
                addressOneDAP = addressOneedtDAP.getText().toString();
                addressSecDAP = addressSecedtDAP.getText().toString();
                cityDAP = cityedtDAP.getText().toString();
                zipDAP = zipedtDAP.getText().toString();
                Log.d("addressOneDAP", addressOneDAP);
                Log.d("addressSecDAP", addressSecDAP);
                Log.d("cityDAP", cityDAP);
                Log.d("zipDAP", zipDAP);

                if (!addressOneDAP.equals("") && !cityDAP.equals("") && !zipDAP.equals("") && !stateDAP.equals("") && !stateDAP.equals("SELECT")) {
                    String valueofAddres = addressOneDAP.concat(",").concat(cityDAP).concat(",").concat(stateDAP).concat(",").concat(zipDAP);

                    // A zip of 5 or 6 characters passes on length alone, and so does anything
                    // matching the pattern. For example, "12345-6789" (10 characters) passes only
                    // through matchzip, while "A1B2C3" passes on its length without any check of
                    // its characters.
                    if(zipDAP.length() == 6 || zipDAP.length() == 5 || matchzip(zipDAP) == true){
                        // Billing mode never geocodes. It copies the form into the CC fields and
                        // sets value to 1, so onBackPressed returns 123 with those fields as
                        // extras.
                        if (fromCreditCard == 1){
                            Log.d("FromCredit", "True");
                            value = 1;
                            addressOneCC = addressOneDAP;
                            addressSecCC = addressSecDAP;
                            cityCC = cityDAP;
                            stateCC = stateDAP;
                            zipCC = zipDAP;
                            progressbar.dismiss();
                            onBackPressed();
                        } else {
                            // getLocationFromAddress returns 1 when the address cannot be
                            // geocoded, 2 when it lies within the delivery radius, and 3 when it
                            // lies outside. message and address below each come from their own
                            // call on the same text.
                            int message = getLocationFromAddress(DeliveryAddressPage.this, valueofAddres);

                            SharedPreferences deliverysharePrfs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            // With the EnabledPostMates flag set, an address is accepted either
                            // when no radius is stored (DeliveryValue 0) or when it geocodes at
                            // all, whether inside or outside the radius.
                            boolean postMates = deliverysharePrfs.getBoolean("EnabledPostMates", false);

                            SharedPreferences check = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            float Value = check.getFloat("DeliveryValue", 0);

                            int address = getLocationFromAddress(DeliveryAddressPage.this, valueofAddres);
                            if (postMates == true){
                                // Example: with DeliveryValue 0, even an address the geocoder
                                // cannot find (address 1) is accepted, as long as the required
                                // fields and the zip check passed.
                                if (Value == 0 || address == 3 || address == 2){
                                    progressbar.dismiss();
                                    // The accepted delivery address is written under the same keys
                                    // that the delivery prefill block at the end of onCreate
                                    // reads, so reopening the page shows it.
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("DeliveryAddressOne", addressOneDAP);
                                    editor.putString("DeliveryAddressSec", addressSecDAP);
                                    editor.putString("DeliveryCity", cityDAP);
                                    editor.putString("DeliveryState", stateDAP);
                                    editor.putString("DeliveryZip", zipDAP);
                                    editor.apply();

                                    // value 1 makes onBackPressed return 112. With the switch on,
                                    // the page closes only after updateUserAddress receives a
                                    // success status; with it off, the page closes at once.
                                    value = 1;
                                    if (saveadddressSw.isChecked()){
                                        updateUserAddress(addressOneDAP, addressSecDAP, cityDAP, stateDAP, zipDAP);
                                    } else {
                                        onBackPressed();
                                    }
                                } else if (message == 1){
                                    progressbar.dismiss();
                                    Log.d("Address", "no valid");
                                    AlertDialog alertDialog;
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        alertDialog = new AlertDialog.Builder(DeliveryAddressPage.this, R.style.AppCompatAlertDialogStyle).create();
                                    } else {
                                        alertDialog = new AlertDialog.Builder(DeliveryAddressPage.this).create();
                                    }
                                    alertDialog.setTitle("Error !!");
                                    alertDialog.setMessage("InValid Address, Enter a Valid Address");
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.show();
                                }
                            } else {
                                // Without the flag, each geocode outcome is handled on its own: 1
                                // shows the invalid-address dialog, 3 shows the out-of-area
                                // dialog, and 2 accepts the address.
                                if (message == 1){
                                    progressbar.dismiss();
                                    Log.d("Address", "no valid");
                                    AlertDialog alertDialog;
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        alertDialog = new AlertDialog.Builder(DeliveryAddressPage.this, R.style.AppCompatAlertDialogStyle).create();
                                    } else {
                                        alertDialog = new AlertDialog.Builder(DeliveryAddressPage.this).create();
                                    }
                                    alertDialog.setTitle("Error !!");
                                    alertDialog.setMessage("InValid Address, Enter a Valid Address");
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.show();
                                } else if (message == 3){
                                    // Builds the out-of-area text from the stored radius and unit.
                                    // For example, DeliveryValue 5.0 with unit "km" gives
                                    // "...outside our 5.0KM delivery area..."; any other stored
                                    // unit shows "mile".
                                    progressbar.dismiss();
                                    SharedPreferences check_1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    float Finalvalue = check_1.getFloat("DeliveryValue", 0);
                                    String deliveryUnit = check_1.getString("DeliveryUnit", "");
                                    String unit = null;
                                    if (deliveryUnit.equals("km")){
                                        unit = "KM";
                                    } else {
                                        unit = "mile";
                                    }
                                    String addresswrong = "The delivery address provided is outside our ".concat(String.valueOf(Finalvalue)).concat(unit).concat(" delivery area. Try a different address");
                                    Log.d("Address", " In Correct");
                                    AlertDialog alertDialog;
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        alertDialog = new AlertDialog.Builder(DeliveryAddressPage.this, R.style.AppCompatAlertDialogStyle).create();
                                    } else {
                                        alertDialog = new AlertDialog.Builder(DeliveryAddressPage.this).create();
                                    }
                                    alertDialog.setTitle("Error !!");
                                    alertDialog.setMessage(addresswrong);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.show();

                                } else if (message == 2){
                                    // Same acceptance steps as in the flagged branch: store the
                                    // address in preferences, set value, then either save it to
                                    // the server or close.
                                    progressbar.dismiss();
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("DeliveryAddressOne", addressOneDAP);
                                    editor.putString("DeliveryAddressSec", addressSecDAP);
                                    editor.putString("DeliveryCity", cityDAP);
                                    editor.putString("DeliveryState", stateDAP);
                                    editor.putString("DeliveryZip", zipDAP);
                                    editor.apply();

                                    value = 1;
                                    if (saveadddressSw.isChecked()){
                                        updateUserAddress(addressOneDAP, addressSecDAP, cityDAP, stateDAP, zipDAP);
                                    } else {
                                        onBackPressed();
                                    }
                                }
                            }
                        }
                    } else{
                        // The required fields were filled but the zip failed both the length test
                        // and the pattern. The form stays as typed.
                        progressbar.dismiss();
                        Toast.makeText(DeliveryAddressPage.this, "Enter Valid Zip or Postal code", Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressbar.dismiss();
                    Toast.makeText(DeliveryAddressPage.this,"Enter all the Mandatory Values", Toast.LENGTH_LONG).show();
                }
            }
        });

        // A tap on the zip field sets its length limit from the chosen state index. Above 51 it
        // allows 6 characters with capital-letter input; 1 to 50 allows 10, which fits
        // "12345-6789". With no state chosen it only shows a warning, and index 51 changes
        // nothing. New filters replace any earlier ones.
        zipedtDAP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (idofstate==0){
                    Toast.makeText(DeliveryAddressPage.this, "Select the State before entering Zipcode" , Toast.LENGTH_SHORT).show();
                }
                if (idofstate>51){
                    zipedtDAP.setEnabled(true);
                    zipedtDAP.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
                    zipedtDAP.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                }else if (idofstate<51 && idofstate!=0){
                    zipedtDAP.setEnabled(true);
                    zipedtDAP.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
                }
            }
        });

        // Repeats the click checks on every focus change, gained or lost, because focus can reach
        // the field without a tap, for example by moving on from the city field.
        zipedtDAP.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (idofstate==0){
                    Toast.makeText(DeliveryAddressPage.this, "Select the State before entering Zipcode" , Toast.LENGTH_SHORT).show();
                }
                if (idofstate>51){
                    zipedtDAP.setEnabled(true);
                    zipedtDAP.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
                    zipedtDAP.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                }else if (idofstate<51 && idofstate!=0){
                    zipedtDAP.setEnabled(true);
                    zipedtDAP.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
                }
            }
        });

        // Prefill for delivery mode. The fee lines come from preferences stored as strings and
        // parsed as doubles. A zero value, or a missing key with its "0.0" default, removes that
        // line from the message layout. A stored string that is not a number makes Double.valueOf
        // throw.
        if (fromCreditCard == 0){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String getaddressOference1 = preferences.getString("DeliveryAddressOne", "");
            String getaddressSecferenceSec = preferences.getString("DeliveryAddressSec", "");
            String getaddressCferenceC = preferences.getString("DeliveryCity", "");
            String getaddressStateDe = preferences.getString("DeliveryState", "");
            String getaddressZferenceZ = preferences.getString("DeliveryZip", "");

            double deliveryfeevalue = Double.valueOf(preferences.getString("DeliveryFeeDAP", "0.0"));

            double freeminimumamount = Double.valueOf(preferences.getString("MinAmtFreeDeliDAP", "0.0"));

            double minimumamount = Double.valueOf(preferences.getString("MinAmtDeliDAP", "0.0"));

            Log.d("addressOneDAP", getaddressOference1);
            Log.d("addressSecDAP", getaddressSecferenceSec);
            Log.d("cityDAP", getaddressCferenceC);
            Log.d("zipDAP", getaddressZferenceZ);

            if (deliveryfeevalue == 0){
                deliveryMesLayoutDAP.removeView(deliveyFeeShowDAP);
            } else {
                // Each fee line is a bullet followed by the amount formatted with Constants.df.
                // The free-delivery and minimum-order lines below follow the same pattern.
                String deleveymessage = "\u2022 ".concat("Delivery Fee is $ ").concat(Constants.df.format(deliveryfeevalue)).concat(".");
                deliveyFeeShowDAP.setText(deleveymessage);
            }
            if (freeminimumamount == 0){
                deliveryMesLayoutDAP.removeView(deliveyFeeFreeMinimumDAP);
            } else {
                String deleveyFreeMessage = "\u2022 ".concat("Minimum order amount for Free Delivery is $").concat(Constants.df.format(freeminimumamount)).concat(".");
                deliveyFeeFreeMinimumDAP.setText(deleveyFreeMessage);
            }
            if (minimumamount == 0){
                deliveryMesLayoutDAP.removeView(deliveyFeeMinimumDAP);
            } else {
                String deliveyMinimumMessage = "\u2022 ".concat("Minimum order amount for Delivery is $").concat(Constants.df.format(minimumamount)).concat(".");
                deliveyFeeMinimumDAP.setText(deliveyMinimumMessage);
            }

            // Restores the last accepted delivery address only when all four required parts are
            // stored, so a partial record leaves the form blank. The DAP fields mirror the
            // restored text.
            if (!getaddressOference1.equals("") && !getaddressCferenceC.equals("") && !getaddressStateDe.equals("") && !getaddressZferenceZ.equals("")) {
                addressOneedtDAP.setText(getaddressOference1);
                addressOneDAP = getaddressOference1;
                if (!getaddressSecferenceSec.equals("")) {
                    addressSecedtDAP.setText(getaddressSecferenceSec);
                    addressSecDAP = getaddressSecferenceSec;
                }
                cityedtDAP.setText(getaddressCferenceC);
                cityDAP = getaddressCferenceC;
                zipedtDAP.setText(getaddressZferenceZ);
                zipDAP = getaddressZferenceZ;
                // Looks up the stored state's row by text among the first 66 adapter entries.
                // idofstate is set at once so the zip listeners see a state. The spinner itself is
                // moved one second later through a Handler; the posted runnable reads the index
                // from the static EditPersonalInfoPage.num when it runs.
                for (int i = 0; i<66; i++){
                    String sta = stateedtDAP.getAdapter().getItem(i).toString();
                    Log.d("StateEpii", sta);
                    if (getaddressStateDe.equals(sta)){
                        Log.d("StateEpiiEquals", sta);
                        EditPersonalInfoPage.num = i;
                        idofstate = i;
                        Log.d("Handler", String.valueOf(EditPersonalInfoPage.num));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stateedtDAP.setSelection(EditPersonalInfoPage.num);
                                Log.d("Handler", "Handler");
                            }
                        }, 1 * 1000); // wait for 1 second
                        stateDAP = getaddressStateDe;
                        break;
                    }
                }
            }
        } else if(fromCreditCard ==1){
            // Billing mode drops the delivery fee messages. The form is prefilled from the intent
            // when FromEnterCredit is true, and otherwise from preferences under the keys ending
            // in CCS.
            fulllayoutDeliAddress.removeView(deliveryMesLayoutDAP);
            Log.d("FromEnterCredit", "1");
            if (getIntent().hasExtra("FromEnterCredit")){
                Log.d("FromEnterCredit", "2");
                fromEnterCredit = getIntent().getBooleanExtra("FromEnterCredit", false);
                if (fromEnterCredit){
                    Log.d("FromEnterCredit", "3");
                    // getStringExtra gives null for a missing key, and the Log.d and equals calls
                    // below would then throw. A caller passing FromEnterCredit true therefore has
                    // to send all five address extras, using an empty string for a missing second
                    // line.
                    String address1 = getIntent().getStringExtra("Address1FromCredit");
                    String address2 = getIntent().getStringExtra("Address2FromCredit");
                    String city = getIntent().getStringExtra("CityFromCredit");
                    String state = getIntent().getStringExtra("StateFromCredit");
                    String zip = getIntent().getStringExtra("ZipFromCredit");
                    Log.d("ZipFromCredit::", zip);
                    if (!address1.equals("") && !city.equals("") && !state.equals("") && !zip.equals("")) {
                        Log.d("FromEnterCredit", "4");
                        addressOneedtDAP.setText(address1);
                        addressOneCC = address1;
                        if (!address2.equals("")) {
                            addressSecedtDAP.setText(address2);
                            addressSecCC = address2;
                        }
                        cityedtDAP.setText(city);
                        cityCC = city;
                        zipedtDAP.setText(zip);
                        zipCC = zip;
                        // Same state lookup and delayed spinner selection as in the delivery
                        // prefill, but it fills stateCC instead of stateDAP.
                        for (int i = 0; i<66; i++){
                            String sta = stateedtDAP.getAdapter().getItem(i).toString();
                            Log.d("StateEpii", sta);
                            if (state.equals(sta)){
                                Log.d("StateEpiiEquals", sta);
                                EditPersonalInfoPage.num = i;
                                idofstate = i;
                                Log.d("Handler", String.valueOf(EditPersonalInfoPage.num));
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        stateedtDAP.setSelection(EditPersonalInfoPage.num);
                                        Log.d("Handler", "Handler");
                                    }
                                }, 1 * 1000); // wait for 1 second
                                stateCC = state;
                                break;
                            }
                        }
                    }
                } else {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    String getaddressOference1 = preferences.getString("AddressOneCCS", "");
                    String getaddressSecferenceSec = preferences.getString("AddressSecCCS", "");
                    String getaddressCferenceC = preferences.getString("CityCCS", "");
                    String getaddressStateDe = preferences.getString("StateCCS", "");
                    String getaddressZferenceZ = preferences.getString("ZipCCS", "");
                    if (!getaddressOference1.equals("") && !getaddressCferenceC.equals("") && !getaddressStateDe.equals("") && !getaddressZferenceZ.equals("")) {
                        addressOneedtDAP.setText(getaddressOference1);
                        addressOneCC = getaddressOference1;
                        if (!getaddressSecferenceSec.equals("")) {
                            addressSecedtDAP.setText(getaddressSecferenceSec);
                            addressSecCC = getaddressSecferenceSec;
                        }
                        cityedtDAP.setText(getaddressCferenceC);
                        cityCC = getaddressCferenceC;
                        zipedtDAP.setText(getaddressZferenceZ);
                        zipCC = getaddressZferenceZ;
                        // Same state lookup as above for the address read from preferences.
                        for (int i = 0; i<66; i++){
                            String sta = stateedtDAP.getAdapter().getItem(i).toString();
                            Log.d("StateEpii", sta);
                            if (getaddressStateDe.equals(sta)){
                                Log.d("StateEpiiEquals", sta);
                                EditPersonalInfoPage.num = i;
                                idofstate = i;
                                Log.d("Handler", String.valueOf(EditPersonalInfoPage.num));
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        stateedtDAP.setSelection(EditPersonalInfoPage.num);
                                        Log.d("Handler", "Handler");
                                    }
                                }, 1 * 1000); // wait for 1 second
                                stateCC = getaddressStateDe;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Full-string match against the zip pattern. matches() resets the matcher before each attempt,
     * so the printed and the returned results agree.
     */
    private boolean matchzip(String s) {
        Matcher m = pattern.matcher(s);
        System.out.println(m.matches());
        boolean matches = m.matches();
        return matches;
    }

    /**
     * Geocodes the text with up to 5 candidates and uses only the first. The call blocks the
     * thread it runs on, which here is the UI thread via the click handler. It returns 1 when the
     * geocoder finds nothing or throws IOException; otherwise it returns 2 or 3 from
     * CalculationByDistance against the store point.
     */
    public int getLocationFromAddress(Context context, String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> address;

        LatLng latLng = null;
        Location loc = new Location("");
        try {
            Log.d("StoreAdd", strAddress);
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return 1;
            }

            Address location = address.get(0);
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            Log.d("LatLat", String.valueOf(location.getLatitude()));
            Log.d("LonLon", String.valueOf(location.getLongitude()));
            loc.setLatitude(location.getLatitude());
            loc.setLongitude(location.getLongitude());
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }

        // The store point comes from the LocStoreLat and LocStoreLng strings. Double.parseDouble
        // throws on the empty default, so both keys must hold numbers before this method runs.
        SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(this);
        String getLat = prfs.getString("LocStoreLat", "");
        String getLng = prfs.getString("LocStoreLng", "");
        Double lat = Double.parseDouble(getLat);
        Double lng = Double.parseDouble(getLng);
        LatLng haha = new LatLng(lat, lng);

        // latLng holds the first geocoder match here and is passed on as the end point of the
        // distance check.
        boolean value = CalculationByDistance(haha, latLng);

        int message = 0;

        // true (within the radius) maps to 2 and false maps to 3, the codes the submit handler
        // checks.
        if (value == true){
            message = 2;
        } else {
            message = 3;
        }

        Log.d("Distance", String.valueOf(value));

        return message;
    }

    /**
     * Measures the spherical distance in meters with SphericalUtil, converts it by the stored
     * unit, rounds to two places, and returns whether it is at most DeliveryValue. Only "mi" uses
     * miles; "km", empty or any other unit uses km. Example: 5234.567 m becomes 5.234567 km,
     * formatted as "5.23", which gives false for a radius of 5.0 and true for 5.5.
     */
    public boolean CalculationByDistance(LatLng StartP, LatLng EndP) {
        String country = getResources().getConfiguration().locale.getCountry();
        Double Radius = 0.0;
        Log.d("Country", country);

        SharedPreferences check = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        float DeliVal = check.getFloat("DeliveryValue", 0);
        String DeliStr = check.getString("DeliveryUnit", "");
        Log.d("DeliVal", String.valueOf(DeliVal));
        Log.d("DeliStr", String.valueOf(DeliStr));

        double distance;

        String value ="";

        if (DeliStr.equals("km")) {
            double mindistance = SphericalUtil.computeDistanceBetween(StartP, EndP);
            // The format uses US symbols so the rounded text always has a dot as decimal
            // separator. Double.valueOf could not parse a comma produced by a locale-specific
            // format.
            DecimalFormat twoPlace = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
            distance = Double.valueOf(twoPlace.format(getKms((mindistance))));
            // Both sides of the conditional add " Km". The string is only logged.
            value = distance > 1 ? String.valueOf(distance).concat(" Km") : String.valueOf(distance).concat(" Km");
        } else if (DeliStr.equals("mi")){
            double mindistance = SphericalUtil.computeDistanceBetween(StartP, EndP);
            DecimalFormat twoPlace = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
            distance = Double.valueOf(twoPlace.format(getMiles((mindistance))));
            value = String.valueOf(distance).concat(" mi");
        } else {
            double mindistance = SphericalUtil.computeDistanceBetween(StartP, EndP);
            DecimalFormat twoPlace = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
            distance = Double.valueOf(twoPlace.format(getKms((mindistance))));
            value = distance > 1 ? String.valueOf(distance).concat(" Km") : String.valueOf(distance).concat(" Km");

        }

        Log.d("Value of Dis" , value);
        // The comparison is inclusive, so a distance equal to the radius counts as inside. A
        // stored radius of 0 accepts only distances that round to 0.00.
        boolean distance2 = distance <= DeliVal;
        return distance2;
    }

    /**
     * Sends the address as {"user":{"address1","address2","city","state","zip"}} through
     * UpdateUserRequest2 with the stored token. The screen closes only on a success response. This
     * second dialog covers the network wait; the caller has already dismissed the submit dialog.
     */
    private void updateUserAddress(String addressOneDAP, String addressSecDAP, String cityDAP, String stateDAP, String zipDAP) {
        final ProgressDialog progressbar;
        if (android.os.Build.VERSION.SDK_INT < 21) {
            progressbar = new ProgressDialog(DeliveryAddressPage.this);
        }else{
            progressbar = new ProgressDialog(DeliveryAddressPage.this,R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Saving Address..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();


        // On a failed request, a token in the "a_t" response header replaces the stored one. The
        // errorCode and errorMessage fields of the JSON body then decide what the user sees. A
        // body that is not JSON or lacks those keys gives a retry toast, and a failure with no
        // network response shows "Server Down".
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                if(error != null && error.networkResponse!= null){
                    if(error.networkResponse.headers != null){
                        Map<String, String> errorheader = error.networkResponse.headers;
                        String errorToken = errorheader.get("a_t");
                        if (errorToken!=null){
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Token",errorToken);
                            editor.apply();
                        }
                    }

                    // body2 is decoded with the platform default charset and body with UTF-8. The
                    // JSON is parsed from body2.
                    if(error.networkResponse.data != null){
                        try {
                            String body;
                            String body2 = new String(error.networkResponse.data);
                            byte[] array = error.networkResponse.data;
                            body=new String(error.networkResponse.data,"UTF-8");
                            Map<String, String> mapvalueheader = error.networkResponse.headers;

                            try {
                                Log.d("boddy",body);
                                Log.d("Map ", String.valueOf(mapvalueheader));
                                Log.d("Boby:::::::::",body2);
                                Log.d("Body Error", String.valueOf(array));
                                JSONObject jsonObject = new JSONObject(body2);
                                String errorMessage = jsonObject.getString("errorMessage");
                                Log.d("Error Message",errorMessage);
                                String errorCode = jsonObject.getString("errorCode");
                                String bodymsg = errorCode + "\n" + errorMessage;
                                // Code T002 opens LoginPage and closes this screen, so the address
                                // is not saved. Any other code is shown as the code and the
                                // message on two lines.
                                if (errorCode.equals("T002")){
                                    Intent intent = new Intent(DeliveryAddressPage.this, LoginPage.class);
                                    startActivity(intent);
                                    Toast.makeText(DeliveryAddressPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                    finish();
                                }else {
                                    AlertDialog alertDialog;
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        alertDialog = new AlertDialog.Builder(DeliveryAddressPage.this, R.style.AppCompatAlertDialogStyle).create();
                                    } else {
                                        alertDialog = new AlertDialog.Builder(DeliveryAddressPage.this).create();
                                    }
                                    alertDialog.setTitle("Error !!");
                                    alertDialog.setMessage(bodymsg);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    alertDialog.show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(DeliveryAddressPage.this, "Unable to save address, please try again", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(DeliveryAddressPage.this, "Server Down", Toast.LENGTH_LONG).show();
                }

            }
        };

        // On success, stores the "at" token, then checks all.statusCode. Status 0 clears the
        // delivery statics and calls onBackPressed, which returns 112 because value was set to 1
        // before the request. Any other status only logs and leaves the user on the form. A
        // response without "at" or "all" throws JSONException, which is only printed.
        Response.Listener reponse = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                progressbar.dismiss();
                if(response != null){
                    try{
                        Log.d("Editinfo_Look:::",response.toString());
                        getTokenValue = response.getString("at");
                        SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String checktoken = prfs.getString("Token", "Setit");
                        // checktoken defaults to "Setit", so when no token is saved, any new token
                        // longer than 4 characters is written.
                        if (getTokenValue.length()>4 && !checktoken.equals(getTokenValue)){
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Token",getTokenValue);
                            editor.apply();
                        }
                        JSONObject json=response.getJSONObject("all");
                        int statuscode=json.getInt("statusCode");
                        if(statuscode==0) {
                            DeliveryAddressPage.addressOneDAP = "";
                            DeliveryAddressPage.addressSecDAP = "";
                            DeliveryAddressPage.cityDAP = "";
                            DeliveryAddressPage.zipDAP = "";

                            onBackPressed();
                        }else{
                            Log.d("Response Value:::::::", response.toString());
                        }

                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        // The JSON body is built before the request is queued. A JSONException from put is
        // printed, nothing is sent, and the progress dialog stays open.
        try {
            JSONObject userdetails = new JSONObject();
            userdetails.put("address1", addressOneDAP);
            userdetails.put("address2", addressSecDAP);
            userdetails.put("city", cityDAP);
            userdetails.put("state", stateDAP);
            userdetails.put("zip", zipDAP);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user",userdetails);
            Log.d("User", jsonObject.toString());
            SharedPreferences sharedPrfs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // "Null" is sent as the token when none is stored.
            String getToken = sharedPrfs.getString("Token", "Null");
            UpdateUserRequest2 updateUserRequest = new UpdateUserRequest2(getToken,jsonObject,reponse,error);
            // The retry policy passes a 0 ms initial timeout with Volley's default retry count and
            // backoff multiplier.
            updateUserRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued on the application-wide queue from MyApplication under the tag
            // "DeliveryAddressPage".
            MyApplication.getInstance().addToRequestQueue(updateUserRequest,"DeliveryAddressPage");

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs both for the system back key and after an accepted address, and sets the result from
     * mode and value instead of calling super. Billing mode first resets fromCreditCard to 0, then
     * returns the CC fields with 121 or 123 and empties them. Delivery mode returns an empty
     * intent with 113, or with 112 after clearing the form statics.
     */
    @Override
    public void onBackPressed() {
        if(fromCreditCard==1){
            fromCreditCard = 0;
           // Without a submit, the extras still carry whatever onCreate prefilled (or empty
           // strings), so the caller gets its own address back unchanged.
           if(value==0){
                String add1fromcredit1 = addressOneCC;
                String add2fromcredit1 = addressSecCC;
                String cityfromcredit1 = cityCC;
                String statefromcredit1 = stateCC;
                String zipfromcredit1 = zipCC;
               Intent resultIntent = new Intent();
               Log.d("Intent", "No");
               resultIntent.putExtra("AddressOneCC", add1fromcredit1);
               resultIntent.putExtra("AddressSecCC", add2fromcredit1);
               resultIntent.putExtra("CityCC", cityfromcredit1);
               resultIntent.putExtra("StateCC", statefromcredit1);
               resultIntent.putExtra("ZipCC", zipfromcredit1);
               addressOneCC = "";
               addressSecCC = "";
               cityCC = "";
               zipCC = "";
               stateCC = "";
               setResult(121, resultIntent);
               finish();
            } else {
                // After a submit, the CC fields hold the values the user entered. They are copied
                // into the extras before being emptied, so the result keeps them.
                String add1fromcredit = addressOneCC;
                String add2fromcredit = addressSecCC;
                String cityfromcredit = cityCC;
                String statefromcredit = stateCC;
                String zipfromcredit = zipCC;
                Intent resultIntent = new Intent();
                resultIntent.putExtra("AddressOneCC", addressOneCC);
                resultIntent.putExtra("AddressSecCC", addressSecCC);
                resultIntent.putExtra("CityCC", cityCC);
                resultIntent.putExtra("StateCC", stateCC);
                resultIntent.putExtra("ZipCC", zipCC);
                addressOneCC = "";
                addressSecCC = "";
                cityCC = "";
                zipCC = "";
                stateCC = "";
                setResult(123, resultIntent);
                finish();
            }
        }else if (value==0){
            Intent resultIntent = new Intent();
            Log.d("Intent", "No");
            setResult(113, resultIntent);
            finish();
        }else if(value ==1){
            addressOneDAP = "";
            addressSecDAP = "";
            cityDAP = "";
            zipDAP = "";
            Intent resultIntent = new Intent();
            Log.d("Intent", "No");
            setResult(112, resultIntent);
            finish();
        }

    }

    /**
     * Meters to kilometres; for example, 2500 m gives 2.5.
     */
    public double getKms(double meters){
        return (meters/1000);
    }
    /**
     * Converts meters to inches (39.370078 per meter), then divides by the 63360 inches in a mile.
     * For example, 1609.344 m gives about 1.0.
     */
    public double getMiles(double meter) {
        return (meter*39.370078/63360);
    }
}
