/*
 * Collects a delivery address, checks it against the store's delivery radius, then starts a cart
 * and opens the menu. onCreate copies intent extras into mostly static fields, prefills the form
 * from preferences or the user profile, and wires the submit button, which geocodes the address
 * through getLocationFromAddress (1 unresolved, 2 inside, 3 outside). Depending on a quote flag
 * kept in preferences, submission goes to getDeliveryQuote, updateUserAddress or continueOrder,
 * and the first two lead on to continueOrder. That method picks createcart, createEmptyCart (then
 * createcartRewardpoint), createcartEmptypromoCode (then addpromocode) or a direct menu launch.
 * The steps share state through default SharedPreferences, chiefly Token, CartId, subTotal,
 * NoofOrders and the Delivery* address keys.
 */
package com.lanvilor.app.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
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
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.Constants;
import com.lanvilor.app.List.RewardsRedeemChildItemList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.CreateCart;
import com.lanvilor.app.Volley.JsonObjectRequestVolley;
import com.lanvilor.app.Volley.UpdateUserRequest2;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network step builds its own local ProgressDialog, except createEmptyCart and
 * createcartRewardpoint, which share the progressbars field so that one dialog stays up across
 * both chained requests. Every request callback copies any new token into the Token preference
 * before a follow-up request is built, and each request reads Token when it is built, so a chain
 * of requests always sends the most recently received token.
 */
public class AddTempDeliveryAddress extends AppCompatActivity {
    private TextView pageHeaderTitleADTA, addressOnetxtATDA, addressSectxtATDA, citytxtATDA, statetxtATDA, ziptxtATDA;
    private EditText addressOneedtATDA, addressSecedtATDA, cityedtATDA, zipedtATDA;
    private Spinner stateedtATDA;
    private Button submitbtnATDA;
    private JSONObject jsonObject;
    /**
     * Accepts exactly five digits, optionally followed by a hyphen and four more digits. 12345 and
     * 12345-6789 match; 1234, 12345- and 12345-678 do not. The anchors force the whole input to
     * match, not just a substring of it.
     */
    private String regex = "^[0-9]{5}(?:-[0-9]{4})?$";
    /**
     * Compiled once per instance. matchzip makes a fresh Matcher from it on every call, so no
     * matcher state carries over from one check to the next.
     */
    private Pattern pattern = Pattern.compile(regex);
    private SwitchCompat saveadddressSw;
    private TextView saveaddresstxt;
    private LinearLayout saveaddressLayout, fulllayoutDeliAddress, deliveryMesLayoutATDA;
    /**
     * Reorder inputs taken from the intent. createcart sends re_order_store_id as store_id and
     * re_order_id as online_order_doc_id. Both stay null when the extras are absent.
     */
    private String re_order_id, re_order_store_id;
    /**
     * An instance field, so it is false on each new instance unless the intent sets it. When true,
     * every routing branch of continueOrder goes to createcart first, so a promo code or a pending
     * reward offer is never applied to a reorder.
     */
    private boolean reorderBol;
    private TextView deliveyFeeShowATDA, deliveyFeeMinimumATDA, deliveyFeeFreeMinimumATDA;
    /**
     * Forwarded as the SignedIn extra only on the direct menu launch in continueOrder. The
     * cart-creating paths (createcart, addpromocode, createcartRewardpoint) always send SignedIn
     * true instead.
     */
    private boolean signedIn;
    /**
     * Created lazily by createEmptyCart and reused on later calls. createcartRewardpoint dismisses
     * it, so that method must only run after createEmptyCart has created this dialog.
     */
    private ProgressDialog progressbars;
    /**
     * Static, so these values outlive one activity instance and last as long as the process. The
     * submit handler writes the four address values and the spinner writes stateDAP.
     * updateUserAddress reads them back when it goes on to request a quote. storetoken and
     * getTokenValue hold the last token read from a response, and st_id is the store used for new
     * carts.
     */
    private static String addressOneDAP = "", addressSecDAP = "", cityDAP = "", state = "", stateDAP = "", zipDAP = "", storetoken, getTokenValue,st_id="";
    /**
     * country is 1 for spinner positions above 51 and 2 for positions 1 to 50. Positions 0 and 51
     * leave it unchanged. idofstate mirrors the selected position and drives the zip length
     * limits.
     */
    private static int country, idofstate;
    /**
     * product_dispatch_opt is set to 3 on every continueOrder branch before any cart request or
     * menu launch. preptime is a number of minutes that is added to the current time to form the
     * quote's delivery_time.
     */
    private static int product_dispatch_opt, re_order,value, preptime;
    /**
     * Amounts from the intent. Besides the message block in onCreate, deliveryFee decides in
     * continueOrder whether a non-empty disclaimer is shown first. Because they are static, they
     * keep the previous launch's values when a later intent has no FromDel extra.
     */
    private static double deliveryFee,minimumamtdelivery,minimumamtfreedelivery;
    private static int fromCreditCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_temp_delivery_address);
        pageHeaderTitleADTA = (TextView) findViewById(R.id.delivery_address_page_header_id_temp);

        addressOnetxtATDA = (TextView) findViewById(R.id.delivery_address_line1_txt_temp);
        addressOneedtATDA = (EditText) findViewById(R.id.delivery_address_line1_edit_temp);
        addressSectxtATDA = (TextView) findViewById(R.id.delivery_address_line2_txt_temp);
        addressSecedtATDA = (EditText) findViewById(R.id.delivery_address_line2_edit_temp);
        citytxtATDA = (TextView) findViewById(R.id.delivery_city_txt_temp);
        cityedtATDA = (EditText) findViewById(R.id.delivery_city_edit_temp);
        statetxtATDA = (TextView) findViewById(R.id.delivery_state_txt_temp);
        stateedtATDA = (Spinner) findViewById(R.id.delivery_state_edit_temp);
        ziptxtATDA = (TextView) findViewById(R.id.delivery_zip_txt_temp);
        zipedtATDA = (EditText) findViewById(R.id.delivery_zip_edit_temp);
        submitbtnATDA = (Button) findViewById(R.id.delivery_addres_submit_btn_temp);
        saveadddressSw = (SwitchCompat) findViewById(R.id.save_deliver_address_sw_temp);
        saveaddresstxt = (TextView) findViewById(R.id.save_delivery_address_txt_temp);
        saveaddressLayout = (LinearLayout) findViewById(R.id.save_address_layout_temp);
        fulllayoutDeliAddress = (LinearLayout)findViewById(R.id.full_layout_delivery_address_temp);
        deliveryMesLayoutATDA = (LinearLayout)findViewById(R.id.delivey_show_layout_atda);
        deliveyFeeShowATDA = (TextView)findViewById(R.id.delivey_fee_atda);
        deliveyFeeFreeMinimumATDA = (TextView)findViewById(R.id.delivery_fee_free_minimum_atda);
        deliveyFeeMinimumATDA = (TextView)findViewById(R.id.delivery_fee_minimum_atda);
        // ADJUST_PAN shifts the window so that the focused field stays visible above the soft
        // keyboard, instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Window window = AddTempDeliveryAddress.this.getWindow(); // clear FLAG_TRANSLUCENT_STATUS flag
        if (Build.VERSION.SDK_INT >= 19) { // Tis Flag Transclucent status work above 19<=
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= 21) { // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // finally change the color
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryMain));
        }

       // Extras are read only when FromDel is present and true. Otherwise the static amounts,
       // st_id, product_dispatch_opt and preptime keep their previous values, the instance fields
       // reorderBol and signedIn stay false, and the reorder ids stay null.
       if (getIntent().hasExtra("FromDel")) {
            if (getIntent().getBooleanExtra("FromDel", false)) {
                deliveryFee = getIntent().getDoubleExtra("DeliveryFee",0);
               // Defaults to true only when FromDel is true but Signin is missing. Without FromDel
               // the field keeps the Java default of false.
               signedIn = getIntent().getBooleanExtra("Signin", true);
               minimumamtdelivery = getIntent().getDoubleExtra("minimumamtdelivery",0);
               minimumamtfreedelivery = getIntent().getDoubleExtra("minimumamtfreedelivery",0);
               reorderBol = getIntent().getBooleanExtra("reorderBol", false);
                re_order_store_id = getIntent().getStringExtra("re_order_store_id");
               product_dispatch_opt = getIntent().getIntExtra("product_dispatch_opt", 0);
               re_order_id = getIntent().getStringExtra("re_order_id");
               // getStringExtra returns null when the extra is absent, which replaces the
               // empty-string initializer. The value is later sent as store_id in empty-cart
               // requests and as the StoreIdMenu1 extra.
               st_id = getIntent().getStringExtra("st_id");
               // A count of minutes. getDeliveryQuote multiplies it by 60000 to turn it into
               // milliseconds.
               preptime = getIntent().getIntExtra("PrepTime", 0);
           }

        }

       // The message block is kept if any of the three amounts is non-zero, and each zero amount
       // has its own line removed. If all three are zero, the whole block is removed, so no line
       // is shown in that case.
       if(deliveryFee != 0 || minimumamtdelivery != 0 || minimumamtfreedelivery != 0) {
           if (deliveryFee == 0) {
               deliveryMesLayoutATDA.removeView(deliveyFeeShowATDA);
           } else {
               String str = "";
               // Each line is a bullet, a label and the amount formatted by Constants.df, followed
               // by a period. Only this line puts a space between the dollar sign and the amount.
               str = str.concat("\u2022").concat(" ").concat("Delivery Fee is $").concat(" ").concat(Constants.df.format(deliveryFee)).concat(".");
               deliveyFeeShowATDA.setText(str);
           }

           if (minimumamtfreedelivery == 0) {
               deliveryMesLayoutATDA.removeView(deliveyFeeFreeMinimumATDA);
           } else {
               String str = "";
               str = str.concat("\u2022").concat(" ").concat("Minimum order amount for Free Delivery is $").concat(Constants.df.format(minimumamtfreedelivery)).concat(".");
               deliveyFeeFreeMinimumATDA.setText(str);
           }

           if (minimumamtdelivery == 0) {
               deliveryMesLayoutATDA.removeView(deliveyFeeMinimumATDA);
           } else {
               String str = "";
               str = str.concat("\u2022").concat(" ").concat("Minimum order amount for delivery is $").concat(Constants.df.format(minimumamtdelivery)).concat(".");
               deliveyFeeMinimumATDA.setText(str);
           }

       }
       else {
           fulllayoutDeliAddress.removeView(deliveryMesLayoutATDA);
       }
        // The order of this resource array defines every position number used below: the disabled
        // positions, the country split, the zip limits and the 66-position prefill scan.
        // Reordering the array shifts all of them.
        String[] worldLanguages = getResources().getStringArray(R.array.states);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, worldLanguages) {
            @Override
            public boolean isEnabled(int position) {
                // Positions 0, 1 and 51 appear in the dropdown but cannot be picked. The single |
                // is a non-short-circuit OR and gives the same result as ||. Position 0 can still
                // be the displayed item, because the spinner starts there.
                return (position == 0 | position == 1 || position == 51) ? false : true;
            }
        };
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateedtATDA.setAdapter(dataAdapter);
        stateedtATDA.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Also fires for the spinner's starting position and after the delayed
                // setSelection in the prefill, so stateDAP and idofstate always follow what the
                // spinner shows. The submit handler validates and saves stateDAP.
                stateDAP = adapterView.getItemAtPosition(i).toString();
                idofstate = i;
                Log.d("State", state);
                // For example, position 52 gives country 1 and position 10 gives 2. Position 51
                // matches neither branch and leaves country as it was.
                if (i > 51) {
                    country = 1;
                } else if (i < 51 && i != 0) {
                    country = 2;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // On each tap the limit is rebuilt from the current idofstate. Positions above 51 get 6
        // characters and the cap-characters input type, and positions 1 to 50 get 10 characters.
        // setFilters replaces any earlier filter, so changing the state and tapping again swaps
        // the limit. At position 0 only the toast appears and the field stays editable with its
        // current limit.
        zipedtATDA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (idofstate == 0) {
                    Toast.makeText(AddTempDeliveryAddress.this, "Select the State before entering Zipcode", Toast.LENGTH_SHORT).show();
                }
                if (idofstate > 51) {
                    zipedtATDA.setEnabled(true);
                    zipedtATDA.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    zipedtATDA.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                } else if (idofstate < 51 && idofstate != 0) {
                    zipedtATDA.setEnabled(true);
                    zipedtATDA.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                }
            }
        });
        // Same rules as the click listener, run on every focus change. The focus flag b is not
        // checked, so with no state picked the toast shows both when the field gains focus and
        // when it loses it.
        zipedtATDA.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (idofstate == 0) {
                    Toast.makeText(AddTempDeliveryAddress.this, "Select the State before entering Zipcode", Toast.LENGTH_SHORT).show();
                }
                if (idofstate > 51) {
                    zipedtATDA.setEnabled(true);
                    zipedtATDA.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    zipedtATDA.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                } else if (idofstate < 51 && idofstate != 0) {
                    zipedtATDA.setEnabled(true);
                    zipedtATDA.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                }
            }
        });



        // One dialog per onCreate, declared final so that the submit listener can capture it. On
        // API 21 and up it uses the app's dialog style. It is never cancelable, so each exit from
        // the submit handler has to dismiss it before showing a dialog, starting a request or
        // routing on.
        final ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(AddTempDeliveryAddress.this);
        } else {
            progressbar = new ProgressDialog(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle);

        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        submitbtnATDA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shown before validation. The mandatory-field check, the zip check and each
                // geocoding outcome dismiss it again.
                progressbar.show();
                // The form text is copied into the static fields here. The preference save, the
                // arguments to updateUserAddress and that method's later quote request all use
                // these copies.
                addressOneDAP = addressOneedtATDA.getText().toString();
                addressSecDAP = addressSecedtATDA.getText().toString();
                cityDAP = cityedtATDA.getText().toString();
                zipDAP = zipedtATDA.getText().toString();
                Log.d("addressOneDAP", "" + addressOneDAP);
                Log.d("addressSecDAP", "" + addressSecDAP);
                Log.d("cityDAP", "" + cityDAP);
                Log.d("zipDAP", "" + zipDAP);

                // The second address line is optional. The first line, city, zip and a picked
                // state are required, and a stateDAP of "SELECT" counts as no state picked.
                if (addressOneDAP.equals("") || cityDAP.equals("") || zipDAP.equals("") || stateDAP.equals("") || stateDAP.equals("SELECT")) {
                    progressbar.dismiss();
                    Toast.makeText(AddTempDeliveryAddress.this, "Enter all the Mandatory Values", Toast.LENGTH_LONG).show();
                } else {
                    // The geocoder query joins the first address line, city, state and zip with
                    // bare commas. The second address line is left out of the lookup.
                    String addressCheck = addressOneDAP.concat(",").concat(cityDAP).concat(",").concat(stateDAP).concat(",").concat(zipDAP);
                    // Any entry of 5 or 6 characters passes, whatever the characters are. Any
                    // other length must match the regex, so the only other accepted form is ten
                    // characters such as 12345-6789. A nine-character entry like 123456789 fails
                    // all three tests and reaches the toast below.
                    if (zipDAP.length() == 6 || zipDAP.length() == 5 || matchzip(zipDAP) == true) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        boolean enabledPostMates = preferences.getBoolean("EnabledPostMates", false);
                        float deliveryValue = preferences.getFloat("DeliveryValue", 0);
                        // Runs the geocoder and the distance check synchronously inside this click
                        // handler, before any branch, even on paths that ignore the result. It
                        // returns 1 when the address cannot be resolved, 2 when it is within
                        // DeliveryValue of the store and 3 when it is beyond it.
                        int valueoflocation = getLocationFromAddress(AddTempDeliveryAddress.this, addressCheck);
                        // With the quote flag on, only a configured radius combined with an inside
                        // or unresolved result is handled here. Every other case is passed to
                        // getDeliveryQuote.
                        if (enabledPostMates) {

                            // With DeliveryValue 0, the address goes to getDeliveryQuote whatever
                            // the geocoder returned, even 1.
                            if (deliveryValue != 0) {
                                // On this path a result of 3 (outside the radius) is not rejected.
                                // It is sent to getDeliveryQuote instead.
                                if (valueoflocation != 3) {
                                    // 1 means the geocoder found nothing or threw, so an error
                                    // dialog keeps the user on the form with the entries intact.
                                    if (valueoflocation == 1) {
                                        progressbar.dismiss();
                                        AlertDialog alertDialog1;
                                        Log.d("Address", "no valid");
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this).create();
                                        }
                                        alertDialog1.setTitle("Error !!");
                                        alertDialog1.setMessage("InValid Address, Enter a Valid Address");
                                        alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alertDialog1.setCanceledOnTouchOutside(false);
                                        alertDialog1.show();
                                    } else if (valueoflocation == 2) {
                                        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                        editor1.putString("DeliveryAddressOne", addressOneDAP);
                                        editor1.putString("DeliveryAddressSec", addressSecDAP);
                                        editor1.putString("DeliveryCity", cityDAP);
                                        editor1.putString("DeliveryState", stateDAP);
                                        editor1.putString("DeliveryZip", zipDAP);
                                        editor1.apply();
                                        progressbar.dismiss();
                                        value = 1;

                                        // If checked, updateUserAddress saves the address to the
                                        // profile and, on success, itself goes on to a quote or to
                                        // continueOrder. Otherwise continueOrder runs immediately.
                                        if (saveadddressSw.isChecked()) {
                                            updateUserAddress(addressOneDAP, addressSecDAP, cityDAP, stateDAP, zipDAP);
                                        } else {
                                            progressbar.dismiss();

                                            continueOrder();
                                        }

                                    }
                                } else {
                                    progressbar.dismiss();

                                    // On the quote path the Delivery* keys are not written here,
                                    // and the save switch is ignored.
                                    getDeliveryQuote(addressOneDAP, addressSecDAP, cityDAP, stateDAP, zipDAP);

                                }

                            } else {
                                progressbar.dismiss();

                                getDeliveryQuote(addressOneDAP, addressSecDAP, cityDAP, stateDAP, zipDAP);


                            }
                        }
                        else {
                            // With the quote flag off, all three geocoding results are handled
                            // here and no quote is ever requested.
                            if (valueoflocation == 1) {
                                progressbar.dismiss();
                                AlertDialog alertDialog1;
                                Log.d("Address", "no valid");
                                if (Build.VERSION.SDK_INT >= 21) {
                                    alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle).create();
                                } else {
                                    alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this).create();
                                }
                                alertDialog1.setTitle("Error !!");
                                alertDialog1.setMessage("InValid Address, Enter a Valid Address");
                                alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alertDialog1.setCanceledOnTouchOutside(false);
                                alertDialog1.show();
                            } else if (valueoflocation == 3) {
                                progressbar.dismiss();
                                String str = "";
                                SharedPreferences preferencesdd = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                float deliveryValuesdd = preferencesdd.getFloat("DeliveryValue", 0);
                                // A unit of km is shown as KM, and any other value, mi or empty,
                                // is shown as mile. For DeliveryValue 5 with unit mi the message
                                // reads "outside our 5.0mile delivery area", because the float
                                // prints as 5.0 and no space is inserted.
                                String deliveryunit = preferencesdd.getString("DeliveryUnit", "");
                                if (deliveryunit.equals("km")) {
                                    deliveryunit = "KM";
                                } else {
                                    deliveryunit = "mile";
                                }
                                str = str.concat("The delivery address provided is outside our ").concat(String.valueOf(deliveryValuesdd)).concat(deliveryunit).concat(" delivery area. Try a different address");
                                Log.d("Address", " In Correct");
                                AlertDialog alertDialog1;
                                if (Build.VERSION.SDK_INT >= 21) {
                                    alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle).create();
                                } else {
                                    alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this).create();
                                }
                                alertDialog1.setTitle("Error !!");
                                alertDialog1.setMessage(str);
                                alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alertDialog1.setCanceledOnTouchOutside(false);
                                alertDialog1.show();
                            } else if (valueoflocation == 2) {
                                progressbar.dismiss();
                                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor1.putString("DeliveryAddressOne", addressOneDAP);
                                editor1.putString("DeliveryAddressSec", addressSecDAP);
                                editor1.putString("DeliveryCity", cityDAP);
                                editor1.putString("DeliveryState", stateDAP);
                                editor1.putString("DeliveryZip", zipDAP);
                                editor1.apply();
                                value = 1;

                                if (saveadddressSw.isChecked()) {
                                    updateUserAddress(addressOneDAP, addressSecDAP, cityDAP, stateDAP, zipDAP);
                                } else {
                                    progressbar.dismiss();

                                    continueOrder();
                                }
                            }
                        }
                    } else {
                        progressbar.dismiss();

                        Toast.makeText(AddTempDeliveryAddress.this, "Enter Valid Zip or Postal code", Toast.LENGTH_LONG).show();

                    }

                }

            }
        });

        // Profile fallback. The array's indexes 0 to 4 are written to the keys for the first line,
        // second line, city, state and zip. It is used only when the four required saved keys are
        // all empty; a saved second line alone does not block it.
        String[] details = AllConstants.userDetails.getAddressDetails();
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String address1 = preference.getString("DeliveryAddressOne", "");
        String address2 = preference.getString("DeliveryAddressSec", "");
        String city = preference.getString("DeliveryCity", "");
        String state = preference.getString("DeliveryState", "");
        String zip = preference.getString("DeliveryZip", "");

        Log.d("Add", "ress");
        Log.d("address1", address1);
        Log.d("address2", address2);
        Log.d("city", city);
        Log.d("state", state);
        Log.d("zip", zip);
        if (address1.equals("") && city.equals("") && state.equals("") && zip.equals("")) {
            // All five entries must be non-null. After that, two shapes are accepted: every entry
            // non-empty, or only the second line empty. Any other empty entry leaves the
            // preferences untouched and the form blank.
            if (details[0] != null && details[1] != null && details[2] != null && details[3] != null && details[4] != null) {
                Log.d("From Here", "");
                if (!details[0].equals("") && !details[1].equals("") && !details[2].equals("") && !details[3].equals("") && !details[4].equals("")) {
                    String str = "";
                    str = str.concat(details[0]).concat("\n").concat(details[1]).concat("\n").concat(details[2]).concat(", ").concat(details[3]).concat(", ").concat(details[4]);

                    SharedPreferences.Editor editor = preference.edit();
                    editor.putString("DeliveryAddressOne", details[0]);
                    editor.putString("DeliveryAddressSec", details[1]);
                    editor.putString("DeliveryCity", details[2]);
                    editor.putString("DeliveryState", details[3]);
                    editor.putString("DeliveryZip", details[4]);
                    editor.apply();
                    address1 = details[0];
                    address2 = details[1];
                    city = details[2];
                    state = details[3];
                    zip = details[4];
                } else if (!details[0].equals("") && details[1].equals("") && !details[2].equals("") && !details[3].equals("") && !details[4].equals("")) {
                    address1 = details[0];
                    address2 = details[1];
                    city = details[2];
                    state = details[3];
                    zip = details[4];
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putString("DeliveryAddressOne", details[0]);
                    editor.putString("DeliveryAddressSec", "");
                    editor.putString("DeliveryCity", details[2]);
                    editor.putString("DeliveryState", details[3]);
                    editor.putString("DeliveryZip", details[4]);
                    editor.apply();

                }
            }
        }

        // The form is filled only when the first line, city, state and zip are all non-empty,
        // whether they came from preferences or were just copied from the profile.
        if (!address1.equals("") && !city.equals("") && !state.equals("") && !zip.equals("")) {


            addressOneedtATDA.setText(address1);
            addressOneDAP = address1;

            // An empty second line leaves that field and addressSecDAP as they were.
            if (!address2.equals("")) {

                addressSecedtATDA.setText(address2);
                addressSecDAP = address2;
            }


            cityedtATDA.setText(city);
            cityDAP = city;


            zipedtATDA.setText(zip);
            zipDAP = zip;

            // Scans positions 0 to 65 for an item equal to the saved state and stops at the first
            // match. The adapter must hold at least 66 items unless a match comes earlier, since
            // getItem past the end throws. With no match the spinner stays where it is, and
            // stateDAP is not set from the saved state.
            for (int i = 0; i < 66; i++) {

                String str = stateedtATDA.getAdapter().getItem(i).toString();
                Log.d("StateEpii", str);
                if (state.equals(str)) {
                    Log.d("StateEpiiEquals", str);
                    // The matched position travels through the static EditPersonalInfoPage.num and
                    // is read only when the delayed runnable runs. A write to that field during
                    // the delay therefore changes which position gets selected.
                    EditPersonalInfoPage.num = i;
                    idofstate = i;
                    Log.d("Handler", String.valueOf(EditPersonalInfoPage.num));
                    // A Handler created on the main thread posts to the main looper. The selection
                    // is applied 1000 ms later and, through onItemSelected, rewrites stateDAP,
                    // idofstate and country.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            stateedtATDA.setSelection(EditPersonalInfoPage.num);
                            Log.d("Handler", "Handler");
                        }
                    }, 1000);

                    // Set immediately, so a submit made during the 1000 ms delay already passes
                    // the state check.
                    stateDAP = state;
                    break;
                }
            }

        }


    }
    /**
     * Returns whether the whole string matches the zip pattern. matches() runs twice on the same
     * matcher, once for the console print and once for the result. Each call matches the full
     * input again, so both give the same answer.
     */
    private boolean matchzip(String zid) {
        Matcher matcher = pattern.matcher(zid);
        System.out.println(matcher.matches());
        return matcher.matches();
    }
    /**
     * Routes to the next step once an address is accepted. An empty OrderDisclaimer preference
     * routes at once, and a non-empty one is shown first when deliveryFee is non-zero. Routing is
     * checked in this order: a reorder goes to createcart; otherwise a promo code goes to
     * createcartEmptypromoCode; otherwise a pending reward offer goes to createEmptyCart;
     * otherwise the cart keys are reset and the menu opens with no request.
     */
    private void continueOrder() {
        String notice_txt = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("OrderDisclaimer", "");
        if (notice_txt.equals("")) {
            // Both arms of this test route the same way. The fee only matters for the disclaimer
            // handling further down.
            if(deliveryFee != 0) {
                String promoCode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("PromoCode", "");
                if (promoCode.equals("")) {
                    // Reorders ignore the promo code and any reward offer. delivery_time_asap is
                    // set to 1, and the previous order's store and id are passed to createcart.
                    if (reorderBol) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putInt("delivery_time_asap", 1);
                        editor.apply();
                        product_dispatch_opt = 3;
                        Log.d("Re_Order_Id:::", re_order_id);
                        createcart(re_order_store_id, re_order_id, product_dispatch_opt);
                    } else {
                        // A non-null reward list means an offer is waiting, so createEmptyCart
                        // creates the cart and chains to createcartRewardpoint. This branch writes
                        // neither delivery_time_asap nor product_dispatch_opt here;
                        // createEmptyCart stores product_dispatch_opt on success.
                        if (AllConstants.rewardsRedeemItemList != null) {
                            product_dispatch_opt = 3;
                            createEmptyCart(st_id, product_dispatch_opt);
                        } else {
                            // No request is made here. putString with null removes the CartId key,
                            // CartNew is set to true and NoofOrders to 0, and MenuBtnHeaderPage
                            // opens with the store id. This activity is not finished on this path,
                            // so back navigation returns to the form.
                            product_dispatch_opt = 3;
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putString("CartId", null);
                            editor.putBoolean("CartNew", true);
                            editor.putInt("NoofOrders", 0);
                            editor.putInt("delivery_time_asap", 1);
                            editor.putInt("product_dispatch_opt", product_dispatch_opt);
                            editor.apply();
                            final Intent intent = new Intent(AddTempDeliveryAddress.this, MenuBtnHeaderPage.class);
                            intent.putExtra("ClearCart", false);
                            intent.putExtra("AddItem", false);
                            intent.putExtra("DeleteItem", false);
                            intent.putExtra("SignedIn", signedIn);
                            intent.putExtra("StoreIdMenu1", st_id);
                            startActivity(intent);
                        }
                    }
                } else {


                    if (reorderBol) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putInt("delivery_time_asap", 1);
                        editor.apply();
                        product_dispatch_opt = 3;
                        Log.d("Re_Order_Id:::", re_order_id);
                        createcart(re_order_store_id, re_order_id, product_dispatch_opt);
                    } else {

                        // A promo code needs a cart id first, so the cart keys are reset and
                        // createcartEmptypromoCode creates an empty cart before addpromocode
                        // applies the code. A pending reward offer is not applied on this path.
                        product_dispatch_opt = 3;
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putString("CartId", null);
                        editor.putBoolean("CartNew", true);
                        editor.putInt("NoofOrders", 0);
                        editor.putInt("delivery_time_asap", 1);
                        editor.putInt("product_dispatch_opt", product_dispatch_opt);
                        editor.apply();
                        createcartEmptypromoCode(promoCode, st_id, product_dispatch_opt);


                    }
                }
            }
            else{
                // Same routing as the non-zero fee arm above.
                String promoCode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("PromoCode", "");
                if (promoCode.equals("")) {
                    if (reorderBol) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putInt("delivery_time_asap", 1);
                        editor.apply();
                        product_dispatch_opt = 3;
                        Log.d("Re_Order_Id:::", re_order_id);
                        createcart(re_order_store_id, re_order_id, product_dispatch_opt);
                    } else {
                        if (AllConstants.rewardsRedeemItemList != null) {
                            product_dispatch_opt = 3;
                            createEmptyCart(st_id, product_dispatch_opt);
                        } else {
                            product_dispatch_opt = 3;
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putString("CartId", null);
                            editor.putBoolean("CartNew", true);
                            editor.putInt("NoofOrders", 0);
                            editor.putInt("delivery_time_asap", 1);
                            editor.putInt("product_dispatch_opt", product_dispatch_opt);
                            editor.apply();
                            final Intent intent = new Intent(AddTempDeliveryAddress.this, MenuBtnHeaderPage.class);
                            intent.putExtra("ClearCart", false);
                            intent.putExtra("AddItem", false);
                            intent.putExtra("DeleteItem", false);
                            intent.putExtra("SignedIn", signedIn);
                            intent.putExtra("StoreIdMenu1", st_id);
                            startActivity(intent);
                        }
                    }
                } else {


                    if (reorderBol) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putInt("delivery_time_asap", 1);
                        editor.apply();
                        product_dispatch_opt = 3;
                        Log.d("Re_Order_Id:::", re_order_id);
                        createcart(re_order_store_id, re_order_id, product_dispatch_opt);
                    } else {

                        product_dispatch_opt = 3;
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putString("CartId", null);
                        editor.putBoolean("CartNew", true);
                        editor.putInt("NoofOrders", 0);
                        editor.putInt("delivery_time_asap", 1);
                        editor.putInt("product_dispatch_opt", product_dispatch_opt);
                        editor.apply();
                        createcartEmptypromoCode(promoCode, st_id, product_dispatch_opt);


                    }
                }

            }

        } else {
            // The notice dialog is shown only when a delivery fee is set. With no fee, the
            // disclaimer is skipped.
            if (deliveryFee != 0) {

                // A notice dialog with a centred white title view and the disclaimer text. Only
                // its OK button routes on, and PromoCode is read again at the moment of the click,
                // so the current value at that time decides the route.
                AlertDialog alertDialog = null;
                if (Build.VERSION.SDK_INT >= 21) {
                    alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).create();
                } else {
                    alertDialog = new AlertDialog.Builder(this).create();
                }
                TextView textView = new TextView(this);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18);
                textView.setTextColor(Color.WHITE);
                textView.setPadding(10, 45, 10, 10);
                textView.setText("Notice");
                alertDialog.setCustomTitle(textView);
                alertDialog.setMessage(notice_txt);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String promoCode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("PromoCode", "");
                        AlertDialog alertDialog1;
                        if (promoCode.equals("")) {
                            if (reorderBol) {
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putInt("delivery_time_asap", 1);
                                editor.apply();
                                product_dispatch_opt = 3;
                                Log.d("Re_Order_Id:::", re_order_id);
                                createcart(re_order_store_id, re_order_id, product_dispatch_opt);
                            } else {
                                if (AllConstants.rewardsRedeemItemList != null) {

                                    product_dispatch_opt = 3;
                                    createEmptyCart(st_id, product_dispatch_opt);
                                } else {

                                    product_dispatch_opt = 3;
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                    editor.putString("CartId", null);
                                    editor.putBoolean("CartNew", true);
                                    editor.putInt("NoofOrders", 0);
                                    editor.putInt("delivery_time_asap", 1);
                                    editor.putInt("product_dispatch_opt", product_dispatch_opt);
                                    editor.apply();
                                    final Intent intent = new Intent(AddTempDeliveryAddress.this, MenuBtnHeaderPage.class);
                                    intent.putExtra("ClearCart", false);
                                    intent.putExtra("AddItem", false);
                                    intent.putExtra("DeleteItem", false);
                                    intent.putExtra("SignedIn", signedIn);
                                    intent.putExtra("StoreIdMenu1", st_id);
                                    startActivity(intent);

                                }

                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= 21) {
                                alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle).create();
                            } else {
                                alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this).create();
                            }
                            alertDialog1.setMessage(notice_txt);
                            if (reorderBol) {
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putInt("delivery_time_asap", 1);
                                editor.apply();
                                product_dispatch_opt = 3;
                                Log.d("Re_Order_Id:::", re_order_id);
                                createcart(re_order_store_id, re_order_id, product_dispatch_opt);
                            } else {

                                product_dispatch_opt = 3;
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putString("CartId", null);
                                editor.putBoolean("CartNew", true);
                                editor.putInt("NoofOrders", 0);
                                editor.putInt("delivery_time_asap", 1);
                                editor.putInt("product_dispatch_opt", product_dispatch_opt);
                                editor.apply();
                                createcartEmptypromoCode(promoCode, st_id, product_dispatch_opt);


                            }
                        }
                    }


                });

                alertDialog.show();

            } else {
                // With no fee, the disclaimer is never shown and routing runs at once. The reward
                // check is folded into an else-if, but the order of checks is the same.
                String promoCode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("PromoCode", "");
                if (promoCode.equals("")) {
                    if (reorderBol) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putInt("delivery_time_asap", 1);
                        editor.apply();
                        product_dispatch_opt = 3;
                        Log.d("Re_Order_Id:::", re_order_id);
                        createcart(re_order_store_id, re_order_id, product_dispatch_opt);
                    } else if (AllConstants.rewardsRedeemItemList != null) {
                        product_dispatch_opt = 3;
                        createEmptyCart(st_id, product_dispatch_opt);
                    } else {
                        product_dispatch_opt = 3;
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putString("CartId", null);
                        editor.putBoolean("CartNew", true);
                        editor.putInt("NoofOrders", 0);
                        editor.putInt("delivery_time_asap", 1);
                        editor.putInt("product_dispatch_opt", product_dispatch_opt);
                        editor.apply();
                        final Intent intent = new Intent(AddTempDeliveryAddress.this, MenuBtnHeaderPage.class);
                        intent.putExtra("ClearCart", false);
                        intent.putExtra("AddItem", false);
                        intent.putExtra("DeleteItem", false);
                        intent.putExtra("SignedIn", signedIn);
                        intent.putExtra("StoreIdMenu1", st_id);
                        startActivity(intent);
                    }
                } else {


                    if (reorderBol) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putInt("delivery_time_asap", 1);
                        editor.apply();
                        product_dispatch_opt = 3;
                        Log.d("Re_Order_Id:::", re_order_id);
                        createcart(re_order_store_id, re_order_id, product_dispatch_opt);
                    } else {

                        product_dispatch_opt = 3;
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putString("CartId", null);
                        editor.putBoolean("CartNew", true);
                        editor.putInt("NoofOrders", 0);
                        editor.putInt("delivery_time_asap", 1);
                        editor.putInt("product_dispatch_opt", product_dispatch_opt);
                        editor.apply();
                        createcartEmptypromoCode(promoCode, st_id, product_dispatch_opt);


                    }
                }
            }
        }
    }

    /**
     * Asks the server for a delivery quote for the entered address and, when statusCode is 0,
     * shows the fee for confirmation. Accepting stores the quote id and its confirmed flag in
     * preferences and calls continueOrder, whose cart requests attach that id while the quote flag
     * is on. Cancel runs the default back action.
     */
    private void getDeliveryQuote(String add1, String add2, String city12, String provinces, String zip) {
        Log.d("Downloading it","Again");
        final ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(AddTempDeliveryAddress.this);
        } else {
            progressbar = new ProgressDialog(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle);

        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        // This error handling is repeated in every request method: the dialog is dismissed, a
        // token from the a_t header is stored, then errorCode and errorMessage are parsed from the
        // body and shown or acted on.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            // A token in the a_t response header replaces the stored Token even
                            // though the request failed.
                            String a_t = error.networkResponse.headers.get("a_t");
                            if (a_t != null) {
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putString("Token", a_t);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                // The body is decoded with the platform charset for parsing; the
                                // UTF-8 copy is only logged. If errorMessage or errorCode is
                                // missing, getString throws a JSONException that is only printed,
                                // so no message reaches the user.
                                String responseBody = new String(error.networkResponse.data);
                                String data = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> map = error.networkResponse.headers;
                                JSONObject jsonObject = null;

                                try {
                                    Log.d("boddy", data);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", responseBody);
                                    Log.d("Body Error", String.valueOf(error.networkResponse.data));
                                    jsonObject = new JSONObject(responseBody);
                                    String message = jsonObject.getString("errorMessage");
                                    Log.d("Error Message", message);
                                    String error1 = jsonObject.getString("errorCode");
                                    String error_message = error1 + "\n" + message;
                                    // The login page opens with a toast, and this activity
                                    // finishes.
                                    if (error1.equals("T002")) {
                                        Intent intent = new Intent(AddTempDeliveryAddress.this, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(AddTempDeliveryAddress.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();

                                    } else if (error1.equals("MS040")) {

                                        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                        editor1.putString("CartId", "");
                                        editor1.putString("PostmanId", "");
                                        editor1.putBoolean("PostmanIdConfirm", false);
                                        editor1.putBoolean("EnabledPostMates", false);
                                        editor1.putBoolean("tip_applied", false);
                                        editor1.putBoolean("CartNew", true);
                                        editor1.putString("FullDateToPickUp", "");
                                        editor1.putString("TimeToSendToPickUp", "");
                                        editor1.putBoolean("DiscountApplied", false);
                                        editor1.putString("DiscountAppliedAmt", "");
                                        editor1.putBoolean("GiftApplied", false);
                                        editor1.putString("AppliedRewards", "");
                                        editor1.putString("GiftAppliedAmt", "");
                                        editor1.putString("ShowTotaltoPayCheckOut", "");
                                        editor1.putString("DeliveryAddressOne", "");
                                        editor1.putString("DeliveryAddressSec", "");
                                        editor1.putString("DeliveryCity", "");
                                        editor1.putString("DeliveryState", "");
                                        editor1.putString("DeliveryZip", "");
                                        editor1.apply();
                                        if(AllConstants.ToMain){
                                            AllConstants.ToMain = false;
                                            Intent restartIntent = new Intent(AddTempDeliveryAddress.this, com.lanvilor.app.Activity.MainActivity.class);
                                            restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(restartIntent);
                                            finish();
                                        }else {
                                            Intent restartIntent = new Intent(AddTempDeliveryAddress.this, SelectStoreOrderPage.class);
                                            restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(restartIntent);
                                            finish();
                                        }

                                    } else {
                                        // Any other code is shown in an error dialog with the code
                                        // and the message on separate lines.
                                        AlertDialog alertDialog1 = null;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this).create();
                                        }
                                        alertDialog1.setTitle("Error !!");
                                        alertDialog1.setMessage(error_message);
                                        alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        alertDialog1.show();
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
                    // A failure with no network response, such as a timeout or no connection,
                    // shows Server Down.
                    Toast.makeText(AddTempDeliveryAddress.this, "Server Down", Toast.LENGTH_LONG).show();
                }

            }
        };
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        // The at value replaces the stored Token only when it is longer than four
                        // characters and differs from the stored one, so an at of "" or "null" is
                        // never saved. If at is missing, getString throws, and the whole response
                        // is dropped after the stack trace.
                        storetoken = response.getString("at");
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String tokenTab = preferences.getString("Token", "Setit");
                        if (storetoken.length() > 4) {
                            if (!tokenTab.equals(storetoken)) {
                                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor1.putString("Token", storetoken);
                                editor1.apply();
                            }
                        }
                        // A statusCode other than 0 is only logged. The progress dialog is already
                        // closed, so the user stays on the form.
                        JSONObject jsonObject = response.getJSONObject("all");
                        int statusCode = jsonObject.getInt("statusCode");
                        Log.d("All Data", jsonObject.toString());


                        if (statusCode == 0) {
                            AlertDialog alertDialog1 = null;
                           // data must hold fee, id and confirmed. A missing key throws before the
                           // dialog is built, so nothing is shown.
                           JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                           double fee = jsonObject1.getDouble("fee");
                           String postmanId = jsonObject1.getString("id");
                           boolean confirmed =  jsonObject1.getBoolean("confirmed");
                            if (Build.VERSION.SDK_INT >= 21) {
                                alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle).create();
                            } else {
                                alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this).create();
                            }
                            String str = "" ;
                            str = str.concat("Your delivery fee will be").concat(" ").concat("$").concat(" ").concat(Constants.df.format(fee)).concat(" ").concat("approximately. Would you like to continue?");
                            alertDialog1.setTitle("Attention !");
                            alertDialog1.setMessage(str);
                            alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // The quote id and its confirmed flag are stored only on OK.
                                    // The cart requests read that id back from preferences and
                                    // send it as delivery_quote_id while the quote flag is on.
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                    editor.putString("PostmanId", postmanId);
                                    editor.putBoolean("PostmanIdConfirm", confirmed);
                                    Log.d("PostmanId::", postmanId);
                                    editor.apply();
                                    continueOrder();
                                }
                            });
                            alertDialog1.setButton2("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Cancel stores nothing and runs the default back action,
                                    // which leaves this screen.
                                    onBackPressed();

                                }
                            });
                            alertDialog1.setCanceledOnTouchOutside(false);
                            alertDialog1.show();
                        }

                        else{
                            Log.d("Response Value:::::::",response.toString());

                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.d("Response is Null::::","Response is Null");
                }

            }

        };
        // The store comes from the StoreId_Order preference, not from st_id. The token is read
        // after the listeners are built, so it is whatever Token holds at call time.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String tokenTab = preferences.getString("Token", "");
        String store_id = preferences.getString("StoreId_Order","");
        Log.d("TokenStoresTab", store_id);
        SimpleDateFormat df_known_time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String tim_str = df_known_time.format(c.getTime());
        Log.d("TimeFullPrint:",tim_str);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // delivery_time is the current time plus preptime minutes. For example, preptime 20 adds
        // 1,200,000 ms, so it reads 20 minutes after client_time. Both strings use the pattern
        // yyyy/MM/dd HH:mm:ss in the device's default time zone.
        long math = System.currentTimeMillis()+(preptime * 60000);
        String deliveryTime = sdf.format(math);
        JSONObject jsObj = new JSONObject();
        JSONObject jsObj1 = new JSONObject();
        try {
            jsObj1.put("address1", add1);
            jsObj1.put("address2", add2);
            jsObj1.put("city", city12);
            jsObj1.put("province", provinces);
            jsObj1.put("postal_code", zip);
            jsObj1.put("delivery_time", deliveryTime);


            // The body holds store_id, client_time, and a delivery_info object with the address
            // fields and delivery_time.
            jsObj.put("store_id", store_id);
            jsObj.put("client_time", tim_str);
            jsObj.put("delivery_info", jsObj1);



        } catch (JSONException e) {
            e.printStackTrace();
        }
        String urlpart = "cart/";
        String urlget = "delivery_quote";
        String url = "https://api.mobile-orders.example:7293/api/mobile/".concat(urlpart).concat(urlget);
        Log.d("Url", url);
        Log.d("js", String.valueOf(jsObj));
        JsonObjectRequestVolley jsonObjectRequest = new JsonObjectRequestVolley(url, jsObj,tokenTab, responseListener, errorListener);
        // Caching is off, so each submission reaches the server for a fresh quote.
        jsonObjectRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, "AddTempDeliveryAddress");



    }
    /**
     * Creates an empty cart for st_id12 and, when statusCode is 0, stores its id, then hands the
     * menu intent to addpromocode to apply promoCode12. The menu opens only after both requests
     * succeed. On a failure in either step the user stays here.
     */
    private void createcartEmptypromoCode(String promoCode12, String st_id12, int product_dispatch_opt_get) {
        final ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(AddTempDeliveryAddress.this);
        } else {
            progressbar = new ProgressDialog(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle);

        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();
        // Unlike the quote and promo handlers, this one has no special case for MS040; that code
        // falls into the generic error dialog.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                Log.d("Response String", error.toString());

                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String a_t = error.networkResponse.headers.get("a_t");
                            if (a_t != null) {
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putString("Token", a_t);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String responseBody = new String(error.networkResponse.data);
                                String data = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> map = error.networkResponse.headers;
                                JSONObject jsonObject = null;

                                try {
                                    Log.d("boddy", data);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", responseBody);
                                    Log.d("Body Error", String.valueOf(error.networkResponse.data));
                                    jsonObject = new JSONObject(responseBody);
                                    String message = jsonObject.getString("errorMessage");
                                    Log.d("Error Message", message);
                                    String error1 = jsonObject.getString("errorCode");
                                    String error_message = error1 + "\n" + message;
                                    if (error1.equals("T002")) {
                                        Intent intent = new Intent(AddTempDeliveryAddress.this, com.lanvilor.app.Activity.LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(AddTempDeliveryAddress.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        AlertDialog alertDialog1 = null;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this).create();
                                        }
                                        alertDialog1.setTitle("Error !!");
                                        alertDialog1.setMessage(error_message);
                                        alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        alertDialog1.show();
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
                    Toast.makeText(AddTempDeliveryAddress.this, "Server Down", Toast.LENGTH_LONG).show();
                }

            }
        };
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response String", response.toString());
                progressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        storetoken = response.getString("at");
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String tokenTab = preferences.getString("Token", "Setit");
                        if (storetoken.length() > 4) {
                            if (!tokenTab.equals(storetoken)) {
                                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor1.putString("Token", storetoken);
                                editor1.apply();
                            }
                        }

                        JSONObject jsonObject = response.getJSONObject("all");
                        int statusCode = jsonObject.getInt("statusCode");
                        Log.d("All Data", jsonObject.toString());


                        // CartId is written before addpromocode runs, because addpromocode builds
                        // its URL from the CartId preference. apply() updates the in-memory values
                        // immediately, so that read sees the new id even before the disk write
                        // finishes.
                        if (statusCode == 0) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            Log.d("JSON Store Menu", jsonObject1.toString());
                            String cart_id = jsonObject1.getString("cart_id");
                            int orders_added = jsonObject1.getInt("orders_added");
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("amount_due");
                            double subTotal = jsonObject2.getDouble("subTotal");

                            // Only cart_id is put here; addpromocode adds the remaining extras
                            // before starting the intent.
                            final Intent intent = new Intent(AddTempDeliveryAddress.this, MenuBtnHeaderPage.class);
                            intent.putExtra("cart_id", cart_id);

                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putString("CartId", cart_id);
                            editor.putBoolean("CartNew", false);
                            editor.putInt("NoofOrders", 0);
                            // subTotal is stored as a string. addpromocode parses it back and adds
                            // the promo response's subTotal to it.
                            editor.putString("subTotal", String.valueOf(subTotal));
                            editor.putInt("product_dispatch_opt", product_dispatch_opt_get);
                            Log.d("cart_id", cart_id);
                            editor.apply();

                            Log.d("Cart_id", cart_id);
                            Log.d("QuanOrders1", String.valueOf(orders_added));
                            Log.d("Orders_added", String.valueOf(orders_added));


                            addpromocode(intent, promoCode12);


                        } else {
                            Log.d("Response Value:::::::", response.toString());

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }

            }

        };
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String tokenTab = preferences.getString("Token", "Null");
        String urlpart = "cart/";
        String urlget = "createcart";
        String url = "https://api.mobile-orders.example:7293/api/mobile/".concat(urlpart).concat(urlget);
        Log.d("Url", url);

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("store_id", st_id12);
            jsonObject.put("product_dispatch_opt", product_dispatch_opt_get);
            jsonObject.put("use_reward_for_tip", true);
            SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            boolean enabledPostMates = preferences1.getBoolean("EnabledPostMates", false);
            String postmanId = preferences1.getString("PostmanId", "");
            // delivery_info is added only when the quote flag is on and a quote id was stored by
            // the OK button of getDeliveryQuote. Otherwise the body has no delivery_info key.
            if (enabledPostMates) {

                if (!postmanId.equals("")) {
                    jsonObject1.put("delivery_quote_id", postmanId);
                    jsonObject.put("delivery_info", jsonObject1);

                }
            }
            // An empty orders array is sent.
            JSONArray jsonArray = new JSONArray();
            jsonObject.put("orders", jsonArray);


        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.d("CreateCart", jsonObject.toString());
        CreateCart jsonObjectRequest = new CreateCart(url, jsonObject, tokenTab, responseListener, errorListener);
        // The DefaultRetryPolicy arguments are an initial timeout of 0 ms, at most 1 retry and the
        // default backoff multiplier. The same policy is set on each cart and profile request in
        // this class.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, "AddOrderPage");

    }
    /**
     * Saves the entered address to the user profile. When statusCode is 0 it goes on to
     * getDeliveryQuote if the quote flag is on, otherwise to continueOrder. The parameters shadow
     * the static fields of the same names; the success handler reads the static copies, which hold
     * the same values when called from the submit handler.
     */
    private void updateUserAddress(String addressOneDAP, String addressSecDAP, String cityDAP, String st, String zipDAP) {

        final ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(AddTempDeliveryAddress.this);
        } else {
            progressbar = new ProgressDialog(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle);

        }

        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Saving Address..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        // Same error handling as the cart requests. MS040 gets no special case here, and the
        // address already written to the Delivery* preferences stays there.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String a_t = error.networkResponse.headers.get("a_t");
                            if (a_t != null) {
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putString("Token", a_t);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String responseBody = new String(error.networkResponse.data);
                                String data = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> map = error.networkResponse.headers;
                                JSONObject jsonObject = null;

                                try {
                                    Log.d("boddy", data);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", responseBody);
                                    Log.d("Body Error", String.valueOf(error.networkResponse.data));
                                    jsonObject = new JSONObject(responseBody);
                                    String message = jsonObject.getString("errorMessage");
                                    Log.d("Error Message", message);
                                    String error1 = jsonObject.getString("errorCode");
                                    String error_message = error1 + "\n" + message;
                                    if (error1.equals("T002")) {
                                        Intent intent = new Intent(AddTempDeliveryAddress.this, com.lanvilor.app.Activity.LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(AddTempDeliveryAddress.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        AlertDialog alertDialog1 = null;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this).create();
                                        }
                                        alertDialog1.setTitle("Error !!");
                                        alertDialog1.setMessage(error_message);
                                        alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        alertDialog1.show();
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
                    Toast.makeText(AddTempDeliveryAddress.this, "Server Down", Toast.LENGTH_LONG).show();
                }

            }
        };
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressbar.dismiss();
                if (response != null) {
                    try {

                        Log.d("Editinfo_Look:::", response.toString());
                        // Same token rule as the other handlers: only an at longer than four
                        // characters that differs from the stored Token is saved.
                        getTokenValue = response.getString("at");
                        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String linkedToken = preference.getString("Token", "Setit");
                        if (getTokenValue.length() > 4) {
                            if (!linkedToken.equals(getTokenValue)) {
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putString("Token", getTokenValue);
                                editor.apply();
                            }
                        }

                        JSONObject jsonObject = response.getJSONObject("all");
                        int statusCode = jsonObject.getInt("statusCode");

                        // Any other statusCode is only logged. The user stays on the form with the
                        // address saved in preferences but no cart or quote requested.
                        if (statusCode == 0) {


                            SharedPreferences preferencesdeli = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            boolean enabledPostMates = preferencesdeli.getBoolean("EnabledPostMates", false);
                            if(enabledPostMates){
                                // The quote flag is read again here, so a change made since the
                                // submit is honored.
                                getDeliveryQuote(AddTempDeliveryAddress.addressOneDAP, AddTempDeliveryAddress.addressSecDAP, AddTempDeliveryAddress.cityDAP, stateDAP, AddTempDeliveryAddress.zipDAP);
                            }
                            else {

                                continueOrder();
                            }


                        } else {

                            Log.d("Response Value:::::::", response.toString());
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }

            }
        };
        try {
            // The body wraps address1, address2, city, state and zip in a user object.
            JSONObject profile = new JSONObject();
            profile.put("address1",addressOneDAP );
            profile.put("address2", addressSecDAP);
            profile.put("city",cityDAP );
            profile.put("state", st);
            profile.put("zip",zipDAP );
            JSONObject mainObj = new JSONObject();
            mainObj.put("user", profile);
            Log.d("User", mainObj.toString());
            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String Token = spf.getString("Token", "Null");
            UpdateUserRequest2 updateUserRequest = new UpdateUserRequest2(Token, mainObj, successListener, errorListener);
            updateUserRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(updateUserRequest, "AddTempDeliveryAddress");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Reorder path. Creates a cart from a previous order by passing re_orderDocId as
     * online_order_doc_id. When statusCode is 0 it stores the cart id, order count and subtotal,
     * then opens the menu and finishes.
     */
    private void createcart(String re_orderStId, String re_orderDocId, int product_dispatch_optionGet) {

        final ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(AddTempDeliveryAddress.this);
        } else {
            progressbar = new ProgressDialog(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle);

        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                Log.d("Response String", error.toString());

                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String a_t = error.networkResponse.headers.get("a_t");
                            if (a_t != null) {
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putString("Token", a_t);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String responseBody = new String(error.networkResponse.data);
                                String data = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> map = error.networkResponse.headers;
                                JSONObject jsonObject = null;

                                try {
                                    Log.d("boddy", data);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", responseBody);
                                    Log.d("Body Error", String.valueOf(error.networkResponse.data));
                                    jsonObject = new JSONObject(responseBody);
                                    String message = jsonObject.getString("errorMessage");
                                    Log.d("Error Message", message);
                                    String error1 = jsonObject.getString("errorCode");
                                    String error_message = error1 + "\n" + message;
                                    if (error1.equals("T002")) {
                                        Intent intent = new Intent(AddTempDeliveryAddress.this, com.lanvilor.app.Activity.LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(AddTempDeliveryAddress.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        AlertDialog alertDialog1 = null;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this).create();
                                        }
                                        alertDialog1.setTitle("Error !!");
                                        alertDialog1.setMessage(error_message);
                                        alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        alertDialog1.show();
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
                    Toast.makeText(AddTempDeliveryAddress.this, "Server Down", Toast.LENGTH_LONG).show();
                }

            }
        };
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response String", response.toString());
                progressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        storetoken = response.getString("at");
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String tokenTab = preferences.getString("Token", "Setit");
                        if (storetoken.length() > 4) {
                            if (!tokenTab.equals(storetoken)) {
                                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor1.putString("Token", storetoken);
                                editor1.apply();
                            }
                        }

                        JSONObject jsonObject = response.getJSONObject("all");
                        int statusCode = jsonObject.getInt("statusCode");
                        Log.d("All Data", jsonObject.toString());


                        if (statusCode == 0) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            Log.d("JSON Store Menu", jsonObject1.toString());
                            String cart_id = jsonObject1.getString("cart_id");
                            int orders_added = jsonObject1.getInt("orders_added");
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("amount_due");
                            double subTotal = jsonObject2.getDouble("subTotal");

                            // The menu gets the reorder store id, AddItem true, the cart id, the
                            // number of orders the server added and the subtotal.
                            final Intent intent = new Intent(AddTempDeliveryAddress.this, MenuBtnHeaderPage.class);
                            intent.putExtra("SignedIn", true);
                            intent.putExtra("StoreIdMenu1", re_orderStId);
                            intent.putExtra("ClearCart", false);
                            intent.putExtra("AddItem", true);
                            intent.putExtra("cart_id", cart_id);
                            intent.putExtra("orders_added", orders_added);

                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putString("CartId", cart_id);
                            editor.putBoolean("CartNew", false);
                            // Unlike the empty-cart paths, NoofOrders takes the server's
                            // orders_added count directly.
                            editor.putInt("NoofOrders", orders_added);
                            editor.putString("subTotal", String.valueOf(subTotal));
                            editor.putInt("product_dispatch_opt", product_dispatch_optionGet);
                            Log.d("cart_id", cart_id);
                            editor.apply();

                            Log.d("Cart_id", cart_id);
                            Log.d("QuanOrders1", String.valueOf(orders_added));
                            Log.d("Orders_added", String.valueOf(orders_added));

                            intent.putExtra("subTotal", String.valueOf(subTotal));
                            startActivity(intent);
                            finish();

                        } else {
                            Log.d("Response Value:::::::", response.toString());

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }

            }

        };
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String tokenTab = preferences.getString("Token", "Null");
        String urlpart = "cart/";
        String urlget = "createcart";
        String url = "https://api.mobile-orders.example:7293/api/mobile/".concat(urlpart).concat(urlget);
        Log.d("Url", url);

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            // There is no orders array here, unlike the empty-cart requests; the previous order id
            // is sent instead.
            jsonObject.put("store_id", re_orderStId);
            jsonObject.put("online_order_doc_id", re_orderDocId);
            jsonObject.put("product_dispatch_opt", product_dispatch_optionGet);
            jsonObject.put("use_reward_for_tip", true);
            SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            boolean enabledPostMates = preferences1.getBoolean("EnabledPostMates", false);
            String postmanId = preferences1.getString("PostmanId", "");
            if (enabledPostMates) {

                if (!postmanId.equals("")) {
                    jsonObject1.put("delivery_quote_id", postmanId);
                    jsonObject.put("delivery_info", jsonObject1);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("CreateCart", jsonObject.toString());
        CreateCart jsonObjectRequest = new CreateCart(url, jsonObject, tokenTab, responseListener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, "AddOrderPage");


    }
    /**
     * Applies a promo code to the cart in the CartId preference. When statusCode is 0 it finishes
     * filling the intent passed in by createcartEmptypromoCode and opens the menu. The order count
     * and subtotal are added to the stored values instead of replacing them.
     */
    private void addpromocode(final Intent intent, String promo_id) {
        Log.d("ComesToApply","Promo");
        final ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(AddTempDeliveryAddress.this);
        } else {
            progressbar = new ProgressDialog(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle);

        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                Log.d("Response String", error.toString());

                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String a_t = error.networkResponse.headers.get("a_t");
                            if (a_t != null) {
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putString("Token", a_t);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String responseBody = new String(error.networkResponse.data);
                                String data = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> map = error.networkResponse.headers;
                                JSONObject jsonObject = null;

                                try {
                                    Log.d("boddy", data);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", responseBody);
                                    Log.d("Body Error", String.valueOf(error.networkResponse.data));
                                    jsonObject = new JSONObject(responseBody);
                                    String message = jsonObject.getString("errorMessage");
                                    Log.d("Error Message", message);
                                    String error1 = jsonObject.getString("errorCode");
                                    String error_message = error1 + "\n" + message;
                                    if (error1.equals("T002")) {
                                        Intent intent = new Intent(AddTempDeliveryAddress.this, com.lanvilor.app.Activity.LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(AddTempDeliveryAddress.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else if (error1.equals("MS040")) {

                                        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                        editor1.putString("CartId", "");
                                        editor1.putString("EvoMid", "");
                                        editor1.putString("EVOCardToken", "");
                                        editor1.putString("PostmanId", "");
                                        editor1.putBoolean("PostmanIdConfirm", false);
                                        editor1.putBoolean("EnabledPostMates", false);
                                        editor1.putBoolean("tip_applied", false);
                                        editor1.putBoolean("CartNew", true);
                                        editor1.putString("FullDateToPickUp", "");
                                        editor1.putString("TimeToSendToPickUp", "");
                                        editor1.putBoolean("DiscountApplied", false);
                                        editor1.putString("DiscountAppliedAmt", "");
                                        editor1.putBoolean("GiftApplied", false);
                                        editor1.putString("GiftAppliedAmt", "");
                                        editor1.putString("AppliedRewards", "");
                                        editor1.putString("ShowTotaltoPayCheckOut", "");
                                        editor1.putString("DeliveryAddressOne", "");
                                        editor1.putString("DeliveryAddressSec", "");
                                        editor1.putString("DeliveryCity", "");
                                        editor1.putString("DeliveryState", "");
                                        editor1.putString("DeliveryZip", "");
                                        editor1.apply();
                                        Intent restartIntent = new Intent(AddTempDeliveryAddress.this, AddTempDeliveryAddress.class);
                                        startActivity(restartIntent);
                                        Toast.makeText(AddTempDeliveryAddress.this, "Your Cart Expired !!", Toast.LENGTH_SHORT).show();
                                        finish();

                                    } else {
                                        AlertDialog alertDialog1 = null;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this).create();
                                        }
                                        alertDialog1.setTitle("Error !!");
                                        alertDialog1.setMessage(error_message);
                                        alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        alertDialog1.show();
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
                    Toast.makeText(AddTempDeliveryAddress.this, "Server Down", Toast.LENGTH_LONG).show();
                }

            }
        };
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response String", response.toString());
                progressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        storetoken = response.getString("at");
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String tokenTab = preferences.getString("Token", "Setit");
                        if (storetoken.length() > 4) {
                            if (!tokenTab.equals(storetoken)) {
                                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor1.putString("Token", storetoken);
                                editor1.apply();
                            }
                        }

                        JSONObject jsonObject = response.getJSONObject("all");
                        int statusCode = jsonObject.getInt("statusCode");
                        Log.d("All Data", jsonObject.toString());


                        if (statusCode == 0) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            Log.d("JSON Store Menu", jsonObject1.toString());
                            int orders_added = jsonObject1.getInt("orders_added");
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("amount_due");
                            double subTotal = jsonObject2.getDouble("subTotal");


                            // StoreIdMenu1 comes from the static st_id, the store
                            // createcartEmptypromoCode was called with.
                            intent.putExtra("SignedIn", true);
                            intent.putExtra("StoreIdMenu1", st_id);
                            intent.putExtra("ClearCart", false);
                            intent.putExtra("AddItem", true);
                            intent.putExtra("orders_added", orders_added);

                            // For example, with a stored subTotal of "0.0" and NoofOrders 0, a
                            // response with subTotal 12.5 and orders_added 1 stores "12.5" and 1.
                            // subTotal must hold a parseable number, since Double.valueOf throws
                            // on the "null" default.
                            SharedPreferences preferencesdd = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            String subTotalS = preferencesdd.getString("subTotal", "null");
                            int noOrders = preferencesdd.getInt("NoofOrders", 0);
                            noOrders = noOrders + orders_added;
                            double subDou = Double.valueOf(subTotalS);
                            subDou = subDou + subTotal;

                            SharedPreferences.Editor editor = preferencesdd.edit();
                            editor.putBoolean("CartNew", false);
                            editor.putInt("NoofOrders", noOrders);
                            editor.putString("subTotal", String.valueOf(subDou));
                            Log.d("QuanOrders9", String.valueOf(orders_added));
                            Log.d("Orders_added", String.valueOf(orders_added));
                            editor.apply();
                            intent.putExtra("subTotal", String.valueOf(subDou));
                            startActivity(intent);
                            finish();
                        } else {
                            Log.d("Response Value:::::::", response.toString());

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }

            }

        };
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String tokenTab = preferences.getString("Token", "Null");
        // The cart id is sent in the cart_id query parameter and is read from preferences at call
        // time. The body carries only promo_doc_id.
        String cart_public_promo_id = preferences.getString("CartId","");
        String urlpart = "cart/";
        String ash = "apply_promo?";
        String cart_public = "cart_id=";
        String url = "https://api.mobile-orders.example:7293/api/mobile/".concat(urlpart).concat(ash).concat(cart_public).concat(cart_public_promo_id);
        Log.d("Url", url);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("promo_doc_id", promo_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("CreateCart", jsonObject.toString());
        CreateCart jsonObjectRequest = new CreateCart(url, jsonObject, tokenTab, responseListener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, "AddOrderPage");


    }
    /**
     * Geocodes strAddress, takes the first of up to five matches and compares it with the store's
     * saved coordinates. It returns 1 when nothing matches or the geocoder throws IOException, 2
     * when CalculationByDistance puts it within range and 3 otherwise. The initial 0 is always
     * overwritten before return.
     */
    public int getLocationFromAddress(Context context, String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;
        Location loc = new Location("");
        int response = 0;
        try {
            Log.d("StoreAdd", strAddress);
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            // A null or empty list means no match, so 1 is returned before the store coordinates
            // are read.
            if (address == null || address.isEmpty()) {
                return 1;
            }
            Address location = address.get(0);
            p1 = new LatLng(location.getLatitude(), location.getLongitude());
            Log.d("LatLat",String.valueOf(location.getLatitude()) );
            Log.d("LonLon",String.valueOf(location.getLongitude()) );
            loc.setLatitude(location.getLatitude());
            loc.setLongitude(location.getLongitude());


        } catch (IOException ex) {

            ex.printStackTrace();
            return 1;
        }

        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
        // LocStoreLat and LocStoreLng must hold numeric strings. With the empty default,
        // parseDouble throws NumberFormatException, which propagates to the caller.
        Double storeLat = Double.parseDouble(spf.getString("LocStoreLat", ""));
        Double storeLng = Double.parseDouble(spf.getString("LocStoreLng", ""));
        boolean distance = CalculationByDistance(new LatLng(storeLat, storeLng), p1);
        if(distance == true ){
            response =  2;

        }
        else{
            response = 3;


        }
        Log.d("Distance",String.valueOf(distance) );
        return response;
    }
    /**
     * Returns true when the distance between the two points, rounded to two decimals in the unit
     * from the DeliveryUnit preference, is at most DeliveryValue. Kilometres are used for km and
     * for any unrecognised or empty unit; only mi uses miles. The locale's country code is only
     * logged.
     */
    public boolean CalculationByDistance(LatLng StartP, LatLng EndP) {
        String countryCode = getResources().getConfiguration().locale.getCountry();
        Double valueResult = 0.0;
        Log.d("Country", countryCode);
        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        float delVal = prf.getFloat("DeliveryValue", 0);
        String delStr = prf.getString("DeliveryUnit","");
        Log.d("DeliVal", String.valueOf(delVal));
        Log.d("DeliStr", String.valueOf(delStr));
        if(delStr.equals("km")) {
            // computeDistanceBetween gives the great-circle distance in metres.
            double distance = SphericalUtil.computeDistanceBetween(StartP,EndP);
            double valueInKm = getKms(distance);
            // This rounds through DecimalFormat. For example, 3456 m gives 3.46 km. US symbols
            // keep the decimal separator a point, so Double.valueOf can parse the result.
            double valueRes = Double.valueOf(new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(valueInKm));
            valueResult = valueRes;
            String uint = "";
            if (valueRes > 1.0) {
                uint = String.valueOf(valueRes).concat(" Km");
            } else {
                uint = String.valueOf(valueRes).concat(" Km");
            }
            Log.d("Value of Dis", uint);
        }
        else if(delStr.equals("mi")){
            double distance = SphericalUtil.computeDistanceBetween(StartP,EndP);
            double valueInMile = getMiles(distance);
            double valueRes = Double.valueOf(new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(valueInMile));
            valueResult = valueRes;
            String uint = "" ;
            uint = String.valueOf(valueResult).concat(" mi");
            Log.d("Value of Dis", uint);
        }
        else{
            double distance = SphericalUtil.computeDistanceBetween(StartP,EndP);
            double valueInKm = getKms(distance);
            double valueRes = Double.valueOf(new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(valueInKm));
            valueResult = valueRes;
            String uint = "" ;
            if(valueRes > 1.0){
                uint = String.valueOf(valueRes).concat(" Km");
            }
            else{
                uint = String.valueOf(valueRes).concat(" Km");
            }

            Log.d("Value of Dis", uint);
        }

        // The bound is inclusive. With DeliveryValue 0, the default when the key is missing, any
        // distance that rounds above 0.00 returns false, while 4 m, which rounds to 0.00 km, still
        // returns true.
        if(valueResult>delVal){

            return false;
        }
        else{
            return true;
        }
    }
    /**
     * Converts metres to kilometres: 2500 m gives 2.5.
     */
    public double getKms(double meters){
        return (meters/1000);
    }

    public double getMiles(double meters){
        // meters to inches, then inches to miles
        double result = meters * 39.370078 / 63360.0;
        // For example, 8046.72 m × 39.370078 ≈ 316800 inches, and 316800 / 63360 = 5.0 miles.
        return result;
    }
    /**
     * Creates an empty cart for st_id, then chains to createcartRewardpoint to apply the pending
     * reward offer. The dialog stays up across both requests, and the menu opens from
     * createcartRewardpoint.
     */
    private void createEmptyCart(String st_id, int product_dispatch_opt_get) {
        // Built once and reused on later calls. It has no title and the default style, unlike the
        // other dialogs here.
        if (progressbars == null) {
            progressbars = new ProgressDialog(AddTempDeliveryAddress.this);
            progressbars.setMessage("Loading ..");
            progressbars.setCancelable(false);
        }
        progressbars.show();

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbars.dismiss();
                Log.d("Response String", error.toString());

                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String a_t = error.networkResponse.headers.get("a_t");
                            if (a_t != null) {
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putString("Token", a_t);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String responseBody = new String(error.networkResponse.data);
                                String data = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> map = error.networkResponse.headers;
                                JSONObject jsonObject = null;

                                try {
                                    Log.d("boddy", data);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", responseBody);
                                    Log.d("Body Error", String.valueOf(error.networkResponse.data));
                                    jsonObject = new JSONObject(responseBody);
                                    String message = jsonObject.getString("errorMessage");
                                    Log.d("Error Message", message);
                                    String error1 = jsonObject.getString("errorCode");
                                    String error_message = error1 + "\n" + message;
                                    if (error1.equals("T002")) {
                                        Intent intent = new Intent(AddTempDeliveryAddress.this, com.lanvilor.app.Activity.LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(AddTempDeliveryAddress.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        AlertDialog alertDialog1 = null;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this).create();
                                        }
                                        alertDialog1.setTitle("Error !!");
                                        alertDialog1.setMessage(error_message);
                                        alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        alertDialog1.show();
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
                    Toast.makeText(AddTempDeliveryAddress.this, "Server Down", Toast.LENGTH_LONG).show();
                }

            }
        };
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response String", response.toString());
                // On success this dialog is dismissed only in createcartRewardpoint. If statusCode
                // is not 0 or the response cannot be read, it is dismissed here.
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        storetoken = response.getString("at");
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String tokenTab = preferences.getString("Token", "Setit");
                        if (storetoken.length() > 4) {
                            if (!tokenTab.equals(storetoken)) {
                                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor1.putString("Token", storetoken);
                                editor1.apply();
                            }
                        }

                        JSONObject jsonObject = response.getJSONObject("all");
                        int statusCode = jsonObject.getInt("statusCode");
                        Log.d("All Data", jsonObject.toString());


                        if (statusCode == 0) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            Log.d("JSON Store Menu", jsonObject1.toString());
                            String cart_id = jsonObject1.getString("cart_id");
                            int orders_added = jsonObject1.getInt("orders_added");
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("amount_due");
                            double subTotal = jsonObject2.getDouble("subTotal");

                            final Intent intent = new Intent(AddTempDeliveryAddress.this, MenuBtnHeaderPage.class);
                            intent.putExtra("cart_id", cart_id);

                            // CartId is written before createcartRewardpoint runs, because that
                            // method reads it back from preferences for its URL.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putString("CartId", cart_id);
                            editor.putBoolean("CartNew", false);
                            editor.putInt("NoofOrders", 0);
                            editor.putString("subTotal", String.valueOf(subTotal));
                            editor.putInt("product_dispatch_opt", product_dispatch_opt_get);
                            Log.d("cart_id", cart_id);
                            editor.apply();

                            Log.d("Cart_id", cart_id);
                            Log.d("QuanOrders1", String.valueOf(orders_added));
                            Log.d("Orders_added", String.valueOf(orders_added));
                            // The progress dialog stays open here; createcartRewardpoint dismisses
                            // it.
                            createcartRewardpoint(cart_id);


                        } else {
                            Log.d("Response Value:::::::", response.toString());
                            progressbars.dismiss();

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressbars.dismiss();
                    }

                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }

            }

        };
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String tokenTab = preferences.getString("Token", "Null");
        String urlpart = "cart/";
        String urlget = "createcart";
        String url = "https://api.mobile-orders.example:7293/api/mobile/".concat(urlpart).concat(urlget);
        Log.d("Url", url);

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("store_id", st_id);
            jsonObject.put("product_dispatch_opt", product_dispatch_opt_get);
            jsonObject.put("use_reward_for_tip", true);
            SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            boolean enabledPostMates = preferences1.getBoolean("EnabledPostMates", false);
            String postmanId = preferences1.getString("PostmanId", "");
            if (enabledPostMates) {

                if (!postmanId.equals("")) {
                    jsonObject1.put("delivery_quote_id", postmanId);
                    jsonObject.put("delivery_info", jsonObject1);

                }
            }
            JSONArray jsonArray = new JSONArray();
            jsonObject.put("orders", jsonArray);


        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.d("CreateCart", jsonObject.toString());
        CreateCart jsonObjectRequest = new CreateCart(url, jsonObject, tokenTab, responseListener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, "AddOrderPage");

    }

    /**
     * Applies the reward offer in AllConstants.rewardsRedeemItemList to the cart in the CartId
     * preference; cartId is used only for the menu intent and the stored keys. When statusCode is
     * 0 it replaces the NoofOrders and subTotal written by createEmptyCart with the response's
     * values, opens the menu and finishes.
     */
    private void createcartRewardpoint(String cartId) {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbars.dismiss();
                Log.d("Response String", error.toString());

                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String a_t = error.networkResponse.headers.get("a_t");
                            if (a_t != null) {
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putString("Token", a_t);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String responseBody = new String(error.networkResponse.data);
                                String data = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> map = error.networkResponse.headers;
                                JSONObject jsonObject = null;

                                try {
                                    Log.d("boddy", data);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", responseBody);
                                    Log.d("Body Error", String.valueOf(error.networkResponse.data));
                                    jsonObject = new JSONObject(responseBody);
                                    String message = jsonObject.getString("errorMessage");
                                    Log.d("Error Message", message);
                                    String error1 = jsonObject.getString("errorCode");
                                    String error_message = error1 + "\n" + message;
                                    if (error1.equals("T002")) {
                                        Intent intent = new Intent(AddTempDeliveryAddress.this, com.lanvilor.app.Activity.LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(AddTempDeliveryAddress.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        AlertDialog alertDialog1 = null;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog1 = new AlertDialog.Builder(AddTempDeliveryAddress.this).create();
                                        }
                                        alertDialog1.setTitle("Error !!");
                                        alertDialog1.setMessage(error_message);
                                        alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        alertDialog1.show();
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
                    Toast.makeText(AddTempDeliveryAddress.this, "Server Down", Toast.LENGTH_LONG).show();
                }

            }
        };
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response String", response.toString());
                // This closes the dialog that createEmptyCart opened.
                progressbars.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        storetoken = response.getString("at");
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String tokenTab = preferences.getString("Token", "Setit");
                        if (storetoken.length() > 4) {
                            if (!tokenTab.equals(storetoken)) {
                                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor1.putString("Token", storetoken);
                                editor1.apply();
                            }
                        }

                        JSONObject jsonObject = response.getJSONObject("all");
                        int statusCode = jsonObject.getInt("statusCode");
                        Log.d("All Data", jsonObject.toString());


                        if (statusCode == 0) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            Log.d("JSON Store Menu", jsonObject1.toString());
                            int orders_added = jsonObject1.getInt("orders_added");
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("amount_due");
                            double subTotal = jsonObject2.getDouble("subTotal");


                            final Intent intent = new Intent(AddTempDeliveryAddress.this, MenuBtnHeaderPage.class);
                            intent.putExtra("SignedIn", true);
                            intent.putExtra("StoreIdMenu1", st_id);
                            intent.putExtra("ClearCart", false);
                            intent.putExtra("AddItem", true);
                            intent.putExtra("cart_id", cartId);
                            intent.putExtra("orders_added", orders_added);

                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putString("CartId", cartId);
                            editor.putBoolean("CartNew", false);
                            editor.putInt("NoofOrders", orders_added);
                            editor.putString("subTotal", String.valueOf(subTotal));
                            Log.d("cart_id", cartId);
                            editor.apply();

                            Log.d("Cart_id", cartId);
                            Log.d("QuanOrders1", String.valueOf(orders_added));
                            Log.d("Orders_added", String.valueOf(orders_added));

                            startActivity(intent);
                            finish();

                        } else {
                            Log.d("Response Value:::::::", response.toString());

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }

            }

        };
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String tokenTab = preferences.getString("Token", "Null");
        // The URL takes the cart id from preferences, not from cartId. When called from
        // createEmptyCart both hold the same id, since that method writes CartId just before.
        String cart_ids = preferences.getString("CartId", "");
        String urlpart = "cart/";
        String ash = "apply_reward_point_offer?";
        String cart_public = "cart_id=";
        String url = "https://api.mobile-orders.example:7293/api/mobile/".concat(urlpart).concat(ash).concat(cart_public).concat(cart_ids);
        Log.d("Url", url);

        JSONObject jsonObject = new JSONObject();
        // rewardsRedeemItemList must be non-null. continueOrder checks this before choosing
        // createEmptyCart.
        String activated_reward_offer_doc_id = AllConstants.rewardsRedeemItemList.getActivatedRewardOfferDocId();
        int reward_point = AllConstants.rewardpoint;
        String reward_point_offer_id = AllConstants.rewardsRedeemItemList.getOfferId();
        List<RewardsRedeemChildItemList> rewardsRedeemChildItemLists = AllConstants.rewardsRedeemItemList.getRewardsRedeemChildItemLists();
        String upccode = "";
        // A single child item gives its code. With several, the first one marked clicked wins, and
        // if none is marked upccode is sent empty. With an empty list the loop does nothing and
        // upccode also stays empty.
        if (rewardsRedeemChildItemLists.size() == 1) {
            upccode = rewardsRedeemChildItemLists.get(0).getUpcode();
        } else {
            int counter = rewardsRedeemChildItemLists.size();
            for (int i = 0; i < counter; i++) {
                if (rewardsRedeemChildItemLists.get(i).getOfferClicked()) {
                    upccode = rewardsRedeemChildItemLists.get(i).getUpcode();
                    break;
                }
            }
        }
        // client_time uses the same pattern as in the quote request, in the device's default time
        // zone.
        SimpleDateFormat df_known_time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String tim_str = df_known_time.format(c.getTime());
        Log.d("timeFF::", tim_str);

        try {
            jsonObject.put("client_time", tim_str);
            jsonObject.put("activated_reward_offer_doc_id", activated_reward_offer_doc_id);
            jsonObject.put("reward_point_offer_id", reward_point_offer_id);
            jsonObject.put("upccode", upccode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("CreateCart", jsonObject.toString());
        CreateCart jsonObjectRequest = new CreateCart(url, jsonObject, tokenTab, responseListener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, "AddOrderPage");

    }

}
