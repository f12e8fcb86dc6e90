/*
 * Shows the signed-in user's recent orders in a RecyclerView. onCreate queues one Volley request
 * through GetLastTransRequest with the saved token, then builds the adapter over the same list
 * that the response listener later fills. The success listener saves any newer token and turns
 * each transaction into a LastTenOrderItems row holding the store, a placed-time label, "quantity
 * description" lines and a recomputed subtotal, then notifies the adapter. The error listener
 * saves any token from the a_t header and, by error code, opens the login screen, resets cart
 * preferences, or shows the server's message. Both listeners read and rewrite the shared
 * preference "Token".
 */
package com.lanvilor.app.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.Adapters.LastTenOrderAdapter;
import com.lanvilor.app.List.LastTenOrderItems;
import com.lanvilor.app.List.ModiferCart;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetLastTransRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastTenOrdersPage extends AppCompatActivity {
    private LastTenOrderItems lastTenOrderItems;
    /**
     * Backing list handed to the adapter in onCreate. The response listener only appends to it and
     * never clears it, so the adapter sees new rows once notifyDataSetChanged is called.
     */
    private List<LastTenOrderItems> lastTenOrderItemses = new ArrayList<>();
    private RecyclerView last10RecyclerView;
    private LastTenOrderAdapter lastTenOrderAdapter;
    private ModiferCart modiferCart;
    /**
     * Static, so the last token from a success response is shared by every instance of this
     * activity.
     */
    private static String storetoken;
    static String modFull="";
    private TextView lasttenorderpageheader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_ten_orders_page);
        last10RecyclerView = (RecyclerView) findViewById(R.id.recycler_view_last_ten_orders);
        lasttenorderpageheader=(TextView)findViewById(R.id.lasttenorders_header_id);
        //load the last orders
        getLastTenOrders();

        // The adapter wraps the same list object the response listener appends to, so rows added
        // when the response arrives still reach it even though the request was queued first.
        lastTenOrderAdapter = new LastTenOrderAdapter(lastTenOrderItemses);
        RecyclerView.LayoutManager lastLayoutManager = new LinearLayoutManager(LastTenOrdersPage.this);
        last10RecyclerView.setLayoutManager(lastLayoutManager);
        last10RecyclerView.setItemAnimator(new DefaultItemAnimator());
        last10RecyclerView.setAdapter(lastTenOrderAdapter);
    }

    /**
     * Shows a spinner that the user can't cancel, builds the error and success listeners, then
     * queues the request with the saved token. Each listener dismisses the spinner before doing
     * anything else, so it never outlives the request.
     */
    private void getLastTenOrders() {
        Log.d("Downloading it", "Again");
        final ProgressDialog progressbar;
        // Below Lollipop the dialog uses the default theme, and from Lollipop on it takes
        // AppCompatAlertDialogStyle. The error dialog further down uses the same split.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(this);
        }
        else {
            progressbar = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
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
                // A null error, or one without a network response, is treated as the server being
                // unreachable and only shows a toast.
                if(error!=null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            // A token sent back in the a_t header of a failed response replaces
                            // the saved "Token", so the next request uses it even though this one
                            // failed.
                            String token = error.networkResponse.headers.get("a_t");
                            if (token != null) {
                                Log.d("ErrorToken:", "received");
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LastTenOrdersPage.this.getApplicationContext()).edit();
                                editor.putString("Token", token);
                                Log.d("ToChangeRewardTab:", "token updated");
                                editor.apply();
                            }
                        }
                        // A body that is not JSON, or that lacks errorMessage or errorCode, ends
                        // in a logged JSONException and a short error toast.
                        if (error.networkResponse.data != null) {
                            // This outer catch takes anything else thrown here, such as the
                            // checked encoding exception from the UTF-8 decode. It only prints the
                            // stack trace and shows no toast.
                            try {
                                Map<String, String> map = error.networkResponse.headers;
                                String responsebody = new String(error.networkResponse.data);
                                byte[] htmlBodyBytes = error.networkResponse.data;
                                String body = new String(error.networkResponse.data, "UTF-8");
                                try {
                                    // show error message from server
                                    Log.d("boddy", body);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", responsebody);
                                    Log.d("Body Error", String.valueOf(htmlBodyBytes));
                                    // Parses the body decoded with the platform default charset.
                                    // The UTF-8 copy held in body is only logged.
                                    JSONObject jsonObject = new JSONObject(responsebody);
                                    String errromsg = jsonObject.getString("errorMessage");
                                    Log.d("Error Message", errromsg);
                                    String code = jsonObject.getString("errorCode");
                                    // Example: errorCode "X1" with errorMessage "Bad request"
                                    // gives the dialog text "X1", a line break, then "Bad
                                    // request".
                                    String message = code + "\n" + errromsg;
                                    // T002 opens LoginPage and finishes this screen, so Back
                                    // doesn't return to the order list.
                                    if (code.equals("T002")) {
                                        Intent loginIntent = new Intent(LastTenOrdersPage.this, LoginPage.class);
                                        startActivity(loginIntent);
                                        Toast.makeText(LastTenOrdersPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else if (code.equals("M013.1")) {
                                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LastTenOrdersPage.this.getApplicationContext()).edit();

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

                                        Intent cartbutton = new Intent(LastTenOrdersPage.this, MenuBtnHeaderPage.class);
                                        // CLEAR_TOP together with SINGLE_TOP reuses a
                                        // MenuBtnHeaderPage already in the task and drops the
                                        // activities above it, instead of stacking a new copy.
                                        cartbutton.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(cartbutton);
                                        Toast.makeText(LastTenOrdersPage.this, "Your Cart Expired !!", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        AlertDialog alert11 = new AlertDialog.Builder(LastTenOrdersPage.this, R.style.AppCompatAlertDialogStyle).create();

                                        alert11.setTitle("Error !!");
                                        alert11.setMessage(message);
                                        alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alert11.show();
                                    } else {
                                        AlertDialog alert11 = new AlertDialog.Builder(LastTenOrdersPage.this).create();
                                        alert11.setTitle("Error !!");
                                        alert11.setMessage(message);
                                        alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alert11.show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(LastTenOrdersPage.this, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }else
                {
                    Toast.makeText(LastTenOrdersPage.this, "Server Down", Toast.LENGTH_LONG).show();
                }

            }
        };
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response String", response);
                progressbar.dismiss();

                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response);
                        JSONObject all = new JSONObject(response);
                        // getString throws if "at" is missing. The catch at the end then drops the
                        // whole response, so no rows are added.
                        storetoken = all.getString("at");

                        Log.d("AT::::::::::", "token received");

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LastTenOrdersPage.this.getApplicationContext());
                        // "Setit" is only the fallback when nothing is stored yet, so a received
                        // token of more than four characters differs from it and gets written.
                        String Token = prefs.getString("Token", "Setit");
                        Log.d("Token StoresTab", "stored token read");
                        // Tokens of four characters or fewer are ignored and the saved one is
                        // kept. A longer token is written only when it differs from the stored
                        // one, which avoids a preference write on every load.
                        if (storetoken.length() > 4) {
                            if (!Token.equals(storetoken)) {
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LastTenOrdersPage.this.getApplicationContext()).edit();
                                editor.putString("Token", storetoken);
                                Log.d("ToChangedStores", "token updated");
                                editor.apply();
                            }
                        }
                        JSONObject allno = all.getJSONObject("all");
                        int statusCode = allno.getInt("statusCode");
                        Log.d("All Data", allno.toString());
                        // Only statusCode 0 fills the list. Any other status is only logged, and
                        // the screen keeps whatever rows it already had.
                        if (statusCode == 0) {
                            JSONObject data = allno.getJSONObject("data");
                            Log.d("JSON Store Menu", data.toString());
                            JSONArray last_10_transactions = data.getJSONArray("last_10_transactions");
                            int count = last_10_transactions.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject last_10_ordersitem = last_10_transactions.getJSONObject(i);
                                Log.d("Last_10_Ordersitem", last_10_ordersitem.toString());
                                String storename = last_10_ordersitem.getString("store_name");
                                String storeaddress = last_10_ordersitem.getString("store_address");
                                String Ordertaken = last_10_ordersitem.getString("order_taken_time");
                                String pickUpTime;
                                // An order without pickup_time must carry
                                // delivery_info.delivery_time. If both are absent, getJSONObject
                                // throws and the loop ends in the JSONException catch.
                                if (last_10_ordersitem.has("pickup_time")) {
                                    pickUpTime = last_10_ordersitem.getString("pickup_time");
                                } else {
                                    JSONObject deliveryInfo = last_10_ordersitem.getJSONObject("delivery_info");
                                    pickUpTime = deliveryInfo.getString("delivery_time");
                                }
                                Log.d("pickUpTime", pickUpTime);
                                double total = last_10_ordersitem.getDouble("total");
                                double subTotalBeforeDiscount = last_10_ordersitem.getDouble("subTotal_before_discount");

                                double tip = 00;
                                if (last_10_ordersitem.has("tip")) {
                                    tip = last_10_ordersitem.getDouble("tip");
                                } else {
                                    tip = 00;
                                }

                                double particularorderprice = total;
                                String OP = "Total $";
                                OP = OP.concat(String.valueOf(particularorderprice));

                                String totalPrice = String.valueOf(subTotalBeforeDiscount - tip);
                                //To format date

                                String date = Ordertaken.substring(0, 10);
                                // Ordertaken is read as a fixed-layout timestamp. Characters 0 to
                                // 9 hold the date, with the month at 5 to 6 and the day at 8 to 9,
                                // and characters 11 to 15 hold HH:mm. A string shorter than 16
                                // characters makes substring throw.
                                String finalTime = Ordertaken.substring(11, 16);
                                String ordertaken = "Order Placed: ";
                                String day = date.substring(8);
                                String mon = date.substring(5, 7);
                                // Example: month "07" gives "JUL", and the day digits are kept
                                // exactly as sent, leading zero included. An unknown month gives
                                // an empty name, so the text starts with a space.
                                String mon_Day = getMonth(mon).concat(" ").concat(day);

                                // Example: finalTime "14:05" parses with HH:mm and prints with
                                // hh:mm a as "02:05 PM", with the AM/PM marker taken from the
                                // default locale. The label becomes "Order Placed: " plus the
                                // month and day, then ", 02:05 PM".
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat out = new SimpleDateFormat("hh:mm a");
                                Date datetime = null;
                                String orderPlaced;
                                // If the time fails to parse, the row gets an empty "placed"
                                // label, and the following debug print of the formatted time is
                                // skipped.
                                try {
                                    datetime = sdf.parse(finalTime);
                                    String formattedTime = out.format(datetime);
                                    Log.d("Day and mon", day + "  " + mon);
                                    orderPlaced = ordertaken.concat(mon_Day + ", " + formattedTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    orderPlaced = "";
                                }
                                System.out.println(datetime);
                                if (datetime != null) System.out.println(out.format(datetime));

                                // Builds one "quantity  description" line per ordered item, with
                                // two spaces between the parts. The subtotal is recomputed from
                                // these lines rather than taken from the server's total.
                                JSONArray ord = last_10_ordersitem.getJSONArray("order");
                                int orderlen = ord.length();
                                List<String> reItemsorderedList2 = new ArrayList<>();
                                double subtotal = 00;
                                for (int k = 0; k < orderlen; k++) {
                                    JSONObject order = ord.getJSONObject(k);
                                    String item = order.getString("description");
                                    int quantity = order.getInt("quantity");
                                    String namenquantity = String.valueOf(quantity).concat("  ").concat(item);
                                    // Lines described as "Tip Received" are left out of both the
                                    // shown list and the subtotal, along with any modifiers they
                                    // carry.
                                    if (!item.equals("Tip Received")) {
                                        subtotal = subtotal + quantity * order.getDouble("price");
                                        Log.d("SubTotalTTtt", String.valueOf(subtotal));
                                        reItemsorderedList2.add(namenquantity);

                                        if (order.has("modifiers")) {
                                            JSONArray modifiers = order.getJSONArray("modifiers");
                                            if (modifiers.length() > 0) {
                                                int modlen = modifiers.length();
                                                for (int j = 0; j < modlen; j++) {
                                                    JSONObject mod = modifiers.getJSONObject(j);
                                                    // Each modifier adds its own price times its own
                                                    // quantity and is not multiplied by the parent
                                                    // item's quantity. Example: an item at 4.5 with
                                                    // quantity 2 adds 9.0, and one modifier at 0.5 with
                                                    // quantity 1 brings the subtotal to 9.5.
                                                    subtotal = subtotal + mod.getDouble("price") * mod.getInt("quantity");
                                                    Log.d("SubTotalTTt", String.valueOf(subtotal));
                                                }
                                            }
                                        }
                                    }

                                }
                                Log.d("SubTotalTT", String.valueOf(subtotal));
                                // The row's price text is the recomputed subtotal as a plain
                                // double string, such as "9.5", with no currency sign and no
                                // rounding. Sums like 0.1 plus 0.2 print as 0.30000000000000004.
                                // This replaces the "Total $" text built above.
                                OP = String.valueOf(subtotal);

                                // The raw transaction JSON is passed along with the display
                                // strings, so each row also carries the full order object.
                                LastTenOrderItems lastTenOrderItems = new LastTenOrderItems(storename, storeaddress, orderPlaced, reItemsorderedList2, OP, last_10_ordersitem);
                                lastTenOrderItemses.add(lastTenOrderItems);


                            }
                            // Called once after every transaction has been appended, so the list
                            // redraws in a single pass.
                            lastTenOrderAdapter.notifyDataSetChanged();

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
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // "Null" is the literal text sent as the token when none has been saved.
        String Token = prefs.getString("Token", "Null");
        Log.d("TokenStoresTab", "stored token read");
        String Url = "https://api.rewards.example:7293/api/mobile/".concat("user/getlast10transactions");
        Log.d("Url", Url);
        GetLastTransRequest req = new GetLastTransRequest(Token, Url, responseListener, errorListener);
        // Turns off Volley's response cache, so each visit fetches the orders from the server
        // instead of reusing a stored reply.
        req.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(req, "LasttenOrdersPage");
    }
    /**
     * Maps a two-digit month from "01" to "12" to its three-letter upper-case name. Anything else,
     * including "1" without the leading zero, returns an empty string.
     */
    private String getMonth(String date) {
        switch (date) {
            case "01":
                date = "JAN";
                break;
            case "02":
                date = "FEB";
                break;
            case "03":
                date = "MAR";
                break;
            case "04":
                date = "APR";
                break;
            case "05":
                date = "MAY";
                break;
            case "06":
                date = "JUN";
                break;
            case "07":
                date = "JUL";
                break;
            case "08":
                date = "AUG";
                break;
            case "09":
                date = "SEP";
                break;
            case "10":
                date = "OCT";
                break;
            case "11":
                date = "NOV";
                break;
            case "12":
                date = "DEC";
                break;
            default:
                date = "";
                break;
        }
        return date;
    }
}
