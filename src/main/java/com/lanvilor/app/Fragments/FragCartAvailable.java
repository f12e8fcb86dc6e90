/*
 * Chooses what the cart tab shows, using the sign-in flag and cart id kept in the default shared
 * preferences, and swaps a child fragment into its container. It decides again on each resume:
 * signed-out users, or users without a cart id, get FragTabOrdersPage, and otherwise a blocking
 * spinner appears and a GetCartItems request asks the server for the cart summary. On success, the
 * "at" token may replace the stored Token, and a statusCode of 0 lets prepareData total the item
 * quantities into NoofOrders and show FragGotoOrders. On error, a header token is saved and a
 * readable body either opens the login page or clears all cart-related preferences and returns to
 * FragTabOrdersPage. The pending request and its spinner are kept in fields so that onPause can
 * cancel them.
 */
package com.lanvilor.app.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetCartItems;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragCartAvailable extends Fragment
{
    /**
     * Assigned from the inflated layout, but child swaps target its id
     * R.id.frag_cart_avaialble_replace directly rather than this reference.
     */
    private FrameLayout replaceFrag;
    /**
     * Static, so it is shared by every instance; it holds the "at" value from the most recent
     * successful response.
     */
    private static  String storetoken;

    /**
     * Spinner of the in-flight cart request; set in getcartItems, dismissed and cleared in
     * onPause.
     */
    private ProgressDialog cartProgress;

    /**
     * The pending cart request, kept so onPause can cancel it and Volley delivers neither listener
     * afterwards.
     */
    private GetCartItems cartRequest;

    @Override

    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("Testing","onCreateCartAvai");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v=inflater.inflate(R.layout.frag_cart_available,container,false);
        replaceFrag=(FrameLayout)v.findViewById(R.id.frag_cart_avaialble_replace);


        // The same two keys are read again in onResume, which is where the choice of child
        // fragment is made.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        //CartId is blank when Order is not Created
        String CartId=prefs.getString("CartId","");
        Boolean MDidentity = prefs.getBoolean("SignIn", false);
        Log.d("Testing","sonCreateViewCartAvai");



        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Log.d("Testing","onResumeCartAvai");

        // Read on every resume, so a cart created or cleared on another screen is seen when the
        // user comes back.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        //CartId is blank when Order is not Created
        String CartId=prefs.getString("CartId","");
        Boolean login=prefs.getBoolean("SignIn",false);

        Log.d("CartID Print",CartId);
        Log.d("singin Print", String.valueOf(login));


        // Only a signed-in user with a non-empty cart id triggers a network fetch; both other
        // cases show FragTabOrdersPage.
        if(login==true)
        {

            if (CartId.length()==0)
            {
                // replace rather than add, so repeated resumes leave a single child in the
                // container.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frag_cart_avaialble_replace, new FragTabOrdersPage());
                transaction.commit();
            }
            else
            {
                getcartItems(CartId);
            }

        }
        else {
            // Signed-out users see the orders tab page whatever CartId holds.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.frag_cart_avaialble_replace, new FragTabOrdersPage());
            transaction.commit();
        }


    }

    @Override
    public void onPause()
    {
        super.onPause();
        // onResume fetches the cart again, so the pending request and spinner are dropped here.
        if (cartRequest != null)
        {
            cartRequest.cancel();
            cartRequest = null;
        }
        if (cartProgress != null && cartProgress.isShowing())
        {
            cartProgress.dismiss();
        }
        cartProgress = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only logs; the cart fetch is driven by onResume, not by visibility changes.
        Log.d("FragCartAvaialbe","UserVisisble");
        Log.d("Testing","setUserVisibleCartAvai");
    }

    /**
     * Shows a spinner, then queues a cart summary request whose listeners dismiss the spinner and
     * swap the child fragment based on the reply.
     */
    private void getcartItems(String cartId)
    {
        Log.d("Downloading it","Again");
        ProgressDialog progressbar;
        // Before Lollipop the default dialog theme is used; from Lollipop on, the app's
        // AppCompatAlertDialogStyle theme is applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            progressbar=new ProgressDialog(getActivity());
        }
        else
        {
            progressbar=new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        // Not cancelable by the user, so it stays up until a listener or onPause dismisses it.
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();
        cartProgress = progressbar;

        // The anonymous listeners below capture this final reference to the dialog.
        final ProgressDialog finalProgressbar = progressbar;

        Response.ErrorListener errorListener= new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {


                // Dismissed before any branching, so the spinner goes away on every error path,
                // including those that show nothing else.
                finalProgressbar.dismiss();


                // "Server Down" is shown when the error object is null or has no network
                // response. An error whose response has no body shows nothing.
                if (error != null && error.networkResponse != null) {


                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            // When the "a_t" header is present, it is stored as Token even though
                            // the request failed, so the next request sends that value.
                            String stat = error.networkResponse.headers.get("a_t");

                            if (stat != null) {

                                SharedPreferences.Editor prefsError = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                prefsError.putString("Token", stat);
                                prefsError.apply();

                            }

                        }


                        if (error.networkResponse.data != null) {


                            try {
                                String body;
                                NetworkResponse responses;
                                responses = error.networkResponse;
                                // Decoded with the platform default charset; this string is the
                                // one parsed as JSON, while the UTF-8 copy is only logged.
                                body = new String(error.networkResponse.data);
                                byte[] sBody = error.networkResponse.data;
                                String bodyUtf8 = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> resMap = responses.headers;
                                try {

                                    Log.d("boddy", bodyUtf8);
                                    Log.d("Map ", String.valueOf(resMap));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(sBody));
                                    JSONObject obj = new JSONObject(body);
                                    // getString throws JSONException if errorMessage or errorCode
                                    // is missing, which ends in the "Server Down" toast below.
                                    String err = obj.getString("errorMessage");
                                    Log.d("Error Message", err);

                                    String errorCode = obj.getString("errorCode");

                                    String errorDetails = errorCode + "\n" + err;

                                    // A T002 code opens LoginPage and leaves every stored cart
                                    // preference untouched.
                                    if (errorCode.equals("T002"))
                                    {

                                        Intent goLog = new Intent(getActivity(), LoginPage.class);
                                        startActivity(goLog);
                                        Toast.makeText(getActivity(), "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();



                                    }
                                    else if(errorCode.equals("MS040"))
                                    {
                                        Log.d("MSo40", "MS040");

                                        // Clearing CartId makes the next onResume take the
                                        // FragTabOrdersPage branch instead of fetching this cart
                                        // again; CartNew is set to true alongside.
                                        SharedPreferences.Editor prefsError = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                        prefsError.putString("CartId", "");
                                        prefsError.putString("PostmanId", "");

                                        prefsError.putBoolean("PostmanIdConfirm", false);
                                        prefsError.putBoolean("EnabledPostMates", false);
                                        prefsError.putString("EvoMid", "");
                                        prefsError.putString("EVOCardToken", "");
                                        prefsError.putBoolean("tip_applied", false);
                                        prefsError.putBoolean("CartNew", true);
                                        prefsError.putString("FullDateToPickUp", "");
                                        prefsError.putString("TimeToSendToPickUp", "");
                                        prefsError.putBoolean("DiscountApplied",false);
                                        prefsError.putString("DiscountAppliedAmt","");
                                        prefsError.putString("AppliedRewards","");
                                        prefsError.putBoolean("GiftApplied",false);
                                        prefsError.putString("GiftAppliedAmt","");
                                        prefsError.putString("ShowTotaltoPayCheckOut","");
                                        //Delivery Address Details
                                        prefsError.putString("DeliveryAddressOne","");
                                        prefsError.putString("DeliveryAddressSec","");
                                        prefsError.putString("DeliveryCity","");
                                        prefsError.putString("DeliveryState","");
                                        prefsError.putString("DeliveryZip","");
                                        // apply updates the in-memory preferences at once and
                                        // writes to disk in the background, so the fragment swap
                                        // below already sees the cleared values.
                                        prefsError.apply();

                                        FragmentTransaction trans=getFragmentManager().beginTransaction();
                                        trans.replace(R.id.frag_cart_avaialble_replace,new FragTabOrdersPage());
                                        trans.commit();


                                        Toast.makeText(getActivity(), "Your Cart Expired. Create a new Order !!", Toast.LENGTH_SHORT).show();
                                    }
                                    else if(errorCode.equals("M013.1"))
                                    {

                                        // Clears the same keys as the MS040 branch; only the order
                                        // of the toast and the fragment swap differs.
                                        SharedPreferences.Editor prefsError = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                        prefsError.putString("CartId", "");
                                        prefsError.putString("PostmanId", "");

                                        prefsError.putBoolean("PostmanIdConfirm", false);
                                        prefsError.putBoolean("EnabledPostMates", false);
                                        prefsError.putString("EvoMid", "");
                                        prefsError.putString("EVOCardToken", "");
                                        prefsError.putBoolean("tip_applied", false);
                                        prefsError.putBoolean("CartNew", true);
                                        prefsError.putString("FullDateToPickUp", "");
                                        prefsError.putString("TimeToSendToPickUp", "");
                                        prefsError.putBoolean("DiscountApplied",false);
                                        prefsError.putString("DiscountAppliedAmt","");
                                        prefsError.putBoolean("GiftApplied",false);
                                        prefsError.putString("AppliedRewards","");
                                        prefsError.putString("GiftAppliedAmt","");
                                        //Delivery Address Details
                                        prefsError.putString("DeliveryAddressOne","");
                                        prefsError.putString("DeliveryAddressSec","");
                                        prefsError.putString("DeliveryCity","");
                                        prefsError.putString("DeliveryState","");
                                        prefsError.putString("DeliveryZip","");

                                        prefsError.putString("ShowTotaltoPayCheckOut","");
                                        prefsError.apply();

                                        Toast.makeText(getActivity(), "Your Cart Expired. Create a new Order !!", Toast.LENGTH_SHORT).show();


                                        FragmentTransaction trans=getFragmentManager().beginTransaction();
                                        trans.replace(R.id.frag_cart_avaialble_replace,new FragTabOrdersPage());
                                        trans.commit();


                                    }
                                    else {

                                        // Any other error code, for example "X1", is also treated
                                        // as an expired cart and clears the same keys.
                                        SharedPreferences.Editor prefsError = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                        prefsError.putString("CartId", "");
                                        prefsError.putString("PostmanId", "");

                                        prefsError.putBoolean("PostmanIdConfirm", false);
                                        prefsError.putBoolean("EnabledPostMates", false);
                                        prefsError.putString("EvoMid", "");
                                        prefsError.putString("EVOCardToken", "");
                                        prefsError.putBoolean("tip_applied", false);
                                        prefsError.putBoolean("CartNew", true);
                                        prefsError.putString("FullDateToPickUp", "");
                                        prefsError.putString("TimeToSendToPickUp", "");
                                        prefsError.putBoolean("DiscountApplied",false);
                                        prefsError.putString("DiscountAppliedAmt","");
                                        prefsError.putString("AppliedRewards","");
                                        prefsError.putBoolean("GiftApplied",false);
                                        prefsError.putString("GiftAppliedAmt","");
                                        prefsError.putString("ShowTotaltoPayCheckOut","");
                                        //Delivery Address Details
                                        prefsError.putString("DeliveryAddressOne","");
                                        prefsError.putString("DeliveryAddressSec","");
                                        prefsError.putString("DeliveryCity","");
                                        prefsError.putString("DeliveryState","");
                                        prefsError.putString("DeliveryZip","");
                                        prefsError.apply();

                                        Toast.makeText(getActivity(), "Your Cart Expired. Create a new Order !!", Toast.LENGTH_SHORT).show();


                                        FragmentTransaction trans=getFragmentManager().beginTransaction();
                                        trans.replace(R.id.frag_cart_avaialble_replace,new FragTabOrdersPage());
                                        trans.commit();


                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Reached when the body is not JSON or lacks errorMessage or
                                    // errorCode.
                                    Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                // Catches UnsupportedEncodingException from the "UTF-8" decode and
                                // any runtime failure in the branches above; these are only
                                // logged, with no toast.
                                e.printStackTrace();
                            }


                        }
                    }

                } else {
                    Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                }

            }
        };
        Response.Listener<String> listen = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("Response String", response);
                // Dismissed first, so the spinner goes away even when parsing fails below.
                finalProgressbar.dismiss();
                if (response != null)
                {


                    try {


                        Log.d("Response Looking:::", response);
                        JSONObject obj2=new JSONObject(response);

                        // getString throws when "at" is missing, which skips everything below: no
                        // prepareData runs and the current child stays in place.
                        storetoken=obj2.getString("at");

                        SharedPreferences tokenPref= PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        // "Setit" is the comparison value when no token has been saved yet.
                        String TokenSave=tokenPref.getString("Token","Setit");
                        // Only tokens longer than four characters are saved, and only when they
                        // differ from the stored one; for example, "abcd" is ignored and "abcde"
                        // replaces "Setit".
                        if(storetoken.length()>4)
                        {
                            if(!TokenSave.equals(storetoken))
                            {
                                SharedPreferences.Editor prefs=PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                prefs.putString("Token",storetoken);
                                prefs.apply();
                            }

                        }

                        // The payload sits under "all"; only statusCode 0 goes on to the data
                        // object.
                        JSONObject obj = obj2.getJSONObject("all");

                        int stat = obj.getInt("statusCode");
                        Log.d("All Data", obj.toString());
                        if (stat == 0) {
                            JSONObject obj1 = obj.getJSONObject("data");

                            Log.d("JSON Store Menu", obj1.toString());

                            // The data object is serialised back to a string because prepareData
                            // parses its input afresh.
                            prepareData(obj1.toString());



                        } else {

                            // A nonzero status is only logged; the user keeps the current child
                            // view.
                            Log.d("Response Value:::::::", response.toString());


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }




                }
                else
                {
                    Log.d("Response is Null::::","Response is Null");
                }

            }


        };

        SharedPreferences prefsTabStore= PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // When no token has been saved, the literal string "Null" is passed with the request.
        String TokenStoret=prefsTabStore.getString("Token","Null");



        String url_new="https://api.rewards.example:7293/api/mobile/";

        String finalUrl="cart/cartsummary?cart_id=";

        // The cart id goes straight into the query string; for example, cartId "42" ends the URL
        // with "cartsummary?cart_id=42".
        url_new=url_new+finalUrl+cartId;

        Log.d("Url", url_new);

        GetCartItems stores= new GetCartItems(TokenStoret,url_new,listen,errorListener);
        cartRequest = stores;
        // Caching is off, so each resume asks the server for the cart rather than getting a stored
        // reply.
        stores.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(stores, "fragCartAvailable");


    }

    /**
     * Adds up the "quantity" of each orders_summary entry, stores the total as NoofOrders, then
     * shows FragGotoOrders; for example, quantities 2 and 3 give 5.
     */
    private void prepareData(String data)
    {

        //Here iam Preparing the Data For Orders
        int quantityCount=0;
        try
        {
            JSONObject obj=new JSONObject(data);
            JSONArray obj1=obj.getJSONArray("orders_summary");
            Log.d("obj1",obj1.toString());
            // Counting stops at the first malformed entry
            for(int i=0;i<obj1.length();i++)
            {

                JSONObject obj11=obj1.getJSONObject(i);
                Log.d("Js"+i+" :",obj11.toString());



                quantityCount+=obj11.getInt("quantity");

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The finally block saves the count and swaps fragments even after a parse error: if
            // the second entry of [2, bad] fails, 2 is saved, and a missing orders_summary saves
            // 0.
            SharedPreferences prefsNumberore= PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            SharedPreferences.Editor prefsNumber=prefsNumberore.edit();
            prefsNumber.putInt("NoofOrders",quantityCount);
            Log.d("No of Orders in num:", String.valueOf(quantityCount));
            prefsNumber.apply();

            Log.d("QuanOrders5", String.valueOf(quantityCount));

            //Now Moving to Orders Page


            FragmentTransaction transcart=getFragmentManager().beginTransaction();
            // Replaces this container's child so the user moves from the cart check to the orders
            // screen.
            transcart.replace(R.id.frag_cart_avaialble_replace,new FragGotoOrders());
            transcart.commit();
        }



    }
}
