/*
 * Lists stores in a RecyclerView and, when a row is tapped, checks whether that store is open now
 * and, if it is, lets the user enter a table number and open its menu. A tap sends a business-info
 * request; its reply refreshes the saved session token, stores order settings in the default
 * SharedPreferences and rebuilds timeDateClassList with one entry per weekday, Monday to Sunday,
 * each with 5-minute slots from getdifference. callLogic then compares the current time with
 * today's hours, and with the previous day's hours when those run past midnight, and either shows
 * the hours in a toast or calls checkTempCloseStore. That second request either opens a
 * table-number dialog leading to gotoMenuHeader or reports a temporary closure, adding re-open
 * text from closerString. The fields declared on the adapter, including context and the weekday
 * list, are shared by every row, so each tap overwrites what the previous tap left.
 */
package com.lanvilor.app.Adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Activity.MenuBtnHeaderPage;
import com.lanvilor.app.Classes.TimeDateClass;
import com.lanvilor.app.List.StoreList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.BusinessInfoRequest;
import com.lanvilor.app.Volley.TempCloseStoreRequest;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreMiniAdapter extends RecyclerView.Adapter<StoreMiniAdapter.MyViewHolder> {

    /**
     * Backing rows, kept as the reference the caller passed in; getItemCount returns its size and
     * onClick reads the tapped row from it by position.
     */
    private List<StoreList> storeList;
    /**
     * These fields hold the details of the most recently tapped store, copied from its row in
     * onClick before the business-info request is built; StoreId is inserted into that request's
     * URL.
     */
    String Storename = "";
    String StoreId = "";
    String StoreAddress = "";
    String StorePhone = "";
    String StoreWeb = "";
    /**
     * Both coordinates stay 0.0 until the first tap fills them from a row.
     */
    Double Storelng = 0.0;
    Double Storelat = 0.0;
    /**
     * Written by every view holder's constructor from its own item view, so with several holders
     * alive it holds the context of whichever holder was created last.
     */
    private Context context;
    /**
     * Weekday schedule for the store whose business info arrived last: it is cleared on each reply
     * and then filled in Monday-to-Sunday order, and callLogic relies on that order when it steps
     * back one index to reach the previous day.
     */
    ArrayList<TimeDateClass> timeDateClassList = new ArrayList<TimeDateClass>();

    public StoreMiniAdapter(List<StoreList> storeList) {
        this.storeList = storeList;
    }

    /**
     * Inflates store_list_item without attaching it to the parent, because RecyclerView attaches
     * item views itself; the new holder then looks up its text views and sets their fonts.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Fills one row with the store's name and address, and puts the phone number on the second
     * address line.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StoreList store = storeList.get(position);
        holder.storeName.setText(store.getStore_name());
        holder.storeAddressLine1.setText(store.getStore_address());
        holder.storeAddressLine2.setText(store.getStore_phone());
        // A distance of exactly "0 km" is not shown, so that text view is cleared instead.
        if (!store.getStore_km().equals("0 km")) {
            holder.storekm.setText(store.getStore_km());
        } else {
            holder.storekm.setText("");
        }
    }

    /**
     * The row count follows the backing list, so an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return storeList.size();
    }


    /**
     * Holds one row's four text views and is also that row's click listener, so a tap is handled
     * here with access to both the row position and the adapter's fields.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView storeName,storeAddressLine1,storeAddressLine2,storekm;

        public MyViewHolder(View view) {
            super(view);
            storeName  = (TextView) view.findViewById(R.id.store_name_id);
            storeAddressLine1  = (TextView) view.findViewById(R.id.store_address_line1);
            storeAddressLine2  = (TextView) view.findViewById(R.id.store_address_line2);
            storekm  = (TextView) view.findViewById(R.id.store_kms);
            // Sets the context field declared on the adapter, so every holder created replaces the
            // value left by the one before it.
            context = itemView.getContext();

            // The heavy typeface goes to the name and distance, the light one to the two address
            // lines; both are read from the assets folder again for every new holder.
            Typeface myOtherFont = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");

            storeName.setTypeface(myOtherFont);
            storekm.setTypeface(myOtherFont);

            Typeface MyFont = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Light.otf");
            storeAddressLine1.setTypeface(MyFont);
            storeAddressLine2.setTypeface(MyFont);
            // With the holder registered on the whole item view, a tap anywhere on the row reaches
            // onClick below.
            view.setOnClickListener(this);
        }

        /**
         * Handles a row tap by copying the store's details into the adapter fields and sending a
         * business-info request. The handlers defined below parse the weekly hours and pass
         * control to callLogic, so nothing more happens for this tap until the network answers.
         */
        @Override
        public void onClick(View view) {

            Log.d("Position Recyceler", String.valueOf(getPosition()));
            // getPosition gives this holder's adapter position, which indexes storeList directly.
            int i = getPosition();
            StoreList storeList1 = storeList.get(i);
            String storee = storeList1.getStore_address();
            // Only a row with a non-null address triggers the request; with a null address every
            // field stays as it was and no request is sent.
            if (storee != null){
                Storename = storeList1.getStore_name();
                StoreId = storeList1.getStore_id();
                StoreAddress = storeList1.getStore_address();
                StorePhone = storeList1.getStore_phone();
                StoreWeb = storeList1.getStore_website();
                Storelat = storeList1.getStore_lat();
                Storelng = storeList1.getStore_lng();

                // Error handler: when the error carries a network response, it saves any new token
                // from the a_t header and reports the JSON error body; with no network response it
                // shows Server Down; a null error does nothing.
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(error != null) {
                            Log.d("Login Error Details:", error.toString());
                            Log.d("Login Error::", String.valueOf(error.networkResponse));
                            NetworkResponse response = error.networkResponse;
                            if (error != null && error.networkResponse != null) {
                                Map<String, String> map = error.networkResponse.headers;
                                if (map != null) {
                                    // A replacement session token can come in the a_t header even
                                    // on a failed call; saving it under Token means the next
                                    // request, which reads that key, uses the newest value.
                                    String newToken = error.networkResponse.headers.get("a_t");
                                    if (newToken != null) {
                                        Log.d("ErrorToken:", "token received");
                                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(itemView.getContext()).edit();
                                        editor.putString("Token", newToken);
                                        Log.d("ToChangeRewardTab:", "token updated");
                                        editor.apply();
                                    }
                                }
                                // The body is expected to be JSON with errorMessage and errorCode;
                                // any other body ends in the JSONException catch with only a stack
                                // trace and no message to the user.
                                if (error.networkResponse.data != null) {
                                    try {
                                        String jsonError = new String(error.networkResponse.data);
                                        byte[] htmlBodyBytes = error.networkResponse.data;
                                        String boddy = new String(error.networkResponse.data, "UTF-8");

                                        Map headers1 = error.networkResponse.headers;

                                        try {
                                            Log.d("boddy", boddy);
                                            Log.d("Map ", String.valueOf(headers1));
                                            Log.d("Boby:::::::::", jsonError);
                                            Log.d("Body Error", String.valueOf(htmlBodyBytes));

                                            JSONObject jsonObject = new JSONObject(jsonError);
                                            String errorMessage = jsonObject.getString("errorMessage");
                                            Log.d("Error Message", errorMessage);
                                            String errorCode = jsonObject.getString("errorCode");
                                            String errorResponse = errorCode + "\n" + errorMessage;
                                            // Code T002 sends the user to LoginPage with a
                                            // session-expired toast; any other code is shown in an
                                            // alert as the code, a newline, then the message.
                                            if (errorCode.equals("T002")) {
                                                Intent homepageIntent = new Intent(itemView.getContext(), LoginPage.class);
                                                itemView.getContext().startActivity(homepageIntent);
                                                Toast.makeText(itemView.getContext(), "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();

                                            } else {
                                                AlertDialog alertDialog;
                                                // From Lollipop on, the alert uses
                                                // AppCompatAlertDialogStyle; older versions get the
                                                // default dialog theme.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                    alertDialog = new AlertDialog.Builder(itemView.getContext(), R.style.AppCompatAlertDialogStyle).create();
                                                } else {
                                                    alertDialog = new AlertDialog.Builder(itemView.getContext()).create();
                                                }
                                                alertDialog.setTitle("Error !!");
                                                alertDialog.setMessage(errorResponse);
                                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        //dismiss dialog
                                                    }
                                                });
                                                alertDialog.show();
                                            }
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                    } catch(Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else {
                                // Reached when the error has no network response, meaning no HTTP
                                // reply reached the app.
                                Toast.makeText(itemView.getContext(), "Server Down", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                };
                // Success handler: the reply is a JSON object whose at field carries a session
                // token and whose all object holds statusCode and data. Only statusCode 0 goes on
                // to read the first store's settings and seven days of open_hours, then runs
                // callLogic with the current time.
                Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                try {
                                    Log.d("Look1:::", response.toString());
                                    // getString throws JSONException when at is absent, which
                                    // skips everything below, including the schedule rebuild and
                                    // the call to callLogic.
                                    String newToken = response.getString("at");


                                    Log.d("AT::::::::::", "token received");
                                    SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(itemView.getContext());
                                    String mytoken = SP.getString("Token", "Setit");
                                    Log.d("Token Locationpage", "stored token read");
                                    // A token is saved only when it is longer than 4 characters
                                    // and differs from the stored one; the fallback Setit, used
                                    // when none is stored, makes a first real token differ, so it
                                    // is written.
                                    if (newToken.length() > 4) {
                                        if (!mytoken.equals(newToken)) {
                                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(itemView.getContext()).edit();
                                            editor.putString("Token", newToken);
                                            Log.d("ToChangeReload", "token updated");
                                            editor.apply();
                                        }
                                    }
                                    JSONObject jsonObject = response.getJSONObject("all");
                                    int State = jsonObject.getInt("statusCode");
                                    // The list is emptied before the status check, so a non-zero
                                    // statusCode leaves it empty and callLogic is not reached for
                                    // this reply.
                                    timeDateClassList.clear();
                                    if (State == 0) {
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                        JSONArray jsonArray = jsonObject1.getJSONArray("stores");
                                        Log.d("thirdObject", jsonArray.toString());
                                        // Only the first element of stores is read; the request
                                        // names one store id, the tapped store's.
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                                        Log.d("FouthObject", jsonObject2.toString());
                                        jsonObject2.getString("prep_time");

                                        SharedPreferences SP1 = PreferenceManager.getDefaultSharedPreferences(itemView.getContext());
                                        // product_dispatch_opt is read from preferences here, and
                                        // gotoMenuHeader sets it to 1. With value 3 the lead time
                                        // is prep_time plus delivery_time_window, for example 15 +
                                        // 30 = 45; any other value, including the default 0, uses
                                        // prep_time alone.
                                        int orderType = SP1.getInt("product_dispatch_opt", 0);
                                        Log.d("OrderType", String.valueOf(orderType));
                                        int orderTypeTime;
                                        if(orderType == 3){
                                            int prep_time = jsonObject2.getInt("prep_time");
                                            int delivery_time_window = jsonObject2.getInt("delivery_time_window");
                                            orderTypeTime = prep_time + delivery_time_window;
                                        }else{
                                            int prep_time = jsonObject2.getInt("prep_time");
                                            orderTypeTime = prep_time;
                                        }

                                        // The disclaimer is written in both branches, so a store
                                        // without confirm_order_disclaimer stores an empty string
                                        // instead of keeping the disclaimer of a store tapped
                                        // earlier.
                                        if(jsonObject2.has("confirm_order_disclaimer")){
                                            String disclaimer = jsonObject2.getString("confirm_order_disclaimer");
                                            SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(itemView.getContext()).edit();
                                            editor1.putString("OrderDisclaimer", disclaimer);
                                            Log.d("OrderDisclaimer", disclaimer);
                                            editor1.apply();
                                        }else{
                                            SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(itemView.getContext()).edit();
                                            editor1.putString("OrderDisclaimer", "");
                                            editor1.apply();
                                        }
                                        // wepay_client_id follows the same pattern: it is saved
                                        // for this store or reset to an empty string, so no id
                                        // from another store remains.
                                        if(jsonObject2.has("wepay_client_id")){
                                            String wepayClientID = jsonObject2.getString("wepay_client_id");
                                            SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(itemView.getContext()).edit();
                                            if(wepayClientID != null){
                                                editor1.putString("WePayCilentId", wepayClientID);
                                            }else{
                                                editor1.putString("WePayCilentId", "");
                                            }

                                            Log.d("WePayCilentId", wepayClientID);
                                            editor1.apply();
                                        }else{
                                            SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(itemView.getContext()).edit();
                                            editor1.putString("WePayCilentId", "");
                                            editor1.apply();
                                        }
                                        Log.d("OrderType", String.valueOf(orderTypeTime));
                                        jsonObject2.getString("pickup_delivery_option");
                                        // open_hours needs at least seven entries, read below at
                                        // positions 0 to 6 as Mon to Sun; a shorter array throws
                                        // JSONException partway, leaving timeDateClassList partly
                                        // filled and callLogic not called.
                                        JSONArray openHours = jsonObject2.getJSONArray("open_hours");
                                        Log.d("FifthObject", openHours.toString());
                                        JSONObject openHours1 = openHours.getJSONObject(0);
                                        JSONObject openHour = openHours1.getJSONObject("time");
                                        String startTime = openHour.getString("start");
                                        String endtime = openHour.getString("end");
                                        // Monday's entry takes its index from the reply's index
                                        // field; the six days below use fixed indices 1 to 6.
                                        int index = openHours1.getInt("index");
                                        // Times are expected as HH:mm: characters 0 and 1 give the
                                        // hour and everything from position 3 gives the minutes,
                                        // so 09:30 splits into 09 and 30.
                                        String sthour = startTime.substring(0, 2);
                                        String stminute = startTime.substring(3);
                                        String endhr = endtime.substring(0, 2);
                                        String endmin = endtime.substring(3);
                                        // Holds the most recently computed slot list; reused when a later day fails to compute
                                        List<String> fts = null;
                                        // A day counts as closed when both times are 00:00 or when
                                        // start equals end; a closed day stores the text Closed
                                        // for both times and no slot list, and callLogic tests for
                                        // that exact text.
                                        if (sthour.equals("00")&& stminute.equals("00")  && endhr.equals("00") && endmin.equals("00")) {
                                            TimeDateClass timeDateClass = new TimeDateClass(index, "Mon", "Closed","Closed", null);
                                            timeDateClassList.add(timeDateClass);
                                        } else {
                                            if(startTime.equals(endtime)) {
                                                TimeDateClass timeDateClass = new TimeDateClass(index, "Mon", "Closed","Closed", null);
                                                timeDateClassList.add(timeDateClass);
                                            }else {

                                                // setTime turns both times into short text that is
                                                // only logged; for example 09:00 and 17:30 are
                                                // logged as 9 am - 5:30 pm.
                                                String s1 = setTime(sthour, stminute);

                                                String s2 = setTime(endhr, endmin);

                                                String stendtime = s1.concat(" - ").concat(s2);
                                                Log.d("Monday Times", stendtime);
                                                // The finally block adds this day's entry whether or
                                                // not getdifference threw, so each open day is in
                                                // the list even when its slots could not be built.
                                                try {
                                                    fts = getdifference(startTime, endtime);
                                                }
                                                catch(Exception ce){
                                                    // keep the previous slot list
                                                }
                                                finally {
                                                    TimeDateClass timeDateClass = new TimeDateClass(index, "Mon", startTime, endtime, fts);
                                                    timeDateClassList.add(timeDateClass);
                                                }
                                            }
                                        }
                                        // Tuesday to Sunday repeat Monday's steps on positions 1
                                        // to 6 of open_hours, each entry labelled with the
                                        // three-letter day name that callLogic matches against
                                        // today.
                                        JSONObject openHours2 = openHours.getJSONObject(1);
                                        JSONObject openHour1 = openHours2.getJSONObject("time");
                                        String startTime1 = openHour1.getString("start");
                                        String endtime1 = openHour1.getString("end");
                                        String sthour1 = startTime1.substring(0, 2);
                                        String stminute1 = startTime1.substring(3);
                                        String endhr1 = endtime1.substring(0, 2);
                                        String endmin1 = endtime1.substring(3);
                                        if (sthour1.equals("00")&& stminute1.equals("00")  && endhr1.equals("00") && endmin1.equals("00")) {
                                            TimeDateClass timeDateClass = new TimeDateClass(1, "Tue", "Closed","Closed", null);
                                            timeDateClassList.add(timeDateClass);
                                        } else {
                                            if(startTime1.equals(endtime1)) {
                                                TimeDateClass timeDateClass = new TimeDateClass(1, "Tue", "Closed", "Closed", null);
                                                timeDateClassList.add(timeDateClass);
                                            }else {
                                                String s1 = setTime(sthour1, stminute1);

                                                String s2 = setTime(endhr1, endmin1);

                                                String stendtime = s1.concat(" - ").concat(s2);
                                                Log.d("Tuesday Times", stendtime);
                                                try {
                                                    fts = getdifference(startTime1, endtime1);
                                                }
                                                catch(Exception ce){
                                                    // keep the previous slot list
                                                }
                                                finally {
                                                    TimeDateClass timeDateClass = new TimeDateClass(1, "Tue", startTime1, endtime1, fts);
                                                    timeDateClassList.add(timeDateClass);
                                                }
                                            }
                                        }
                                        JSONObject openHours3 = openHours.getJSONObject(2);
                                        JSONObject openHour2 = openHours3.getJSONObject("time");
                                        String startTime2 = openHour2.getString("start");
                                        String endtime2 = openHour2.getString("end");
                                        String sthour2 = startTime2.substring(0, 2);
                                        String stminute2 = startTime2.substring(3);
                                        String endhr2 = endtime2.substring(0, 2);
                                        String endmin2 = endtime2.substring(3);
                                        if (sthour2.equals("00")&& stminute2.equals("00")  && endhr2.equals("00") && endmin2.equals("00")) {
                                            TimeDateClass timeDateClass = new TimeDateClass(2, "Wed", "Closed","Closed", null);
                                            timeDateClassList.add(timeDateClass);
                                        } else {
                                            if(startTime2.equals(endtime2)) {
                                                TimeDateClass timeDateClass = new TimeDateClass(2, "Wed", "Closed","Closed", null);
                                                timeDateClassList.add(timeDateClass);
                                            }else {
                                                String s1 = setTime(sthour2, stminute2);

                                                String s2 = setTime(endhr2, endmin2);

                                                String stendtime = s1.concat(" - ").concat(s2);
                                                Log.d("Wednesday Times", stendtime);
                                                try {
                                                    fts = getdifference(startTime2, endtime2);
                                                }
                                                catch(Exception ce){
                                                    // keep the previous slot list
                                                }
                                                finally {
                                                    TimeDateClass timeDateClass = new TimeDateClass(2, "Wed", startTime2, endtime2, fts);
                                                    timeDateClassList.add(timeDateClass);
                                                }
                                            }
                                        }
                                        JSONObject openHours4 = openHours.getJSONObject(3);
                                        JSONObject openHour3 = openHours4.getJSONObject("time");
                                        String startTime3 = openHour3.getString("start");
                                        String endtime3 = openHour3.getString("end");
                                        String sthour3 = startTime3.substring(0, 2);
                                        String stminute3 = startTime3.substring(3);
                                        String endhr3 = endtime3.substring(0, 2);
                                        String endmin3 = endtime3.substring(3);
                                        if (sthour3.equals("00")&& stminute3.equals("00")  && endhr3.equals("00") && endmin3.equals("00")) {
                                            TimeDateClass timeDateClass = new TimeDateClass(3, "Thu", "Closed", "Closed",null);
                                            timeDateClassList.add(timeDateClass);
                                        } else {
                                            if(startTime3.equals(endtime3)) {
                                                TimeDateClass timeDateClass = new TimeDateClass(3, "Thu", "Closed","Closed", null);
                                                timeDateClassList.add(timeDateClass);
                                            }else {
                                                String s1 = setTime(sthour3, stminute3);

                                                String s2 = setTime(endhr3, endmin3);

                                                String stendtime = s1.concat(" - ").concat(s2);
                                                Log.d("Thurs Times", stendtime);
                                                try {
                                                    fts = getdifference(startTime3, endtime3);
                                                }
                                                catch(Exception ce){
                                                    // keep the previous slot list
                                                }
                                                finally {
                                                    TimeDateClass timeDateClass = new TimeDateClass(3, "Thu", startTime3, endtime3, fts);
                                                    timeDateClassList.add(timeDateClass);
                                                }
                                            }
                                        }
                                        JSONObject openHours5 = openHours.getJSONObject(4);
                                        JSONObject openHour4 = openHours5.getJSONObject("time");
                                        String startTime4 = openHour4.getString("start");
                                        String endtime4 = openHour4.getString("end");
                                        String sthour4 = startTime4.substring(0, 2);
                                        String stminute4 = startTime4.substring(3);
                                        String endhr4 = endtime4.substring(0, 2);
                                        String endmin4 = endtime4.substring(3);
                                        if (sthour4.equals("00")&& stminute4.equals("00")  && endhr4.equals("00") && endmin4.equals("00")) {
                                            TimeDateClass timeDateClass = new TimeDateClass(4, "Fri", "Closed","Closed", null);
                                            timeDateClassList.add(timeDateClass);
                                        } else {
                                            if(startTime4.equals(endtime4)) {
                                                TimeDateClass timeDateClass = new TimeDateClass(4, "Fri", "Closed","Closed", null);
                                                timeDateClassList.add(timeDateClass);
                                            }else {
                                                String s1 = setTime(sthour4, stminute4);

                                                String s2 = setTime(endhr4, endmin4);

                                                String stendtime = s1.concat(" - ").concat(s2);
                                                Log.d("Friday Times", stendtime);
                                                try {
                                                    fts = getdifference(startTime4, endtime4);
                                                }
                                                catch(Exception ce){
                                                    // keep the previous slot list
                                                }
                                                finally {
                                                    TimeDateClass timeDateClass = new TimeDateClass(4, "Fri", startTime4, endtime4, fts);
                                                    timeDateClassList.add(timeDateClass);
                                                }
                                            }
                                        }
                                        JSONObject openHours6 = openHours.getJSONObject(5);
                                        JSONObject openHour5 = openHours6.getJSONObject("time");
                                        String startTime5 = openHour5.getString("start");
                                        String endtime5 = openHour5.getString("end");
                                        String sthour5 = startTime5.substring(0, 2);
                                        String stminute5 = startTime5.substring(3);
                                        String endhr5 = endtime5.substring(0, 2);
                                        String endmin5 = endtime5.substring(3);
                                        if (sthour5.equals("00")&& stminute5.equals("00")  && endhr5.equals("00") && endmin5.equals("00")) {
                                            TimeDateClass timeDateClass = new TimeDateClass(5, "Sat", "Closed", "Closed",null);
                                            timeDateClassList.add(timeDateClass);
                                        } else {
                                            if(startTime5.equals(endtime5)) {
                                                TimeDateClass timeDateClass = new TimeDateClass(5, "Sat", "Closed","Closed", null);
                                                timeDateClassList.add(timeDateClass);
                                            }else {
                                                String s1 = setTime(sthour5, stminute5);

                                                String s2 = setTime(endhr5, endmin5);

                                                String stendtime = s1.concat(" - ").concat(s2);
                                                Log.d("Saturday Times", stendtime);
                                                try {
                                                    fts = getdifference(startTime5, endtime5);
                                                } catch(Exception ce){
                                                    // keep the previous slot list
                                                }
                                                finally {
                                                    TimeDateClass timeDateClass = new TimeDateClass(5, "Sat", startTime5, endtime5, fts);
                                                    timeDateClassList.add(timeDateClass);
                                                }
                                            }
                                        }
                                        JSONObject openHours7 = openHours.getJSONObject(6);
                                        JSONObject openHour6 = openHours7.getJSONObject("time");
                                        String startTime6 = openHour6.getString("start");
                                        String endtime6 = openHour6.getString("end");
                                        String sthour6 = startTime6.substring(0, 2);
                                        String stminute6 = startTime6.substring(3);
                                        String endhr6 = endtime6.substring(0, 2);
                                        String endmin6 = endtime6.substring(3);
                                        if (sthour6.equals("00")&& stminute6.equals("00")  && endhr6.equals("00") && endmin6.equals("00")) {
                                            TimeDateClass timeDateClass = new TimeDateClass(6, "Sun", "Closed","Closed", null);
                                            timeDateClassList.add(timeDateClass);
                                        } else {
                                            if(startTime6.equals(endtime6)) {
                                                TimeDateClass timeDateClass = new TimeDateClass(6, "Sun", "Closed","Closed", null);
                                                timeDateClassList.add(timeDateClass);
                                            }else {
                                                String s1 = setTime(sthour6, stminute6);

                                                String s2 = setTime(endhr6, endmin6);

                                                String stendtime = s1.concat(" - ").concat(s2);
                                                Log.d("Sunday Times", stendtime);
                                                // Sunday copies fts into its own variable, so a
                                                // failure here reuses the latest earlier slot list
                                                // without changing fts itself.
                                                List<String> fts6 = fts;
                                                try {
                                                    fts6 = getdifference(startTime6, endtime6);
                                                }catch(Exception ce){
                                                    // keep the previous slot list
                                                }
                                                finally {
                                                    TimeDateClass timeDateClass = new TimeDateClass(6, "Sun", startTime6, endtime6, fts6);
                                                    timeDateClassList.add(timeDateClass);
                                                }
                                            }
                                        }

                                        // The device's current hour (0 to 23) and minute are
                                        // passed to callLogic, which compares them with the
                                        // schedule just built.
                                        Calendar cal = Calendar.getInstance();
                                        int hr = cal.get(Calendar.HOUR_OF_DAY);
                                        int min = cal.get(Calendar.MINUTE);

                                        // storeList1 is the row captured when onClick ran, so the
                                        // id passed on belongs to the tapped store even if a later
                                        // tap changes the adapter fields before this reply
                                        // arrives.
                                        callLogic(hr, min, storeList1.getStore_id(), itemView);

                                    }
                                } catch(JSONException ex) {
                                    ex.printStackTrace();
                                }
                            } catch (Throwable throwable) {
                                throw throwable;
                            }
                        } else {
                            Log.d("Response is Null::::", "Response is Null");
                        }
                    }
                };
                // The store id is placed in the store_ids query parameter as a one-element
                // bracketed, quoted list.
                String url1 = "https://api.storeapp.example:7293/api/mobile/store/businessinfo?store_ids=[\"" + StoreId + "\"]";
                // The token falls back to Setup when none is stored, and the request is sent
                // either way.
                String token1 = PreferenceManager.getDefaultSharedPreferences(itemView.getContext()).getString("Token", "Setup");
                JSONObject jsonKey = new JSONObject();
                Log.d("TokgetLocation", "stored token read");
                // BusinessInfoRequest receives the URL, an empty JSON object as body, the token
                // and both handlers.
                BusinessInfoRequest kmUrlGoogle = new BusinessInfoRequest(url1,  jsonKey, token1,  responseListener, errorListener);
                kmUrlGoogle.setShouldCache(false);
                // Retry policy: initial timeout 0 ms, at most one retry, backoff multiplier 1.0.
                kmUrlGoogle.setRetryPolicy(new DefaultRetryPolicy(0,
                        1,
                        1.0f));
                // The request is added to the app-wide queue under the tag SelectPickUpTimePage;
                // the handlers run later, when the reply is delivered, not inside this call.
                MyApplication.getInstance().addToRequestQueue(kmUrlGoogle, "SelectPickUpTimePage");
            }

        }
    }

    /**
     * Decides from the given time whether the store is open now, using today's entry in
     * timeDateClassList and, when needed, the entry one position before it. If open,
     * checkTempCloseStore runs with the store id and row view; otherwise a toast shows the day
     * with its hours or a closed notice. All times are parsed with HH:mm only, so comparisons stay
     * within one day and hours past midnight are handled by checking the previous day's end time
     * on its own.
     */
    private void callLogic(int hourOfDay, int minute, String Global, View itemView) {

        int hour, min;
        hour = hourOfDay;
        min = minute;
        // appendZero starts as the plain minute and gets a leading zero below when the minute is
        // under 10.
        String appendZero = String.valueOf(min);

        //Current Date Time
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int monthOfYear = (calendar.get(Calendar.MONTH));
        int dayofMonth = calendar.get(Calendar.DAY_OF_MONTH);


        Log.d("Hour of Selection", String.valueOf(hour));
        Log.d("Min of Selection", String.valueOf(min));
        Log.d("mYear", String.valueOf(mYear));
        Log.d("monthOfYear", String.valueOf(monthOfYear));
        Log.d("dayofMonth", String.valueOf(dayofMonth));

        String zero = "0";
        String amORpm = " AM";
        int hourTo12 = 0;
        String T1 = String.valueOf(hour);
        String T2 = String.valueOf(min);
        String zero1 = ":";
        // New is the time as hour:minute without padding, such as 9:5 for 09:05; SimpleDateFormat
        // ignores field width when parsing, so timeFormat still reads it as 09:05.
        String New = T1.concat(zero1).concat(T2);

        // The hour is turned into 12-hour form for the logged showTime2 text: 13 to 23 become 1 to
        // 11 PM, 12 stays 12 PM, 0 becomes 12 AM, and 1 to 11 stay AM.
        if (hour >= 12) {
            //hour is 12oclock PM and more
            Log.d("Log 1", " PM");
            if (hour >= 13 && hour < 24) {
                hourTo12 = hour - 12;
                Log.d("Log 2", String.valueOf(hourTo12));
                hour = hourTo12;
                amORpm = " PM";
            } else {
                hour = 12;
                Log.d("Log 3", String.valueOf(hour));
                hourTo12 = hour;
                amORpm = " PM";
            }
        } else {

            if (hour == 0 || hour == 12) {
                hour = 12;
                Log.d("Log 4", String.valueOf(hour));
                hourTo12 = hour;
                amORpm = " AM";

            } else {
                amORpm = " AM";
            }
        }

        // A minute under 10 gets a leading zero, so 5 becomes 05 in appendZero and in showTime2,
        // while New keeps the unpadded value.
        if (min < 10) {
            Log.d("Log 5", zero);
            appendZero = zero + min;
            zero = "0";
        } else {
            zero = "";
        }

        String showTime2 = (hour + ":" + zero + min + " " + amORpm);
        Log.d("showTime2", showTime2);

        SimpleDateFormat B = new SimpleDateFormat("HH");

        Log.d("hour", String.valueOf(hourTo12));

        String t1 = String.valueOf(hourOfDay);
        String t2 = appendZero;

        // A one-digit hour is padded, so 7 becomes 07.
        if(t1.length() == 1){

            t1 ="0".concat(t1);
        }

        Log.d("T1", t1);
        Log.d("T2", t2);

        // A calendar for today's date gives the weekday, which is mapped to the same Mon to Sun
        // labels the business-info handler gave each TimeDateClass entry.
        GregorianCalendar caland = new GregorianCalendar(mYear, monthOfYear, dayofMonth);
        int dayini = caland.get(Calendar.DAY_OF_WEEK);
        String dayofTheWeek;

        // Any weekday value outside the seven constants leaves the label empty, which matches no
        // entry, so nothing is shown.
        switch(dayini) {
            case Calendar.SUNDAY:
                 System.out.println("It's Sun S !");
                dayofTheWeek = "Sun";
                break;
            case Calendar.MONDAY:
                 System.out.println("It's Monday !");
                dayofTheWeek = "Mon";
                break;
            case Calendar.TUESDAY:
                 System.out.println("It's Tuesday !");
                dayofTheWeek = "Tue";
                break;
            case Calendar.WEDNESDAY:
                 System.out.println("It's Wed !");
                dayofTheWeek = "Wed";
                break;
            case Calendar.THURSDAY:
                 System.out.println("It's Thurs !");
                dayofTheWeek = "Thu";
                break;

            case Calendar.FRIDAY:
                 System.out.println("It's Fri !");
                dayofTheWeek = "Fri";
                break;
            case Calendar.SATURDAY:
                 System.out.println("It's Sat !");
                dayofTheWeek = "Sat";
                break;
            default:
                dayofTheWeek = "";
                break;
        }
        Log.d("Comeee", "1");
        // Only hour and minute are parsed, so every Date below falls on the same base day and
        // before or after compares times of day only.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        int listSize = timeDateClassList.size();
        // Each entry whose label equals today's is checked; the handler adds one entry per label,
        // so normally one entry matches.
        for (int i = 0; i < listSize; i++) {
            if (timeDateClassList.get(i).getmLabel().equals(dayofTheWeek)) {
                String startTimeofDay = timeDateClassList.get(i).getmStarttime();
                String endTimeofDay = timeDateClassList.get(i).getmEndtime();
                Log.d("Start Time", startTimeofDay);
                Log.d("End Time", endTimeofDay);
                try {
                    // Three cases follow: today closed, today open but now before its start, and
                    // now at or after today's start. The first two can still reach
                    // checkTempCloseStore when the previous day's hours run past midnight and now
                    // falls before their end.
                    if (startTimeofDay.equals("Closed") || endTimeofDay.equals("Closed")) {
                        // Closed today; the previous day's hours may still run past midnight
                        Log.d("StarttimeofDayT", "Closed");
                        Log.d("EndtimeofDayT", "Closed");
                        // Stepping back one index gives the previous day because the list runs Mon
                        // to Sun; Monday at index 0 wraps to the last index, Sunday.
                        int ia = i - 1;
                        if (ia < 0) {
                            ia = listSize - 1;
                        }
                        String startTimeofDayPrevious = timeDateClassList.get(ia).getmStarttime();
                        String endTimeofDayPrevious = timeDateClassList.get(ia).getmEndtime();
                        if (startTimeofDayPrevious.equals("Closed") || endTimeofDayPrevious.equals("Closed")) {
                            Log.d("StarttimeofDayP", "Closed");
                            Log.d("EndtimeofDayP", "Closed");
                            Log.d("NormalCloser", "1");
                            // With both days closed, the toast shows today's label and the
                            // previous day's stored text, Closed-Closed.
                            String closeNow1 = dayofTheWeek +"\n"+ startTimeofDayPrevious +"-"+ startTimeofDayPrevious;
                            Toast.makeText(itemView.getContext(), closeNow1, Toast.LENGTH_LONG).show();
                        } else {
                            // The previous day has real hours, so both of its times parse as
                            // HH:mm.
                            Date dateSP = timeFormat.parse(startTimeofDayPrevious);
                            Date dateEP = timeFormat.parse(endTimeofDayPrevious);
                            Log.d("datePS", String.valueOf(dateSP));
                            Log.d("datePE", String.valueOf(dateEP));
                            Log.d("StarttimeofDayP", "NotClosed");
                            Log.d("EndtimeofDayP", "NotClosed");
                            // An end earlier than the start means the previous day's hours cross
                            // midnight. Example: previous day 18:00-02:00 and now 01:30; 01:30
                            // lies between 00:00 and 02:00, both inclusive, so the store counts as
                            // open and its temporary status is checked.
                            if (dateEP.before(dateSP)) {
                                Log.d("Before", "1");
                                Date midnightNightNow = timeFormat.parse("00:00");
                                Date dateN = timeFormat.parse(New);
                                if ((dateN.after(midnightNightNow) || (dateN.compareTo(midnightNightNow) == 0))
                                        && (dateN.before(dateEP) || (dateN.compareTo(dateEP) == 0))) {
                                    checkTempCloseStore(Global, itemView);

                                } else {
                                    Log.d("NormalCloser", "2");
                                    String closeNow1 = dayofTheWeek +" - "+ "Closed";
                                    Toast.makeText(itemView.getContext(), closeNow1, Toast.LENGTH_LONG).show();

                                }
                            } else {
                                Log.d("After", "2");
                                Log.d("NormalCloser", "3");
                                // The previous day ended before midnight and today is closed, so
                                // the store is shown as closed now.
                                String closeNow1 = dayofTheWeek +" - "+ "Closed";
                                Toast.makeText(itemView.getContext(), closeNow1, Toast.LENGTH_LONG).show();

                            }
                        }
                    } else {
                        // Today has hours, so both times are HH:mm text; closed days were handled
                        // in the branch above.
                        Date dateST = timeFormat.parse(startTimeofDay);
                        Date dateET = timeFormat.parse(endTimeofDay);
                        // Same unpadded hour:minute text as above, parsed on the same base day as
                        // the opening times.
                        Date dateN = timeFormat.parse(New);
                        Log.d("dateST", "StoreNotClosed");
                        Log.d("dateST", String.valueOf(dateST));
                        Log.d("dateNow", String.valueOf(dateN));
                        if (dateN.before(dateST)) {
                            // Before today's opening; the previous day's hours may still run past midnight
                            int ia = i - 1;
                            // Same wrap as above: Monday at index 0 looks back to the last entry.
                            if (ia < 0) {
                                ia = listSize - 1;
                            }
                            String startTimeofDayPrevious = timeDateClassList.get(ia).getmStarttime();
                            String endTimeofDayPrevious = timeDateClassList.get(ia).getmEndtime();
                            // If the previous day was closed, nothing can carry over past
                            // midnight, so the toast lists today's hours; 09:00 and 17:30 are
                            // shown as 09:00 AM-05:30 PM under the day label.
                            if (startTimeofDayPrevious.equals("Closed") || endTimeofDayPrevious.equals("Closed")) {
                                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                                String st1 = displayFormat.format(dateST);
                                String et1 = displayFormat.format(dateET);
                                Log.d("NormalCloser", "4");

                                String closeNow1 = dayofTheWeek +"\n"+ st1 +"-"+ et1;
                                Toast.makeText(itemView.getContext(), closeNow1, Toast.LENGTH_LONG).show();

                            } else {
                                Date dateSP = timeFormat.parse(startTimeofDayPrevious);
                                Date dateEP = timeFormat.parse(endTimeofDayPrevious);
                                Log.d("datePS", String.valueOf(dateSP));
                                Log.d("datePE", String.valueOf(dateEP));
                                // An end earlier than or equal to the start is treated as crossing
                                // midnight; then a time from 00:00 up to and including that end
                                // counts as still open.
                                if (dateEP.before(dateSP) || (dateEP.compareTo(dateSP) == 0)) {
                                    Log.d("Before", "2");
                                    Date midnightNightNow = timeFormat.parse("00:00");
                                    Date dateN1 = timeFormat.parse(New);
                                    if ((dateN1.after(midnightNightNow) || (dateN1.compareTo(midnightNightNow) == 0))
                                            && (dateN1.before(dateEP) || (dateN1.compareTo(dateEP) == 0))) {
                                        checkTempCloseStore(Global, itemView);

                                    } else {
                                        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                                        String st1 = displayFormat.format(dateST);
                                        String et1 = displayFormat.format(dateET);
                                        Log.d("NormalCloser", "5");

                                        String closeNow1 = dayofTheWeek +"\n"+ st1 +"-"+ et1;
                                        Toast.makeText(itemView.getContext(), closeNow1, Toast.LENGTH_LONG).show();

                                    }
                                } else {
                                    // The previous day closed before midnight, so being before
                                    // today's opening means closed, and today's hours are shown.
                                    Log.d("After", "1");
                                    SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                                    String st1 = displayFormat.format(dateST);
                                    String et1 = displayFormat.format(dateET);
                                    Log.d("NormalCloser", "4");
                                    Log.d("dst", st1);
                                    Log.d("det", et1);
                                    String closeNow1 = dayofTheWeek +"\n"+ st1 +"-"+ et1;
                                    Toast.makeText(itemView.getContext(), closeNow1, Toast.LENGTH_LONG).show();

                                }
                            }
                        } else {
                            Date dateET1 = timeFormat.parse(endTimeofDay);
                            Log.d("dateST", String.valueOf(dateST));
                            Log.d("dateNow", String.valueOf(dateN));
                            Log.d("dateNow", String.valueOf(dateET1));
                            // Now is at or after today's start. An end at or before the start
                            // means today's hours run past midnight, so any time from the start
                            // onward counts as open; with 18:00-02:00 at 23:00 the status check
                            // runs.
                            if (dateST.after(dateET1) || (dateST.compareTo(dateET1) == 0)) {

                                Log.d("Here", "1");
                                checkTempCloseStore(Global, itemView);
                            } else {
                                // For same-day hours the store is open when start <= now <= end,
                                // both ends inclusive. Example 08:00-22:00: at 22:00 the status
                                // check runs, at 22:01 the toast shows 08:00 AM-10:00 PM.
                                if ((dateST.before(dateN) || (dateST.compareTo(dateN) == 0))
                                        && (dateET1.after(dateN) || (dateET1.compareTo(dateN) == 0))) {
                                    Log.d("Here", "2");
                                    checkTempCloseStore(Global, itemView);

                                } else {
                                    SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                                    String st1 = displayFormat.format(dateST);
                                    String et1 = displayFormat.format(dateET1);
                                    Log.d("NormalCloser", "6");
                                    String closeNow1 = dayofTheWeek +"\n"+ st1 +"-"+ et1;
                                    Toast.makeText(itemView.getContext(), closeNow1, Toast.LENGTH_LONG).show();

                                }
                            }
                        }
                    }
                } catch (ParseException ex) {
                    // Time text that does not parse as HH:mm ends here with only a stack trace,
                    // and the user sees nothing for this tap.
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Asks the server whether the store is temporarily closed and acts on the answer. Status
     * REGULAR opens a table-number dialog that leads to gotoMenuHeader; status CLOSED shows a
     * closed toast, with re-open details when a closing end time is given. It is called only from
     * callLogic, after the schedule says the store is open now, and the store is named by the
     * StoreId parameter rather than the adapter field of the same name.
     */
    private void checkTempCloseStore(String StoreId, View view) {


        Log.d("Downloading it", "Again");
        Log.d("Downloading it", StoreId);
        // Error handling follows the business-info error handler: token refresh from the a_t
        // header, T002 to the login screen, other codes in an alert, and Server Down when no
        // network response exists.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error != null) {


                    NetworkResponse response = error.networkResponse;

                    if (error.networkResponse != null) {

                        Map<String, String> map = error.networkResponse.headers;
                        if (map != null) {
                            String newToken = error.networkResponse.headers.get("a_t");
                            if (newToken != null) {
                                Log.d("ErrorToken:", "token received");
                                SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(view.getContext());
                                SharedPreferences.Editor editor = SP.edit();
                                editor.putString("Token", newToken);
                                Log.d("ToChangeRewardTab:", "token updated");
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String jsonError = new String(error.networkResponse.data);

                                byte[] htmlBodyBytes = error.networkResponse.data;
                                String boddy = new String(error.networkResponse.data, "UTF-8");

                                Map headers = response.headers;

                                try {
                                    Log.d("boddy", boddy);
                                    Log.d("Map ", String.valueOf(headers));
                                    Log.d("Boby:::::::::", jsonError);
                                    Log.d("Body Error", String.valueOf(htmlBodyBytes));

                                    JSONObject jsonObject = new JSONObject(jsonError);
                                    String errorMessage = jsonObject.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);
                                    String errorCode = jsonObject.getString("errorCode");
                                    String errorResponse = errorCode + "\n" + errorMessage;
                                    // As before, T002 means the session has expired and the user
                                    // is sent to LoginPage; other codes go to an alert.
                                    if (errorCode.equals("T002")) {
                                        Intent homepageIntent = new Intent(view.getContext(), LoginPage.class);
                                        view.getContext().startActivity(homepageIntent);
                                        Toast.makeText(view.getContext(), "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();

                                    } else {
                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new AlertDialog.Builder(view.getContext(), R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(view.getContext()).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(errorResponse);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //dismiss dialog
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(view.getContext(), "Server Down", Toast.LENGTH_LONG).show();
                    }
                }else {
                    // Errors without a network response show "Server Down". Errors that do
                    // have a network response are reported from the response body instead.
                    Toast.makeText(view.getContext(), "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };
        // The reply arrives as a string and is parsed here; the same token rule applies, and
        // all.statusCode must be 0 before data.status is read.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        JSONObject all = new JSONObject(response);
                        String newToken = all.getString("at");


                        Log.d("AT::::::::::", "token received");
                        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(view.getContext());
                        String mytoken = SP.getString("Token", "Setit");
                        Log.d("Token StoresTab", "stored token read");
                        // Same rule as the business-info reply: tokens of 4 characters or fewer,
                        // and one equal to the stored value, are not written.
                        if (newToken.length() > 4) {
                            if (!mytoken.equals(newToken)) {
                                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit();
                                editor1.putString("Token", newToken);
                                Log.d("ToChangedStores", "token updated");
                                editor1.apply();
                            }
                        }
                        JSONObject data = all.getJSONObject("all");
                        int statusCode = data.getInt("statusCode");
                        // A non-zero statusCode is only logged, and status values other than
                        // REGULAR and CLOSED match neither branch, so neither case shows the user
                        // anything.
                        if (statusCode == 0) {
                            Log.d("Starting..", "1");
                            JSONObject jsonObject1 = data.getJSONObject("data");
                            Log.d("JSON Store Menu", jsonObject1.toString());
                            String status = jsonObject1.getString("status");
                            if (status.equals("REGULAR")) {
                                // Uses the support-library dialog builder with a custom view,
                                // unlike the framework AlertDialog used for errors.
                                android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(view.getContext());
                                LayoutInflater inflater = (LayoutInflater)view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                // Inflated with a null parent because the dialog provides the
                                // container once setView attaches the view.
                                View dialogView = inflater.inflate(R.layout.alert_table_num_box, null);
                                final EditText tableNum = (EditText) dialogView.findViewById(R.id.edit_table_num);
                                Button cancelTableBtn = (Button) dialogView.findViewById(R.id.cancel_table_btn_dialog);
                                final Button placeAnOrderBtn = (Button) dialogView.findViewById(R.id.place_an_order_btn_dialog);

                                dialogBuilder.setView(dialogView);
                                // The dialog is created before the button listeners are set so
                                // both can dismiss it, and it is shown only after they are
                                // attached.
                                final Dialog alertDialog12 = dialogBuilder.create();
                                placeAnOrderBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String enteredNum = tableNum.getText().toString();
                                        // An empty table number keeps the dialog open with a
                                        // prompt. Any other text is accepted as typed; the dialog
                                        // closes first, then gotoMenuHeader saves the number and
                                        // opens the menu.
                                        if(!enteredNum.equals("")){
                                            alertDialog12.dismiss();
                                            // StoreId here is the parameter of
                                            // checkTempCloseStore, captured by this listener, so
                                            // the menu opens for the store whose status was
                                            // checked.
                                            gotoMenuHeader(StoreId,v,enteredNum);
                                        }else{
                                            Toast.makeText(v.getContext(),"Enter table number",Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                cancelTableBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog12.dismiss();
                                    }
                                });
                                alertDialog12.show();

                            } else if (status.equals("CLOSED")) {
                                // A missing or empty closed_end_time gives the plain closed
                                // message; otherwise closerString's text is appended directly
                                // after it.
                                if (jsonObject1.has("closed_end_time")) {
                                    String closedAt = jsonObject1.getString("closed_end_time");
                                    if (closedAt.equals("")) {

                                        Toast.makeText(view.getContext(), "This Store is Temporarily Closed", Toast.LENGTH_LONG).show();

                                    } else {
                                        SimpleDateFormat parseFormat = new SimpleDateFormat("H:mm");

                                        String opertime1;
                                        try {
                                            // closerString takes fixed substrings, so a value
                                            // shorter than 16 characters throws; the catch then
                                            // falls back to the plain closed message.
                                            opertime1 = "This Store is Temporarily Closed".concat(closerString(closedAt));
                                            Toast.makeText(view.getContext(), opertime1, Toast.LENGTH_LONG).show();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            Toast.makeText(view.getContext(), "This Store is Temporarily Closed", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                } else {

                                    Toast.makeText(view.getContext(), "This Store is Temporarily Closed", Toast.LENGTH_LONG).show();

                                }
                            }
                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }
                    } catch(JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        String Token = PreferenceManager.getDefaultSharedPreferences(view.getContext()).getString("Token", "Null");
        Log.d("TokenStoresTab", "token loaded");
        // The store id is appended to the store_id query parameter as it stands.
        String url = "https://api.storeapp.example:7293/api/mobile/".concat("store/temporarily_closed_status?store_id=").concat(StoreId);
        Log.d("Url", url);
        // TempCloseStoreRequest gets only the URL and the two handlers, is sent without caching
        // and is queued under the tag FragTabOrdersPage.
        TempCloseStoreRequest jsonObjReq = new TempCloseStoreRequest(url, responseListener, errorListener);
        jsonObjReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "FragTabOrdersPage");


    }

    /**
     * Starts a fresh table order: resets the cart values in preferences, records the table number,
     * then opens MenuBtnHeaderPage for the store. apply updates the in-memory preferences at once,
     * so the new screen already reads these values when it starts.
     */
    private void gotoMenuHeader(String StoreId, View v,String tableNumber) {

        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(v.getContext()).edit();
        // Putting a null string removes the CartId key, so the menu screen finds no earlier cart
        // id.
        editor1.putString("CartId", null);
        editor1.putBoolean("tip_applied", false);
        editor1.putBoolean("CartNew", true);
        editor1.putInt("NoofOrders", 0);
        // Value 1 is also what the business-info handler reads next time; only value 3 there adds
        // delivery_time_window to the lead time.
        editor1.putInt("product_dispatch_opt", 1);
        // The table number is stored exactly as typed in the dialog.
        editor1.putString("TableNumber",tableNumber );
        editor1.apply();


        // Extras give the menu screen the store id under StoreIdMenu1, plus fixed flags: no cart
        // clearing, adding or deleting, signed in, and MoveToMain true.
        Intent homepageIntent = new Intent(v.getContext(), MenuBtnHeaderPage.class);
        homepageIntent.putExtra("ClearCart", false);
        homepageIntent.putExtra("AddItem", false);
        homepageIntent.putExtra("DeleteItem", false);
        homepageIntent.putExtra("SignedIn", true);
        homepageIntent.putExtra("StoreIdMenu1", StoreId);
        homepageIntent.putExtra("MoveToMain", true);
        v.getContext().startActivity(homepageIntent);
    }

    /**
     * Builds the re-open sentence from a closed_end_time in the form yyyy/MM/dd HH:mm:ss. The
     * weekday comes from parsing the whole value, while month, day, year and time come from fixed
     * character positions, so the input needs at least 16 characters. The result reads Store will
     * re-open on WEEKDAY, then a newline, MON dd, a comma, the year, at, and the time as hh:mm a.
     */
    private String closerString(String temp10) {
        String stmm;
        String emd;
        String eyr;
        String t1;
        String reopen = "";
        String dayofTheWeek;
        SimpleDateFormat spf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        Date date = null;
        try {
            date = spf.parse(temp10);

            // weekday of the re-open date
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_WEEK);

            // Weekday names here are full and upper case, unlike the three-letter labels callLogic
            // uses.
            switch (day) {
                case Calendar.SUNDAY:
                    dayofTheWeek = "SUNDAY";
                    break;
                case Calendar.MONDAY:
                    dayofTheWeek = "MONDAY";
                    break;
                case Calendar.TUESDAY:
                    dayofTheWeek = "TUESDAY";
                    break;
                case Calendar.WEDNESDAY:
                    dayofTheWeek = "WEDNESDAY";
                    break;
                case Calendar.THURSDAY:
                    dayofTheWeek = "THURSDAY";
                    break;
                case Calendar.FRIDAY:
                    dayofTheWeek = "FRIDAY";
                    break;
                case Calendar.SATURDAY:
                    dayofTheWeek = "SATURDAY";
                    break;

                default:
                    dayofTheWeek = "";
                    break;
            }
        } catch (ParseException ex) {
            // A failed full parse only blanks the weekday; the substring steps below still run on
            // the raw text.
            ex.printStackTrace();
            dayofTheWeek = "";
        }
        // Positions 0 to 9 hold the date and 11 to 15 the HH:mm time; inside the date, positions 5
        // and 6 give the month and 8 and 9 the day.
        String substring1 = temp10.substring(0, 10);
        String mmt = temp10.substring(11, 16);
        t1 = substring1.substring(8);
        emd = substring1.substring(5,7);
        eyr = temp10.substring(0,4);
        // getMonth turns 03 into MAR, so with day 07 the date part reads MAR 07.
        stmm = getMonth(emd);
        String date2 = stmm.concat(" ").concat(t1);

        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
        // "hh" counts hours 1-12, so 12:30 shows as "12:30 PM" and 13:30 shows as "01:30 PM".
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
        Date date1 = null;
        try {
            // If this parse fails, the sentence is never built and the caller ends up showing only
            // the plain closed message.
            date1 = parseFormat.parse(mmt);
            String closeTIme = displayFormat.format(date1);
            Log.d("Day and mon", t1+"  "+emd);
            reopen = "Store will re-open on ".concat(dayofTheWeek).concat("\n").concat(date2) + ", "+eyr.concat(" at ")+ closeTIme;

        } catch (ParseException ex) {
            ex.printStackTrace();

        }
        System.out.println(date1);
        System.out.println(displayFormat.format(date1));

        return reopen;
    }

    /**
     * Maps a two-digit month number from 01 to 12 to a three-letter upper-case name; any other
     * text, including an unpadded 3, gives an empty string.
     */
    private String getMonth(String emd) {
        String mont;
        switch (emd){
            case "01":
                mont = "JAN";
                break;
            case "02":
                mont = "FEB";
                break;
            case "03":
                mont = "MAR";
                break;
            case "04":
                mont = "APR";
                break;
            case "05":
                mont = "MAY";
                break;
            case "06":
                mont = "JUN";
                break;
            case "07":
                mont = "JUL";
                break;
            case "08":
                mont = "AUG";
                break;
            case "09":
                mont = "SEP";
                break;
            case "10":
                mont = "OCT";
                break;
            case "11":
                mont = "NOV";
                break;
            case "12":
                mont = "DEC";
                break;
            default:
                mont= "";
                break;

        }
        return mont;
    }

    /**
     * Formats an hour and a minute, given as digit strings, as short 12-hour lower-case text,
     * dropping the minutes when they are zero: 13 and 00 give 1 pm, 00 and 15 give 12:15 am, 12
     * and 00 give 12 pm, 09 and 30 give 9:30 am. The minute text is reused as given, so 05 stays
     * 05, and non-numeric input makes Integer.parseInt throw NumberFormatException.
     */
    private String setTime(String sthour, String stminute) {
        String t2;
        String t1;
        String format;
        String stend;
        int minValue;
        int hrValue = Integer.parseInt(sthour);
        minValue = Integer.parseInt(stminute);
        Log.d("Hour", String.valueOf(hrValue));
        // Hours 13 to 23 become 1 to 11 pm; 0 and 12 are handled below as 12 am and 12 pm.
        if(hrValue > 12){
            hrValue = hrValue - 12;
            if(minValue == 0){
                t1 = String.valueOf(hrValue);
                format = "pm";
                stend = t1.concat(" ").concat(format);
            }else{
                t1 = String.valueOf(hrValue);
                t2 = stminute;
                format = "pm";
                stend = t1.concat(":")+t2.concat(" ").concat(format);
            }
        }else{
            // Midnight is shown as 12 am, with or without minutes.
            if(hrValue==0){
                if(minValue==0){
                    format = "am";
                    t1 = "12";
                    stend = t1.concat(" ").concat(format);
                }else{
                    t1 = "12";
                    t2 = stminute;
                    format = "am";
                    stend = t1.concat(":")+t2.concat(" ").concat(format);
                }


            }else if(hrValue==12) {
                // Noon stays 12 but takes pm.
                if(minValue==0){
                    t1 = "12";
                    format = "pm";
                    stend = t1.concat(" ").concat(format);
                }else{
                    t1 = "12";
                    t2 = stminute;
                    format = "pm";
                    stend = t1.concat(":")+t2.concat(" ").concat(format);
                }
            }
            else{
                // Hours 1 to 11 keep their number and take am; parseInt has already dropped a
                // leading zero, so 09 shows as 9.
                if(minValue==0){
                    t1 = String.valueOf(hrValue);
                    format = "am";
                    stend = t1.concat(" ").concat(format);
                }else{
                    t1 = String.valueOf(hrValue);
                    t2 = stminute;
                    format = "am";
                    stend = t1.concat(":")+t2.concat(" ").concat(format);
                }
            }
        }
        return stend;
    }

    /**
     * Lists every 5-minute mark from start to end as HH:mm strings; both arguments must be HH:mm
     * text. Example: 09:00 to 10:00 gives 13 entries, 09:00 through 10:00. When the span is not a
     * multiple of 5 minutes the last entry passes the end, so 09:00 to 09:12 ends with 09:15. When
     * end is earlier than start, as with 18:00 to 02:00, the loop never runs and the list holds
     * only the start.
     */
    private List<String> getdifference(String start, String end) {


        // A value with seconds, such as 09:00:00, makes substring(3) give 00:00, which parseInt
        // rejects; the callers catch that exception.
        int starthour_today = Integer.parseInt(start.substring(0, 2));
        int startmins_today = Integer.parseInt(start.substring(3));

        int endhour_today = Integer.parseInt(end.substring(0, 2));
        int endmins_today = Integer.parseInt(end.substring(3));


        //initializing to an empty list before hand
        List<Time> mTimes = new ArrayList<>();
        List<String> timeStrings = new ArrayList<>();
        Time mStart_today, mEnd_today;


        //setting up the correct start time for today
        mStart_today = new Time(starthour_today, startmins_today, 0);

        //setting  up the end time for today
        mEnd_today = new Time(endhour_today, endmins_today, 0);


        //adding initial time to the selectedList
        mTimes.add(mStart_today);

        //calendar starting at the start time
        Calendar mCal = Calendar.getInstance();
        // The calendar begins at the start time and is compared with the end on each pass; every
        // new mark is copied into a fresh Time from the calendar's milliseconds, so later steps do
        // not change marks already stored.
        mCal.setTime(mStart_today);

        //iterating until reaching the mEnd_today of mCal
        while (mCal.getTime().before(mEnd_today)) {
            //adding 5 minutes
            mCal.add(Calendar.MINUTE, 5);

            //adding data to selectedList
            mTimes.add(new Time(mCal.getTimeInMillis()));
        }

        // Each mark is formatted with HH:mm, so the slots read in 24-hour form, such as 17:35.
        for (Time mTime : mTimes) {
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");
            String mTimeString = mSimpleDateFormat.format(mTime);
            timeStrings.add(mTimeString);

        }
        return timeStrings;
    }
}
