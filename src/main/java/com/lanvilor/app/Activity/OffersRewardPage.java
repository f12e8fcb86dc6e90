/*
 * Loads the user's reward point balance and redeemable offers from the server, lists them in a
 * RecyclerView, and routes a tapped offer to redemption. onCreate binds the adapter to the shared
 * offer list and then sends one Volley GET. The success listener stores any refreshed session
 * token, rebuilds the list from the response and notifies the adapter. The error listener stores a
 * token from the error headers, then either shows the server's error in a dialog or returns to
 * login. A tapped offer goes to the static redeem, which opens the next screen for a single-item
 * offer or shows a picker dialog of the offer's items. The session token lives in default
 * SharedPreferences under "Token"; it is read for the request and rewritten by both listeners.
 */
package com.lanvilor.app.Activity;

import android.app.AlertDialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.Adapters.RewardAlertBoxAdapter;
import com.lanvilor.app.Adapters.RewardsRedeemLineAvaiableAdapter;
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.List.RewardsRedeemAvailableItemList;
import com.lanvilor.app.List.RewardsRedeemChildItemList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.JsonObjectRequestVolleyGET;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersRewardPage extends AppCompatActivity implements RewardsRedeemLineAvaiableAdapter.onClickItem {

    private RecyclerView recyclerViewORP;
    /**
     * The adapter receives this same list instance in onCreate, so the response listener clears
     * and refills it in place and then calls notifyDataSetChanged. Assigning a new list to this
     * field would leave the adapter showing the old one.
     */
    private List<RewardsRedeemAvailableItemList> rewardsRedeemAvailableItemLists = new ArrayList<>();
    private RewardsRedeemLineAvaiableAdapter rewardsRedeemLineAvaiableAdapter;
    /**
     * Kept as a field so onDestroy can cancel the request in flight. It is assigned from onCreate,
     * so it is set before onDestroy can run.
     */
    private JsonObjectRequestVolleyGET jsObjRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_reward_page);

        recyclerViewORP = (RecyclerView)findViewById(R.id.recycler_view_offers_reward);

        rewardsRedeemLineAvaiableAdapter = new RewardsRedeemLineAvaiableAdapter(rewardsRedeemAvailableItemLists,OffersRewardPage.this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewORP.setLayoutManager(mLayoutManager);
        recyclerViewORP.setItemAnimator(new DefaultItemAnimator());
        recyclerViewORP.setAdapter(rewardsRedeemLineAvaiableAdapter);

        // The request is sent only after the adapter is attached, because the success listener
        // fills the list the adapter already displays.
        getCheckPointBalanceOffers();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A rotated or closed screen drops its request, so a late error shows no dialog on it.
        jsObjRequest.cancel();
    }

    private void getCheckPointBalanceOffers() {
        Log.d("Downloading it", "Again");

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without a network response there are no headers or body to read, so this branch
                // is skipped and the else branch shows the generic toast.
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {

                        if (error.networkResponse.headers != null) {
                            String at_token = null;
                            // The server may send a refreshed token in the a_t header even on an
                            // error. When present, it replaces the stored Token so the next
                            // request uses it.
                            at_token = error.networkResponse.headers.get("a_t");

                            if (at_token != null) {

                                SharedPreferences sharedPrefToken = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor edit = sharedPrefToken.edit();
                                edit.putString("Token",at_token);
                                edit.apply();

                            }
                        }

                        if (error.networkResponse.data != null) {

                            try {
                                NetworkResponse response = error.networkResponse;
                                String body = "";
                                // Decoded with the platform default charset. This copy is the one
                                // parsed below; the UTF-8 copy is only logged.
                                body = new String(response.data);

                                byte[] htmlBodyBytes = error.networkResponse.data;

                                String responsebody = new String(error.networkResponse.data, "UTF-8");

                                try {
                                    Log.d("boddy", responsebody);
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(htmlBodyBytes));

                                    // The error body must be a JSON object with string errorCode
                                    // and errorMessage. If either is missing, the JSONException
                                    // below is caught and the user sees nothing.
                                    JSONObject jsonObject = new JSONObject(body);
                                    String errorLog_error_message = jsonObject.getString("errorMessage");
                                    Log.d("Error Message", errorLog_error_message);
                                    String errorLog_error_code = jsonObject.getString("errorCode");
                                    // For errorCode E1 and errorMessage Bad input, the dialog
                                    // shows E1 and Bad input on two lines.
                                    String error_errorLog_error_message = errorLog_error_code + "\n" + errorLog_error_message;

                                    String details_callOff_error = error_errorLog_error_message;

                                    // T002 is handled as an expired session: the login screen
                                    // opens and this activity finishes, so Back does not return to
                                    // it.
                                    if (errorLog_error_code.equals("T002")) {
                                        Intent intent = new Intent(OffersRewardPage.this, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(OffersRewardPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {

                                        final android.app.AlertDialog alertDialog;
                                        // The AppCompat dialog style is applied only on Lollipop
                                        // and later; older versions use the default dialog theme.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new android.app.AlertDialog.Builder(OffersRewardPage.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new android.app.AlertDialog.Builder(OffersRewardPage.this).create();
                                        }

                                        alertDialog.setTitle("Error !!");

                                        alertDialog.setMessage(details_callOff_error);

                                        // The empty listener is enough, because an AlertDialog
                                        // button dismisses the dialog after its click handler
                                        // runs.
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });

                                        alertDialog.show();
                                    }

                                } catch (JSONException e) {
                                    //Handle a malformed json response
                                    e.printStackTrace();

                                }


                            } catch (Exception e) {
                                // Reached for failures other than JSON parsing, such as the UTF-8
                                // decode. They are only printed, so the user sees nothing.
                                e.printStackTrace();
                            }
                        }

                    }
                } else {
                    // A null error, or one without a network response, is reported as the server
                    // being down.
                    Toast.makeText(OffersRewardPage.this, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        Response.Listener<JSONObject> jsonObjectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {

                    try {
                        // The at key is required. If it is missing, getString throws, the catch
                        // below drops the whole response, and the list stays unchanged.
                        String atToken = response.getString("at");

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String ToCHeckToken = pref.getString("Token","Setit");
                        // A token is stored only when it is longer than four characters and
                        // differs from the saved one. The saved value defaults to Setit when none
                        // exists.
                        if (atToken.length() > 4) {
                            if (!ToCHeckToken.equals(atToken)) {
                                SharedPreferences.Editor sharedPrefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                sharedPrefEditor.putString("Token", atToken);
                                sharedPrefEditor.apply();
                            }
                        }

                        JSONObject dataJsonObjectAll = response.getJSONObject("all");
                        // A statusCode of 0 means success. Any other value is only logged, and the
                        // list keeps its previous contents.
                        int statusCode = dataJsonObjectAll.getInt("statusCode");

                        Log.d("All Data", dataJsonObjectAll.toString());
                        if (statusCode == 0) {
                            Log.d("ReCome", "2");
                            JSONObject subDataJsonObject = dataJsonObjectAll.getJSONObject("data");
                            Log.d("CompanySettingsData :", subDataJsonObject.toString());
                            if (subDataJsonObject.has("point_info")) {
                                Log.d("ReCome", "3");
                                JSONObject point_infoJSONObject = subDataJsonObject.getJSONObject("point_info");

                                String get_reward_balance = point_infoJSONObject.getString("reward_point_balance");

                                // reward_point_balance is read as text above and as an int here
                                // for comparison with each offer's required points. getInt throws
                                // if the value is not numeric, which abandons the whole response.
                                int curRewardPoint = point_infoJSONObject.getInt("reward_point_balance");

                                String max_rewardPoint = point_infoJSONObject.getString("max_reward_point");
                                point_infoJSONObject.getInt("max_reward_point");
                                point_infoJSONObject.getInt("reward_point_balance");

                                if (subDataJsonObject.has("available_reward_offers")) {
                                    Log.d("ReCome", "4");
                                    JSONArray array_available_reward_offers = subDataJsonObject.getJSONArray("available_reward_offers");
                                    int totalOffersList = array_available_reward_offers.length();

                                    // The list is cleared only when at least one offer arrives, so
                                    // an empty array leaves the offers already shown in place.
                                    if (!(totalOffersList == 0)) {

                                        rewardsRedeemAvailableItemLists.clear();

                                        for (int ki = 0; ki < totalOffersList; ki++) {
                                            JSONObject available_reward_offer = array_available_reward_offers.getJSONObject(ki);
                                            Log.d("OffersValue " + String.valueOf(ki) + ":::", String.valueOf(available_reward_offer));
                                            String _id = available_reward_offer.getString("_id");
                                            String company_id = available_reward_offer.getString("company_id");
                                            String store_id = available_reward_offer.getString("store_id");
                                            String offer_id = available_reward_offer.getString("offer_id");
                                            String offer_detail = available_reward_offer.getString("offer_detail");
                                            int required_reward_point = available_reward_offer.getInt("required_reward_point");
                                            String time = available_reward_offer.getString("time");
                                            String expired_at = available_reward_offer.getString("expired_at");
                                            String activated_reward_offer_doc_id = available_reward_offer.getString("activated_reward_offer_doc_id");
                                            available_reward_offer.getBoolean("isAvailable");
                                            boolean isPreviousAvailable = false;

                                            // Only the last offer starts with this flag true. The
                                            // pass after the loop overwrites the flag on every
                                            // other offer.
                                            if (ki == totalOffersList - 1) {
                                                isPreviousAvailable = true;
                                            }

                                            // an offer is available when the balance covers its required points
                                            boolean isAvailable = curRewardPoint >= required_reward_point;

                                            JSONArray offer_items = available_reward_offer.getJSONArray("offer_items");
                                            List<RewardsRedeemChildItemList> rewardsRedeemChildItemLists = new ArrayList<>();
                                            int size = offer_items.length();
                                            // Each offer item becomes a child entry whose
                                            // selection flag starts false. redeem later branches
                                            // on how many children the offer has.
                                            for (int a = 0; a < size; a++) {
                                                JSONObject jsonObject = offer_items.getJSONObject(a);
                                                String upccode = jsonObject.getString("upccode");
                                                String description = jsonObject.getString("description");
                                                rewardsRedeemChildItemLists.add(new RewardsRedeemChildItemList(upccode, description, false));
                                            }
                                            RewardsRedeemAvailableItemList rewardsRedeemItemList = new RewardsRedeemAvailableItemList(_id, company_id, store_id, offer_id, offer_detail, rewardsRedeemChildItemLists, required_reward_point, time, expired_at, activated_reward_offer_doc_id, isAvailable, false, isPreviousAvailable);
                                            rewardsRedeemAvailableItemLists.add(rewardsRedeemItemList);

                                        }

                                        int l = rewardsRedeemAvailableItemLists.size();

                                        // Each offer except the last takes the isAvailable value
                                        // of the offer after it. Example: with a balance of 50 and
                                        // offers needing 20, 40 and 80 points, isAvailable is
                                        // true, true, false. The flags then become true, false and
                                        // true; the last offer keeps its initial true.
                                        for (int r = 0; r < l; r++) {
                                            if (r != l - 1) {
                                                boolean toSet = rewardsRedeemAvailableItemLists.get(r + 1).isAvailable();
                                                rewardsRedeemAvailableItemLists.get(r).setPrevoiusAvailable(toSet);
                                            }
                                        }
                                        Log.d("ReCome", "5");
                                        // Refreshes the whole list, since every entry may have
                                        // been replaced.
                                        rewardsRedeemLineAvaiableAdapter.notifyDataSetChanged();
                                        Log.d("ReCome", "6");

                                    }
                                }
                                String showPoints = get_reward_balance + " / " + max_rewardPoint;

                            }
                        } else {

                            Log.d("Response Value:::::::", String.valueOf(statusCode));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Log.d("Response is Null::::","Response is Null");

                }
            }
        };

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // When nothing is saved, Token defaults to the text Null, and that text is passed to the
        // request as it stands.
        String Token_here = pref.getString("Token","Null");
        String apiUrl = "https://api.rewards.example:7293/api/mobile/";
        String rewardChecBalUrl = "reward_point/point_balance_and_offers";

        // The pattern has no separator between the date and the hour, so the date always occupies
        // the first ten characters and HHmmss the last six.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHHmmss");
        final Date currentTime = Calendar.getInstance().getTime();
        String format = sdf.format(currentTime);
        // Joining the two parts with T gives the date followed by, for example, T143005 for
        // 14:30:05. The value holds only digits, hyphens and T, so it goes into the query string
        // without encoding.
        String date = format.substring(0, 10);
        String time = format.substring(10);
        String client_time = date.concat("T").concat(time);
        Log.d("TimeFullPrint:", client_time);

        String url = apiUrl.concat(rewardChecBalUrl).concat("?client_time=").concat(client_time);
        Log.d("Url", url);
        jsObjRequest = new JsonObjectRequestVolleyGET(url, null, Token_here, jsonObjectListener, errorListener);
        // Caching is off so each opening of the screen fetches a fresh balance instead of a stored
        // response.
        jsObjRequest.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsObjRequest, "FragTabRewardsCorpPage");

    }

    @Override
    public void onClickChange(RewardsRedeemAvailableItemList rewardsRedeemItemList) {
        // Delegates to the static redeem so this screen and the offer rewards tab share one
        // redemption path.
        redeem(this, rewardsRedeemItemList);
    }

    /** The offer's Redeem, from this screen and from the offer rewards tab (FragTabRewardsCorpPage). */
    public static void redeem(Context context, RewardsRedeemAvailableItemList rewardsRedeemItemList) {

        // An offer with exactly one item needs no choice, so it goes straight to the next screen.
        // Offers with zero or several items go to the picker dialog.
        if (rewardsRedeemItemList.getRewardsRedeemChildItemLists().size() == 1) {
            Intent intentOR = new Intent(context, RewardsSecondLevelActivity.class);
            intentOR.putExtra("from", "C");
            // The offer is handed over through this static field rather than the intent. It must
            // be set before startActivity, and the next redeem overwrites it.
            AllConstants.rewardsRedeemItemList = rewardsRedeemItemList;
            context.startActivity(intentOR);
        }else {

            Log.d("Come::", "1");
            List<RewardsRedeemChildItemList> rewardsRedeemChildItemLists1 = rewardsRedeemItemList.getRewardsRedeemChildItemLists();

            int size = rewardsRedeemChildItemLists1.size();

            String select[] = new String[size];
            Log.d("SelSize::", String.valueOf(size));


            for (int m = 0; m < size; m++) {
                RewardsRedeemChildItemList rewardsRedeemChildItemList = rewardsRedeemChildItemLists1.get(m);
                select[m] = rewardsRedeemChildItemList.getDescription();
            }

            openDialog(context, rewardsRedeemChildItemLists1,rewardsRedeemItemList);

        }
    }

    public static void openDialog(Context context, final List<RewardsRedeemChildItemList> rewardsRedeemChildItemLists, final RewardsRedeemAvailableItemList rewardsRedeemItemList) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        // LAYOUT_INFLATER_SERVICE is the Context constant inherited through this activity. The
        // view is inflated with no parent because the dialog supplies the container, so root
        // layout params in the XML are not applied.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.reward_alert_dialog_view, null);

        ListView list_view_radv = (ListView) view.findViewById(R.id.list_view_radv);

        RewardAlertBoxAdapter  rewardAlertBoxAdapter = new RewardAlertBoxAdapter(context,rewardsRedeemChildItemLists,rewardsRedeemItemList);
        list_view_radv.setAdapter(rewardAlertBoxAdapter);

        TextView btn_cancel_radv = (TextView) view.findViewById(R.id.btn_cancel_radv);
        builder.setView(view);

        final android.support.v7.app.AlertDialog dialog = builder.create();

        // setCancelable(false) blocks Back and outside taps, which leaves this cancel text as the
        // dialog's own way to close. The dialog is created first because the listener must capture
        // the final reference.
        btn_cancel_radv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);

        dialog.show();
    }



}
