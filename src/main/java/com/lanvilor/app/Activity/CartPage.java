/*
 * Shows the current cart inside a fragment and offers four ways out: clear the cart, start over,
 * continue ordering, or check the cart with the server and go to checkout. onCreate binds the
 * views, reads the cart id from the launching intent, styles the header and status bar, and shows
 * a usage tooltip. onResume rebuilds the cart fragment and installs every click listener. Clearing
 * wipes a fixed set of cart, delivery and card keys in the default SharedPreferences, empties the
 * local image database, and then leaves through onBackPressed, which the static back flag steers.
 * The payable check sends one Volley request, stores any rotated access token, and opens
 * CheckoutPage only when the reply's statusCode is 0.
 */
package com.lanvilor.app.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.Database.ImageDatabase;
import com.lanvilor.app.Fragments.FragShowCartPage;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.CheckCartPayableRequest;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

 /**
  * Hosts FragShowCartPage in R.id.cartpage_framelayout. It shares state with other screens through
  * the default SharedPreferences, the image database and the static AllConstants.ToMain flag, and
  * passes the cart id on through fragment arguments and intent extras.
  */
 public class CartPage extends AppCompatActivity {

    private TextView cartpageHeader;
    /**
     * Bound as an ImageView but used as the pay button; its listener runs the server payable check
     * rather than opening checkout directly.
     */
    private ImageView payNow;
    private TextView payNowTxt;
    /**
     * Opens the menu screen so more items can be added; this screen is finished.
     */
    private ImageButton continueOrder;
    private TextView continueOrderTxt;
    /**
     * Asks whether to clear the cart; answering No also leaves this screen, through the default
     * back handling.
     */
    private ImageButton startOver;
    private TextView startOverTxt;
    /**
     * Asks whether to clear the cart; answering No only closes the dialog and keeps the user here.
     */
    private ImageButton cartpageClrBtn;
    /**
     * Controls onBackPressed: 1 leaves to a store or main screen, 2 does the normal back, any
     * other value shows a hint and stays. It is static; onCreate sets it back to 0.
     */
    private static int back = 0;
    /**
     * Recreated on every onResume with Cart_Id as its only argument.
     */
    private FragShowCartPage fragShowCartPage;
    /**
     * Cart id taken from the launching intent; it is only forwarded to the fragment, while the
     * payable check reads the CartId preference instead.
     */
    private String Cart_Id;

     /**
      * Local store for the cart's images; both clear paths call deleteAll on it before leaving.
      */
     ImageDatabase imageDatabase;

     /**
      * Access token from the last successful payable-check reply; it is written and read only
      * inside that reply's listener.
      */
     private String storetoken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_page);
        // The flag is static, so it outlives an instance; a 1 or 2 left by an earlier CartPage
        // would otherwise make the back key navigate at once instead of showing the hint.
        back = 0;

        cartpageHeader = (TextView) findViewById(R.id.cart_page_header_id);
        payNow = (ImageView) findViewById(R.id.paynow_layout_cart);
        continueOrder = (ImageButton) findViewById(R.id.contiorder_layout_cart);
        startOver = (ImageButton) findViewById(R.id.startover_layout_cart);
        cartpageClrBtn = (ImageButton) findViewById(R.id.cart_page_clear_btn);

        imageDatabase = new ImageDatabase(this);

        // getExtras() returns null when the intent carries no extras, so every caller must start
        // this screen with extras or this line throws; a missing "Cart_Id" key alone just yields
        // null.
        Cart_Id = getIntent().getExtras().getString("Cart_Id");

        //Change Fonts
        Typeface font = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf");
        cartpageHeader.setTypeface(font);

        //Change StatusBar Color
        Window window = this.getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
        // needed before setStatusBarColor takes effect; the translucent flag exists from KitKat,
        // the colour call from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryMain));
        }
        //Help
        SimpleTooltip tooltip1 = new SimpleTooltip.Builder(this)
                .anchorView(continueOrder)
                .text("Swipe Left to Delete an item")
                .gravity(Gravity.TOP)
                .animated(true)
                .backgroundColor(getApplicationContext().getResources().getColor(R.color.colorGold))
                .showArrow(false)
                .transparentOverlay(true)
                .dismissOnInsideTouch(true)
                .dismissOnOutsideTouch(true)
                .build();

        // Shown on every onCreate, anchored above the continue button; any touch inside or outside
        // dismisses it.
        tooltip1.show();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new fragment on each resume, for example after returning from checkout, so the list
        // reflects the cart as it is now; replace keeps a single fragment in the container and no
        // back-stack entry is added.
        fragShowCartPage = new FragShowCartPage();
        Bundle data2 = new Bundle();
        data2.putString("Cart_Id", Cart_Id);
        fragShowCartPage.setArguments(data2);

        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        fts.replace(R.id.cartpage_framelayout, fragShowCartPage);
        // commit is asynchronous; the fragment's views are attached on a later pass of the main
        // thread.
        fts.commit();

        //On Start Over
        startOver.setOnClickListener(new View.OnClickListener() {
            // Listeners are set again on each onResume; setOnClickListener keeps one listener per
            // view, so repeated resumes do not stack handlers.
            @Override
            public void onClick(View v) {
                AlertDialog alertConnection;
                // From Lollipop the dialog uses the app's AppCompat dialog style; older versions
                // get the default theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertConnection = new AlertDialog.Builder(CartPage.this, R.style.AppCompatAlertDialogStyle).create();
                } else {
                    alertConnection = new AlertDialog.Builder(CartPage.this).create();
                }
                alertConnection.setTitle("Confirm !");
                alertConnection.setMessage(" Do you want to clear Cart ?");
                alertConnection.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the saved-card cleanup first, then resets the cart keys: strings
                        // become empty, flags become false, and CartNew becomes true.
                        clearWepay();
                        //Clear cart data
                        SharedPreferences prefsLogOut = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editorLogout = prefsLogOut.edit();
                        editorLogout.putString("CartId", "");
                        editorLogout.putString("PromoCode", "");
                        editorLogout.putBoolean("tip_applied",false);
                        editorLogout.putString("PostmanId", "");
                        editorLogout.putBoolean("PostmanIdConfirm", false);
                        editorLogout.putBoolean("EnabledPostMates", false);
                        editorLogout.putBoolean("CartNew", true);
                        editorLogout.putString("EvoMid", "");
                        editorLogout.putString("EVOCardToken", "");
                        editorLogout.putString("FullDateToPickUp", "");
                        editorLogout.putString("TimeToSendToPickUp", "");
                        editorLogout.putBoolean("DiscountApplied", false);
                        editorLogout.putString("DiscountAppliedAmt", "");
                        editorLogout.putBoolean("GiftApplied", false);
                        editorLogout.putString("GiftAppliedAmt", "");
                        editorLogout.putString("AppliedRewards", "");
                        editorLogout.putString("ShowTotaltoPayCheckOut", "");
                        editorLogout.putString("DeliveryAddressOne", "");
                        editorLogout.putString("DeliveryAddressSec", "");
                        editorLogout.putString("DeliveryCity", "");
                        editorLogout.putString("DeliveryState", "");
                        editorLogout.putString("DeliveryZip", "");
                        editorLogout.putString("AddressOneTemp", "");
                        editorLogout.putString("AddressSecTemp", "");
                        editorLogout.putString("CityTemp", "");
                        editorLogout.putString("StateTemp", "");
                        editorLogout.putString("ZipTemp", "");
                        editorLogout.putString("CardNumTemp", "");
                        editorLogout.putString("CardMonthTemp", "");
                        editorLogout.putString("CardYearTemp", "");
                        editorLogout.putString("CardCvcTemp", "");
                        editorLogout.putString("CardNameTemp", "");
                        editorLogout.putString("isDataCNStrTemp", "");
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so the next screen already reads the cleared values.
                        editorLogout.apply();

                        //Empty the Image Database
                        imageDatabase.deleteAll();
                        // With back at 1, onBackPressed opens MainActivity or
                        // SelectStoreOrderPage, depending on AllConstants.ToMain, and finishes
                        // this screen.
                        back = 1;
                        onBackPressed();
                    }
                });
                alertConnection.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Value 2 makes onBackPressed fall through to the default back handling,
                        // so declining Start Over still closes the cart screen.
                        back = 2;
                        onBackPressed();
                    }
                });
                // Not cancelable: the back key and outside touches do not close it, so one of the
                // two buttons must be chosen.
                alertConnection.setCancelable(false);
                alertConnection.show();
            }
        });

        //On the Delete Cart Button pressed
        cartpageClrBtn.setOnClickListener(new View.OnClickListener() {
            // Same clearing as Start Over, but the dialog is held in a final variable so the No
            // handler can dismiss it and the user stays on this screen.
            @Override
            public void onClick(View v) {
                final AlertDialog alertConnection;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertConnection = new AlertDialog.Builder(CartPage.this, R.style.AppCompatAlertDialogStyle).create();
                } else {
                    alertConnection = new AlertDialog.Builder(CartPage.this).create();
                }
                alertConnection.setTitle("Confirm !");
                alertConnection.setMessage(" Do you want to clear Cart ?");
                alertConnection.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This list and the Start Over list hold the same keys, so changing only
                        // one makes the two clearing paths leave different data behind.
                        clearWepay();
                        //Clear cart data
                        SharedPreferences prefsLogOut = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editorLogout = prefsLogOut.edit();
                        editorLogout.putString("CartId", "");
                        editorLogout.putString("PromoCode", "");
                        editorLogout.putBoolean("tip_applied",false);
                        editorLogout.putBoolean("CartNew", true);
                        editorLogout.putString("PostmanId", "");
                        editorLogout.putBoolean("PostmanIdConfirm", false);
                        editorLogout.putBoolean("EnabledPostMates", false);
                        editorLogout.putString("EvoMid", "");
                        editorLogout.putString("EVOCardToken", "");
                        editorLogout.putString("FullDateToPickUp", "");
                        editorLogout.putString("TimeToSendToPickUp", "");
                        editorLogout.putBoolean("DiscountApplied", false);
                        editorLogout.putString("DiscountAppliedAmt", "");
                        editorLogout.putBoolean("GiftApplied", false);
                        editorLogout.putString("GiftAppliedAmt", "");
                        editorLogout.putString("AppliedRewards", "");
                        editorLogout.putString("ShowTotaltoPayCheckOut", "");
                        editorLogout.putString("DeliveryAddressOne", "");
                        editorLogout.putString("DeliveryAddressSec", "");
                        editorLogout.putString("DeliveryCity", "");
                        editorLogout.putString("DeliveryState", "");
                        editorLogout.putString("DeliveryZip", "");
                        editorLogout.putString("AddressOneTemp", "");
                        editorLogout.putString("AddressSecTemp", "");
                        editorLogout.putString("CityTemp", "");
                        editorLogout.putString("StateTemp", "");
                        editorLogout.putString("ZipTemp", "");
                        editorLogout.putString("CardNumTemp", "");
                        editorLogout.putString("CardMonthTemp", "");
                        editorLogout.putString("CardYearTemp", "");
                        editorLogout.putString("CardCvcTemp", "");
                        editorLogout.putString("CardNameTemp", "");
                        editorLogout.putString("isDataCNStrTemp", "");
                        editorLogout.apply();

                        //Empty the Image Database
                        imageDatabase.deleteAll();
                        back = 1;
                        onBackPressed();
                    }
                });
                alertConnection.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only closes the dialog; back stays 0, so the back key still shows the
                        // hint.
                        alertConnection.dismiss();
                    }
                });
                alertConnection.setCancelable(false);
                alertConnection.show();
            }
        });


        payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Reads the CartId preference, not the Cart_Id field; both clear paths set it to
                // "", so an already-cleared cart shows the toast instead of sending a request.
                String imageCartId = prefs.getString("CartId", "");
                Log.d("cart Id imageCart",imageCartId );
                if (imageCartId.length() == 0){
                    Toast.makeText(CartPage.this,"Cart is Empty", Toast.LENGTH_SHORT).show();
                }else {
                    checkcartpayable(imageCartId);
                }
            }
        });

        continueOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToMain = new Intent(CartPage.this, MenuBtnHeaderPage.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing MenuBtnHeaderPage in the task,
                // removing the screens above it and handing the intent to that instance rather
                // than creating a new one.
                goToMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(goToMain);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (back == 1){
            if (AllConstants.ToMain){
                // ToMain is used once: it is reset before navigating, so a later exit goes to the
                // store selection screen unless other code sets the flag again.
                AllConstants.ToMain = false;
                Intent goToMain = new Intent(CartPage.this, MainActivity.class);
                goToMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(goToMain);
                finish();
            }   else{
                Intent goToMain = new Intent(CartPage.this, SelectStoreOrderPage.class);
                goToMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(goToMain);
                finish();
            }
        }else if ((back == 2)){
            // Reached only after Start Over's No; the default handling finishes the activity,
            // because the cart fragment was never put on the back stack.
            super.onBackPressed();
        }else {
            // Covers value 0, the state after onCreate, so until a dialog handler sets the flag
            // the back key only shows this hint.
            Toast.makeText(CartPage.this, "Use Start Over, Continue Order or PayNow to Proceed", Toast.LENGTH_SHORT).show();
        }
    }



     /**
      * Asks the server whether the cart can be paid and, on success, opens CheckoutPage with the
      * cart id, validity flag, cart total and gift balance. A blocking spinner covers the screen
      * until either listener runs, and each listener dismisses it first. The access token comes
      * from the Token preference and may be replaced by a newer one from the success body or from
      * the error headers.
      */
     private void checkcartpayable(final String carttid) {

         Log.d("Downloading it", "Again");

         final ProgressDialog progressbar;
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
             progressbar = new ProgressDialog(this);
         } else {
             progressbar = new ProgressDialog(CartPage.this, R.style.AppCompatAlertDialogStyle);
         }
         progressbar.setTitle("Please Wait!!");
         progressbar.setMessage("Loading ..");
         // Not cancelable, so the user cannot dismiss the spinner; it closes only when one of the
         // Volley listeners runs.
         progressbar.setCancelable(false);
         progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
         progressbar.show();

         Response.ErrorListener onReqErrorListener = new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {
                 // Dismissed before any branch, so every error outcome, parse failures included,
                 // frees the screen.
                 progressbar.dismiss();

                 // A null networkResponse means no HTTP reply arrived, for example no connection
                 // or a timeout; that case shows the "Server Down" toast.
                 if (error != null && error.networkResponse != null) {

                     //Check network response
                     if (error.networkResponse != null) {
                         //Get Headers
                         if (error.networkResponse.headers != null) {
                             // An error reply can still carry a new token in the "a_t" header; it
                             // replaces the stored Token so the next request uses it.
                             String tokenCart = error.networkResponse.headers.get("a_t");
                             if (tokenCart != null) {
                                 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                 SharedPreferences.Editor editor = prefs.edit();
                                 //To Change Token
                                 editor.putString("Token", tokenCart);
                                 editor.apply();
                             }
                         }

                         //Check Body
                         if (error.networkResponse.data != null) {
                             try {

                                 //Get String
                                 String Body = new String(error.networkResponse.data);
                                 //Get raw body bytes
                                 byte[] StatusCode = error.networkResponse.data;
                                 //Get body as UTF-8
                                 String boddy = new String(error.networkResponse.data, "UTF-8");

                                 //Get Headers
                                 Map<String, String> Headers = error.networkResponse.headers;

                                 try {


                                     Log.d("boddy", boddy);
                                     Log.d("Map ", String.valueOf(Headers));
                                     Log.d("Boby:::::::::", Body);
                                     Log.d("Body Error", String.valueOf(StatusCode));

                                     // The error body must be a JSON object with string fields
                                     // errorMessage and errorCode; if either is missing or the
                                     // body is not JSON, the JSONException is only printed and the
                                     // user sees nothing more.
                                     JSONObject errorObj = new JSONObject(Body);
                                     String errorMessage = errorObj.getString("errorMessage");
                                     Log.d("Error Message", errorMessage);
                                     String errorcode = errorObj.getString("errorCode");
                                     // For example, errorCode "E1" and errorMessage "Bad cart"
                                     // give the dialog text "E1" and "Bad cart" on two lines.
                                     String errorFull = errorcode + "\n" + errorMessage;
                                     // T002 opens LoginPage with a session-expired toast and
                                     // closes this screen; the stored token is left as it is.
                                     if (errorcode.equals("T002")) {
                                         Intent Back = new Intent(CartPage.this, LoginPage.class);
                                         startActivity(Back);
                                         Toast.makeText(CartPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                         finish();
                                     } else if(errorcode.equals("MS040")){
                                         // MS040 resets the cart and delivery keys and then leaves
                                         // the same way onBackPressed does with back at 1. Unlike
                                         // the clear buttons, it leaves PromoCode, the *Temp keys
                                         // and the image database untouched and does not run
                                         // clearWepay.
                                         SharedPreferences prefsLogOut = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                         SharedPreferences.Editor editorLogout = prefsLogOut.edit();
                                         editorLogout.putString("CartId", "");
                                         editorLogout.putString("PostmanId","");
                                         editorLogout.putBoolean("PostmanIdConfirm", false);
                                         editorLogout.putBoolean("EnabledPostMates",false);
                                         editorLogout.putString("EvoMid","");
                                         editorLogout.putString("EVOCardToken","");
                                         editorLogout.putBoolean("tip_applied",false);
                                         editorLogout.putBoolean("CartNew", true);
                                         editorLogout.putString("FullDateToPickUp", "");
                                         editorLogout.putString("TimeToSendToPickUp", "");
                                         editorLogout.putBoolean("DiscountApplied", false);
                                         editorLogout.putString("DiscountAppliedAmt", "");
                                         editorLogout.putString("AppliedRewards", "");
                                         editorLogout.putBoolean("GiftApplied", false);
                                         editorLogout.putString("GiftAppliedAmt", "");
                                         editorLogout.putString("ShowTotaltoPayCheckOut", "");
                                         editorLogout.putString("DeliveryAddressOne","");
                                         editorLogout.putString("DeliveryAddressSec","");
                                         editorLogout.putString("DeliveryCity","");
                                         editorLogout.putString("DeliveryState","");
                                         editorLogout.putString("DeliveryZip","");
                                         editorLogout.apply();
                                         if (AllConstants.ToMain){
                                             AllConstants.ToMain = false;
                                             Intent goToMain = new Intent(CartPage.this, MainActivity.class);
                                             goToMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                             startActivity(goToMain);
                                             finish();
                                         }   else{
                                             Intent goToMain = new Intent(CartPage.this, SelectStoreOrderPage.class);
                                             goToMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                             startActivity(goToMain);
                                             finish();
                                         }
                                     } else {
                                         // Any other code shows the code and message in a dialog
                                         // and keeps the user on the cart.
                                         AlertDialog alertConnection;
                                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                             alertConnection = new AlertDialog.Builder(CartPage.this, R.style.AppCompatAlertDialogStyle).create();
                                         } else {
                                             alertConnection = new AlertDialog.Builder(CartPage.this).create();
                                         }
                                         alertConnection.setTitle("Error !!");
                                         alertConnection.setMessage(errorFull);
                                         // The OK listener is empty because the dialog closes by
                                         // itself after a button click.
                                         alertConnection.setButton("OK", new DialogInterface.OnClickListener() {

                                             public void onClick(DialogInterface dialog, int which) {
                                             }
                                         });
                                         alertConnection.show();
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
                     Toast.makeText(CartPage.this, "Server Down", Toast.LENGTH_LONG).show();
                 }
             }
         };

         //Response listener
         Response.Listener<String> responseListener = new Response.Listener<String>() {
             // Runs for an HTTP success; the body's own statusCode then decides whether checkout
             // opens.
             @Override
             public void onResponse(String response) {
                 Log.d("Response String", response);
                 progressbar.dismiss();
                 if (response != null) {
                     try {
                         //Intializing Json
                         Log.d("Response Looking:::", response);
                         // Expected shape: a top-level "at" token and an "all" object holding an
                         // int statusCode and, when that is 0, a "data" object with isValid,
                         // cart_total and gift_balance. A missing key throws a JSONException,
                         // which is only printed, leaving the user on the cart.
                         JSONObject json = new JSONObject(response);
                         //Get the AccessToken
                         storetoken = json.getString("at");

                         //Getting the Token from Shared pref
                         SharedPreferences sharetPrefLoad = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                         // The "Setit" default means that when no token is stored, any new token
                         // differs and is saved. Tokens of four characters or fewer are ignored,
                         // so "none" keeps the stored one.
                         String gettokentoChangeStores = sharetPrefLoad.getString("Token", "Setit");
                         //Check the Length of the AccessToken
                         if (storetoken.length() > 4) {
                             //Check if the Token is Same as the One stored in the Shared Preference
                             if (!gettokentoChangeStores.equals(storetoken)) {
                                 //Set it to the Shared Preference
                                 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                 SharedPreferences.Editor editor = prefs.edit();
                                 //To Change Token
                                 editor.putString("Token", storetoken);
                                 editor.apply();
                             }
                         }


                         JSONObject getall = json.getJSONObject("all");
                         int getStatuscode = getall.getInt("statusCode");
                         Log.d("All Data", getall.toString());

                         // Only statusCode 0 moves on; any other value is logged and the user
                         // stays here with no message.
                         if(getStatuscode == 0){

                             JSONObject getdata = getall.getJSONObject("data");
                             Log.d("JSON Store Menu", getdata.toString());

                             boolean isValid = getdata.getBoolean("isValid");
                             double cart_total = getdata.getDouble("cart_total");
                             double gift_balance = getdata.getDouble("gift_balance");

                             // CartPage is not finished, so backing out of CheckoutPage returns
                             // here and onResume rebuilds the fragment.
                             Intent gotocheckout = new Intent(CartPage.this, CheckoutPage.class);
                             // The cart id from the CartId preference is forwarded, not the
                             // Cart_Id field.
                             gotocheckout.putExtra("Cart_Id", carttid);
                             gotocheckout.putExtra("isValid",isValid);
                             gotocheckout.putExtra("cart_total",cart_total);
                             gotocheckout.putExtra("gift_balance",gift_balance);
                             startActivity(gotocheckout);

                         }else {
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

         SharedPreferences prefReward = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
         // Falls back to "Null" when no token is stored; the value is passed to the request as it
         // is.
         String TokenReward = prefReward.getString("Token", "Null");

         String myurl = "https://api.rewards.example:7293/api/mobile/";
         String CheckCartPayableUrl = myurl.concat("cart/check_cart_payable");
         // Worked example: a cart id of "42" gives the base URL followed by
         // "cart/check_cart_payable?cart_id=42". The id is appended without URL encoding, so it
         // must already be safe to use in a query string.
         String CheckCartPayableUrlFull = CheckCartPayableUrl.concat("?cart_id=".concat(carttid));
         Log.d("Url", CheckCartPayableUrlFull);
         CheckCartPayableRequest checkCartPayableRequest = new CheckCartPayableRequest(TokenReward, CheckCartPayableUrlFull, responseListener, onReqErrorListener);
         // Volley then never answers from its cache, so every tap reaches the server and gets the
         // cart's current state.
         checkCartPayableRequest.setShouldCache(false);
         // Queued through the app-wide MyApplication queue with the tag "CartPage".
         MyApplication.getInstance().addToRequestQueue(checkCartPayableRequest, "CartPage");
     }

     /**
      * Blanks one saved card's entries unless they are marked Checked. Each key is the client id,
      * customer id and card number joined, plus a suffix: client "c", customer "u" and card "9"
      * give "cu9CreditCardID", "cu9LastFour" and "cu9Checked". With no stored client id, nothing
      * is touched.
      */
     private void clearWepay(){
         SharedPreferences prefWepay = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
         String wePayCustomerId = prefWepay.getString("CustomerId_CC", "");
         String wePaycardNumber = prefWepay.getString("CardNumber_CC", "");
         String wePayClientId = prefWepay.getString("WePayCilentId", "");

         if (!wePayClientId.equals("")) {
             String wePayCreditCardId = wePayClientId.concat(wePayCustomerId).concat(wePaycardNumber).concat("CreditCardID");
             String wePayLastFour = wePayClientId.concat(wePayCustomerId).concat(wePaycardNumber).concat("LastFour");
             String wePayChecked = wePayClientId.concat(wePayCustomerId).concat(wePaycardNumber).concat("Checked");

             String storedwepayCreditCardId = prefWepay.getString(wePayCreditCardId, "");
             boolean storedwepayChecked= prefWepay.getBoolean(wePayChecked, false);
             // When the Checked flag is true, the card's entries stay as they are; otherwise the
             // last-four and card-id entries are emptied and the flag is written false.
             if (!storedwepayChecked){
                 SharedPreferences.Editor editorWepay = prefWepay.edit();
                 editorWepay.putString(wePayLastFour, "");
                 editorWepay.putString(wePayCreditCardId, "");
                 editorWepay.putBoolean(wePayChecked, false);
                 editorWepay.putString(storedwepayCreditCardId, "");
                 editorWepay.apply();
             }
         }
     }
}
