/*
 * Shows a past order, read as JSON from the default shared preferences under
 * "re_order_items_toshow", as an expandable cart list with a subtotal recomputed on the device and
 * the store's name and address, and starts a re-order once the user confirms. onCreate parses the
 * order into jsonObject, and setThePage fills parentListItems and the text views. onResume wires
 * the confirm button, which sends the order's store_id to getHolidayDetails. Its success handler
 * collects the store's holidays, matches them against the days from today to the coming Sunday
 * through getNoofDaysForWeek and checkHoliday, records in preferences whether today is a holiday,
 * and calls reorderMethod to open SelectStoreOrderPage. The three Volley requests built here, for
 * holidays, temporary closure and the last transaction, share one pattern: a non-cancelable
 * progress dialog, a "Token" preference refreshed from the response's "at" field or the error
 * header "a_t", and error code T002 sending the user to LoginPage.
 */
package com.lanvilor.app.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.lanvilor.app.Adapters.ExpandableCartAdapter;
import com.lanvilor.app.Adapters.OrderItemAdapter;
import com.lanvilor.app.Classes.HolidayClass;
import com.lanvilor.app.List.DescriptionCart;
import com.lanvilor.app.List.HolidayListClass;
import com.lanvilor.app.List.HolidayShortClass;
import com.lanvilor.app.List.ModiferCart;
import com.lanvilor.app.List.OrderdItemList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetLastTransRequest;
import com.lanvilor.app.Volley.HolidayRequest;
import com.lanvilor.app.Volley.TempCloseStoreRequest;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the parsed order, the list rows and the holiday lists in instance fields, so the request
 * callbacks that run after onCreate read and extend the same objects that onCreate and setThePage
 * set up.
 */
public class ReorderConfirmPage extends AppCompatActivity {
    private TextView storeNameRCP,storeAdressRCP,subTotaltxtRCP,subTotalRCP,taxestxtRCP,taxesRCP,orderTotalRCP,orderTotaltxtRCP;
    private RecyclerView orderhistoryrecyclerview;
    /**
     * Flat rows, one per ordered item, appended by setThePage and getOrderHistory. Nothing clears
     * this list, so each call adds its rows after the earlier ones.
     */
    private List<OrderdItemList> orderdItemListList=new ArrayList<>();
    /**
     * The past order as stored in preferences. It starts as an empty object and is replaced in
     * onCreate only when parsing succeeds. The click handler reads "store_id" from it and
     * reorderMethod reads "_id" and "store_id", so an order that did not parse makes those reads
     * throw JSONException, which is caught, and the button then does nothing.
     */
    private JSONObject jsonObject=new JSONObject();
    /**
     * Running subtotal built by setThePage from item and modifier prices times quantities. It is
     * reset to 0.0 before each sum, and because it is static it is shared by every instance of
     * this activity in the process.
     */
    private static double subtotalall;
    private Button reorderConfirmBtn;
    private  OrderItemAdapter orderItemAdapter ;
    private List<DescriptionCart> descriptionCartList=new ArrayList<>();
    /**
     * Parent rows for ExpandableCartAdapter. These are the same DescriptionCart objects that go
     * into descriptionCartList, so both lists always grow together and in the same order.
     */
    private List<ParentListItem> parentListItems=new ArrayList<>();
    private ExpandableCartAdapter expandableCartAdapter;
    /**
     * Last "at" value taken from any of the three success responses. It is static, so it outlives
     * the activity, and it is compared with the stored "Token" before it is written back.
     */
    private static String storetoken;
    /**
     * Reassigned for every modifier that is parsed, so after a parse it holds only the last
     * ModiferCart built; each one is also added to that item's own modifier list.
     */
    private ModiferCart modiferCart;
    private HolidayListClass holidayListClass;
    /**
     * Every holiday received for the store, in response order. Each holiday response appends to
     * this list and nothing clears it, so a second tap on the confirm button adds the same
     * holidays again and checkHoliday then sees each of them twice.
     */
    private List<HolidayClass> holidayClasses=new ArrayList<>();
    private HolidayShortClass holidayShortClass;
    /**
     * Holidays that fall on one of the days from today to the coming Sunday, filled by
     * checkHoliday and handed to holidayShortClass. Like holidayClasses, it only grows.
     */
    private List<HolidayClass> holidayShortList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups below depend on this layout having been set first; without it
        // findViewById returns null and the later setTypeface calls would fail.
        setContentView(R.layout.activity_reorder_confirm_page);

        orderhistoryrecyclerview=(RecyclerView) findViewById(R.id.re_order_confirm_cart_recycler_view);
        subTotaltxtRCP=(TextView) findViewById(R.id.subtotal_rocp_txt);
        subTotalRCP=(TextView) findViewById(R.id.subtotal_rocp);
        storeNameRCP=(TextView) findViewById(R.id.store_name_rocp);
       storeAdressRCP=(TextView) findViewById(R.id.store_address_rocp);
       reorderConfirmBtn=(Button) findViewById(R.id.re_order_confirm_btn);

       // Two font files are loaded from the app's assets: the heavier one for the store name, the
       // subtotal label and the button, and the lighter one for the subtotal value and the
       // address.
       Typeface tf= Typeface.createFromAsset(getAssets(),"AvenirLTStd-Heavy.otf");
       storeNameRCP.setTypeface(tf);
       subTotaltxtRCP.setTypeface(tf);
       reorderConfirmBtn.setTypeface(tf);

        Typeface tf1= Typeface.createFromAsset(getAssets(),"AvenirLTStd-Light.otf");
        subTotalRCP.setTypeface(tf1);
        storeAdressRCP.setTypeface(tf1);

      String Pkgname=getPackageName();
        // Only these two package names switch the confirm button text to black; every other build
        // keeps the text color set in the layout.
        if (Pkgname.equals("com.lanvilor.app.enticeeats") || Pkgname.equals("com.lanvilor.app.ritzfoods")){
            reorderConfirmBtn.setTextColor(getResources().getColor(R.color.colorBlack));
        }

        // The adapter is built over orderdItemListList, but the recycler view is given
        // ExpandableCartAdapter instances further down, so the list on screen comes from
        // parentListItems.
        orderItemAdapter =new OrderItemAdapter(orderdItemListList);

        // The adapter wraps the same parentListItems reference that setThePage fills, so rows
        // added later reach it through notifyDataSetChanged.
        expandableCartAdapter=new ExpandableCartAdapter(ReorderConfirmPage.this,parentListItems);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(ReorderConfirmPage.this);
        // The layout manager is set here, before setThePage attaches an adapter, because a
        // RecyclerView needs a layout manager to lay out any rows.
        orderhistoryrecyclerview.setLayoutManager(linearLayoutManager);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The past order is read as a JSON string, and the value is null when the key was never
        // written.
        String OrderObject = sharedPreferences.getString("re_order_items_toshow", null);
        Log.d("JSOnObject", OrderObject);

        try {
            // A JSONException here is caught below, which skips setThePage entirely: the list
            // stays empty, the text views keep their layout text, and jsonObject stays the empty
            // default.
            jsonObject = new JSONObject(OrderObject);
            // setThePage runs synchronously inside onCreate, so the rows and the store details are
            // in place before the first onResume wires the button.
            setThePage(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both holiday holders are created after setThePage, but before the user can tap confirm.
        // They are used only by the holiday response handler and by checkHoliday, which that
        // handler calls.
        holidayListClass=new HolidayListClass();
        holidayShortClass=new HolidayShortClass();

    }

    /**
     * Turns the stored order JSON into list rows and screen text. It walks the "order" array,
     * skips tip lines, adds each item's and modifier's price times quantity to subtotalall, and
     * builds one OrderdItemList and one DescriptionCart per item. It then reads the header fields,
     * shows the store name, the address and the recomputed subtotal, and attaches a new expandable
     * adapter. If "order" is missing, none of this runs except the adapter at the end, which then
     * shows an empty list.
     */
    private void setThePage(JSONObject jsonObject) {

        if (jsonObject.has("order")) {
            JSONArray jsonArray = null;
            try {
                jsonArray = jsonObject.getJSONArray("order");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int jArayLength = jsonArray.length();
            // The sum starts over on each call, so the subtotal shown reflects only the items of
            // the order currently being parsed.
            subtotalall = 0.0;
            // Each item is parsed inside its own try, so one entry with a missing key is skipped
            // while the others are still shown and summed. The price and quantity are added to
            // subtotalall before the modifiers are read, so an item that fails later still counts
            // toward the subtotal.
            for (int i = 0; i < jArayLength; i++) {
                try {
                    JSONObject jOrder = jsonArray.getJSONObject(i);
                    String description = jOrder.getString("description");
                    String instruction = "";
                    // A line described exactly as "Tip Received" produces no row and adds nothing
                    // to the subtotal; every other description is treated as a menu item.
                    if (description.equals("Tip Received")) {

                    } else {
                        // The instruction is optional. An absent key gives an empty string, which
                        // DescriptionCart receives as the item's note.
                        if (jOrder.has("instruction")) {
                            instruction = jOrder.getString("instruction");
                        } else {
                            instruction = "";
                        }

                        double price = jOrder.getDouble("price");
                        int quatity = jOrder.getInt("quantity");
                        // Example: an item priced 4.50 with quantity 2 adds 9.00. The base price
                        // is multiplied by the item's own quantity only and not by the modifiers'
                        // quantities.
                        subtotalall = subtotalall + (price * quatity);

                        List<String> modifierdescription = new ArrayList<>();
                        List<Double> modifiersprice = new ArrayList<>();
                        List<Integer> modifiersquatity = new ArrayList<>();
                        List<ModiferCart> modifierCartList = new ArrayList<>();

                        // Items without "modifiers" keep four empty lists, so their rows have no
                        // children in the expandable list.
                        if (jOrder.has("modifiers")) {
                            JSONArray jModifiers = null;
                            try {
                                jModifiers = jOrder.getJSONArray("modifiers");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            int length = jModifiers.length();

                            List<String> modDescription = new ArrayList<>();
                            List<Double> modPrice = new ArrayList<>();
                            List<Integer> modQuantity = new ArrayList<>();

                            for (int j = 0; j < length; j++) {
                                try {
                                    JSONObject jModifierObject = jModifiers.getJSONObject(j);
                                    modDescription.add(jModifierObject.getString("description"));
                                    modPrice.add(jModifierObject.getDouble("price"));
                                    // Each modifier contributes its own price times its own
                                    // quantity. Example: a modifier of 0.75 with quantity 2 adds
                                    // 1.50, which on top of the 9.00 above makes 10.50 for that
                                    // line.
                                    subtotalall = subtotalall + (jModifierObject.getDouble("price") * jModifierObject.getInt("quantity"));
                                    modQuantity.add(jModifierObject.getInt("quantity"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            int finalArrayLength = modDescription.size();
                            // Both branches of the last-index test append the same three values,
                            // so the parallel lists simply copy the modifiers in JSON order. Each
                            // step also builds a ModiferCart with the same description, quantity
                            // and price.
                            for (int k = 0; k < finalArrayLength; k++) {
                                if (k == (finalArrayLength - 1)) {
                                    modifierdescription.add(modDescription.get(k));
                                    modifiersquatity.add(modQuantity.get(k));
                                    modifiersprice.add(modPrice.get(k));

                                } else {
                                    modifierdescription.add(modDescription.get(k));
                                    modifiersquatity.add(modQuantity.get(k));
                                    modifiersprice.add(modPrice.get(k));

                                }

                                modiferCart = new ModiferCart(modDescription.get(k), modQuantity.get(k), modPrice.get(k));
                                modifierCartList.add(modiferCart);
                            }

                        }

                        // Both branches build an identical row, so every non-tip item gets exactly
                        // one OrderdItemList, whether or not it has modifiers.
                        if (modifierdescription.equals("")) {
                            OrderdItemList orderdItemList = new OrderdItemList(description,
                                    quatity,
                                    price,
                                    modifierdescription,
                                    modifiersquatity,
                                    modifiersprice
                            );
                            orderdItemListList.add(orderdItemList);

                        } else {
                            OrderdItemList orderdItemList = new OrderdItemList(description,
                                    quatity,
                                    price,
                                    modifierdescription,
                                    modifiersquatity,
                                    modifiersprice
                            );
                            orderdItemListList.add(orderdItemList);
                        }

                        // The DescriptionCart is the expandable parent row. It carries the item's
                        // quantity, price and instruction, and its ModiferCart list supplies the
                        // child rows that the adapter shows when the row is expanded.
                        DescriptionCart descriptionCart = new DescriptionCart(description, quatity, price, modifierCartList, instruction);
                        descriptionCartList.add(descriptionCart);

                        parentListItems.add(descriptionCart);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The pattern "#0.00" keeps at least one integer digit and exactly two decimals, so
            // 3.5 prints as "3.50" and 0.456 as "0.46".
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");

            // Store name and address default to empty strings, which the text views receive if the
            // reads below stop early.
            String storename = "" ;
            String storeaddress = "" ;
            double accumulate_reward_amount,subtotal,subtotal_before_discount,total;
            double gift_balance = 0;
            double reward_balance = 0;
            double tax = 0;
            String pickup_time="";
            String online_transaction_number,order_taken_time;
            double discount_rate,reward_discount,tip;
            // All the header reads share one try, so the first missing key skips every read after
            // it. A missing "tax", for example, leaves the store name and address empty, while the
            // subtotal line still shows the locally computed sum.
            try {
                // Pickup orders carry "pickup_time" at the top level. Otherwise the time comes
                // from "delivery_time" inside "delivery_info", and an order with neither throws
                // and skips the remaining reads.
                if (jsonObject.has("pickup_time")){
                    pickup_time=jsonObject.getString("pickup_time");
                }else {
                    JSONObject jDeliveryInfo=jsonObject.getJSONObject("delivery_info");
                    pickup_time=jDeliveryInfo.getString("delivery_time");
                }
                subtotal=jsonObject.getDouble("subTotal");
                subtotal_before_discount=jsonObject.getDouble("subTotal_before_discount");
                total=jsonObject.getDouble("total");
                tax=jsonObject.getDouble("tax");
                // "tip" is optional and read only when present; every other key in this block is
                // required.
                if (jsonObject.has("tip")) {
                    tip = jsonObject.getDouble("tip");
                }
                online_transaction_number=jsonObject.getString("online_transaction_number");
                order_taken_time=jsonObject.getString("order_taken_time");

                accumulate_reward_amount=jsonObject.getDouble("accumulate_reward_amount");
                discount_rate=jsonObject.getDouble("discount");
                reward_discount=jsonObject.getDouble("reward_discount");
                // The value is read and discarded, so this call only checks that the key exists;
                // if it is missing, the reads of the balances, the store name and the address are
                // skipped.
                jsonObject.getDouble("regular_discount");
                gift_balance=jsonObject.getDouble("gift_balance");
                reward_balance=jsonObject.getDouble("reward_balance");
                storename=jsonObject.getString("store_name");
                storeaddress=jsonObject.getString("store_address");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            storeNameRCP.setText(storename);
            storeAdressRCP.setText(storeaddress);

            // The subtotal shown is subtotalall, summed on the device from the items and
            // modifiers, and not the "subTotal" sent in the order. With the example above the view
            // shows "$ 10.50".
            String formated_str="$ "+new DecimalFormat("#0.00").format(subtotalall);


            subTotalRCP.setText(formated_str);

            // A gift balance of -1 is treated as zero before it is added to the reward balance.
            if (gift_balance==-1) {
                gift_balance = 0.00;
            }

            // The combined balance uses the same "$ " prefix and two-decimal format as the
            // subtotal.
            double totamt=(gift_balance+reward_balance);
            String tot_amt="$ "+new DecimalFormat("#0.00").format(totamt);

            // pickup_time is sliced by position and must be at least 16 characters long, with the
            // date in characters 0 to 9, a separator at 10 and "HH:mm" at 11 to 15. A shorter
            // value throws StringIndexOutOfBoundsException, which nothing here catches. datepart
            // keeps characters 8 to 10, which includes the separator.
            String dateday=pickup_time.substring(0,11);
            String timehour=pickup_time.substring(11,16);
            String datepart=dateday.substring(8);
            String monnumber=dateday.substring(5,7);
            // The 24-hour text is parsed and then formatted on a 12-hour clock, so "14:05" becomes
            // "02:05 PM". If parsing fails, coffeeTime stays null.
            SimpleDateFormat parser = new SimpleDateFormat("HH:mm");
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
            Date coffeeTime = null;
            try {
                coffeeTime = parser.parse(timehour);
                String coffee = formatter.format(coffeeTime);
                Log.d("Day and mon",datepart+"  "+monnumber);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            System.out.println(coffeeTime);
            System.out.println(formatter.format(coffeeTime));

            JSONArray payments = null;
            try {
                // payments is optional here: a missing array is logged and the null check below
                // turns it into zero entries.
                payments = jsonObject.getJSONArray("payments");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int paymentlength = payments == null ? 0 : payments.length();
            List<Double> Amount = new ArrayList<>();
            List<String> Type = new ArrayList<>();
            // Amount and Type are filled in step as parallel lists, one amount and one type per
            // payment entry. A payment missing either key is skipped as a whole, because its
            // amount is read before anything is added.
            for (int n = 0; n < paymentlength; n++) {
                try {
                    JSONObject jPayments = payments.getJSONObject(n);
                    double amount = jPayments.getDouble("amount");
                    String type = jPayments.getString("type");
                    Amount.add(amount);
                    Type.add(type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
        // The old adapter is notified and then replaced with a new ExpandableCartAdapter over the
        // same list, so the recycler view builds its rows from parentListItems as it stands now.
        expandableCartAdapter.notifyDataSetChanged();
        orderhistoryrecyclerview.setAdapter(new ExpandableCartAdapter(ReorderConfirmPage.this,parentListItems));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on every resume. setOnClickListener replaces the earlier one,
        // so only a single handler is ever active on the button.
        reorderConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String st_id= null;
                try {
                    // A tap goes straight to the holiday lookup for the order's store. If the
                    // order has no "store_id", the JSONException is caught and the tap does
                    // nothing.
                    st_id = jsonObject.getString("store_id");
                    getHolidayDetails(st_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Asks the server whether the store is temporarily closed. A "REGULAR" status, and any status
     * other than "CLOSED", continues to getHolidayDetails. "CLOSED" shows a dialog with the
     * reopening time when one is given. Unlike the other two requests, this one is built without
     * the stored token.
     */
    private void checkTempCloseStore(final String st_id) {
        Log.d("Downloading it","Again");
        Log.d("Downloading it",st_id);
        final ProgressDialog progressbar;
       // From API 21 up the progress dialog uses the app's AppCompat dialog style; older versions
       // get the platform default.
       if(Build.VERSION.SDK_INT<21){
           progressbar=new ProgressDialog(ReorderConfirmPage.this);
       }else {
           progressbar=new ProgressDialog(ReorderConfirmPage.this,R.style.AppCompatAlertDialogStyle);
       }

        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        // The dialog cannot be cancelled by the user, so only the listeners below dismiss it.
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        // Every failure dismisses the dialog first. With an HTTP response, a fresh token in header
        // "a_t" is saved as "Token", and the body is read as JSON holding "errorCode" and
        // "errorMessage". Without a response, for example on a timeout or with no connection, the
        // user sees a "Server Down" toast.
        Response.ErrorListener eror = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();


                if (error!=null && error.networkResponse!=null) {
                    if (error.networkResponse!= null) {
                        if (error.networkResponse.headers != null) {
                            // The error response can still carry a renewed token, and storing it
                            // here lets the next request use it even though this one failed.
                            String errorToken = error.networkResponse.headers.get("a_t");
                            if (errorToken != null) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", errorToken);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data!= null) {

                            try {
                                String body, ToastError;

                                body = new String(error.networkResponse.data);
                                byte[] allData = error.networkResponse.data;
                                // The body is decoded twice, once with the platform charset and
                                // once as UTF-8, and logged. Only the first copy is parsed below.
                                String boddy = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> ErrorMap = error.networkResponse.headers;
                                try {
                                    Log.d("boddy", boddy);
                                    Log.d("Map ", String.valueOf(ErrorMap));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(allData));
                                    // A body that is not JSON, or that lacks either error key,
                                    // throws JSONException, which is caught: the dialog is already
                                    // gone and nothing more is shown.
                                    JSONObject data = new JSONObject(body);
                                    String Error_status = data.getString("errorMessage");
                                    Log.d("Error Message", Error_status);
                                    String Error_Code = data.getString("errorCode");
                                    String ErrorMessage = Error_Code + "\n" + Error_status;
                                    // T002 opens LoginPage, shows a toast and finishes this
                                    // activity, so pressing Back from the login screen does not
                                    // return here.
                                    if (Error_Code.equals("T002")) {
                                        ToastError = "Your Session Expired,Please LogIn";
                                        Intent loginIntnet = new Intent(ReorderConfirmPage.this, LoginPage.class);
                                        startActivity(loginIntnet);
                                        Toast.makeText(ReorderConfirmPage.this, ToastError, Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        // Every other error code is shown as the code and the
                                        // message on two lines, in an alert whose OK button only
                                        // closes it.
                                        AlertDialog alertDialog;
                                        if(Build.VERSION.SDK_INT>=21){
                                            alertDialog=new AlertDialog.Builder(ReorderConfirmPage.this,R.style.AppCompatAlertDialogStyle).create();
                                        }else {
                                            alertDialog=new AlertDialog.Builder(ReorderConfirmPage.this).create();
                                        }

                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(ErrorMessage);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alertDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                    }
                }else {
                    Toast.makeText(ReorderConfirmPage.this, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        // Handles a successful HTTP reply. The body must be JSON with a token in "at" and an
        // envelope "all" holding "statusCode"; only status 0 goes on to read "data.status".
        Response.Listener<String> response = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    Log.d("Response is Null::::", "Response is Null");
                } else {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        JSONObject jObject = new JSONObject(response);
                        storetoken = jObject.getString("at");
                        SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                        String StToken = sharedPreferences1.getString("Token", "Setit");
                        // The token is written only when it is longer than 4 characters and
                        // differs from the stored one; when nothing is stored, the comparison is
                        // against "Setit". Example: a 3-character "at" is ignored and the old
                        // token is kept.
                        if ((storetoken.length() > 4) && !(StToken.equals(storetoken))) {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Token", storetoken);
                            editor.apply();
                        }

                        JSONObject other = jObject.getJSONObject("all");
                        // A statusCode other than 0 is only logged.
                        final int statusCode = other.getInt("statusCode");
                        if (statusCode==0){
                            JSONObject JData=other.getJSONObject("data");
                            Log.d("JSON Store Menu",JData.toString());
                            // The dialog is dismissed here, after a status 0 has been confirmed
                            // and before the store status is acted on.
                            progressbar.dismiss();
                           String status=JData.getString("status");
                            // "REGULAR" and every status not listed go to the holiday check; only
                            // "CLOSED" stops the flow with a dialog.
                            if (status.equals("REGULAR")){
                                getHolidayDetails(st_id);
                            }else if (status.equals("CLOSED")){

                                AlertDialog alertDialog;
                                if(Build.VERSION.SDK_INT>=21) {
                                    alertDialog = new AlertDialog.Builder(ReorderConfirmPage.this, R.style.AppCompatAlertDialogStyle).create();
                                }else {
                                    alertDialog =new AlertDialog.Builder(ReorderConfirmPage.this).create();
                                }

                                // A custom TextView replaces the dialog title so that the text is
                                // centered, 18sp and white, with extra top padding.
                                TextView myMsg = new TextView(ReorderConfirmPage.this);
                                myMsg.setGravity(Gravity.CENTER);
                                myMsg.setTextSize(18);
                                myMsg.setTextColor(Color.WHITE);
                                myMsg.setPadding(10, 45, 10, 10);
                                myMsg.setText("Store Temporarily Closed");
                                alertDialog.setCustomTitle(myMsg);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                // Without "closed_end_time", or with an empty value, the dialog
                                // shows a generic closed message. Otherwise closerString builds
                                // the reopening text, and any exception from it falls back to the
                                // same generic message.
                                if (JData.has("closed_end_time")) {
                                    final String day_time = JData.getString("closed_end_time");
                                    if(day_time.equals("")){
                                        alertDialog.setMessage("This store is temporarily closed");
                                        alertDialog.show();
                                    }else {

                                        SimpleDateFormat fm = new SimpleDateFormat("H:mm");
                                       String output="";
                                        try {
                                            output=closerString(day_time);

                                            alertDialog.setMessage(output);
                                            alertDialog.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            alertDialog.setMessage("This store is temporarily closed");
                                            alertDialog.show();
                                        }

                                    }
                                }else {
                                    alertDialog.setMessage("This store is temporarily closed");
                                    alertDialog.show();
                                }

                            }else {
                                getHolidayDetails(st_id);
                            }

                        }
                        else {
                            Log.d("Response Value:::::::", response.toString());

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

            }
        };
        // The store id goes into the query string of the closure-status endpoint.
        String url = "https://api.rewards.example:7293/api/mobile/" + "store/temporarily_closed_status?store_id=" + st_id;
        Log.d("Url", url);

        TempCloseStoreRequest storeRequest = new TempCloseStoreRequest(url,response, eror);
        // Caching is off, so every call asks the server again instead of reusing an earlier
        // status.
        storeRequest.setShouldCache(false);
        // The request is added to the app-wide Volley queue under this activity's tag.
        MyApplication.getInstance().addToRequestQueue(storeRequest, "ReorderConfirmPage");
    }


    /**
     * Fetches the store's holidays with the stored token. On status 0 it replaces nothing but
     * appends every holiday to holidayClasses, finds which fall between today and the coming
     * Sunday, records whether today is one of them under "TodayHoliday" and "TodayHolidayDate",
     * and then calls reorderMethod. Errors are handled as in checkTempCloseStore: token refresh
     * from "a_t", T002 to login, an alert for other codes, and a "Server Down" toast when there is
     * no response.
     */
    private void getHolidayDetails(final String store_id) {
        Log.d("Downloading it","Again");
        final ProgressDialog progressbar;
        if(Build.VERSION.SDK_INT<21){
            progressbar=new ProgressDialog(ReorderConfirmPage.this);
        }else {
            progressbar=new ProgressDialog(ReorderConfirmPage.this,R.style.AppCompatAlertDialogStyle);
        }

        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        // Same handling as the closure request: dismiss, refresh the token from "a_t", parse
        // "errorCode" and "errorMessage", send T002 to login, and show any other code in an alert.
        Response.ErrorListener eror = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();


                if (error!=null && error.networkResponse!=null) {
                    if (error.networkResponse!= null) {
                        if (error.networkResponse.headers != null) {
                            String errorToken = error.networkResponse.headers.get("a_t");
                            if (errorToken != null) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", errorToken);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data!= null) {

                            try {
                                String body, ToastError;

                                body = new String(error.networkResponse.data);
                                byte[] allData = error.networkResponse.data;
                                String boddy = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> ErrorMap = error.networkResponse.headers;
                                try {
                                    Log.d("boddy", boddy);
                                    Log.d("Map ", String.valueOf(ErrorMap));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(allData));
                                    JSONObject data = new JSONObject(body);
                                    String Error_status = data.getString("errorMessage");
                                    Log.d("Error Message", Error_status);
                                    String Error_Code = data.getString("errorCode");
                                    String ErrorMessage = Error_Code + "\n" + Error_status;
                                    if (Error_Code.equals("T002")) {
                                        ToastError = "Your Session Expired,Please LogIn";
                                        Intent loginIntnet = new Intent(ReorderConfirmPage.this, LoginPage.class);
                                        startActivity(loginIntnet);
                                        Toast.makeText(ReorderConfirmPage.this, ToastError, Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        AlertDialog alertDialog;
                                        if(Build.VERSION.SDK_INT>=21){
                                            alertDialog=new AlertDialog.Builder(ReorderConfirmPage.this,R.style.AppCompatAlertDialogStyle).create();
                                        }else {
                                            alertDialog=new AlertDialog.Builder(ReorderConfirmPage.this).create();
                                        }

                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(ErrorMessage);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alertDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                    }
                }else {
                    Toast.makeText(ReorderConfirmPage.this, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        Response.Listener<String> response = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before anything is parsed, so the dialog closes even when the reply is
                // null or malformed.
                progressbar.dismiss();
                if (response == null) {
                    Log.d("Response is Null::::", "Response is Null");
                } else {
                    try {

                        JSONObject jObject = new JSONObject(response);
                        storetoken = jObject.getString("at");
                        SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                        String StToken = sharedPreferences1.getString("Token", "Setit");
                        // The same token rule as before applies: a stored token is replaced only
                        // by a different value longer than 4 characters.
                        if ((storetoken.length() > 4) && !(StToken.equals(storetoken))) {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Token", storetoken);
                            editor.apply();
                        }

                        JSONObject other = jObject.getJSONObject("all");
                        final int statusCode = other.getInt("statusCode");
                        Log.d("All Data",other.toString());
                        if (statusCode==0){
                            JSONObject JData=other.getJSONObject("data");
                            Log.d("JSON Store Menu",JData.toString());

                          // This local store_id, taken from the response, hides the method
                          // parameter, so each HolidayClass records the id the server sent.
                          String store_id = JData.getString("store_id");
                            // "holidays" is required, and "date", "description" and "repeat" are
                            // required on each entry. Any missing key jumps to the outer catch,
                            // which skips the rest of the handler, including reorderMethod, so the
                            // re-order does not start.
                            JSONArray jsonArray = JData.getJSONArray("holidays");
                            int responseLenght = jsonArray.length();

                            for (int i = 0; i < responseLenght; i++) {

                                JSONObject jHoliday = jsonArray.getJSONObject(i);
                                String date = jHoliday.getString("date");
                                String description = jHoliday.getString("description");
                                boolean repeat = jHoliday.getBoolean("repeat");
                                String name="";
                                // "name" is optional and defaults to an empty string.
                                if (jHoliday.has("name")){
                                    name=jHoliday.getString("name");
                                }else {
                                    name = "";
                                }
                                HolidayClass holidayClass=new HolidayClass(store_id,description,date,repeat,name);
                                holidayClasses.add(holidayClass);
                                Log.d("holiday:",date.concat("  ").concat(description).concat("  ").concat(String.valueOf(repeat)));
                            }
                            // holidayListClass receives the full list after every entry has been
                            // added.
                            holidayListClass.setHolidayClasses(holidayClasses);

                            // getNoofDaysForWeek supplies the days from today to Sunday, and
                            // checkHoliday returns the holiday dates that land on them, as stored,
                            // in "yyyy/MM/dd" form.
                            List<String>datesequal=checkHoliday(getNoofDaysForWeek());

                            Date date = Calendar.getInstance().getTime();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                            // Today's date is formatted in the same "yyyy/MM/dd" layout as the
                            // holiday dates, so that substring(5) on both sides yields "MM/dd".
                            String current_date=sdf.format(date);
                            // A match writes true plus the date and stops. Each entry that does
                            // not match writes false first, so the last write decides.
                            // "TodayHoliday" is first reset to false, so an empty datesequal
                            // leaves it false. Month and day are compared, since a repeating
                            // holiday keeps its stored year.
                            SharedPreferences holidayPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            holidayPrefs.edit().putBoolean("TodayHoliday", false).apply();
                            for(int index=0;index<datesequal.size();index++) {
                                // A holiday later this week is in datesequal but does not match
                                // today, so only an entry for today sets the flag to true and
                                // saves its stored date.
                                if (current_date.substring(5).equals(datesequal.get(index).substring(5))){
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean("TodayHoliday", true);
                                    editor.putString("TodayHolidayDate",datesequal.get(index));
                                    editor.apply();
                                    break;
                                }else {
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean("TodayHoliday",false);
                                    editor.apply();
                                }
                            }
                            // Navigation starts once the holidays have been processed, whether or
                            // not today is a holiday; the result is only left in preferences.
                            reorderMethod();
                        }
                        else {
                            Log.d("Response Value:::::::", response.toString());

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

            }
        };
        SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The stored token is sent with the holiday request; when none is stored, the text "Null"
        // is sent instead.
        String Token = sharedPreferences1.getString("Token", "Null");
        String url = "https://api.rewards.example:7293/api/mobile/" + "store/holidays/info?store_id=" + store_id;
        Log.d("Url", url);

        // Caching is turned off below so that holiday changes are always fetched fresh.
        HolidayRequest storeRequest = new HolidayRequest(Token,url,response, eror);
        storeRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(storeRequest, "ReorderConfirmPage");
    }

    /**
     * Returns the holiday dates, as stored, that fall on any of the given days. Each match also
     * adds a copy of the HolidayClass to holidayShortList, which is then handed to
     * holidayShortClass. With n matching days the result has n entries per holiday, and because
     * the days passed in span at most seven consecutive dates, each holiday matches at most one of
     * them.
     */
    private List<String> checkHoliday(List<Date> datelist) {
        List<String> datesfinal = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        int noofdates = datelist.size();

        Log.d("SizeOfWeek", String.valueOf(noofdates));
        for (int i = 0; i < noofdates; i++) {
            Log.d("dates:::::", String.valueOf(datelist.get(i)));
            // Each day is turned into "yyyy/MM/dd" text, so matching below is plain string
            // comparison.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            String currentDate = sdf.format(datelist.get(i));
            dates.add(currentDate);
        }

        int sizeOfWeek = dates.size();
        int sizeOfHolidays = holidayClasses.size();

        for (int j = 0; j < sizeOfHolidays; j++) {

            String holidayDate=holidayClasses.get(j).getDateHoliday();
            boolean repeatholiday=holidayClasses.get(j).getRepeatHoliday();
            // Dropping the first five characters turns "yyyy/MM/dd" into "MM/dd". A holiday date
            // shorter than five characters throws StringIndexOutOfBoundsException, which is not
            // caught here.
            String datePart=holidayDate.substring(5);

            if (repeatholiday){
                // Repeating holidays are matched on month and day only
                for (int i= 0; i < sizeOfWeek; i++) {
                    // Example: a repeating holiday stored under an earlier year still matches when
                    // its month and day equal one of this week's days, and the stored date, old
                    // year included, is what gets returned.
                    String currentDate=dates.get(i).substring(5);
                        if (datePart.equals(currentDate)) {
                            Log.d("HolidaysEqual1", holidayDate);
                            Log.d("HolidaysEqual2", dates.get(i));
                            Log.d("HolidayCutDate1", datePart);
                            Log.d("HolidayCutDate2", currentDate);
                            datesfinal.add(holidayDate);
                            HolidayClass holidayClass=new HolidayClass(
                                    holidayClasses.get(j).getStoreIdHoliday(),
                                    holidayClasses.get(j).getDescriptionHoliday(),
                                    holidayClasses.get(j).getDateHoliday(),
                                    holidayClasses.get(j).getRepeatHoliday(),
                                    holidayClasses.get(j).getNameHoliday()
                            );
                            // The copy keeps all five fields of the matched holiday.
                            // holidayShortList is never cleared, so repeated checks keep adding
                            // copies.
                            holidayShortList.add(holidayClass);

                        }
                    }


            }else {
                for (int i= 0; i < sizeOfWeek; i++) {
                    // A non-repeating holiday must match exactly, year included, and in the same
                    // zero-padded "yyyy/MM/dd" form; a date written without padding never matches.
                    if (holidayDate.equals(dates.get(i))) {
                        Log.d("HolidaysEqual1", holidayDate);
                        Log.d("HolidaysEqual2", dates.get(i));
                        datesfinal.add(holidayDate);
                        HolidayClass holidayClass=new HolidayClass(
                                holidayClasses.get(j).getStoreIdHoliday(),
                                holidayClasses.get(j).getDescriptionHoliday(),
                                holidayClasses.get(j).getDateHoliday(),
                                holidayClasses.get(j).getRepeatHoliday(),
                                holidayClasses.get(j).getNameHoliday()
                        );
                        holidayShortList.add(holidayClass);

                    }

                }
            }
        }
        // The holder receives the whole accumulated list, including matches from earlier calls.
        holidayShortClass.setHolidayClasses(holidayShortList);

        return datesfinal;
    }

    // Dates from today up to and including the coming Sunday
    private List<Date> getNoofDaysForWeek() {
        Calendar cal = Calendar.getInstance();
        int noofDays;
        // Calendar numbers the days from 1 for Sunday to 7 for Saturday. Monday (2) gives 7 days,
        // Monday to Sunday; Thursday (5) gives 4 days, Thursday to Sunday; Sunday (1) gives only
        // today. The default case, outside 1 to 7, would return an empty list.
        int cd = cal.get(Calendar.DAY_OF_WEEK);
        Log.d("DayofWeek", String.valueOf(cd));
        switch (cd) {
            case 1:
                noofDays = 1;
                break;
            case 2:
                noofDays = 7;
                break;
            case 3:
                noofDays = 6;
                break;
            case 4:
                noofDays = 5;
                break;
            case 5:
                noofDays = 4;
                break;
            case 6:
                noofDays = 3;
                break;
            case 7:
                noofDays = 2;
                break;
            default:
                noofDays = 0;
                break;
        }
        List<Date> allweekDaysNoyear=new ArrayList<>();

        Calendar cale = Calendar.getInstance();
        // The time is read before each add, so the first entry is now and each following entry is
        // the same time of day one day later. Calendar.add rolls the month and the year over where
        // needed.
        for(int i=0; i<noofDays; i++) {
            Date enddate=cale.getTime();
            cale.add(Calendar.DATE, 1);
            allweekDaysNoyear.add(enddate);
        }
        return allweekDaysNoyear;
    }

    /**
     * Builds "Store will re-open on <WEEKDAY>\n<MON> <dd>, <yyyy> at <hh:mm AM/PM>" from a value
     * in "yyyy/MM/dd HH:mm:ss" form. The weekday comes from parsing the whole value; the month,
     * day, year and time come from fixed character positions. Example: a time part of "17:30" ends
     * the text with "at 05:30 PM".
     */
    private String closerString(String day_time) {
        String convTime="";
        SimpleDateFormat fm1=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String  day="";
        // If the full value does not parse, the weekday stays empty, and the text then reads
        // "Store will re-open on " followed directly by the line break.
        try {
            Date date=fm1.parse(day_time);
            // The weekday name comes from the parsed date.
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(date);
            int datenumber=calendar.get(Calendar.DAY_OF_WEEK);

            switch (datenumber){
                case 1:
                    day="SUNDAY";
                    break;
                case 2:
                    day="MONDAY";
                    break;
                case 3:
                    day="TUESDAY";
                    break;
                case 4:
                    day="WEDNESDAY";
                    break;
                case 5:
                    day="THURSDAY";
                    break;
                case 6:
                    day="FRIDAY";
                    break;
                case 7:
                    day="SATURDAY";
                    break;
            }

        }catch (ParseException e){
            e.printStackTrace();
        }
        // The slices take the year from characters 0 to 3, the month from 5 and 6, the day from 8
        // and 9, and "HH:mm" from 11 to 15. The input must be at least 16 characters long or the
        // substring calls throw.
        String dateday=day_time.substring(0,10);
        String timehour=day_time.substring(11,16);
        String datepart=dateday.substring(8);
        String monnumber=dateday.substring(5,7);
        String yearnumber=day_time.substring(0,4);
        // getMonth turns the two-digit month into a three-letter name, and the day number is
        // appended after a space, for example "MAR 07".
        String getmon=getMonth(monnumber);
        String monthnDay=getmon.concat(" ").concat(datepart);
        SimpleDateFormat parser = new SimpleDateFormat("HH:mm");
        // "hh" is a 12-hour clock running 01 to 12, so 12:30 is shown as "12:30 PM".
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        Date coffeeTime = null;
        try {
            coffeeTime = parser.parse(timehour);
            String coffee = formatter.format(coffeeTime);
            Log.d("Day and mon",datepart+"  "+monnumber);
            // The message is assembled only when the time parses; on a ParseException convTime
            // stays the empty string it started as.
            convTime="Store will re-open on ".concat(day).concat("\n").concat(monthnDay).concat(", ").concat(yearnumber.concat(" at ")).concat(coffee);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        System.out.println(coffeeTime);
        System.out.println(formatter.format(coffeeTime));

        return convTime;
    }

    /**
     * Maps "01" to "12" to upper-case three-letter month names. Anything else, including a month
     * without its leading zero such as "3", returns an empty string.
     */
    private String getMonth(String inNumber) {
        String innumb="";

        switch (inNumber){
            case "01":
                innumb="JAN";
                break;
            case "02":
                innumb="FEB";
                break;
            case "03":
                innumb="MAR";
                break;
            case "04":
                innumb="APR";
                break;
            case "05":
                innumb="MAY";
                break;
            case "06":
                innumb="JUN";
                break;
            case "07":
                innumb="JUL";
                break;
            case "08":
                innumb="AUG";
                break;
            case "09":
                innumb="SEP";
                break;
            case "10":
                innumb="OCT";
                break;
            case "11":
                innumb="NOV";
                break;
            case "12":
                innumb="DEC";
                break;
        }

        return innumb;
    }

    /**
     * Starts the re-order. It saves "ToStorePage" and "StoreId_Order" in preferences and opens
     * SelectStoreOrderPage with the order's document id, a re_order flag, the store id and the
     * whole order JSON as extras. A missing "_id" or "store_id" throws before anything is saved,
     * and no screen opens. This activity is not finished, so Back returns to it.
     */
    private void reorderMethod() {

        try {

        String doc_id = jsonObject.getString("_id");
            String store_id_old = jsonObject.getString("store_id");

            SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("ToStorePage",3);
            editor.putString("StoreId_Order",store_id_old);
            // apply updates the in-memory preferences at once, so the activity started on the next
            // lines already sees these values.
            editor.apply();

            Intent ConStoreDeatils = new Intent(ReorderConfirmPage.this, SelectStoreOrderPage.class);
            ConStoreDeatils.putExtra("doc_id", doc_id);
             ConStoreDeatils.putExtra("re_order", true);
            ConStoreDeatils.putExtra("Store_id_re_order", store_id_old);
            // The order travels as its full JSON text, so the receiving screen gets every field,
            // not just the ids.
            ConStoreDeatils.putExtra("re_order_items", jsonObject.toString());
            startActivity(ConStoreDeatils);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkforHoliday(String store_id) {

    }

    /**
     * Fetches the user's last transaction with the stored token and, on status 0, builds the list
     * rows from "data.last_transaction.order" in the same way setThePage does, but without the tip
     * filter or the local subtotal sum. The error handling adds a cart-expiry branch for code
     * M013.1 to the shared pattern.
     */
    private void getOrderHistory() {
        Log.d("Downloading it","Again");
        final ProgressDialog progressbar;
        if(Build.VERSION.SDK_INT<21){
            progressbar=new ProgressDialog(ReorderConfirmPage.this);
        }else {
            progressbar=new ProgressDialog(ReorderConfirmPage.this,R.style.AppCompatAlertDialogStyle);
        }

        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        // Same error pattern as the other requests, plus the M013.1 branch below.
        Response.ErrorListener eror = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();


                if (error!=null && error.networkResponse!=null) {
                    if (error.networkResponse!= null) {
                        if (error.networkResponse.headers != null) {
                            String errorToken = error.networkResponse.headers.get("a_t");
                            if (errorToken != null) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", errorToken);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data!= null) {

                            try {
                                String body, ToastError;

                                body = new String(error.networkResponse.data);
                                byte[] allData = error.networkResponse.data;
                                String boddy = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> ErrorMap = error.networkResponse.headers;
                                try {
                                    Log.d("boddy", boddy);
                                    Log.d("Map ", String.valueOf(ErrorMap));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(allData));
                                    JSONObject data = new JSONObject(body);
                                    String Error_status = data.getString("errorMessage");
                                    Log.d("Error Message", Error_status);
                                    String Error_Code = data.getString("errorCode");
                                    String ErrorMessage = Error_Code + "\n" + Error_status;
                                    if (Error_Code.equals("T002")) {
                                        ToastError = "Your Session Expired,Please LogIn";
                                        Intent loginIntnet = new Intent(ReorderConfirmPage.this, LoginPage.class);
                                        startActivity(loginIntnet);
                                        Toast.makeText(ReorderConfirmPage.this, ToastError, Toast.LENGTH_SHORT).show();
                                        finish();
                                    }else if(Error_Code.equals("M013.1")){

                                            // M013.1 resets the cart, delivery partner, card, tip,
                                            // pickup time, discount, reward, gift, checkout total
                                            // and delivery address keys, and sets "CartNew" to
                                            // true before leaving for the menu.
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
                                        editor.putString("AppliedRewards","");
                                        editor.putBoolean("GiftApplied", false);
                                        editor.putString("GiftAppliedAmt", "");
                                        editor.putString("ShowTotaltoPayCheckOut", "");

                                        editor.putString("DeliveryAddressOne", "");
                                        editor.putString("DeliveryAddressSec", "");
                                        editor.putString("DeliveryCity", "");
                                        editor.putString("DeliveryState", "");
                                        editor.putString("DeliveryZip", "");
                                        editor.apply();

                                            Intent cartIntent = new Intent(ReorderConfirmPage.this, MenuBtnHeaderPage.class);
                                            // CLEAR_TOP with SINGLE_TOP reuses an existing
                                            // MenuBtnHeaderPage in the task and removes the
                                            // activities above it instead of starting a second
                                            // copy.
                                            cartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(cartIntent);
                                            Toast.makeText(ReorderConfirmPage.this, "Your Cart Expired !!", Toast.LENGTH_SHORT).show();
                                            finish();

                                    } else {
                                        AlertDialog alertDialog;
                                        if(Build.VERSION.SDK_INT>=21){
                                            alertDialog=new AlertDialog.Builder(ReorderConfirmPage.this,R.style.AppCompatAlertDialogStyle).create();
                                        }else {
                                            alertDialog=new AlertDialog.Builder(ReorderConfirmPage.this).create();
                                        }

                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(ErrorMessage);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alertDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                    }
                }else {
                    Toast.makeText(ReorderConfirmPage.this, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };
        Response.Listener<String> response = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response String", response);

                // Dismissed before parsing, as in the holiday request.
                progressbar.dismiss();

                if (response == null) {
                    Log.d("Response is Null::::", "Response is Null");
                } else {
                    try {
                        Log.d("Response Looking:::", response);
                        JSONObject jObject = new JSONObject(response);
                        storetoken = jObject.getString("at");
                        SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                        String StToken = sharedPreferences1.getString("Token", "Setit");
                        // Same token rule: only a different value longer than 4 characters
                        // replaces the stored "Token".
                        if ((storetoken.length() > 4) && !(StToken.equals(storetoken))) {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Token", storetoken);
                            editor.apply();
                        }

                        JSONObject other = jObject.getJSONObject("all");
                        final int statusCode = other.getInt("statusCode");
                        Log.d("All Data",other.toString());
                        if (statusCode==0){
                            JSONObject JData=other.getJSONObject("data");
                            Log.d("JSON Store Menu",JData.toString());
                            // "last_transaction" must be present in "data". Inside this handler
                            // every read throws on a missing key, and the catch at the end skips
                            // everything after the failing read, including the adapter refresh.
                            JSONObject lastTransObj=JData.getJSONObject("last_transaction");
                            if (lastTransObj.has("order")) {
                                JSONArray jsonArray = lastTransObj.getJSONArray("order");
                                int jArayLength = jsonArray.length();
                                // There is no per-item try here, unlike setThePage, so one bad
                                // entry stops the loop; the rows added before it stay in the
                                // lists.
                                for (int i = 0; i < jArayLength; i++) {
                                    JSONObject jOrder = jsonArray.getJSONObject(i);
                                    String description = jOrder.getString("description");
                                    String instruction = "";
                                    // Every entry becomes a row here, including one described as
                                    // "Tip Received", because this loop has no description check.
                                    if (jOrder.has("instruction")) {
                                        instruction = jOrder.getString("instruction");
                                    } else {
                                        instruction = "";
                                    }

                                    double price = jOrder.getDouble("price");
                                    int quatity = jOrder.getInt("quantity");

                                    List<String> modifierdescription = new ArrayList<>();
                                    List<Double> modifiersprice = new ArrayList<>();
                                    List<Integer> modifiersquatity = new ArrayList<>();
                                    List<ModiferCart> modifierCartList = new ArrayList<>();

                                    if (jOrder.has("modifiers")) {
                                        JSONArray jModifiers = jOrder.getJSONArray("modifiers");
                                        int length = jModifiers.length();

                                        List<String> modDescription = new ArrayList<>();
                                        List<Double> modPrice = new ArrayList<>();
                                        List<Integer> modQuantity = new ArrayList<>();

                                        for (int j = 0; j < length; j++) {
                                            JSONObject jModifierObject = jModifiers.getJSONObject(j);
                                            modDescription.add(jModifierObject.getString("description"));
                                            modPrice.add(jModifierObject.getDouble("price"));
                                            modQuantity.add(jModifierObject.getInt("quantity"));

                                        }
                                        int finalArrayLength = modDescription.size();
                                        // As in setThePage, both branches append the same values,
                                        // so the modifier lists mirror the JSON order and each
                                        // modifier also becomes a ModiferCart child.
                                        for (int k = 0; k < finalArrayLength; k++) {
                                            if (k == (finalArrayLength - 1)) {
                                                modifierdescription.add(modDescription.get(k));
                                                modifiersquatity.add(modQuantity.get(k));
                                                modifiersprice.add(modPrice.get(k));

                                            } else {
                                                modifierdescription.add(modDescription.get(k));
                                                modifiersquatity.add(modQuantity.get(k));
                                                modifiersprice.add(modPrice.get(k));

                                            }

                                            modiferCart = new ModiferCart(modDescription.get(k), modQuantity.get(k), modPrice.get(k));
                                            modifierCartList.add(modiferCart);
                                        }

                                    }



                                    if (modifierdescription.equals("")) {
                                        OrderdItemList orderdItemList = new OrderdItemList(description,
                                                quatity,
                                                price,
                                                modifierdescription,
                                                modifiersquatity,
                                                modifiersprice
                                        );
                                        orderdItemListList.add(orderdItemList);

                                    } else {
                                        OrderdItemList orderdItemList = new OrderdItemList(description,
                                                quatity,
                                                price,
                                                modifierdescription,
                                                modifiersquatity,
                                                modifiersprice
                                        );
                                        orderdItemListList.add(orderdItemList);
                                    }

                                    DescriptionCart descriptionCart = new DescriptionCart(description, quatity, price, modifierCartList, instruction);
                                    descriptionCartList.add(descriptionCart);

                                    parentListItems.add(descriptionCart);

                                }


                                // All of these header values are required here, including
                                // "pickup_time", which has no delivery fallback in this handler.
                                double subTotal=lastTransObj.getDouble("subTotal");
                                double subTotal_before_discount=lastTransObj.getDouble("subTotal_before_discount");
                                double total=lastTransObj.getDouble("total");
                                double tax=lastTransObj.getDouble("tax");
                                String online_transaction_number=lastTransObj.getString("online_transaction_number");
                                String order_taken_time=lastTransObj.getString("order_taken_time");
                                String pickup_time=lastTransObj.getString("pickup_time");
                                double accumulate_reward_amount=lastTransObj.getDouble("accumulate_reward_amount");
                                double discount=lastTransObj.getDouble("discount");
                                double reward_discount=lastTransObj.getDouble("reward_discount");
                                double regular_discount=lastTransObj.getDouble("regular_discount");
                                double gift_balance=lastTransObj.getDouble("gift_balance");
                                double reward_balance=lastTransObj.getDouble("reward_balance");
                                String store_name=lastTransObj.getString("store_name");
                                String store_address=lastTransObj.getString("store_address");
                                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                                storeNameRCP.setText(store_name);
                                storeAdressRCP.setText(store_address);

                                if (accumulate_reward_amount!=0){
                                    String formated_str="$ "+decimalFormat.format(accumulate_reward_amount);
                                }
                                // Here the subtotal shown is the server's
                                // "subTotal_before_discount", formatted as "$ " plus two decimals;
                                // 12 becomes "$ 12.00".
                                String formated_str="$ "+new DecimalFormat("#0.00").format(subTotal_before_discount);
                                subTotalRCP.setText(formated_str);

                                if (discount!=0){
                                    String dis="-$ "+decimalFormat.format(discount);
                                }

                                if (reward_discount!=0){
                                    String dis="$ "+decimalFormat.format(reward_discount);
                                }

                                // A gift balance of -1 counts as zero, as in setThePage.
                                if (gift_balance==-1) {
                                    gift_balance = 0.00;
                                }

                                double totamt=(gift_balance+reward_balance);
                                String tot_amt="$ "+new DecimalFormat("#0.00").format(totamt);

                                // The same positional slicing applies as in setThePage:
                                // pickup_time needs at least 16 characters, with "HH:mm" at
                                // positions 11 to 15.
                                String dateday=pickup_time.substring(0,11);
                                String timehour=pickup_time.substring(11,16);
                                String datepart=dateday.substring(8);
                                String monnumber=dateday.substring(5,7);
                                SimpleDateFormat parser = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
                                Date coffeeTime = null;
                                try {
                                    coffeeTime = parser.parse(timehour);
                                    String coffee = formatter.format(coffeeTime);
                                    Log.d("Day and mon",datepart+"  "+monnumber);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                System.out.println(coffeeTime);
                                System.out.println(formatter.format(coffeeTime));

                                // Unlike setThePage, "payments" is required here, and each payment
                                // must have both "amount" and "type".
                                JSONArray payments=lastTransObj.getJSONArray("payments");
                                int paymentlength=payments.length();
                                List<Double>Amount=new ArrayList<>();
                                List<String>Type=new ArrayList<>();
                                for (int n=0;n<paymentlength;n++){
                                    JSONObject jPayments=payments.getJSONObject(n);
                                    double amount=jPayments.getDouble("amount");
                                    String type=jPayments.getString("type");
                                    Amount.add(amount);
                                    Type.add(type);
                                }
                            }else {
                                // With no "order" array, only this toast is shown, and the header
                                // fields above are not read.
                                Toast.makeText(ReorderConfirmPage.this, "No Order History Found", Toast.LENGTH_SHORT).show();
                            }


                            Log.d("parentListItems.size():", String.valueOf(parentListItems.size()));
                            Log.d("descriptionCartList::", String.valueOf(descriptionCartList.size()));
                            // Runs whether or not "order" was present, so the list shows the rows
                            // gathered so far, which is empty when nothing was added before.
                            expandableCartAdapter.notifyDataSetChanged();
                            orderhistoryrecyclerview.setAdapter(new ExpandableCartAdapter(ReorderConfirmPage.this,parentListItems));

                        }
                        else {
                            Log.d("Response Value:::::::", response.toString());

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        };
        SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The stored token is sent as is, or the text "Null" when none is stored.
        String Token = sharedPreferences1.getString("Token", "Null");
        // The endpoint takes no query parameters, so only the token sent with the request
        // distinguishes one user's request from another's.
        String url = "https://api.rewards.example:7293/api/mobile/" + "user/getlasttransaction";
        Log.d("Url", url);

        GetLastTransRequest storeRequest = new GetLastTransRequest(Token,url,response, eror);
        storeRequest.setShouldCache(false);
        // Queued under the tag "fragCartAvailable" rather than this activity's name, which the
        // other two requests use.
        MyApplication.getInstance().addToRequestQueue(storeRequest, "fragCartAvailable");
    }

}
