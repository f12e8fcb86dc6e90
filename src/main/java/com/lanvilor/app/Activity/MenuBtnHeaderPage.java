/*
 * Runs the menu screen of an ordering flow: it hosts a FragMenuBtnHeaders list in a frame layout,
 * shows the cart's order count and running total, and offers Start Over, Continue Order, Pay Now
 * and cart buttons. onCreate reads launch flags from the intent and default SharedPreferences, and
 * onResume refreshes the badge, fetches the cart summary over Volley and rebuilds the menu
 * fragment each time the screen returns. Default SharedPreferences are the shared store here:
 * "CartId" decides whether the network calls, the pay and cart buttons and the back-press dialog
 * act at all, and "Token" is read and rewritten by both requests. Clearing the cart wipes a fixed
 * set of preference keys and the ImageDatabase, then leaves for MainActivity or
 * SelectStoreOrderPage depending on the global AllConstants.ToMain flag.
 */
package com.lanvilor.app.Activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nex3z.notificationbadge.NotificationBadge;
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.Database.ImageDatabase;
import com.lanvilor.app.Drawables.BagdeDrawable;
import com.lanvilor.app.Fragments.FragMenuBtnHeaders;
import com.lanvilor.app.Fragments.FragShowCartPage;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.CheckCartPayableRequest;
import com.lanvilor.app.Volley.GetCartItems;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuBtnHeaderPage extends FragmentActivity {


    /**
     * Receives the "at" value from the latest successful response of either getCart or
     * checkcartpayable; it is compared with the stored "Token" before that token is overwritten.
     */
    private String storetoken;
    /**
     * These are static, so their values are shared by every instance of this activity and outlive
     * one instance while the process lives; a new launch overwrites them in onCreate and onResume.
     */
    private static String menu_object_string1, menu_object_store_id1, subtotal;


    /**
     * signedIn1, additem, clearcart and deleteitem come straight from the launching intent's
     * extras; back is set to 1 or 2 by the Start Over dialog buttons and only logged in
     * onBackPressed.
     */
    private static boolean signedIn1, fromMain, additem, clearcart, deleteitem;
    private static int back, fragid, count;
    LinearLayout orderNaviLayout;
    FrameLayout MenuFrameLayout;

    private ImageButton StartOver, ContiOrder, imagecart;
    private ImageView PayNow;
    TextView menuHeaderPageTitle, mennuHeaderPageTilePrice;
    FragMenuBtnHeaders fragMenuBtnHeaders;
    FragShowCartPage fragShowCartPage;
    /**
     * Badge view that onResume fills from the "NoofOrders" preference; it is cleared rather than
     * set to 0 when there are no orders.
     */
    private NotificationBadge mBadge;
    /**
     * Local image store that is emptied with deleteAll whenever the user confirms clearing the
     * cart.
     */
    ImageDatabase imageDatabase;

    /**
     * The onPause, onDestroy, onStop and onStart overrides only call the superclass and log the
     * lifecycle step under the activity's tag.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("MenuBtnHeaderPage", "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("MenuBtnHeaderPage", "onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("MenuBtnHeaderPage", "onStop");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("MenuBtnHeaderPage", "onStart");
    }

    /**
     * Binds views, styles the status bar, and reads the launch flags, but leaves the fragment,
     * badge, total and button listeners to onResume, which always runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_btn_header_page);
        // The slide transition and the status bar color are applied only on API 21 and above;
        // older devices keep the default animation and bar.
        if (Build.VERSION.SDK_INT >= 21) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        imageDatabase = new ImageDatabase(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        menuHeaderPageTitle = (TextView) findViewById(R.id.menu_header_page_title);
        mennuHeaderPageTilePrice = (TextView) findViewById(R.id.menu_header_page_title_price);
        StartOver = (ImageButton) findViewById(R.id.startover_layout);
        ContiOrder = (ImageButton) findViewById(R.id.contiorder_layout);
        PayNow = (ImageView) findViewById(R.id.paynow_layout);
        mBadge = (NotificationBadge) findViewById(R.id.badge);

        imagecart = (ImageButton) findViewById(R.id.image_cart_btn);


        orderNaviLayout = (LinearLayout) findViewById(R.id.orders_navigation_layout);

        MenuFrameLayout = (FrameLayout) findViewById(R.id.menuheader_framelayout);

        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // finally change the color
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryMain));
        }
        Log.d("MenuBtnHeaderPage", "onCreate");
        // The cached "subTotal" string is read here and again in onResume; an empty string means
        // no subtotal has been stored yet.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        subtotal = preferences.getString("subTotal", "");
        // The launching intent must carry an extras Bundle, since getExtras() is dereferenced
        // directly for each of these five values; absent boolean keys read as false.
        MenuBtnHeaderPage.signedIn1 = getIntent().getExtras().getBoolean("SignedIn");
        menu_object_store_id1 = getIntent().getExtras().getString("StoreIdMenu1");
        additem = getIntent().getExtras().getBoolean("AddItem");
        clearcart = getIntent().getExtras().getBoolean("ClearCart");
        deleteitem = getIntent().getExtras().getBoolean("DeleteItem");


        Log.d("menu_object_storee", menu_object_store_id1);
        // These three checks are independent, so an intent with several of the flags set shows
        // several toasts in a row.
        if (clearcart) {
            Toast.makeText(this, "Your Cart is cleared", Toast.LENGTH_SHORT).show();
        }
        if (deleteitem) {
            Toast.makeText(this, "Your item is not added", Toast.LENGTH_SHORT).show();
        }
        // With "AddItem" set and a stored subtotal of "12.50", the title becomes "MENU" on one
        // line and "$ 12.50" on the next; an empty subtotal leaves the title as the layout set it.
        if (additem) {
            Toast.makeText(this, "Order is added to Cart", Toast.LENGTH_SHORT).show();
            getIntent().getExtras().getString("JSONArrayAdd");
            menu_object_store_id1 = getIntent().getExtras().getString("StoreIdMenu1");
            subtotal = preferences.getString("subTotal", "");
            // Guarding on length keeps the title from reading "$ " with no amount when nothing is
            // cached.
            if (!(subtotal.length() == 0)) {
                String sub = "MENU \n".concat("$ ".concat(subtotal));
                menuHeaderPageTitle.setText(sub);
            }


        }
        // The global AllConstants.ToMain flag decides where back navigation lands after the cart
        // is cleared or when the cart is empty; if the intent lacks "MoveToMain", the previous
        // value, possibly set by an earlier screen, is kept.
        if (getIntent().hasExtra("MoveToMain")) {
            boolean back = getIntent().getBooleanExtra("MoveToMain", false);
            if (back) {
                AllConstants.ToMain = true;
            } else {
                AllConstants.ToMain = false;
            }
        }


        // Both font files must exist in the app's assets folder; createFromAsset throws a runtime
        // exception if a font asset cannot be found, which would stop onCreate.
        Typeface tf = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf");
        menuHeaderPageTitle.setTypeface(tf);


        Typeface tf2 = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Light.otf");
        mennuHeaderPageTilePrice.setTypeface(tf2);
        Log.d("SignIN", String.valueOf(signedIn1));
        // A signed-in user keeps the navigation bar from the layout; otherwise its contents are
        // swapped for a single sign-in prompt.
        if (signedIn1) {
            Log.d("YesSignIN", String.valueOf(signedIn1));
        } else {
            Log.d("NoSignIN", String.valueOf(signedIn1));

            // The prompt is built in code, filling the whole navigation layout after
            // removeAllViews so none of the order buttons placed in that layout remain visible
            // there.
            final TextView tv = new TextView(this);

            String str = "Sign In to Order";

            tv.setText(str);
            LinearLayout.LayoutParams inParams = new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            tv.setLayoutParams(inParams);
            orderNaviLayout.removeAllViews();
            tv.setTextColor(getResources().getColor(R.color.colorWhite));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(20, 20, 20, 20);
            tv.setTextSize(25);
            tv.setBackgroundColor(getResources().getColor(R.color.colorPrimaryMain));
            orderNaviLayout.addView(tv);

            // Tapping the prompt opens LoginPage on top of this activity without finishing it, so
            // returning from login comes back here and runs onResume again.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MenuBtnHeaderPage.this, LoginPage.class);
                    startActivity(intent);


                }
            });


        }


    }

    /**
     * Refreshes everything that depends on the cart each time the screen becomes visible: badge
     * color and count, the total label, the menu fragment, and the four button listeners.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MenuBtnHeaderPage", "onResume");
        String packagename = getPackageName();
        // Only when the app runs under one of this fixed list of package names does the badge get
        // the blue background; every other package keeps the layout's default badge drawable.
        if (packagename.equals("com.lanvilor.app.californiasandwiches") || packagename.equals("com.lanvilor.app.benspretzel") || packagename.equals("com.lanvilor.app.niceystakeout") || packagename.equals("com.lanvilor.app.elrinkoncito") || packagename.equals("com.lanvilor.app.chickfiesta") || packagename.equals("com.lanvilor.app.joycurry") || packagename.equals("com.lanvilor.app.victoriaparkamato") || packagename.equals("com.lanvilor.app.mrjerk") || packagename.equals("com.lanvilor.app.goldenlobsters") || packagename.equals("com.lanvilor.app.abruzzopizza") || packagename.equals("com.lanvilor.app.thairoom")) {
            mBadge.setBadgeBackgroundDrawable(getResources().getDrawable(R.drawable.badge_drawable_blue));
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // For example "NoofOrders" of 3 shows 3 on the badge, while 0 or an absent key clears it.
        int noofords = preferences.getInt("NoofOrders", 0);
        String subTotalValue = preferences.getString("subTotal", "");
        subtotal = subTotalValue;
        Log.d("Count of Orders", String.valueOf(noofords));

        if (noofords == 0) {
            Log.d("Count of Orders 1", String.valueOf(noofords));
            mBadge.clear();

        } else {
            Log.d("Count of Orders 2", String.valueOf(noofords));
            mBadge.setNumber(noofords);
        }


        SharedPreferences preferenc = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A stored cart id triggers getCart, which shows a progress dialog and later writes the
        // real total; with no cart the label is set to "Total: $ 0.00" without any request.
        String cartid = preferenc.getString("CartId", "");
        if (!cartid.isEmpty()) {
            getCart(cartid);
        }else {
            mennuHeaderPageTilePrice.setText("Total: $ 0.00");
        }

        // A new FragMenuBtnHeaders replaces whatever is in the frame on every resume, passing the
        // store id and sign-in flag; the other places that rebuild it pass "MenuheaderList"
        // instead of "SignIn".
        fragMenuBtnHeaders = new FragMenuBtnHeaders();
        Bundle args = new Bundle();
        args.putString("MenuHeaderStoreId", menu_object_store_id1);
        args.putBoolean("SignIn", signedIn1);
        fragMenuBtnHeaders.setArguments(args);
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.menuheader_framelayout, fragMenuBtnHeaders);
        // This replace is not added to the back stack, so onBackPressed decides navigation itself
        // from the current fragment type.
        ft.commit();


        // Start Over asks for confirmation; Yes clears the cart locally and then runs the
        // activity's own back logic, No just shows the menu list again.
        StartOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog;
                // The themed dialog style is used only on Lollipop and above; older versions get
                // the default builder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialog = new AlertDialog.Builder(MenuBtnHeaderPage.this, R.style.AppCompatAlertDialogStyle).create();
                } else {
                    dialog = new AlertDialog.Builder(MenuBtnHeaderPage.this).create();
                }
                dialog.setTitle("Confirm !!");
                dialog.setMessage(" Do you want to clear Cart ?");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recorded only for the log line in onBackPressed.
                        back = 1;


                        // Clears saved card entries tied to the current client and customer before
                        // the cart keys below are reset.
                        clearWepay();
                        SharedPreferences prefe = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor edit = prefe.edit();

                        // Resets the cart id, promo, tip, delivery, discount, gift, reward and
                        // temporary address and card fields so the next order starts blank;
                        // "CartNew" is set true rather than cleared.
                        edit.putString("CartId", "");
                        edit.putString("PromoCode", "");
                        edit.putBoolean("tip_applied", false);

                        edit.putString("PostmanId", "");
                        edit.putBoolean("PostmanIdConfirm", false);
                        edit.putBoolean("EnabledPostMates", false);
                        edit.putBoolean("CartNew", true);
                        edit.putString("EvoMid", "");
                        edit.putString("EVOCardToken", "");

                        edit.putString("FullDateToPickUp", "");
                        edit.putString("TimeToSendToPickUp", "");

                        edit.putBoolean("DiscountApplied", false);
                        edit.putString("DiscountAppliedAmt", "");

                        edit.putBoolean("GiftApplied", false);
                        edit.putString("GiftAppliedAmt", "");

                        edit.putString("AppliedRewards", "");
                        edit.putString("ShowTotaltoPayCheckOut", "");
                        edit.putString("DeliveryAddressOne", "");
                        edit.putString("DeliveryAddressSec", "");
                        edit.putString("DeliveryCity", "");
                        edit.putString("DeliveryState", "");
                        edit.putString("DeliveryZip", "");

                        edit.putString("AddressOneTemp", "");
                        edit.putString("AddressSecTemp", "");
                        edit.putString("CityTemp", "");
                        edit.putString("StateTemp", "");
                        edit.putString("ZipTemp", "");
                        edit.putString("CardNumTemp", "");
                        edit.putString("CardMonthTemp", "");
                        edit.putString("CardYearTemp", "");
                        edit.putString("CardCvcTemp", "");
                        edit.putString("CardNameTemp", "");

                        edit.putString("isDataCNStrTemp", "");

                        // apply() updates the in-memory preferences at once, so onBackPressed
                        // below already reads an empty "CartId" and takes its empty-cart branch
                        // rather than asking again.
                        edit.apply();
                        // The finally block makes the navigation run even when deleteAll throws;
                        // the exception is only logged.
                        try {
                            imageDatabase.deleteAll();
                        } catch (Exception e) {
                            Log.d("Error", e.getMessage());
                        } finally {
                            // With the cart id now empty, onBackPressed pops the back stack and
                            // goes to MainActivity or SelectStoreOrderPage depending on
                            // AllConstants.ToMain, when the menu fragment is showing.
                            onBackPressed();
                        }


                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining keeps the cart and swaps a fresh menu fragment into the frame,
                        // which also leaves any item screen that was showing.
                        back = 2;
                        Bundle arg = new Bundle();
                        fragMenuBtnHeaders = new FragMenuBtnHeaders();
                        arg.putString("MenuheaderList", menu_object_string1);
                        arg.putString("MenuHeaderStoreId", menu_object_store_id1);

                        fragMenuBtnHeaders.setArguments(arg);
                        android.support.v4.app.FragmentManager fms = getSupportFragmentManager();
                        FragmentTransaction fts = fms.beginTransaction();
                        fts.replace(R.id.menuheader_framelayout, fragMenuBtnHeaders);
                        fts.commit();

                    }
                });
                dialog.show();


            }
        });

        // Continue Order returns to the menu list only when another fragment currently fills the
        // frame; if the list is already showing, the tap does nothing.
        ContiOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arg = new Bundle();
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.menuheader_framelayout);
                if (!(f instanceof FragMenuBtnHeaders)) {
                    fragMenuBtnHeaders = new FragMenuBtnHeaders();
                    arg.putString("MenuheaderList", menu_object_string1);
                    arg.putString("MenuHeaderStoreId", menu_object_store_id1);

                    fragMenuBtnHeaders.setArguments(arg);
                    android.support.v4.app.FragmentManager fms = getSupportFragmentManager();
                    FragmentTransaction fts = fms.beginTransaction();
                    fts.replace(R.id.menuheader_framelayout, fragMenuBtnHeaders);
                    fts.commit();
                }
            }
        });

        // Pay Now reads the cart id at tap time, so a cart created or cleared after onResume is
        // taken into account; an empty id shows a toast and sends no request.
        PayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences preferencee = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String cartid = preferencee.getString("CartId", "");
                Log.d("cart Id imageCart", cartid);
                if (cartid.length() == 0) {
                    Toast.makeText(MenuBtnHeaderPage.this, "Cart is Empty", Toast.LENGTH_SHORT).show();
                } else {
                    // The payable check decides whether CheckoutPage opens; it opens only from
                    // that request's success path.
                    checkcartpayable(cartid);
                }
            }
        });

        // The cart button opens CartPage with the current cart id as "Cart_Id", or shows "Cart is
        // Empty" when no id is stored.
        imagecart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences preferenceee = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String cartid = preferenceee.getString("CartId", "");
                Log.d("cart Id imageCart", cartid);
                if (cartid.length() == 0) {
                    Toast.makeText(MenuBtnHeaderPage.this, "Cart is Empty", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MenuBtnHeaderPage.this, CartPage.class);
                    intent.putExtra("Cart_Id", cartid);

                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Requests the cart summary for cart_id and writes the formatted amount due into the price
     * label; a blocking spinner covers the screen until either listener runs.
     */
    private void getCart(String cart_id) {
        Log.d("Downloading it", "Again");
        ProgressDialog progressbar;
        // Below API 21 the spinner uses the default dialog theme; from 21 it uses the app's
        // AppCompat alert style.
        if (Build.VERSION.SDK_INT < 21) {
            progressbar = new ProgressDialog(MenuBtnHeaderPage.this);
        } else {
            progressbar = new ProgressDialog(MenuBtnHeaderPage.this, R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        // Not cancelable, so the dialog only goes away when one of the two listeners below calls
        // dismiss.
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();


        // Handles failed requests: it saves any refreshed token from the response headers, then
        // reads the JSON error body and reacts to the error code.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();

                if (error != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            // A server error may still carry a new token in the "a_t" header;
                            // storing it keeps the next request's "Token" current even after a
                            // failure.
                            String Token = error.networkResponse.headers.get("a_t");
                            if (Token != null) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", Token);
                                editor.apply();
                            }

                        }
                        // When the error has a response but no body, nothing further is shown to
                        // the user beyond the dismissed spinner.
                        if (error.networkResponse.data != null) {
                            try {
                                NetworkResponse response = error.networkResponse;
                                String body = new String(response.data);
                                byte[] body1 = error.networkResponse.data;
                                String boddy = new String(error.networkResponse.data, "UTF-8");
                                try {
                                    Log.d("boddy", boddy);
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(body1));
                                    // The body must be a JSON object with string fields
                                    // "errorMessage" and "errorCode"; a body without them raises
                                    // JSONException, which is only printed.
                                    JSONObject json = new JSONObject(body);
                                    String msg = json.getString("errorMessage");
                                    Log.d("Error Message", msg);
                                    String code = json.getString("errorCode");
                                    // For example code "E1" and message "Bad cart" give the dialog
                                    // text "E1" and "Bad cart" on two lines.
                                    String codeA = code + "\n" + msg;
                                    // T002 means the session has ended. The login page opens and
                                    // this activity closes.
                                    if (code.equals("T002")) {
                                        Intent intent = new Intent(MenuBtnHeaderPage.this, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuBtnHeaderPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();

                                    } else if (code.equals("MS040")) {
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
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
                                        editor.putString("GiftAppliedAmt", "");

                                        editor.putString("AppliedRewards", "");
                                        editor.putString("ShowTotaltoPayCheckOut", "");
                                        editor.putString("DeliveryAddressOne", "");
                                        editor.putString("DeliveryAddressSec", "");
                                        editor.putString("DeliveryCity", "");
                                        editor.putString("DeliveryState", "");
                                        editor.putString("DeliveryZip", "");


                                        editor.apply();
                                        Intent intent = new Intent(MenuBtnHeaderPage.this, SelectStoreOrderPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuBtnHeaderPage.this, "Your Cart Expired !!", Toast.LENGTH_SHORT).show();
                                        finish();


                                    } else if (code.equals("M013.1")) {
                                        AlertDialog dialog2;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            dialog2 = new AlertDialog.Builder(MenuBtnHeaderPage.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            dialog2 = new AlertDialog.Builder(MenuBtnHeaderPage.this).create();
                                        }
                                        dialog2.setTitle("Error !!");
                                        dialog2.setMessage(codeA);
                                        dialog2.setButton("OK",

                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                });
                                        dialog2.show();
                                    } else {
                                        AlertDialog dialog1;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            dialog1 = new AlertDialog.Builder(MenuBtnHeaderPage.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            dialog1 = new AlertDialog.Builder(MenuBtnHeaderPage.this).create();
                                        }
                                        dialog1.setTitle("Error !!");
                                        dialog1.setMessage(codeA);
                                        dialog1.setButton("OK",

                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                });
                                        dialog1.show();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        // No network response at all, for example a timeout or no connection, is
                        // reported as "Server Down"; the same text is used when the error itself
                        // is null.
                        Toast.makeText(MenuBtnHeaderPage.this, "Server Down", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MenuBtnHeaderPage.this, "Server Down", Toast.LENGTH_LONG).show();
                }

            }
        };

        // Parses a successful summary: it refreshes the stored token, then updates the total only
        // when the wrapped status code is 0.
        Response.Listener responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                progressbar.dismiss();
                if (s != null) {
                    try {
                        JSONObject json = new JSONObject(s);
                        // The response must contain a string "at"; without it JSONException skips
                        // both the token update and the total, leaving the label as it was.
                        storetoken = json.getString("at");

                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String token = preferences.getString("Token", "Setit");

                        // A returned token is stored only when it is longer than four characters
                        // and differs from the saved one; "abcd" is ignored, while a longer new
                        // value replaces "Token".
                        if (storetoken.length() > 4) {
                            if (!token.equals(storetoken)) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", storetoken);
                                editor.apply();
                            }
                        }

                        JSONObject MainObject = json.getJSONObject("all");
                        int statuscode = MainObject.getInt("statusCode");
                        Log.d("All Data", MainObject.toString());
                        // The payload sits under "all", with "statusCode" and "data"; any nonzero
                        // status leaves the price label unchanged and shows nothing.
                        if (statuscode == 0) {
                            JSONObject MainData = MainObject.getJSONObject("data");
                            Log.d("JSON Store Menu", MainData.toString());

                            JSONObject amountdue = MainData.getJSONObject("amount_due");
                            Double toal_pay = Double.valueOf(amountdue.getDouble("total_before_payment"));
                            // The pattern "#0.00" always gives two decimals and at least one
                            // integer digit: 7.5 becomes "Total: $ 7.50" and 0.456 becomes "Total:
                            // $ 0.46".
                            DecimalFormat df = new DecimalFormat("#0.00");

                            String paytotal = "Total: $ ".concat(df.format(toal_pay));
                            mennuHeaderPageTilePrice.setText(paytotal);


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }

            }
        };
        // The stored token is sent with the request; "Null" is the fallback text when no token was
        // ever saved.
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = preference.getString("Token", "Null");

        // With cart id 77 the path becomes "cart/cartsummary?cart_id=77", appended to the API base
        // address; the id is inserted as it is, without URL encoding.
        String getcartItems = "cart/cartsummary".concat("?cart_id=").concat(cart_id);
        String UrlInsert = "https://api.rewards.example:7293/api/mobile/".concat(getcartItems);
        Log.d("Url", UrlInsert);

        // The raw Listener is cast to Listener<String> to match the GetCartItems constructor.
        GetCartItems storesRequest = new GetCartItems(token, UrlInsert, (Response.Listener<String>) responseListener, errorListener);


        // Caching is off so every resume fetches a fresh total instead of a stored Volley
        // response.
        storesRequest.setShouldCache(false);
        // The request goes onto the app-wide queue held by MyApplication, tagged with this
        // activity's name.
        MyApplication.getInstance().addToRequestQueue(storesRequest, "MenuBtnHeaderPage");


    }

    /**
     * Asks the server whether the cart can be paid and, on a status of 0, opens CheckoutPage with
     * the cart id and the returned validity, cart total and gift balance.
     */
    private void checkcartpayable(String cartid) {

        Log.d("Downloading it", "Again");
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < 21) {
            progressbar = new ProgressDialog(MenuBtnHeaderPage.this);
        } else {
            progressbar = new ProgressDialog(MenuBtnHeaderPage.this, R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();


        // Same handling as getCart's error listener, but with no separate M013.1 branch; every
        // code other than T002 and MS040 falls through to the generic dialog.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();

                if (error != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String Token = error.networkResponse.headers.get("a_t");
                            if (Token != null) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", Token);
                                editor.apply();
                            }

                        }
                        if (error.networkResponse.data != null) {
                            try {
                                NetworkResponse response = error.networkResponse;
                                String body = new String(response.data);
                                byte[] body1 = error.networkResponse.data;
                                String boddy = new String(error.networkResponse.data, "UTF-8");
                                try {
                                    Log.d("boddy", boddy);
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(body1));
                                    JSONObject json = new JSONObject(body);
                                    String msg = json.getString("errorMessage");
                                    Log.d("Error Message", msg);
                                    String code = json.getString("errorCode");
                                    String codeA = code + "\n" + msg;
                                    // As in getCart, T002 opens the login page and closes this
                                    // activity.
                                    if (code.equals("T002")) {
                                        Intent intent = new Intent(MenuBtnHeaderPage.this, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuBtnHeaderPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();

                                    } else if (code.equals("MS040")) {
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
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
                                        editor.putString("GiftAppliedAmt", "");

                                        editor.putString("AppliedRewards", "");
                                        editor.putString("ShowTotaltoPayCheckOut", "");
                                        editor.putString("DeliveryAddressOne", "");
                                        editor.putString("DeliveryAddressSec", "");
                                        editor.putString("DeliveryCity", "");
                                        editor.putString("DeliveryState", "");
                                        editor.putString("DeliveryZip", "");


                                        editor.apply();
                                        Intent intent = new Intent(MenuBtnHeaderPage.this, SelectStoreOrderPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuBtnHeaderPage.this, "Your Cart Expired !!", Toast.LENGTH_SHORT).show();
                                        finish();


                                    } else {
                                        AlertDialog dialog1;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            dialog1 = new AlertDialog.Builder(MenuBtnHeaderPage.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            dialog1 = new AlertDialog.Builder(MenuBtnHeaderPage.this).create();
                                        }
                                        dialog1.setTitle("Error !!");
                                        dialog1.setMessage(codeA);
                                        dialog1.setButton("OK",

                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                });
                                        dialog1.show();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        Toast.makeText(MenuBtnHeaderPage.this, "Server Down", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MenuBtnHeaderPage.this, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        // A nonzero statusCode or a parse error leaves the user on this screen with only the
        // spinner dismissed.
        Response.Listener responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                progressbar.dismiss();
                if (s != null) {
                    try {
                        JSONObject json = new JSONObject(s);
                        // The same token rule as in getCart applies: only a value longer than four
                        // characters that differs from the stored one is saved.
                        storetoken = json.getString("at");

                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String token = preferences.getString("Token", "Setit");

                        if (storetoken.length() > 4) {
                            if (!token.equals(storetoken)) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", storetoken);
                                editor.apply();
                            }
                        }

                        JSONObject MainObject = json.getJSONObject("all");
                        int statuscode = MainObject.getInt("statusCode");
                        Log.d("All Data", MainObject.toString());
                        if (statuscode == 0) {
                            JSONObject MainData = MainObject.getJSONObject("data");
                            Log.d("JSON Store Menu", MainData.toString());


                            // "isValid", "cart_total" and "gift_balance" must all be present; if
                            // any is missing, JSONException is thrown before startActivity, so
                            // checkout does not open.
                            boolean isvalid = MainData.getBoolean("isValid");
                            double cart_total = MainData.getDouble("cart_total");

                            double gift_balance = MainData.getDouble("gift_balance");

                            // CheckoutPage is started on top of this activity, which stays on the
                            // back stack and runs onResume again when the user returns.
                            Intent intent = new Intent(MenuBtnHeaderPage.this, CheckoutPage.class);
                            intent.putExtra("Cart_Id", cartid);
                            intent.putExtra("isValid", isvalid);
                            intent.putExtra("cart_total", cart_total);
                            intent.putExtra("gift_balance", gift_balance);
                            startActivity(intent);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }

            }
        };
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = preference.getString("Token", "Null");

        // With cart id 77 the path is "cart/check_cart_payable?cart_id=77"; the id is inserted
        // without URL encoding.
        String getcartItems = "cart/check_cart_payable".concat("?cart_id=".concat(cartid));
        String UrlInsert = "https://api.rewards.example:7293/api/mobile/".concat(getcartItems);
        Log.d("Url", UrlInsert);

        // Uses the same token and URL pattern as getCart, sent through CheckCartPayableRequest.
        CheckCartPayableRequest storesRequest = new CheckCartPayableRequest(token, UrlInsert, (Response.Listener<String>) responseListener, errorListener);


        // Not cached, so each Pay Now tap asks the server again.
        storesRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(storesRequest, "MenuBtnHeaderPage");

    }

    /**
     * Chooses among four paths by two facts, whether "CartId" is non-empty and whether the menu
     * list is the fragment in the frame; super.onBackPressed is never called, so every path either
     * swaps the fragment or starts another activity and finishes.
     */
    @Override
    public void onBackPressed() {
        Log.d("Back Back Back", String.valueOf(back));


        // This framework manager is used only for the back stack count in the log; the fragments
        // themselves live in the support manager.
        FragmentManager fm = getFragmentManager();
        SharedPreferences prefremove = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String cartid = prefremove.getString("CartId", "");
        Log.d("cart Id imageCart", cartid);
        // A non-empty cart id means there is an active cart, so leaving the menu list first asks
        // whether to clear it.
        if (cartid.length() != 0) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.menuheader_framelayout);
            if (f instanceof FragMenuBtnHeaders) {
                AlertDialog dialog;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialog = new AlertDialog.Builder(MenuBtnHeaderPage.this, R.style.AppCompatAlertDialogStyle).create();
                } else {
                    dialog = new AlertDialog.Builder(MenuBtnHeaderPage.this).create();
                }
                dialog.setTitle("Confirm !!");
                dialog.setMessage(" Do you want to clear Cart ?");
                // Clears the cart exactly like Start Over's Yes button, then navigates directly
                // instead of calling back into onBackPressed.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        clearWepay();
                        SharedPreferences prefe = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor edit = prefe.edit();

                        edit.putString("CartId", "");
                        edit.putString("PromoCode", "");
                        edit.putBoolean("tip_applied", false);
                        edit.putString("EvoMid", "");
                        edit.putString("EVOCardToken", "");
                        edit.putBoolean("CartNew", true);

                        edit.putString("PostmanId", "");
                        edit.putBoolean("PostmanIdConfirm", false);
                        edit.putBoolean("EnabledPostMates", false);

                        edit.putString("FullDateToPickUp", "");
                        edit.putString("TimeToSendToPickUp", "");

                        edit.putBoolean("DiscountApplied", false);
                        edit.putString("DiscountAppliedAmt", "");

                        edit.putBoolean("GiftApplied", false);
                        edit.putString("AppliedRewards", "");
                        edit.putString("GiftAppliedAmt", "");
                        edit.putString("ShowTotaltoPayCheckOut", "");
                        edit.putString("DeliveryAddressOne", "");
                        edit.putString("DeliveryAddressSec", "");
                        edit.putString("DeliveryCity", "");
                        edit.putString("DeliveryState", "");
                        edit.putString("DeliveryZip", "");

                        edit.putString("AddressOneTemp", "");
                        edit.putString("AddressSecTemp", "");
                        edit.putString("CityTemp", "");
                        edit.putString("StateTemp", "");
                        edit.putString("ZipTemp", "");
                        edit.putString("CardNumTemp", "");
                        edit.putString("CardMonthTemp", "");
                        edit.putString("CardYearTemp", "");
                        edit.putString("CardCvcTemp", "");
                        edit.putString("CardNameTemp", "");

                        edit.putString("isDataCNStrTemp", "");

                        edit.apply();

                        // Images are removed after the preferences are applied and before
                        // navigation starts.
                        imageDatabase.deleteAll();

                        // AllConstants.ToMain picks the destination; CLEAR_TOP with SINGLE_TOP
                        // reuses an existing instance of that activity in the task and drops the
                        // activities above it.
                        if (AllConstants.ToMain) {
                            Intent intent = new Intent(MenuBtnHeaderPage.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(MenuBtnHeaderPage.this, SelectStoreOrderPage.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
                // Declining keeps the cart and goes to MainActivity whatever AllConstants.ToMain
                // holds.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MenuBtnHeaderPage.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                dialog.show();

            } else {
                // From any other fragment, back with an active cart returns to the menu list
                // without asking, staying in this activity.
                Bundle arg = new Bundle();
                fragMenuBtnHeaders = new FragMenuBtnHeaders();
                arg.putString("MenuheaderList", menu_object_string1);
                arg.putString("MenuHeaderStoreId", menu_object_store_id1);

                fragMenuBtnHeaders.setArguments(arg);
                android.support.v4.app.FragmentManager fms = getSupportFragmentManager();
                FragmentTransaction fts = fms.beginTransaction();
                fts.replace(R.id.menuheader_framelayout, fragMenuBtnHeaders);
                fts.commit();
            }
        } else {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.menuheader_framelayout);
            if (f instanceof FragMenuBtnHeaders) {


                Log.d("fm.getBackStackEntry", String.valueOf(fm.getBackStackEntryCount()));


                // Popping the whole support back stack before leaving; with no entries this does
                // nothing.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // ToMain is reset to false on its way out, so a later visit goes to store
                // selection unless a new intent sets "MoveToMain" again.
                if (AllConstants.ToMain) {
                    AllConstants.ToMain = false;
                    Intent intent = new Intent(MenuBtnHeaderPage.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(MenuBtnHeaderPage.this, SelectStoreOrderPage.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }

            } else {
                // With no cart, back from any other fragment likewise returns to the menu list
                // instead of leaving.
                Bundle arg = new Bundle();
                fragMenuBtnHeaders = new FragMenuBtnHeaders();
                arg.putString("MenuheaderList", menu_object_string1);
                arg.putString("MenuHeaderStoreId", menu_object_store_id1);

                fragMenuBtnHeaders.setArguments(arg);
                android.support.v4.app.FragmentManager fms = getSupportFragmentManager();
                FragmentTransaction fts = fms.beginTransaction();
                fts.replace(R.id.menuheader_framelayout, fragMenuBtnHeaders);
                fts.commit();
            }
        }


    }

    /**
     * Removes the stored card entry tied to the saved client id, customer id and last four digits,
     * unless that entry is marked as checked; with no saved client id it does nothing.
     */
    private void clearWepay() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String cCusId = prefs.getString("CustomerId_CC", "");
        String last4 = prefs.getString("CardNumber_CC", "");
        String wep_cid = prefs.getString("WePayCilentId", "");
        if (!wep_cid.equals("")) {
            // The three keys are built by joining client id, customer id and last four digits with
            // a suffix; client "C1", customer "55" and last four "4242" give "C1554242LastFour",
            // "C1554242CreditCardID" and "C1554242Checked".
            String LastfourStr = wep_cid.concat(cCusId).concat(last4).concat("LastFour");
            String cCCIdStr = wep_cid.concat(cCusId).concat(last4).concat("CreditCardID");
            String isCheckedStr = wep_cid.concat(cCusId).concat(last4).concat("Checked");
            String cCCId = prefs.getString(cCCIdStr, "");
            boolean isChecked = prefs.getBoolean(isCheckedStr, false);
            // A checked entry is kept, so only unchecked card data is cleared when the cart is
            // reset.
            if (!isChecked) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString(LastfourStr, "");
                edit.putString(cCCIdStr, "");
                edit.putBoolean(isCheckedStr, false);
                edit.putString(cCCId, "");

                edit.apply();
            }
        }

    }

    /**
     * Pops the framework fragment back stack down to and including its first entry; an empty stack
     * is left untouched.
     */
    private void clearBackStack() {
        FragmentManager manager = getFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Writes count into the badge layer of a LayerDrawable icon, reusing an existing BagdeDrawable
     * found under R.id.ic_badge or creating one with the given context.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {

        BagdeDrawable badge;

        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        // A layer that is absent or of another type is replaced by a new BagdeDrawable rather than
        // updated.
        if (reuse != null && reuse instanceof BagdeDrawable) {
            badge = (BagdeDrawable) reuse;
        } else {
            badge = new BagdeDrawable(context);
        }

        badge.setCount(count);
        // mutate() gives this icon its own drawable state, so the badge change does not spread to
        // other drawables loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }
}
