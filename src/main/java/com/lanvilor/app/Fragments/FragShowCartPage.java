/*
 * Shows the contents and totals of the cart whose id is stored under CartId in default shared
 * preferences, and lets the user delete a row by swiping it left. onCreateView starts a
 * cart-summary request through Volley, and prepareData turns the returned orders_summary and
 * amount_due into CartItemList rows and the amount labels, then hands the rows to the list
 * adapters. A left swipe on a main row picks a chain of requests from the DiscountApplied and
 * GiftApplied flags: reward-discount removal, gift-payment removal, or both, and every successful
 * chain ends in deleteorder, which removes the row and updates the totals and the NoofOrders
 * counter. cartItemList and parentListItems hold the same rows at matching indexes, and the static
 * subtotalAll keeps a locally computed subtotal that deleteorder lowers. Each success response's
 * "at" value, or an error response's "a_t" header, is saved under Token, and the next request
 * reads that key.
 */
package com.lanvilor.app.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Activity.MenuBtnHeaderPage;
import com.lanvilor.app.Activity.SelectStoreOrderPage;
import com.lanvilor.app.Adapters.CartItemAdapter;
import com.lanvilor.app.Adapters.CartItemNewAdapter;
import com.lanvilor.app.Adapters.CartItemRecentAdapter;
import com.lanvilor.app.Constants;
import com.lanvilor.app.Database.ImageDatabase;
import com.lanvilor.app.Database.ImageDatabaseData;
import com.lanvilor.app.List.CartItemList;
import com.lanvilor.app.List.ModiferCart;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.DeleteOrderRequest;
import com.lanvilor.app.Volley.GetCartItems;
import com.lanvilor.app.Volley.JsonObjectRequestVolley;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart page fragment that also serves as the click listener for CartItemAdapter; the three
 * callbacks at the end have empty bodies, so item changes reported through that interface do not
 * alter this page.
 */
public class FragShowCartPage extends Fragment implements CartItemAdapter.onClickItemChanged{


    /**
     * The single list on this page. Its adapter is replaced in setUpRecyclerView, prepareData,
     * getImage and deleteorder, each time with a CartItemRecentAdapter over cartItemList, so an
     * adapter position taken from a swipe is used directly as an index into cartItemList.
     */
    private RecyclerView cartitemrecyclerview;
    /**
     * Labels and amounts in the totals table; the tips, delivery-fee, regular-discount and
     * reward-discount rows are removed from fullAmtTable whenever their amount is zero or missing
     * from amount_due.
     */
    private TextView OrderTotal,subTotal,tax1,locnametxt,locaaddtxt;
    private TextView OrderTotaltxt,subTotaltxt,taxestxt;
    private TextView RegularDisTxt,RegularDisAmt,RewardsDisTxt,RewardsDisAmt,tipsshowTxt,tipsAmtTxt,deliveryFeeshowTxt,deliveryFeeAmtTxt;
    private TableRow regularTableRow, rewardsTableRow,tipstableRow,deliveryFeetableRow;
    /**
     * Parent of the optional amount rows. removeView on a row that is no longer a child does
     * nothing, so prepareData and deleteorder can ask to remove the same row again without harm.
     */
    private TableLayout fullAmtTable;
    private CartItemAdapter cartItemAdapter;
    /**
     * Scratch reference used while building modifiers in prepareData; each modifier gets a new
     * ModiferCart assigned here before it is added to its row's list.
     */
    private ModiferCart modiferCart;
    /**
     * One ImageDatabaseData (menu id, screen, position) per cart row, rebuilt alongside
     * cartItemList each time prepareData runs.
     */
    private List<ImageDatabaseData> imageDatabaseDataList=new ArrayList<>();

    /**
     * Local image store that loadimages queries by screen, position and menu id; the cart-expiry
     * branches of the discount and gift removal calls wipe it with deleteAll.
     */
    ImageDatabase imageDatabase;
    /**
     * Holds the same row objects as cartItemList in the same order, because CartItemNewAdapter is
     * built from both lists; any removal must hit the same index in both, as deleteorder does.
     */
    private List<ParentListItem> parentListItems=new ArrayList<>();

    /**
     * storetoken holds the "at" value of the latest successful response before it is compared with
     * the saved Token.
     */
    private String cart_Id,storetoken;
    private static boolean signedIn;
    private CartItemNewAdapter cartItemNewAdapter;
    private CartItemRecentAdapter cartItemRecentAdapter;

    /**
     * Subtotal computed on the device as the sum of price times quantity for each row plus price
     * times quantity for each modifier. It is static, so every instance of this fragment shares
     * it; prepareData resets it to 0 and deleteorder subtracts the deleted row's share.
     */
    private static double subtotalAll;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Binds the views, applies fonts, reads the cart id, starts the cart download and attaches the
     * list. The download is asynchronous, so the list is attached empty by setUpRecyclerView first
     * and replaced later when the response reaches prepareData.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_show_cart_page, container, false);

        cartitemrecyclerview =(RecyclerView)view.findViewById(R.id.cart_item_recycler_view);
        OrderTotal=(TextView)view.findViewById(R.id.show_total);
        subTotal=(TextView)view.findViewById(R.id.show_sub_total);
        tax1=(TextView)view.findViewById(R.id.show_tax1);

        locnametxt=(TextView)view.findViewById(R.id.cart_loc_name);
        locaaddtxt=(TextView)view.findViewById(R.id.cart_loc_add);
        OrderTotaltxt=(TextView)view.findViewById(R.id.show_total_txt_cart);
        subTotaltxt=(TextView)view.findViewById(R.id.show_sub_total_txt_cart);
        taxestxt=(TextView)view.findViewById(R.id.show_tax1_txt_cart);

        RegularDisTxt=(TextView)view.findViewById(R.id.show_regular_dis_txt_cart);
        RegularDisAmt=(TextView)view.findViewById(R.id.show_regular_dis_amt_cart);
        RewardsDisTxt=(TextView)view.findViewById(R.id.show_rewards_dis_txt_cart);
        RewardsDisAmt=(TextView)view.findViewById(R.id.show_rewards_dis_amt_cart);

        rewardsTableRow=(TableRow)view.findViewById(R.id.show_rewards_dis_cart_layout);
        regularTableRow=(TableRow)view.findViewById(R.id.show_regular_dis_cart_layout);
        fullAmtTable=(TableLayout)view.findViewById(R.id.all_amount_show_layout_cart_page);

        tipstableRow = (TableRow) view.findViewById(R.id.tip_tablerow_cart);
        tipsAmtTxt = (TextView) view.findViewById(R.id.show_tip);
        tipsshowTxt = (TextView) view.findViewById(R.id.show_tip_txt_cart);

        deliveryFeetableRow = (TableRow)view.findViewById(R.id.deliveryfee_tablerow_cart);
        deliveryFeeshowTxt = (TextView)view.findViewById(R.id.show_deliveryfee_txt_cart);
        deliveryFeeAmtTxt = (TextView)view.findViewById(R.id.show_deliveryfee);
        Log.d("FragShowCartPage","OnCreate");

        // Fonts are loaded from app assets; Typeface.createFromAsset throws a runtime exception if
        // the asset file is missing, which would stop the view from being created. The heavy face
        // goes on labels, the medium face on amounts.
        Typeface boldtypeface = Typeface.createFromAsset(getActivity().getAssets(),  "AvenirLTStd-Heavy.otf");
        OrderTotaltxt.setTypeface(boldtypeface);
        subTotaltxt.setTypeface(boldtypeface);
        taxestxt.setTypeface(boldtypeface);
        locnametxt.setTypeface(boldtypeface);

        RegularDisTxt.setTypeface(boldtypeface);
        RewardsDisTxt.setTypeface(boldtypeface);
        deliveryFeeshowTxt.setTypeface(boldtypeface);
        tipsshowTxt.setTypeface(boldtypeface);


        imageDatabase = new ImageDatabase(getActivity());
        Typeface monumentmediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "AvenirLTStd-Medium.otf");
        locaaddtxt.setTypeface(monumentmediumTypeface);
        subTotal.setTypeface(monumentmediumTypeface);
        tax1.setTypeface(monumentmediumTypeface);
        OrderTotal.setTypeface(monumentmediumTypeface);
        RegularDisAmt.setTypeface(monumentmediumTypeface);
        RewardsDisAmt.setTypeface(monumentmediumTypeface);

        Typeface monumentlightTypeface = Typeface.createFromAsset(getActivity().getAssets(),  "AvenirLTStd-Light.otf");
        // locaaddtxt got the medium face a few lines up; this light face replaces it, so the
        // address is drawn in the light face.
        locaaddtxt.setTypeface(monumentlightTypeface);

        // getArguments() must be non-null here or this line throws; the value read is overwritten
        // below by the CartId preference, so only the preference value reaches getcartItems.
        cart_Id = getArguments().getString("Cart_Id");

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback( 0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                Toast.makeText(getActivity(), "on Move", Toast.LENGTH_SHORT).show();
                return false;
            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                Toast.makeText(getActivity(), "on Swiped ", Toast.LENGTH_SHORT).show();
                Log.d("Int of delete", String.valueOf(i));
            }
        };

        // CartId is written elsewhere; the expiry paths in this class set it to "" and the
        // last-row delete sets it to null. The value is concatenated into the cart-summary URL.
        cart_Id = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("CartId",null);
        Log.d("cart_Id CartFragPage",cart_Id);
        // Only enqueues the request and returns; the rows are filled later on the main thread by
        // the response listener.
        getcartItems(cart_Id);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        cartItemAdapter=new CartItemAdapter(cartItemList,this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        cartitemrecyclerview.setLayoutManager(mLayoutManager);
        cartitemrecyclerview.setNestedScrollingEnabled(true);

        cartitemrecyclerview.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());

        // Attaches the CartItemRecentAdapter, the left-swipe helper and the gap-filling
        // decoration; onSwiped later casts getAdapter() to CartItemRecentAdapter, so the list must
        // keep an adapter of that type.
        setUpRecyclerView();
        return view;
    }


    /**
     * Refreshes the store name and address each time the page returns to the foreground; the
     * labels change only when both storenameorder and storeaddorder are stored, otherwise the
     * previous text stays.
     */
    @Override
    public void onResume() {
        super.onResume();
        //Set Store Name and Address In Cart Page
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String CContent = preferences.getString("storenameorder", null);
        String CAddress = preferences.getString("storeaddorder",null);
        if(CContent!=null && CAddress!=null){
            locnametxt.setText(CContent);
            locaaddtxt.setText(CAddress);
        }
    }

    /**
     * Shows a spinner that cannot be cancelled, requests the cart summary for cartId with the
     * saved token, and on statusCode 0 passes the data object to prepareData. Both listeners
     * dismiss the spinner first, since nothing else closes it.
     */
    private void getcartItems(final String cartId){
        Log.d("Downloading it", "Again");
        ProgressDialog progressbar;
        // Before Lollipop (API 21) the dialog uses the default theme; from 21 on it uses
        // AppCompatAlertDialogStyle. Every progress and alert dialog in this class follows the
        // same split.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(getActivity());
        } else {
            progressbar = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        final ProgressDialog finalProgressbar = progressbar;
        // Error handling order: a null error shows "Server Down"; an error without a network
        // response shows the load-failure toast; otherwise a new token in the headers is saved
        // first, then the JSON body's errorCode decides what happens.
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finalProgressbar.dismiss();
                if(error!=null) {
                    if (error.networkResponse!=null) {
                        if (error.networkResponse.headers!=null) {
                            // The server may send a fresh token under the a_t header even on
                            // failure; saving it under Token lets the next request use it.
                            String toChangeRewardToken = error.networkResponse.headers.get("a_t");
                            if (toChangeRewardToken != null) {
                                //Error Getting Token
                                Log.d("ErrorToken:", "token received");
                                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                editor1.putString("Token", toChangeRewardToken);
                                Log.d("ToChangeRewardTab:", "token updated");
                                editor1.apply();
                            }
                        }
                        if (error.networkResponse.data!=null) {
                            try {
                                NetworkResponse response = error.networkResponse;
                                // The body is decoded twice, once with the platform default
                                // charset and once as UTF-8; only the default-charset string is
                                // parsed, the other is just logged.
                                String body = new String(response.data);
                                byte [] Erbytes =error.networkResponse.data;
                                String resp = new String(error.networkResponse.data,"UTF-8");
                                Map<String, String> Errmap = response.headers;
                                try {
                                    Log.d("boddy", resp);
                                    Log.d("Map ", String.valueOf(Errmap));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error",String.valueOf(Erbytes));
                                    // getString throws JSONException when errorMessage or
                                    // errorCode is missing or the body is not a JSON object; that
                                    // lands in the catch below and shows the load-failure toast.
                                    JSONObject jsonObject =  new JSONObject(body);
                                    String errormsg = jsonObject.getString("errorMessage");
                                    Log.d("Error Message",errormsg);
                                    String errorcode = jsonObject.getString("errorCode");
                                    String errormassstring = errorcode + "\n" +errormsg;
                                    // T002 sends the user to LoginPage and finishes the host
                                    // activity.
                                    if(errorcode.equals("T002")){
                                        Intent loginpageIntent = new Intent(getActivity(),LoginPage.class);
                                        startActivity(loginpageIntent);
                                        Toast.makeText(getActivity(),"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                    else if(errorcode.equals("MS040")){
                                        // no action for this error code
                                    }
                                    else if(errorcode.equals("M013.1")){
                                        // M013.1 resets every cart-related preference: ids,
                                        // delivery address, pickup time, tip, discount and gift
                                        // values become empty or false, and CartNew becomes true,
                                        // so the next order starts a new cart.
                                        SharedPreferences.Editor orderofPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                        orderofPref.putString("CartId", "");
                                        orderofPref.putString("PostmanId", "");
                                        orderofPref.putBoolean("PostmanIdConfirm", false);
                                        orderofPref.putBoolean("EnabledPostMates", false);

                                        orderofPref.putString("EvoMid", "");
                                        orderofPref.putString("EVOCardToken", "");
                                        orderofPref.putBoolean("tip_applied", false);
                                        orderofPref.putBoolean("CartNew", true);
                                        orderofPref.putString("FullDateToPickUp", "");
                                        orderofPref.putString("TimeToSendToPickUp", "");
                                        orderofPref.putBoolean("DiscountApplied", false);
                                        orderofPref.putString("DiscountAppliedAmt", "");
                                        orderofPref.putString("AppliedRewards", "");
                                        orderofPref.putBoolean("GiftApplied", false);
                                        orderofPref.putString("GiftAppliedAmt", "");
                                        orderofPref.putString("ShowTotaltoPayCheckOut","");

                                        orderofPref.putString("DeliveryAddressOne", "");
                                        orderofPref.putString("DeliveryAddressSec", "");
                                        orderofPref.putString("DeliveryCity", "");
                                        orderofPref.putString("DeliveryState", "");
                                        orderofPref.putString("DeliveryZip", "");
                                        // apply() writes to disk in the background but updates the
                                        // in-memory preferences at once, so screens started next
                                        // read the cleared values.
                                        orderofPref.apply();

                                        Intent ErrorIntent = new Intent(getActivity(), MenuBtnHeaderPage.class);
                                        // CLEAR_TOP with SINGLE_TOP reuses an existing
                                        // MenuBtnHeaderPage in the back stack and closes the
                                        // activities above it, instead of stacking a new menu
                                        // page.
                                        ErrorIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(ErrorIntent);
                                        Toast.makeText(getActivity(),"Your Cart Expired !!",Toast.LENGTH_SHORT).show();
                                        getActivity().finish();

                                    }
                                    else {
                                        // Any other code is shown as the code, a line break, then
                                        // the message; for errorCode "X1" and errorMessage "Bad"
                                        // the dialog reads X1 over Bad. The OK button only closes
                                        // the dialog.
                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(errormassstring);
                                        alertDialog.setButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                });
                                        alertDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(),"Unable to load the cart, please try again",Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception at) {
                                at.printStackTrace();
                            }
                        }
                    }
                    else Toast.makeText(getActivity(),"Unable to load the cart, please try again",Toast.LENGTH_LONG).show();
                }
                else Toast.makeText(getActivity(),"Server Down",Toast.LENGTH_LONG).show();
            }

        };

        // Expects a JSON string with "at" (token) and "all" holding statusCode and data. A
        // statusCode other than 0 is only logged, so the list stays as it was.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response String", response);
                finalProgressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response);
                        JSONObject overallresponse = new JSONObject(response);
                        storetoken = overallresponse.getString("at");
                        Log.d("AT::::::::::","token received");
                        SharedPreferences gettokenPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        String storetab = gettokenPref.getString("Token","Setit");
                        Log.d("Token StoresTab",storetab);

                        // The saved token is replaced only when the new one is longer than 4
                        // characters and differs from the stored one. If no token is stored the
                        // default "Setit" never matches, so any long enough token is saved; a
                        // short or empty "at" keeps the old token.
                        if(storetoken.length()>4){
                            if(!storetab.equals(storetoken)){
                                //Saving Token
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                editor.putString("Token", storetoken);
                                Log.d("ToChangedStores","token updated");
                                editor.apply();
                            }
                        }
                        // getJSONObject and getInt throw when "all", "statusCode" or "data" is
                        // missing; the catch below only prints, so a malformed reply leaves the
                        // page empty.
                        JSONObject jsonObject = overallresponse.getJSONObject("all");
                        int statusCode = jsonObject.getInt("statusCode");
                        Log.d("All Data", jsonObject.toString());
                        if(statusCode==0){
                            JSONObject miscdat = jsonObject.getJSONObject("data");
                            Log.d("JSON Store Menu", miscdat.toString());
                            // The data object is serialized and passed as text; prepareData parses
                            // it again.
                            prepareData(miscdat.toString());
                        }else {
                            Log.d("Response Value:::::::",response.toString());
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
                else{
                    Log.d("Response is Null::::","Response is Null");
                }
            }
        };

        // "Null" is the text sent when no token has been saved; GetCartItems receives it together
        // with the URL.
        String userDatatok = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("Token","Null");
        Log.d("TokenStoresTab","token loaded");
        // The cart id is appended as the cart_id query parameter of the cart-summary endpoint.
        String url = "https://api.cartservice.example:7293/api/mobile/".concat("cart/cartsummary?cart_id=").concat(cartId);
        Log.d("Url",url);


        GetCartItems menudata = new GetCartItems(userDatatok,url,responseListener, errorListener);
        menudata.setShouldCache(false);
        // DefaultRetryPolicy arguments are initial timeout 0 ms, at most 1 retry, backoff
        // multiplier 1; deleteorder uses the same policy.
        menudata.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        // The request joins the application-wide Volley queue under the tag "FragShowCartPage",
        // which lets queued requests be cancelled by tag.
        MyApplication.getInstance().addToRequestQueue(menudata,"FragShowCartPage");


    }

    /**
     * Cart rows in server order. The position reported by a swipe is used as an index here, so the
     * list order must match the order the adapter shows.
     */
    private List<CartItemList> cartItemList = new ArrayList<>();

    /**
     * Parses the cart data: amount_due decides which optional amount rows remain and what the
     * labels read, orders_summary becomes the rows. The finally block calls loadimages whether
     * parsing succeeded or threw.
     */
    private void prepareData(String jsoncartmenu) {

        try {
            JSONObject cartmainobj = new JSONObject(jsoncartmenu);
            JSONArray ordersSummaryarray  = cartmainobj.getJSONArray("orders_summary");
            JSONObject amountDueobj = cartmainobj.getJSONObject("amount_due");
            // discount is required; if it is missing the JSONException skips everything below, the
            // lists are not cleared, and loadimages in the finally block works on the previous
            // rows.
            double discountAmt = amountDueobj.getDouble("discount");
            // The tips row stays, showing "$ " and the df-formatted amount, only when tip_total is
            // present and not zero; otherwise it is removed from the table.
            if (amountDueobj.has("tip_total")) {
                double tipstotal = amountDueobj.getDouble("tip_total");
                if (tipstotal != 0.0) {
                    tipsAmtTxt.setText("$ ".concat(Constants.df.format(tipstotal)));
                } else fullAmtTable.removeView(tipstableRow);
            } else fullAmtTable.removeView(tipstableRow);

            // Same rule for the delivery fee: shown when delivery_fee is present and not zero,
            // removed otherwise.
            if (amountDueobj.has("delivery_fee")) {
                double deliveryfeeint = amountDueobj.getDouble("delivery_fee");
                if (deliveryfeeint != 0.0) {
                    deliveryFeeAmtTxt.setText("$ ".concat(Constants.df.format(deliveryfeeint)));
                } else fullAmtTable.removeView(deliveryFeetableRow);
            } else fullAmtTable.removeView(deliveryFeetableRow);

            // With a non-zero total discount, regular_discount and reward_discount become
            // required. Example: discount 5, regular_discount 5, reward_discount 0 shows the
            // regular row as "-$ " and the df-formatted 5, and removes the reward row.
            if (discountAmt != 0.0){
                double regularDiscountAmt = amountDueobj.getDouble("regular_discount");
                double rewardDiscountAmt = amountDueobj.getDouble("reward_discount");
                //Calculating Amounts
                if (regularDiscountAmt != 0.0) {
                    Log.d("testing", "1");
                    RegularDisAmt.setVisibility(View.VISIBLE);
                    RegularDisTxt.setVisibility(View.VISIBLE);
                    String RegularDisA = "-$ " + Constants.df.format(regularDiscountAmt);
                    RegularDisAmt.setText(RegularDisA);
                } else {
                    Log.d("testing", "2");
                    fullAmtTable.removeView(regularTableRow);
                }
                if (rewardDiscountAmt != 0.0) {
                    Log.d("testing", "3");

                    RewardsDisAmt.setVisibility(View.VISIBLE);
                    RewardsDisTxt.setVisibility(View.VISIBLE);
                    String RewardDisA = "-$ " + Constants.df.format(rewardDiscountAmt);

                    RewardsDisAmt.setText(RewardDisA);

                } else {
                    Log.d("testing", "4");
                    fullAmtTable.removeView(rewardsTableRow);

                }
            }else {
                // A zero discount removes both discount rows; a row removed here is not added back
                // by prepareData, so it stays hidden until the view is rebuilt.
                Log.d("testing", "5");
                fullAmtTable.removeView(rewardsTableRow);
                fullAmtTable.removeView(regularTableRow);
            }

            Log.d("obj1",ordersSummaryarray.toString());

            // Reset before the loop so a reload does not add its rows after the old ones or count
            // their prices twice.
            subtotalAll = 0;
            cartItemList.clear();
            parentListItems.clear();
            imageDatabaseDataList.clear();
            for(int k=0;k<ordersSummaryarray.length();k++){
                JSONObject orderSummarysecarray =  ordersSummaryarray.getJSONObject(k);
                Log.d("Js"+k+" :",orderSummarysecarray.toString());
                // menu_id defaults to "", screen and position to 0 when absent or JSON null,
                // quantity to 0 when absent; these three numbers are the keys loadimages later
                // uses.
                String menuid = "";
                int screen=0;
                int postion = 0;

                if(orderSummarysecarray.has("menu_id")) menuid = orderSummarysecarray.getString("menu_id");
                if(orderSummarysecarray.has("screen")) {
                    if(!orderSummarysecarray.isNull("screen")) screen = orderSummarysecarray.getInt("screen");
                }
                if(orderSummarysecarray.has("position")){
                    if(!orderSummarysecarray.isNull("position")) postion = orderSummarysecarray.getInt("position");
                }
                int quantity = 0;
                if(orderSummarysecarray.has("quantity")) quantity = orderSummarysecarray.getInt("quantity");
                // description, price, orderSubTotal and item_index_id are required; if any row
                // lacks one, the JSONException ends the loop there and the rows parsed so far stay
                // in the lists.
                String description = orderSummarysecarray.getString("description");
                double price = orderSummarysecarray.getDouble("price");

                double PriceXQuan = orderSummarysecarray.getDouble("orderSubTotal");

                String modifierdetail="";
                String coupcode=null;
                String itemIndexId = orderSummarysecarray.getString("item_index_id");

                //For Each Purchase Quantity Multiply by price
                double orderQuanSubTotal = quantity*price;
                Log.d("SubTotal:::",String.valueOf(subtotalAll));
                Log.d("price:::",String.valueOf(price));
                Log.d("quantity:::",String.valueOf(quantity));
                Log.d("orderQuanSubtotal:::",String.valueOf(orderQuanSubTotal));

                subtotalAll= subtotalAll+orderQuanSubTotal;
                Log.d("SubTotal:::",String.valueOf(subtotalAll));

                String mitemcomment="";
                if(orderSummarysecarray.has("instruction")) {
                    if(!orderSummarysecarray.isNull("instruction")) mitemcomment = orderSummarysecarray.getString("instruction");
                }
                String imgdocumentid = "";
                if(orderSummarysecarray.has("button_img_doc_id"))  imgdocumentid = orderSummarysecarray.getString("button_img_doc_id");
                // Modifiers for this row, built in the same order as their names; the list is
                // passed into the row's constructor.
                List<ModiferCart> modifiers= new ArrayList<ModiferCart>();


                if(orderSummarysecarray.has("modifiers")) {
                    JSONArray ModiferJson = orderSummarysecarray.getJSONArray("modifiers");
                    int ModiferLen = ModiferJson.length();
                    ArrayList<String> modifierName = new ArrayList<String>();
                    ArrayList<Double> modifierPrices= new ArrayList<Double>();
                    ArrayList<Integer> modifierquantities = new ArrayList<Integer>();
                    // Each modifier must have description, price and quantity, or the whole parse
                    // stops with a JSONException.
                    for(int i=0;i<ModiferLen;i++){
                        JSONObject ModiferArray = ModiferJson.getJSONObject(i);
                        String Mname = ModiferArray.getString("description");

                        double Mpriceint = ModiferArray.getDouble("price");
                        int Mquantity = ModiferArray.getInt("quantity");
                        modifierPrices.add(Mpriceint);
                        modifierquantities.add(Mquantity);
                        Log.d("orderSubTotal:::",String.valueOf(ModiferArray.getDouble("price")));
                        Log.d("quantity:::",String.valueOf(ModiferArray.getInt("quantity")));
                        Log.d("orderQuanSubtotal:::",String.valueOf(ModiferArray.getDouble("price")*(ModiferArray.getDouble("quantity"))));

                        subtotalAll= subtotalAll+(ModiferArray.getDouble("price")*(ModiferArray.getDouble("quantity")));
                        Log.d("SubTotal:::",String.valueOf(subtotalAll));

                        modifierName.add(Mname);
                    }
                    // Joins modifier names with ", " and ends with "."; ["Cheese", "Bacon"]
                    // becomes "Cheese, Bacon." and a single "Cheese" becomes "Cheese.". With no
                    // modifiers the text stays "".
                    for (int i=0; i<modifierName.size(); i++) {
                        if(i==modifierName.size()-1){
                            modifierdetail = modifierdetail.concat(modifierName.get(i) + ".");
                        }else
                            modifierdetail = modifierdetail.concat(modifierName.get(i) + ", ");

                        // Built in the same loop as the text so modifiers keep the order of
                        // modifierName, modifierquantities and modifierPrices, which share
                        // indexes.
                        modiferCart =  new ModiferCart(modifierName.get(i),modifierquantities.get(i),modifierPrices.get(i));
                        modifiers.add(modiferCart);
                    }

                }
                // Both branches build the same row and add it to the same three lists, so every
                // order entry yields one row whether or not it has modifiers.
                if(modifierdetail.equals(""))    {
                    //initialize arraylist for menuparent items.
                    CartItemList cartItemList1 =new CartItemList(description,screen,postion,quantity,PriceXQuan,modifierdetail,coupcode,itemIndexId,imgdocumentid,menuid,modifiers,price,mitemcomment);

                    cartItemList.add(cartItemList1);
                    parentListItems.add(cartItemList1);
                    ImageDatabaseData imageDatabaseData = new ImageDatabaseData(menuid, screen,postion);
                    imageDatabaseDataList.add(imageDatabaseData);
                }
                else {
                    CartItemList cartItemList1 =new CartItemList(description,screen,postion,quantity,PriceXQuan,modifierdetail,coupcode,itemIndexId,imgdocumentid,menuid,modifiers,price,mitemcomment);

                    cartItemList.add(cartItemList1);
                    parentListItems.add(cartItemList1);
                    ImageDatabaseData imageDatabaseData = new ImageDatabaseData(menuid, screen,postion);
                    imageDatabaseDataList.add(imageDatabaseData);
                }


            }

            //calculation of the subtotal
            JSONObject amountDue = cartmainobj.getJSONObject("amount_due");
            Double subTotalAmt = amountDue.getDouble("subTotal");
            double discount = amountDue.getDouble("discount");
            Double orderTotal = subTotalAmt + discount;
            Double balancedDue = amountDue.getDouble("balance_due");
            double tax = amountDue.getDouble("tax1and2");
            String storeId = cartmainobj.getString("store_id");
            Double totalOld = amountDue.getDouble("total");
            Double totalOldbefpay = 0.0;
            // total_before_payment, tip_total, delivery_fee and paid_tip are optional and default
            // to 0.0.
            if(amountDue.has("total_before_payment")) totalOldbefpay = amountDue.getDouble("total_before_payment");
            Double tipsTotal = 0.0;
            if(amountDue.has("tip_total")) tipsTotal = amountDue.getDouble("tip_total");
            Double deliveryFee = 0.0;
            if(amountDue.has("delivery_fee")) deliveryFee = amountDue.getDouble("delivery_fee");
            Double paidTip = 0.0;
            if(amountDue.has("paid_tip")) paidTip = amountDue.getDouble("paid_tip");

            Double opsubTotal = orderTotal - tipsTotal;

            // The subtotal label uses the locally summed subtotalAll rather than the server's
            // subTotal; tax shows tax1and2.
            String subTotalshow = "$ ".concat(String.valueOf(Constants.df.format(subtotalAll)));
            String taxshow = "$ ".concat(String.valueOf(Constants.df.format(tax)));
            String tototo = "$ ".concat(Constants.df.format(totalOld.doubleValue()+tipsTotal.doubleValue() + -paidTip));

            //Initialize Adapter
            cartItemNewAdapter = new CartItemNewAdapter(getActivity(), parentListItems,cartItemList);
            int counter = cartItemList.size();
            for(int i=0;i<counter;i++){
                Log.d("K kk k k k",String.valueOf(i));
                if(cartItemList.get(i).getChildItemList().size()>0){
                    Log.d("K kk k k k",String.valueOf(i));
                    cartItemNewAdapter.onParentListItemExpanded(i);
                    cartItemNewAdapter.notifyDataSetChanged();
                }
                Log.d("K kk k k k",String.valueOf(i));
            }

            cartItemNewAdapter.notifyDataSetChanged();

            cartItemRecentAdapter = new CartItemRecentAdapter(cartItemList);
            cartitemrecyclerview.setAdapter(cartItemRecentAdapter);
            subTotal.setText(subTotalshow);
            tax1.setText(taxshow);
            // The order total label shows total_before_payment, which reads as $ 0 formatted by df
            // when the field is absent.
            String orderTotalshow = "$ ".concat(Constants.df.format(totalOldbefpay));
            OrderTotal.setText(orderTotalshow);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        finally {
            // Runs after success and after a JSONException, so the list is always re-attached with
            // whatever rows cartItemList holds.
            loadimages();
        }
    }

    /**
     * For each row, looks up its image id in imageDatabase by screen, position and menu id and
     * stores the result on the row, then calls getImage to rebuild the adapters.
     */
    private void loadimages() {

        //Returning to Database
        int counter = cartItemList.size();
        for(int i=0;i<counter;i++){

            String itemMenuIdofDatabase = cartItemList.get(i).getItemMenuId();
            int mitemScreen = cartItemList.get(i).getMitemScreen();
            int mitemPostion = cartItemList.get(i).getMitemPostion();
            //check if it is there if is there get ImageId
            int getSize = imageDatabase.getNoofImages();
            String STTable = imageDatabase.tableToString();
            Log.d("Screen of Item",String.valueOf(mitemScreen));
            Log.d("Position of Item",String.valueOf(mitemPostion));
            Log.d("Size of DataBase",String.valueOf(getSize));
            Log.d("ST Table::",STTable);
            // The lookup keys come from the row fields set in prepareData, so rows without
            // menu_id, screen or position are looked up with "", 0 and 0.
            String ImageId = imageDatabase.getImageId(mitemScreen,mitemPostion,itemMenuIdofDatabase);
                Log.d("Size of Res",String.valueOf(0));
                Log.d("ImageId",ImageId);
                if(ImageId!=""){
                    cartItemList.get(i).setItemImageId(ImageId);
                } else Log.d("ImageId","null");
        }
        getImage();
    }
    /**
     * Rebuilds both adapters over the current lists, then for every row repeats the notify and
     * expand steps and sets cartItemRecentAdapter on the list. The visible result is the list
     * showing a new CartItemRecentAdapter over cartItemList.
     */
    private void getImage() {
        cartItemNewAdapter = new CartItemNewAdapter(getActivity(), parentListItems,cartItemList);
        cartItemRecentAdapter = new CartItemRecentAdapter(cartItemList);

        int counter = cartItemList.size();
        Log.d("Menu Item k",String.valueOf(counter));
        for(int k=0;k<counter;k++){

            String mitemRestImage = cartItemList.get(k).getItemImageId();
            Log.d("    ",cartItemList.get(k).getMitemDescription());
            Log.d("    ",cartItemList.get(k).getMitemDescription());
            try {
                cartItemNewAdapter.notifyDataSetChanged();
                cartItemRecentAdapter.notifyDataSetChanged();
                int counterloop = cartItemList.size();
                for(int i=0;i<counterloop;i++){
                    Log.d("K kk k k k",String.valueOf(i));
                    if(cartItemList.get(i).getChildItemList().size()>0){
                        Log.d("K kk k k k",String.valueOf(i));
                        cartItemNewAdapter.onParentListItemExpanded(i);
                        cartItemNewAdapter.notifyDataSetChanged();
                    }
                    Log.d("K kk k k k",String.valueOf(i));
                }

                cartItemNewAdapter.notifyDataSetChanged();
                cartitemrecyclerview.setAdapter(cartItemRecentAdapter);

            }catch (Exception as){
                Log.d("ASd","MenuItemAdapter");
            }
        }
    }

    /**
     * Opens a file of the given name from app-private storage and decodes it; returns null when
     * the file cannot be opened or read, and BitmapFactory.decodeStream itself returns null for
     * data it cannot decode.
     */
    public Bitmap getImageBitmap(String name) {
        try {
            FileInputStream fis = getActivity().getApplicationContext().openFileInput(name);
            Log.d("Input Stream", String.valueOf(fis.getFD()));
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }




    /**
     * Runs once from onCreateView before the data arrives. It first attaches a
     * CartItemRecentAdapter over the still-empty cartItemList, then the swipe helper and
     * decoration, which both depend on the list already having its layout manager and item
     * animator.
     */
    private void setUpRecyclerView() {
        //Initialize Data here
        cartItemAdapter=new CartItemAdapter(cartItemList,this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());


        cartitemrecyclerview.setLayoutManager(mLayoutManager);
        cartitemrecyclerview.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());

        cartItemNewAdapter = new CartItemNewAdapter(getActivity(), parentListItems,cartItemList);
        cartItemRecentAdapter = new CartItemRecentAdapter(cartItemList);

        cartitemrecyclerview.setAdapter(cartItemRecentAdapter);
        setUpItemTouchHelper();
        setUpAnimationDecoratorHelper();
    }

    /**
     * Builds the left-swipe-to-delete behaviour: drag directions 0 and swipe direction LEFT, a red
     * background with a white clear icon drawn under the sliding row, and onSwiped starting the
     * delete chain.
     */
    private void setUpItemTouchHelper() {

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            // we want to cache these and not allocate anything repeatedly in the onChildDraw method
            Drawable background;
            Drawable xMark;
            int xMarkMargin;
            boolean initiated;

            // Called lazily from onChildDraw the first time a row is drawn while swiping; the icon
            // is tinted white with SRC_ATOP and its right margin comes from the ic_clear_margin
            // dimension.
            private void init() {
                background = new ColorDrawable(Color.RED);
                xMark = ContextCompat.getDrawable(getActivity(), R.drawable.ic_clear_24dp);
                xMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                xMarkMargin = (int) getActivity().getResources().getDimension(R.dimen.ic_clear_margin);
                initiated = true;
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return super.isItemViewSwipeEnabled();

            }

            // not important, we don't want drag & drop
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                // Because the drag directions passed to SimpleCallback are 0, ItemTouchHelper does
                // not start a drag from user input, so this body is not reached by touches; it
                // returns false in any case.
                int position = viewHolder.getAdapterPosition();
                int pocPosition = ((CartItemNewAdapter) cartitemrecyclerview.getAdapter()).getItemViewType(position);
                Log.d("POCPOCPOC", String.valueOf(pocPosition));
                    if (pocPosition==0){
                        viewHolder.itemView.setOnTouchListener(null);
                    }

                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Modifier child rows of CartItemNewAdapter cannot be swiped; every other holder
                // gets the LEFT direction given to the constructor.
                if (viewHolder instanceof CartItemNewAdapter.MyChildViewHolder) {
                    return 0;
                }
                int swipePosition = viewHolder.getAdapterPosition();
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            // Only view type 0 rows are deleted; other types show a toast. The row's item index id
            // and quantity are passed down the chain, because deleteorder needs the quantity for
            // the NoofOrders counter and the position for the lists.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                int swipedPosition = viewHolder.getAdapterPosition();
                int pocPosition = ((CartItemRecentAdapter) cartitemrecyclerview.getAdapter()).getItemViewType(swipedPosition);
                Log.d("POCPOCPOC", String.valueOf(pocPosition));
                if (pocPosition==0){
                    // swipedPosition indexes cartItemList directly, so the displayed adapter must
                    // show exactly one item per row in cartItemList order.
                    String itemIndexId = cartItemList.get(swipedPosition).getItemIndexId();
                    int number_of_orders = cartItemList.get(swipedPosition).getMitemQuantity();
                    //Delete Order
                    SharedPreferences payment_account = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                    boolean discount_applied = payment_account.getBoolean("DiscountApplied",false);
                    boolean gift_applied = payment_account.getBoolean("GiftApplied",false);
                    String cart_id = payment_account.getString("CartId",null);

                    // The row is shown again until the server confirms the delete.
                    cartitemrecyclerview.getAdapter().notifyItemChanged(swipedPosition);
                    // Chains by flags: neither flag calls deleteorder; gift only calls
                    // deletegiftpayment, then deleteorder; discount only calls
                    // deleterewarddiscount, then deleteorder; both calls deletealldiscountgift,
                    // then deletegiftpayment, then deleteorder. Each step runs only after the
                    // previous one reports statusCode 0.
                    if(!discount_applied && !gift_applied ) {
                        Log.d("Payment", "NoBoth");
                        deleteorder(itemIndexId, swipedPosition, number_of_orders);

                    }else if(!discount_applied && gift_applied ) {
                        Log.d("Payment", "GiftApplied");
                        deletegiftpayment(cart_id, itemIndexId, swipedPosition, number_of_orders);

                    }
                    else if(discount_applied && !gift_applied){
                        Log.d("Payment", "DiscountApplied");
                        deleterewarddiscount(cart_id, itemIndexId, swipedPosition, number_of_orders);
                    }
                    else {
                        Log.d("Payment", "YesBoth");

                        deletealldiscountgift(cart_id, itemIndexId, swipedPosition, number_of_orders);
                    }

                }else {
                    //Modifier Swipe items
                    Toast.makeText(getActivity(),"You can't modify the Add-ons in the cart",Toast.LENGTH_SHORT).show();


                }
            }

            // Draws the red area from the row's right edge leftwards by the swipe distance, then
            // the icon centred vertically. Example: right edge 1080, dX -200, top 0, bottom 120, a
            // 48-pixel square icon and margin 16 give a background from 880 to 1080 and icon
            // bounds 1016, 36, 1064, 84.
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // -1 is RecyclerView.NO_POSITION, given for a holder no longer bound to an adapter
                // item, such as one being removed.
                if (viewHolder.getAdapterPosition() == -1) {
                    // not interested in that
                    return;
                }

                if (!initiated) {
                    init();
                }

                // draw red background
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // draw x mark
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = xMark.getIntrinsicWidth();
                int intrinsicHeight = xMark.getIntrinsicWidth();

                int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
                int xMarkRight = itemView.getRight() - xMarkMargin;
                int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int xMarkBottom = xMarkTop + intrinsicHeight;
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                xMark.draw(c);

                // The base implementation moves the row by dX, so the row slides over the
                // background drawn above instead of hiding it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        // Attaching registers the helper on the list as an item decoration and touch listener;
        // without it no swipe is detected.
        mItemTouchHelper.attachToRecyclerView(cartitemrecyclerview);
    }

    /**
     * While the item animator runs after a change, paints red over the gap that views are moving
     * to close, so the space opened by a removed row does not show the list's plain background.
     */
    private void setUpAnimationDecoratorHelper() {
        cartitemrecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            // we want to cache this and not allocate anything repeatedly in the onDraw method
            Drawable background;
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.RED);
                initiated = true;
            }
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

                if (!initiated) {
                    init();
                }
                // only if animation is in progress
                if (parent.getItemAnimator().isRunning()) {

                    // some items might be animating down and some items might be animating up to close the gap left by the removed item
                    // this is not exclusive, both movement can be happening at the same time

                    // find first child with translationY > 0
                    // and last one with translationY < 0
                    // we're after a rect that is not covered in recycler-view views at this point in time
                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    // this is fixed
                    int left = 0;
                    int right = parent.getWidth();

                    // this we need to find out
                    int top = 0;
                    int bottom = 0;

                    // find relevant translating views
                    int childCount = parent.getLayoutManager().getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        // A negative translationY means the view is drawn above its final slot and
                        // is moving down; a positive one means it is below and moving up.
                        if (child.getTranslationY() < 0) {
                            // view is coming down
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            // view is coming up
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }

                    // Example: the last view moving down has bottom 600 and translationY -100, and
                    // the first view moving up has top 600 and translationY 100; the red rectangle
                    // then spans from 500 to 700 across the full width.
                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        // views are coming down AND going up to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        // views are going down to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        // views are coming up to fill the void
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    // When no view is translating, top and bottom stay 0 and the rectangle is
                    // empty, so nothing shows.
                    background.setBounds(left, top, right, bottom);
                    background.draw(c);

                }
                super.onDraw(c, parent, state);
            }

        });
    }



    /**
     * This deletes one order row by item_index_id. On success it updates the totals, the local
     * lists and the order counter (less the row's quantity), and leaves the cart when it reaches 0.
     */
    private void deleteorder(final String itemIndexId, final int swipedPosition, final int number_of_orders)
    {
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(getActivity());
        } else {
            progressbar = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        final ProgressDialog finalProgressbar = progressbar;
        // Unlike the other request methods, this listener has no cart-expiry branch: T002 goes to
        // login and any other code shows the alert; with no network response it shows "Server
        // Down".
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finalProgressbar.dismiss();
                Log.d("Response String", error.toString());
                if(error!=null && error.networkResponse!=null) {
                    if (error.networkResponse!=null) {
                        if (error.networkResponse.headers!=null) {
                            // A token in the a_t header is saved before the body is read, so even
                            // a failed delete passes a fresh token to the next call.
                            String token = error.networkResponse.headers.get("a_t");
                            if (token != null) {
                                //Error Getting Token
                                Log.d("ErrorToken:", "token received");
                                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                editor1.putString("Token", token);
                                Log.d("ToChangeRewardTab:", "token updated");
                                editor1.apply();
                            }
                        }
                        if (error.networkResponse.data!=null) {
                            try {
                                NetworkResponse response = error.networkResponse;
                                String body = new String(response.data);
                                byte [] Erbytes =error.networkResponse.data;
                                String resp = new String(error.networkResponse.data,"UTF-8");
                                Map<String, String> Errmap = response.headers;
                                try {
                                    Log.d("boddy", resp);
                                    Log.d("Map ", String.valueOf(Errmap));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error",String.valueOf(Erbytes));
                                    JSONObject jsonObject =  new JSONObject(body);
                                    String errormsg = jsonObject.getString("errorMessage");
                                    Log.d("Error Message",errormsg);
                                    String errorcode = jsonObject.getString("errorCode");
                                    String errormassstring = errorcode + "\n" +errormsg;
                                    if(errorcode.equals("T002")){
                                        Intent loginpageIntent = new Intent(getActivity(),LoginPage.class);
                                        startActivity(loginpageIntent);
                                        Toast.makeText(getActivity(),"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                    else {
                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(errormassstring);
                                        alertDialog.setButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                });
                                        alertDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception at) {
                                at.printStackTrace();
                            }
                        }
                    }
                }
                else Toast.makeText(getActivity(),"Server Down",Toast.LENGTH_LONG).show();
            }

        };

        // DeleteOrderRequest delivers the reply already parsed as a JSONObject with "at" and
        // "all".
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("Response String", response.toString());
                finalProgressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        storetoken = response.getString("at");
                        Log.d("AT::::::::::", "token received");
                        SharedPreferences gettokenPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        String storetab = gettokenPref.getString("Token", "Setit");
                        Log.d("Token StoresTab", storetab);
                        if (storetoken.length() > 4) {
                            if (!storetab.equals(storetoken)) {
                                //Saving Token
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                editor.putString("Token", storetoken);
                                Log.d("ToChangedStores", "token updated");
                                editor.apply();
                            }
                        }
                        JSONObject jsonObject = response.getJSONObject("all");
                        int statusCode = jsonObject.getInt("statusCode");
                        Log.d("All Data", jsonObject.toString());
                        if (statusCode == 0) {
                            JSONObject miscdat = jsonObject.getJSONObject("data");
                            Log.d("JSON Store Menu", miscdat.toString());
                            // The delete reply carries the new amounts; subTotal, tax1and2, total,
                            // balance_due and discount are required, and a missing one leaves the
                            // row and counter untouched because the JSONException skips the rest.
                            JSONObject amountDue = miscdat.getJSONObject("amount_due");
                            double subTotalAmt = amountDue.getDouble("subTotal");
                            double tax = amountDue.getDouble("tax1and2");
                            double total = amountDue.getDouble("total");
                            double totalBefPayment = 0;
                            if (amountDue.has("total_before_payment"))
                                totalBefPayment = amountDue.getDouble("total_before_payment");
                            double balanceDue = amountDue.getDouble("balance_due");
                            double discount = amountDue.getDouble("discount");
                            // tip_total is optional here, as in prepareData.
                            double tipsAmtTxt = amountDue.optDouble("tip_total", 0.0);
                            double deliveryFee;

                            //Calculating Delivery Fee
                            if (amountDue.has("delivery_fee")) {
                                deliveryFee = amountDue.getDouble("delivery_fee");
                                if (deliveryFee != 0.0) {
                                    deliveryFeeAmtTxt.setText("$ ".concat(Constants.df.format(deliveryFee)));
                                    if (!deliveryFeetableRow.isShown()) {
                                        int getIndexDeliveryFee = fullAmtTable.getChildCount();
                                        fullAmtTable.addView(deliveryFeetableRow, getIndexDeliveryFee - 1);
                                    }
                                } else {
                                    if (deliveryFeetableRow.isShown()) fullAmtTable.removeView(deliveryFeetableRow);
                                }
                            } else {
                                deliveryFee = 0.0;
                                fullAmtTable.removeView(deliveryFeetableRow);
                            }

                            //Calculate No of orders
                            SharedPreferences Norder = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                            // NoofOrders counts items (the quantities of the rows), so the row's
                            // quantity is taken off. The empty-cart branch below fires on exactly 0.
                            int NoofOrder = Norder.getInt("NoofOrders", 0);
                            int QuanOrders = NoofOrder - number_of_orders;

                            // Example: NoofOrders 5 and a deleted row with quantity 2 store 3; a
                            // later delete of a row with quantity 3 stores 0 and triggers the
                            // return to the menu below.
                            SharedPreferences.Editor editorN = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                            editorN.putInt("NoofOrders", QuanOrders);
                            Log.d("ToChangedStores", "token updated");
                            editorN.apply();
                            Log.d("QuanOrders4", String.valueOf(QuanOrders));


                            //Calculation of the subtotal
                            String subTotalshow = "$ ".concat(String.valueOf(Constants.df.format(subTotalAmt)));
                            String taxshow = "$ ".concat(String.valueOf(Constants.df.format(tax)));
                            String tototo = "$ ".concat(Constants.df.format(total + tipsAmtTxt + deliveryFee));
                            String orderTotalshow = "$ ".concat(Constants.df.format(totalBefPayment));

                            double eachPriceofitem = cartItemList.get(swipedPosition).getMitemtotal() * cartItemList.get(swipedPosition).getMitemQuantity();

                            //Accounting For Modifier of Item

                            int childSize = cartItemList.get(swipedPosition).getChildItemList().size();

                            // Example: a row with getMitemtotal 4.50 and quantity 2 gives 9.00;
                            // one child with getModprice 0.75 and getQuantity 2 adds 1.50, for
                            // 10.50 to take off subtotalAll.
                            if (childSize > 0) {
                                for (int i = 0; i < childSize; i++) {
                                    double modifierPricetototal = cartItemList.get(swipedPosition).getChildItemList().get(i).getModprice() * cartItemList.get(swipedPosition).getChildItemList().get(i).getQuantity();
                                    eachPriceofitem = eachPriceofitem + modifierPricetototal;
                                }
                            }

                            // subtotalAll is kept locally rather than re-read from the server, so
                            // the removed row's amount is subtracted as prepareData added it: unit
                            // price times quantity plus each modifier's price times its quantity.
                            subtotalAll = subtotalAll -eachPriceofitem;
                            //Delete the item

                            parentListItems.remove(swipedPosition);
                            cartItemList.remove(swipedPosition);
                            // A new CartItemNewAdapter is built over the shortened lists; the list
                            // itself shows cartItemRecentAdapter, which is notified here and set
                            // again further down.
                            cartItemNewAdapter = new CartItemNewAdapter(getActivity(), parentListItems, cartItemList);
                            cartItemNewAdapter.notifyDataSetChanged();
                            cartItemRecentAdapter.notifyDataSetChanged();
                            // Discount rows are updated as in prepareData, except a row removed
                            // earlier is not added back here; only its text and visibility change
                            // while it is still in the table.
                            if (discount != 0.0) {
                                double regularDiscountAmt = amountDue.getDouble("regular_discount");
                                double rewardDiscountAmt = amountDue.getDouble("reward_discount");
                                //Calculating Amounts
                                if (regularDiscountAmt != 0.0) {
                                    RegularDisAmt.setVisibility(View.VISIBLE);
                                    RegularDisTxt.setVisibility(View.VISIBLE);
                                    String RegularDisA = "-$ " + Constants.df.format(regularDiscountAmt);
                                    RegularDisAmt.setText(RegularDisA);
                                } else {
                                    fullAmtTable.removeView(regularTableRow);
                                }
                                if (rewardDiscountAmt != 0.0) {

                                    RewardsDisAmt.setVisibility(View.VISIBLE);
                                    RewardsDisTxt.setVisibility(View.VISIBLE);
                                    String RewardDisA = "-$ " + Constants.df.format(rewardDiscountAmt);

                                    RewardsDisAmt.setText(RewardDisA);

                                } else {

                                    fullAmtTable.removeView(rewardsTableRow);

                                }
                            } else {
                                fullAmtTable.removeView(regularTableRow);
                                fullAmtTable.removeView(rewardsTableRow);
                            }

                            // Replaces the server-based subtotal text built above with the locally
                            // adjusted subtotalAll.
                            subTotalshow = "$ ".concat(Constants.df.format(subtotalAll));
                            subTotal.setText(subTotalshow);
                            tax1.setText(taxshow);
                            orderTotalshow = "$ ".concat(Constants.df.format(totalBefPayment));
                            OrderTotal.setText(orderTotalshow);


                            cartitemrecyclerview.setAdapter(cartItemRecentAdapter);

                            // NoofOrders is a counter kept in preferences and lowered by the row's
                            // quantity per successful delete. When it reaches 0, the cart id is cleared and the
                            // user goes back to the menu with the back stack cleared.
                            if (QuanOrders == 0) {
                                SharedPreferences.Editor orderofPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                // The last-row path stores null for CartId while the expiry paths
                                // store "", so readers of this key must handle both.
                                orderofPref.putString("CartId", null);
                                orderofPref.putBoolean("CartNew", true);
                                orderofPref.apply();
                                Intent intent = new Intent(getActivity(), MenuBtnHeaderPage.class);
                                // Returns to an existing menu page, closing the activities above
                                // it, and finishes the host activity so the empty cart is not
                                // reachable with Back.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                getActivity().finish();
                            }


                        } else {
                            // A non-zero statusCode only logs; the row stays on screen because
                            // onSwiped already redrew it with notifyItemChanged.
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

        SharedPreferences payment_account = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String userDatatok = payment_account.getString("Token","Null");
        // The cart id is read from preferences here, not passed in; the gift and discount methods
        // take it as a parameter.
        String cart_id = payment_account.getString("CartId",null);
        Log.d("TokenStoresTab","token loaded");
        String url = "https://api.cartservice.example:7293/api/mobile/".concat("cart/deleteorders");
        Log.d("Url",url);

        Map<String, String> modipriceliat = new HashMap<String, String>();

        modipriceliat.put("item_index_id", itemIndexId);

        // Builds {"cart_id": id, "orders": [{"item_index_id": id}]}; JSONArray wraps each map as a
        // JSON object. If CartId is absent, put with a null value leaves cart_id out of the body.
        JSONObject deletarray = new JSONObject();
        List<Map<String, String>> mylist = new ArrayList<Map<String, String>>();
        mylist.add(modipriceliat);

        try {
            deletarray.put("cart_id",cart_id);
            deletarray.put("orders",new JSONArray(mylist));
        } catch (JSONException i) {
            i.printStackTrace();

        }

        Log.d("CreateCart", deletarray.toString());

        DeleteOrderRequest menudata = new DeleteOrderRequest(url,deletarray,userDatatok ,responseListener, errorListener);
        menudata.setShouldCache(false);
        menudata.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        // The tag differs in case from "FragShowCartPage" used by the other requests, so
        // cancelling by one tag does not reach this request.
        MyApplication.getInstance().addToRequestQueue(menudata,"FragShowCartpage");
    }
    /**
     * Removes the applied gift payment from the cart and, on statusCode 0, clears the local gift
     * flags and calls deleteorder with the same row data. On failure no row is removed: T002 goes
     * to login, MS040 resets the cart and returns to store selection, other codes show an alert.
     */
    private void deletegiftpayment(final String cart_id, final String itemIndexId, final int swipedPosition, final int number_of_orders)
    {
        Log.d("Downloading it", "Again");
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(getActivity());
        } else {
            progressbar = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        final ProgressDialog finalProgressbar = progressbar;
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finalProgressbar.dismiss();
                // "Server Down" is shown for a null error and for one without a network response,
                // such as a timeout or no connection.
                if(error!=null && error.networkResponse!=null) {
                    if (error.networkResponse!=null) {
                        if (error.networkResponse.headers!=null) {
                            String token = error.networkResponse.headers.get("a_t");
                            if (token != null) {
                                //Error Getting Token
                                Log.d("ErrorToken:", "token received");
                                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                editor1.putString("Token", token);
                                Log.d("ToChangeRewardTab:", "token updated");
                                editor1.apply();
                            }
                        }
                        if (error.networkResponse.data!=null) {
                            try {
                                NetworkResponse response = error.networkResponse;
                                String body = new String(response.data);
                                byte [] Erbytes =error.networkResponse.data;
                                String resp = new String(error.networkResponse.data,"UTF-8");
                                Map<String, String> Errmap = response.headers;
                                try {
                                    Log.d("boddy", resp);
                                    Log.d("Map ", String.valueOf(Errmap));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error",String.valueOf(Erbytes));
                                    JSONObject jsonObject =  new JSONObject(body);
                                    String errormsg = jsonObject.getString("errorMessage");
                                    Log.d("Error Message",errormsg);
                                    String errorcode = jsonObject.getString("errorCode");
                                    String errormassstring = errorcode + "\n" +errormsg;
                                    if(errorcode.equals("T002")){
                                        Intent loginpageIntent = new Intent(getActivity(),LoginPage.class);
                                        startActivity(loginpageIntent);
                                        Toast.makeText(getActivity(),"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                    else if(errorcode.equals("MS040")){
                                        SharedPreferences.Editor orderofPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                        orderofPref.putString("CartId", "");
                                        orderofPref.putString("PostmanId", "");
                                        orderofPref.putBoolean("PostmanIdConfirm", false);
                                        orderofPref.putBoolean("EnabledPostMates", false);

                                        orderofPref.putString("EvoMid", "");
                                        orderofPref.putString("EVOCardToken", "");
                                        orderofPref.putBoolean("tip_applied", false);
                                        orderofPref.putBoolean("CartNew", true);
                                        orderofPref.putString("FullDateToPickUp", "");
                                        orderofPref.putString("TimeToSendToPickUp", "");
                                        orderofPref.putBoolean("DiscountApplied", false);
                                        orderofPref.putString("DiscountAppliedAmt", "");
                                        orderofPref.putBoolean("GiftApplied", false);
                                        orderofPref.putString("AppliedRewards", "");
                                        orderofPref.putString("GiftAppliedAmt", "");
                                        orderofPref.putString("ShowTotaltoPayCheckOut","");

                                        orderofPref.putString("DeliveryAddressOne", "");
                                        orderofPref.putString("DeliveryAddressSec", "");
                                        orderofPref.putString("DeliveryCity", "");
                                        orderofPref.putString("DeliveryState", "");
                                        orderofPref.putString("DeliveryZip", "");
                                        orderofPref.apply();

                                        Intent ErrorIntent = new Intent(getActivity(), SelectStoreOrderPage.class);
                                        startActivity(ErrorIntent);
                                        Toast.makeText(getActivity(),"Your Cart Expired !!",Toast.LENGTH_SHORT).show();
                                        imageDatabase.deleteAll();
                                        getActivity().finish();
                                    }
                                    else {
                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(errormassstring);
                                        alertDialog.setButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                });
                                        alertDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception at) {
                                at.printStackTrace();
                            }
                        }
                    }
                }
                else Toast.makeText(getActivity(),"Server Down",Toast.LENGTH_LONG).show();
            }

        };

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                finalProgressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        storetoken = response.getString("at");
                        Log.d("AT::::::::::", "token received");
                        SharedPreferences gettokenPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        String storetab = gettokenPref.getString("Token", "Setit");
                        Log.d("Token StoresTab", storetab);
                        if (storetoken.length() > 4) {
                            if (!storetab.equals(storetoken)) {
                                //Saving Token
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                editor.putString("Token", storetoken);
                                Log.d("ToChangedStores", "token updated");
                                editor.apply();
                            }
                        }
                        JSONObject jsonObject = response.getJSONObject("all");
                        int statusCode = jsonObject.getInt("statusCode");
                        Log.d("All Data", jsonObject.toString());
                        if (statusCode == 0) {
                            JSONObject miscdat = jsonObject.getJSONObject("data");
                            Log.d("JSON Store Menu", miscdat.toString());

                            JSONObject amountDue = miscdat.getJSONObject("amount_due");
                            double balanceDue = amountDue.getDouble("balance_due");
                            String fulltotaltxt = "$ ".concat(Constants.df.format(balanceDue));

                            // The gift flags are cleared before deleteorder starts, so if the row
                            // delete then fails the next swipe of that row goes straight to
                            // deleteorder instead of removing the gift again.
                            SharedPreferences.Editor editoriy = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();

                            editoriy.putBoolean("GiftApplied", false);
                            editoriy.putString("GiftAppliedAmt", "");
                            editoriy.apply();
                            deleteorder(itemIndexId, swipedPosition, number_of_orders);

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

        SharedPreferences payment_account = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String userDatatok = payment_account.getString("Token","Null");
        // Gift amount and card number default to "" when not stored; the amount is sent as a
        // string, as saved.
        String gift_amount = payment_account.getString("GiftAppliedAmt","");
        String gift_card_number = payment_account.getString("CustomerCardNumber","");
        Log.d("TokenStoresTab","token loaded");

        JSONObject post_dict = new JSONObject();


        try {
            post_dict.put("gift_card_number", gift_card_number);
            post_dict.put("amount",gift_amount);
        } catch (JSONException i) {
            i.printStackTrace();

        }

        // The cart id goes in the query; the gift card number and amount go in the JSON body.
        String url = "https://api.cartservice.example:7293/api/mobile/".concat("cart/delete_gift_payment?cart_id=".concat(cart_id));
        Log.d("Url",url);

        // No retry policy is set on this request, so Volley's default applies: 2500 ms timeout, 1
        // retry, backoff multiplier 1.
        JsonObjectRequestVolley deletgiftsend =  new JsonObjectRequestVolley(url, post_dict,userDatatok,responseListener,errorListener);
        deletgiftsend.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(deletgiftsend,"FragShowCartPage");
    }
    /**
     * Asks the server to remove the reward discount from the cart, sending no body; on statusCode
     * 0 it clears DiscountApplied, DiscountAppliedAmt and AppliedRewards and calls deleteorder.
     * The error paths match those of deletegiftpayment.
     */
    private void deleterewarddiscount(final String cart_id, final String itemIndexId, final int swipedPosition, final int number_of_orders)
    {
        Log.d("Downloading it", "Again");
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(getActivity());
        } else {
            progressbar = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        final ProgressDialog finalProgressbar = progressbar;
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finalProgressbar.dismiss();
                if(error!=null && error.networkResponse!=null) {
                    if (error.networkResponse!=null) {
                        if (error.networkResponse.headers!=null) {
                            String token = error.networkResponse.headers.get("a_t");
                            if (token != null) {
                                //Error Getting Token
                                Log.d("ErrorToken:", "token received");
                                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                editor1.putString("Token", token);
                                Log.d("ToChangeRewardTab:", "token updated");
                                editor1.apply();
                            }
                        }
                        if (error.networkResponse.data!=null) {
                            try {
                                NetworkResponse response = error.networkResponse;
                                String body = new String(response.data);
                                byte [] Erbytes =error.networkResponse.data;
                                String resp = new String(error.networkResponse.data,"UTF-8");
                                Map<String, String> Errmap = response.headers;
                                try {
                                    Log.d("boddy", resp);
                                    Log.d("Map ", String.valueOf(Errmap));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error",String.valueOf(Erbytes));
                                    JSONObject jsonObject =  new JSONObject(body);
                                    String errormsg = jsonObject.getString("errorMessage");
                                    Log.d("Error Message",errormsg);
                                    String errorcode = jsonObject.getString("errorCode");
                                    String errormassstring = errorcode + "\n" +errormsg;
                                    if(errorcode.equals("T002")){
                                        Intent loginpageIntent = new Intent(getActivity(),LoginPage.class);
                                        startActivity(loginpageIntent);
                                        Toast.makeText(getActivity(),"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                    else if(errorcode.equals("MS040")){
                                        SharedPreferences.Editor orderofPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                        orderofPref.putString("CartId", "");
                                        orderofPref.putString("PostmanId", "");
                                        orderofPref.putBoolean("PostmanIdConfirm", false);
                                        orderofPref.putBoolean("EnabledPostMates", false);

                                        orderofPref.putString("EvoMid", "");
                                        orderofPref.putString("EVOCardToken", "");
                                        orderofPref.putBoolean("tip_applied", false);
                                        orderofPref.putBoolean("CartNew", true);
                                        orderofPref.putString("FullDateToPickUp", "");
                                        orderofPref.putString("TimeToSendToPickUp", "");
                                        orderofPref.putBoolean("DiscountApplied", false);
                                        orderofPref.putString("DiscountAppliedAmt", "");
                                        orderofPref.putBoolean("GiftApplied", false);
                                        orderofPref.putString("AppliedRewards", "");
                                        orderofPref.putString("GiftAppliedAmt", "");
                                        orderofPref.putString("ShowTotaltoPayCheckOut","");

                                        orderofPref.putString("DeliveryAddressOne", "");
                                        orderofPref.putString("DeliveryAddressSec", "");
                                        orderofPref.putString("DeliveryCity", "");
                                        orderofPref.putString("DeliveryState", "");
                                        orderofPref.putString("DeliveryZip", "");
                                        orderofPref.apply();

                                        Intent ErrorIntent = new Intent(getActivity(), SelectStoreOrderPage.class);
                                        startActivity(ErrorIntent);
                                        Toast.makeText(getActivity(),"Your Cart Expired !!",Toast.LENGTH_SHORT).show();
                                        imageDatabase.deleteAll();
                                        getActivity().finish();
                                    }
                                    else {
                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(errormassstring);
                                        alertDialog.setButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                });
                                        alertDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception at) {
                                at.printStackTrace();
                            }
                        }
                    }
                }
                else Toast.makeText(getActivity(),"Server Down",Toast.LENGTH_LONG).show();
            }

        };

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                finalProgressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        storetoken = response.getString("at");
                        Log.d("AT::::::::::", "token received");
                        SharedPreferences gettokenPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        String storetab = gettokenPref.getString("Token", "Setit");
                        Log.d("Token StoresTab", storetab);
                        if (storetoken.length() > 4) {
                            if (!storetab.equals(storetoken)) {
                                //Saving Token
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                editor.putString("Token", storetoken);
                                Log.d("ToChangedStores", "token updated");
                                editor.apply();
                            }
                        }
                        JSONObject jsonObject = response.getJSONObject("all");
                        int statusCode = jsonObject.getInt("statusCode");
                        Log.d("All Data", jsonObject.toString());
                        if (statusCode == 0) {
                            JSONObject miscdat = jsonObject.getJSONObject("data");
                            Log.d("JSON Store Menu", miscdat.toString());

                            // reward_applied, redeemed_amount and cart_summary.amount_due with
                            // tax1and2 and balance_due are required; a missing one throws, so the
                            // flags stay set and deleteorder is never called.
                            boolean reward_applied = miscdat.getBoolean("reward_applied");
                            double redeem_amount = miscdat.getDouble("redeemed_amount");



                            JSONObject cartdata = miscdat.getJSONObject("cart_summary");
                            JSONObject amountDue = cartdata.getJSONObject("amount_due");
                            Double tax = amountDue.getDouble("tax1and2");
                            Double balanceDue = amountDue.getDouble("balance_due");

                            String RegularDisA = "-$".concat(Constants.df.format(redeem_amount));

                            // The discount flags are cleared before deleteorder, so a later row
                            // delete does not try to remove the discount again.
                            SharedPreferences.Editor editoriy = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();

                            editoriy.putBoolean("DiscountApplied", false);
                            editoriy.putString("DiscountAppliedAmt", "");
                            editoriy.putString("AppliedRewards","");
                            editoriy.apply();
                            deleteorder(itemIndexId, swipedPosition, number_of_orders);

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

        SharedPreferences payment_account = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String userDatatok = payment_account.getString("Token","Null");
        Log.d("TokenStoresTab","token loaded");
        String url = "https://api.cartservice.example:7293/api/mobile/".concat("cart/delete_reward_discount?cart_id=".concat(cart_id));
        Log.d("Url",url);

        JsonObjectRequestVolley deletrewardsend =  new JsonObjectRequestVolley(url, null,userDatatok,responseListener,errorListener);
        deletrewardsend.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(deletrewardsend,"FragShowCartPage");
    }
    /**
     * Same reward-discount removal request as deleterewarddiscount, but success goes on to
     * deletegiftpayment, which then calls deleteorder, giving three requests in sequence, each
     * with its own spinner. A failure at any step stops the chain and the row stays.
     */
    private void deletealldiscountgift(final String cart_id, final String itemIndexId, final int swipedPosition, final int number_of_orders)
    {
        Log.d("Downloading it", "Again");
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(getActivity());
        } else {
            progressbar = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        final ProgressDialog finalProgressbar = progressbar;
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finalProgressbar.dismiss();
                if(error!=null && error.networkResponse!=null) {
                    if (error.networkResponse!=null) {
                        if (error.networkResponse.headers!=null) {
                            String token = error.networkResponse.headers.get("a_t");
                            if (token != null) {
                                //Error Getting Token
                                Log.d("ErrorToken:", "token received");
                                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                editor1.putString("Token", token);
                                Log.d("ToChangeRewardTab:", "token updated");
                                editor1.apply();
                            }
                        }
                        if (error.networkResponse.data!=null) {
                            try {
                                NetworkResponse response = error.networkResponse;
                                String body = new String(response.data);
                                byte [] Erbytes =error.networkResponse.data;
                                String resp = new String(error.networkResponse.data,"UTF-8");
                                Map<String, String> Errmap = response.headers;
                                try {
                                    Log.d("boddy", resp);
                                    Log.d("Map ", String.valueOf(Errmap));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error",String.valueOf(Erbytes));
                                    JSONObject jsonObject =  new JSONObject(body);
                                    String errormsg = jsonObject.getString("errorMessage");
                                    Log.d("Error Message",errormsg);
                                    String errorcode = jsonObject.getString("errorCode");
                                    String errormassstring = errorcode + "\n" +errormsg;
                                    if(errorcode.equals("T002")){
                                        Intent loginpageIntent = new Intent(getActivity(),LoginPage.class);
                                        startActivity(loginpageIntent);
                                        Toast.makeText(getActivity(),"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                    else if(errorcode.equals("MS040")){
                                        SharedPreferences.Editor orderofPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                        orderofPref.putString("CartId", "");
                                        orderofPref.putString("PostmanId", "");
                                        orderofPref.putBoolean("PostmanIdConfirm", false);
                                        orderofPref.putBoolean("EnabledPostMates", false);

                                        orderofPref.putString("EvoMid", "");
                                        orderofPref.putString("EVOCardToken", "");
                                        orderofPref.putBoolean("tip_applied", false);
                                        orderofPref.putBoolean("CartNew", true);
                                        orderofPref.putString("FullDateToPickUp", "");
                                        orderofPref.putString("TimeToSendToPickUp", "");
                                        orderofPref.putBoolean("DiscountApplied", false);
                                        orderofPref.putString("DiscountAppliedAmt", "");
                                        orderofPref.putBoolean("GiftApplied", false);
                                        orderofPref.putString("AppliedRewards", "");
                                        orderofPref.putString("GiftAppliedAmt", "");
                                        orderofPref.putString("ShowTotaltoPayCheckOut","");

                                        orderofPref.putString("DeliveryAddressOne", "");
                                        orderofPref.putString("DeliveryAddressSec", "");
                                        orderofPref.putString("DeliveryCity", "");
                                        orderofPref.putString("DeliveryState", "");
                                        orderofPref.putString("DeliveryZip", "");
                                        orderofPref.apply();

                                        Intent ErrorIntent = new Intent(getActivity(), SelectStoreOrderPage.class);
                                        startActivity(ErrorIntent);
                                        Toast.makeText(getActivity(),"Your Cart Expired !!",Toast.LENGTH_SHORT).show();
                                        imageDatabase.deleteAll();
                                        getActivity().finish();

                                    }
                                    else {
                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(errormassstring);
                                        alertDialog.setButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                });
                                        alertDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception at) {
                                at.printStackTrace();
                            }
                        }
                    }
                }
                else Toast.makeText(getActivity(),"Server Down",Toast.LENGTH_LONG).show();
            }

        };

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                finalProgressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        storetoken = response.getString("at");
                        Log.d("AT::::::::::", "token received");
                        SharedPreferences gettokenPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        String storetab = gettokenPref.getString("Token", "Setit");
                        Log.d("Token StoresTab", storetab);
                        if (storetoken.length() > 4) {
                            if (!storetab.equals(storetoken)) {
                                //Saving Token
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                editor.putString("Token", storetoken);
                                Log.d("ToChangedStores", "token updated");
                                editor.apply();
                            }
                        }
                        JSONObject jsonObject = response.getJSONObject("all");
                        int statusCode = jsonObject.getInt("statusCode");
                        Log.d("All Data", jsonObject.toString());
                        if (statusCode == 0) {
                            JSONObject miscdat = jsonObject.getJSONObject("data");
                            Log.d("JSON Store Menu", miscdat.toString());

                            boolean reward_applied = miscdat.getBoolean("reward_applied");
                            double redeem_amount = miscdat.getDouble("redeemed_amount");



                            JSONObject cartdata = miscdat.getJSONObject("cart_summary");
                            JSONObject amountDue = cartdata.getJSONObject("amount_due");
                            Double tax = amountDue.getDouble("tax1and2");
                            Double balanceDue = amountDue.getDouble("balance_due");

                            String RegularDisA = "-$".concat(Constants.df.format(redeem_amount));

                            SharedPreferences.Editor editoriy = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();

                            editoriy.putBoolean("DiscountApplied", false);
                            editoriy.putString("DiscountAppliedAmt", "");
                            editoriy.putString("AppliedRewards","");
                            editoriy.apply();
                            // The same cart id, row id, position and quantity pass along
                            // unchanged, so deleteorder at the end of the chain removes the row
                            // that was swiped.
                            deletegiftpayment( cart_id, itemIndexId, swipedPosition, number_of_orders);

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

        SharedPreferences payment_account = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String userDatatok = payment_account.getString("Token","Null");
        Log.d("TokenStoresTab","token loaded");
        String url = "https://api.cartservice.example:7293/api/mobile/".concat("cart/delete_reward_discount?cart_id=".concat(cart_id));
        Log.d("Url",url);

        JsonObjectRequestVolley deletrewardsend =  new JsonObjectRequestVolley(url, null,userDatatok,responseListener,errorListener);
        deletrewardsend.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(deletrewardsend,"FragShowCartPage");
    }

    /**
     * Empty: the adapter's change callback does nothing on this page, so edits reported through it
     * change neither the rows nor the totals.
     */
    @Override
    public void onClickChange(String RestName, String restId, int position, int quantity, List<String> modifiers, String options, String comment, boolean changed) {

    }

    /**
     * Empty overload for rows without modifiers; it has no effect here.
     */
    @Override
    public void onClickChangeNoModifier(String RestName, int position, int quantity, String options) {

    }

    /**
     * Empty overload taking only an id; it has no effect here.
     */
    @Override
    public void onClickChangeNoModifier(String restId) {

    }

}
