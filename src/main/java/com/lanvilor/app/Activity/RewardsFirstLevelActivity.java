/*
 * Shows the user's reward point balance as a label, a progress bar and a tier message with icon,
 * and lists the reward offers and a count of offers available now, all filled from one
 * authenticated GET request. onCreate binds the views, attaches the adapter to a list field,
 * copies four intent extras into static fields and sends the request; a swipe-to-refresh sends it
 * again. The success listener rewrites the shared list and the views in place. Both listeners save
 * a new session token in default SharedPreferences, and the next request reads it from there.
 * openDialog opens when the offers row is tapped and passes the saved extras and the shown balance
 * text on to the barcode screen.
 */
package com.lanvilor.app.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.Adapters.RewardsRedeemLineAdapter;
import com.lanvilor.app.List.RewardsRedeemAvailableItemList;
import com.lanvilor.app.List.RewardsRedeemChildItemList;
import com.lanvilor.app.List.RewardsRedeemItemList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.JsonObjectRequestVolleyGET;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardsFirstLevelActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView rewardPointTxtRFLA, txtAccordTxtRFLA;

    private SwipeRefreshLayout swipeRefreshLayout;


    private int rewardPoints = 0;
    private RecyclerView recyclerViewFTRCP;
    private TextView availableOffersTxtFTRCP, locNameTVFTRCP;
    private ImageView iconTwist;
    private LinearLayout avaialbleOffersLayout;
    /**
     * Backing list shared with the adapter built in onCreate; each successful response clears and
     * refills it in place, so the adapter's reference stays valid.
     */
    private List<RewardsRedeemItemList> rewardsRedeemItemLists = new ArrayList<>();
    private List<RewardsRedeemAvailableItemList> rewardsRedeemAvailableItemLists = new ArrayList<>();

    /**
     * Static, so these intent values are shared by all instances and overwritten by each onCreate;
     * openDialog later reads them to pass to the barcode screen.
     */
    private static String userFName = "";
    private static String balanceValue = "";
    private static String timeValue = "";
    private static String rewardCardNumber = "";

    private RewardsRedeemLineAdapter rewardsRedeemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_first_level);
        Window window = this.getWindow();
        // Clearing the translucent flag lets the status bar show the solid color set below instead
        // of the layout drawing underneath it.
        if (Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //make sure this will be drawing backgrounds.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // setStatusBarColor exists only from API 21 and takes effect only when the
        // background-drawing flag above is set.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryMain));
        }

        recyclerViewFTRCP = (RecyclerView) findViewById(R.id.recycler_view_rewards_corp_max_rfl);
        avaialbleOffersLayout = (LinearLayout) findViewById(R.id.available_offers_layout_rfl);
        availableOffersTxtFTRCP = (TextView) findViewById(R.id.avaialble_offers_txt_rfl);
        iconTwist = (ImageView) findViewById(R.id.pretzel_change_imageview_rfl);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_rfl);
        txtAccordTxtRFLA = (TextView) findViewById(R.id.txt_accordingly_ppf_rfl);
        rewardPointTxtRFLA = (TextView) findViewById(R.id.reward_points_rfl);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The adapter holds this exact list instance, so the field must never be reassigned;
        // updates go through clear and add followed by notifyDataSetChanged.
        rewardsRedeemAdapter = new RewardsRedeemLineAdapter(rewardsRedeemItemLists);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewFTRCP.setLayoutManager(mLayoutManager);
        recyclerViewFTRCP.setItemAnimator(new DefaultItemAnimator());
        recyclerViewFTRCP.setAdapter(rewardsRedeemAdapter);
        // getStringExtra returns null for a missing extra; such nulls are stored as they are and
        // later forwarded to the barcode screen.
        userFName = getIntent().getStringExtra("fname");
        balanceValue = getIntent().getStringExtra("BalanceValue");
        timeValue = getIntent().getStringExtra("Time");
        rewardCardNumber = getIntent().getStringExtra("RewardCardNumber");
        // from = 1 marks the first load; only from = 2 makes the success path touch the refresh
        // indicator.
        getCheckPointBalanceOffers(1);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden right away, before the request runs, so it is not shown
                // while the call is pending or after it fails.
                swipeRefreshLayout.setRefreshing(false);
                getCheckPointBalanceOffers(2);
            }
        });
    }

    /**
     * Builds the error and success listeners, then queues a GET for the balance and offers using
     * the stored token and the device's local time. The method returns as soon as the request is
     * queued. Volley later calls one of the listeners on the main thread, which is why they can
     * update views directly.
     */
    private void getCheckPointBalanceOffers(final int from) {
        Log.d("Downloading it", "Again");
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null error shows "Server Down". A non-null error with no networkResponse (for
                // example a timeout or no connection) shows a connection message.
                if (error != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            // A failed response can still carry a new token in the a_t header; it
                            // is saved under Token, the key read when the next request is built.
                            String a_t = error.networkResponse.headers.get("a_t");
                            if (a_t != null) {
                                SharedPreferences.Editor sharedPreferencesTab = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                sharedPreferencesTab.putString("Token", a_t);
                                sharedPreferencesTab.apply();
                            }
                        }

                        // When the response has no body, nothing is shown to the user.
                        if (error.networkResponse.data != null) {
                            try {
                                String Body = "";
                                String ErrorMessage = "";
                                String ErrorCode = "";
                                String ErrorCodeString = "";
                                // Body is decoded with the platform default charset and is the
                                // copy that gets parsed; the UTF-8 copy is only logged.
                                Body = new String(error.networkResponse.data);
                                byte[] b2 = error.networkResponse.data;
                                String boddy = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> map = error.networkResponse.headers;

                                try {
                                    Log.d("boddy", boddy);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", Body);
                                    Log.d("Body Error", String.valueOf(b2));
                                    // A body that is not JSON, or that lacks errorMessage or
                                    // errorCode, throws JSONException and is only printed, so no
                                    // dialog or toast appears.
                                    final JSONObject jsonObject1 = new JSONObject(Body);


                                    ErrorMessage = jsonObject1.getString("errorMessage");
                                    Log.d("Error Message", ErrorMessage);

                                    ErrorCode = jsonObject1.getString("errorCode");
                                    // The dialog puts the code on the first line and the message
                                    // on the second, e.g. code E1 with message Bad gives
                                    // "E1\nBad".
                                    ErrorCodeString = ErrorCode + "\n" + ErrorMessage;

                                    // T002 opens LoginPage and finishes this activity, so pressing
                                    // back does not return here.
                                    if (ErrorCode.equals("T002")) {
                                        Intent intent = new Intent(RewardsFirstLevelActivity.this, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(RewardsFirstLevelActivity.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        RewardsFirstLevelActivity.this.finish();
                                    } else {
                                        AlertDialog alertDialog;
                                        // The styled builder is used from API 21; older versions
                                        // fall back to the default dialog theme.
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog = new AlertDialog.Builder(RewardsFirstLevelActivity.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(RewardsFirstLevelActivity.this).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(ErrorCodeString);
                                        // The OK handler is empty because an AlertDialog button
                                        // dismisses the dialog on its own.
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });

                                        alertDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        Toast.makeText(RewardsFirstLevelActivity.this, "Unable to connect, please try again", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(RewardsFirstLevelActivity.this, "Server Down", Toast.LENGTH_LONG).show();
                }

            }
        };

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {

                    try {
                        // getString throws if at is missing, and the catch below then skips the
                        // whole update.
                        String a_t = response.getString("at");
                        SharedPreferences pref2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // The Setit default only matters for the comparison when no token is
                        // stored yet; in that case any at longer than four characters gets saved.
                        String Token2 = pref2.getString("Token", "Setit");
                        // Tokens of four characters or fewer are ignored, and an unchanged token
                        // is not written again.
                        if (a_t.length() > 4) {
                            if (!Token2.equals(a_t)) {
                                SharedPreferences.Editor sharedPreferencesTab = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                sharedPreferencesTab.putString("Token", a_t);
                                sharedPreferencesTab.apply();
                            }

                        }
                        JSONObject allObject = response.getJSONObject("all");
                        // Only statusCode 0 leads to any view update; any other value is just
                        // logged.
                        int StatusCode = allObject.getInt("statusCode");
                        Log.d("All Data", allObject.toString());

                        if (StatusCode == 0) {
                            Log.d("ReCome", "2");
                            JSONObject jsonObjectData = allObject.getJSONObject("data");

                            Log.d("CompanySettingsData :", jsonObjectData.toString());

                            // Every visible value (balance, tier, offers, available count) is
                            // handled inside this block, so a response without point_info changes
                            // nothing on screen.
                            if (jsonObjectData.has("point_info")) {
                                Log.d("ReCome", "3");
                                JSONObject pointInfo = jsonObjectData.getJSONObject("point_info");
                                String reward_point_balance = pointInfo.getString("reward_point_balance");
                                // The balance is read as text for the label and as an int for the
                                // bar and tier checks; getInt throws if the value cannot be turned
                                // into a number.
                                int reward_point_balanceInt = pointInfo.getInt("reward_point_balance");
                                String max_reward_point = pointInfo.getString("max_reward_point");
                                int max_reward_pointInt = pointInfo.getInt("max_reward_point");
                                int reward_point_balance_final = pointInfo.getInt("reward_point_balance");

                                String updateRewardPoints = "Hi ".concat(userFName != null ? userFName : "").concat(", You have ").concat(reward_point_balance).concat(" points");
                                // The label shows the balance against a fixed 500, e.g. a balance
                                // of 320 reads "320/500".
                                updateRewardPoints = reward_point_balance + "/" + "500";
                                rewardPointTxtRFLA.setText(updateRewardPoints);
                                // The bar's maximum comes from max_reward_point, but progress is
                                // capped at 500 below; e.g. with a max of 1000 and a balance of
                                // 620 the bar sits at 500 of 1000.
                                progressBar.setMax(max_reward_pointInt);
                                if (reward_point_balanceInt <= 500) {
                                    // The animated setProgress overload exists only from API 24
                                    // (N); older versions jump straight to the value.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        progressBar.setProgress(reward_point_balanceInt, true);
                                    } else {
                                        progressBar.setProgress(reward_point_balanceInt);
                                    }

                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        progressBar.setProgress(500, true);
                                    } else {
                                        progressBar.setProgress(500);
                                    }
                                }

                                // There are four tiers: 0–124, 125–249, 250–374 and 375 or
                                // more.
                                if (reward_point_balanceInt < 125) {
                                    txtAccordTxtRFLA.setText("Start Twisting for Rewards");
                                    iconTwist.setImageDrawable(getResources().getDrawable(R.drawable.icon_twist1));
                                } else if (reward_point_balanceInt >= 125 && reward_point_balanceInt < 250) {
                                    txtAccordTxtRFLA.setText("Your Twisting Up Rewards");
                                    iconTwist.setImageDrawable(getResources().getDrawable(R.drawable.icon_twist2));
                                } else if (reward_point_balanceInt >= 250 && reward_point_balanceInt < 375) {
                                    txtAccordTxtRFLA.setText("Time to Bake Your Rewards");
                                    iconTwist.setImageDrawable(getResources().getDrawable(R.drawable.icon_twist3));
                                } else if (reward_point_balanceInt >= 375) {
                                    txtAccordTxtRFLA.setText("Enjoy Your Preztel Dough");
                                    iconTwist.setImageDrawable(getResources().getDrawable(R.drawable.icon_twist4));
                                }


                                // A missing key leaves the current list as it is, and so does an
                                // empty array, because clearing happens only when at least one
                                // offer arrives.
                                if (jsonObjectData.has("reward_offers")) {
                                    Log.d("ReCome", "4");
                                    JSONArray reward_offers = jsonObjectData.getJSONArray("reward_offers");
                                    int rewardOffersCount = reward_offers.length();
                                    if (rewardOffersCount != 0) {
                                        rewardsRedeemItemLists.clear();
                                        for (int j = 0; j < rewardOffersCount; j++) {
                                            JSONObject offersValue = reward_offers.getJSONObject(j);
                                            Log.d("OffersValue " + String.valueOf(j) + ":::", String.valueOf(offersValue));
                                            String _id = offersValue.getString("_id");
                                            String company_id = offersValue.getString("company_id");
                                            String store_id = offersValue.getString("store_id");
                                            String offer_id = offersValue.getString("offer_id");
                                            String offer_detail = offersValue.getString("offer_detail");
                                            int required_reward_point = offersValue.getInt("required_reward_point");
                                            String time = offersValue.getString("time");
                                            boolean isLast = false;
                                            // Only the final offer is flagged as last, e.g. with 3
                                            // offers that is j = 2.
                                            if (j == rewardOffersCount - 1) {
                                                isLast = true;
                                            }

                                            boolean isAvailable = false;
                                            // An offer is available when the balance meets or
                                            // exceeds its cost, e.g. 130 points against 125
                                            // required is available, but against 150 it is not.
                                            if (reward_point_balanceInt >= required_reward_point) {
                                                isAvailable = true;
                                            }

                                            // Each offer must carry an offer_items array; each
                                            // item becomes a child entry built from its upccode
                                            // and description with false as the third argument.
                                            JSONArray arrayofferItems = offersValue.getJSONArray("offer_items");
                                            List<RewardsRedeemChildItemList> rewardsRedeemChildItemLists = new ArrayList<RewardsRedeemChildItemList>();
                                            int arraySize = arrayofferItems.length();
                                            for (int k = 0; k < arraySize; k++) {
                                                JSONObject jsonObjectOffers = arrayofferItems.getJSONObject(k);
                                                String upccode = jsonObjectOffers.getString("upccode");
                                                String desc = jsonObjectOffers.getString("description");
                                                rewardsRedeemChildItemLists.add(new RewardsRedeemChildItemList(upccode, desc, false));
                                            }

                                            RewardsRedeemItemList rewardsRedeemItemList = new RewardsRedeemItemList(_id, company_id, store_id, offer_id, offer_detail, rewardsRedeemChildItemLists, required_reward_point, time, null, null, isAvailable, false, isLast);
                                            rewardsRedeemItemLists.add(rewardsRedeemItemList);
                                        }

                                        // every entry except the last is told whether the entry after it is available
                                        int listSize = rewardsRedeemItemLists.size();
                                        for (int index = 0; index < listSize; index++) {
                                            if (index != listSize - 1) {
                                                // If the availability flags are true, true, false,
                                                // the first entry gets true, the second gets false,
                                                // and the third is not touched.
                                                boolean previousIsAvailable = rewardsRedeemItemLists.get(index + 1).isAvailable();
                                                rewardsRedeemItemLists.get(index).setPrevoiusAvailable(previousIsAvailable);
                                            }
                                        }

                                        Log.d("ReCome", "5");
                                        // The adapter gets one full refresh after the whole list
                                        // is rebuilt rather than one notification per item.
                                        rewardsRedeemAdapter.notifyDataSetChanged();
                                        Log.d("ReCome", "6");
                                    }

                                }


                                // This count comes from its own array, not from the isAvailable
                                // flags computed above.
                                if (jsonObjectData.has("available_reward_offers")) {
                                    Log.d("ReCome", "7");
                                    JSONArray availableRewardOffers = jsonObjectData.getJSONArray("available_reward_offers");
                                    int availableRewardOffersCount = availableRewardOffers.length();
                                    String availableOffers = String.valueOf(availableRewardOffersCount);
                                    if (availableRewardOffersCount != 0) {

                                        // One offer gets singular wording; 3 offers, for example,
                                        // give "3 Available Offers".
                                        if (availableRewardOffersCount == 1) {
                                            availableOffersTxtFTRCP.setText("1 Available Offer");
                                        } else {
                                            String text = availableOffers.concat(" Available Offers");
                                            availableOffersTxtFTRCP.setText(text);
                                        }

                                        // Each response replaces the row's click listener, so a
                                        // tap always matches the latest count.
                                        avaialbleOffersLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                openDialog();
                                            }
                                        });

                                    } else {
                                        availableOffersTxtFTRCP.setText("No Offers Available");
                                        avaialbleOffersLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Toast.makeText(RewardsFirstLevelActivity.this, "No Offers Available", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }


                                } else {
                                    // A missing key is treated the same as a zero count.
                                    availableOffersTxtFTRCP.setText("No Offers Available");
                                    avaialbleOffersLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Toast.makeText(RewardsFirstLevelActivity.this, "No Offers Available", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                                String updatedRewardPoints = reward_point_balance + " / " + max_reward_point;

                                // Only a swipe refresh (from = 2) clears the indicator here, and
                                // only when point_info was present.
                                if (from == 2) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }


                            }
                        } else {
                            Log.d("Response Value:::::::", "statusCode " + StatusCode);
                        }
                    } catch (JSONException e) {
                        // A missing or wrongly typed field stops the rest of the update; views
                        // that were already changed keep their new values.
                        e.printStackTrace();
                    }

                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }

            }
        };


        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // When no token is stored, the literal string Null is passed to the request.
        String Token = pref.getString("Token", "Null");

        Calendar calendar = Calendar.getInstance();
        // The device's default locale and time zone apply, so client_time is the phone's local
        // time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-ddHHmmss");
        String timeCurrent = simpleDateFormat.format(calendar.getTime());

        // insert the "T" between the date part and the time part
        String timeCurrentT = timeCurrent.substring(0, 10);
        // The first 10 characters are exactly yyyy-MM-dd, so the result reads yyyy-MM-ddTHHmmss
        // with no colons in the time part.
        String timeCurrentTime = timeCurrent.substring(10);
        String timeCURFINAL = timeCurrentT.concat("T").concat(timeCurrentTime);
        Log.d("TimeFullPrint:", timeCURFINAL);

        String url = "https://api.loyalty.example:7293/api/mobile/".concat("reward_point/point_balance_and_offers?client_time=");
        url = url.concat(timeCURFINAL);
        Log.d("Url", url);

        JsonObjectRequestVolleyGET jsonObjectRequestPOST = new JsonObjectRequestVolleyGET(url, null,
                Token, responseListener, errorListener);
        // Caching is off so that a refresh always fetches a fresh balance instead of reusing a
        // stored response.
        jsonObjectRequestPOST.setShouldCache(false);
        // The request joins the app-wide queue under this tag; the listeners run later, once it
        // completes.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequestPOST, "FragTabRewardsCorpPage");
    }

    /**
     * Offers a choice between the offers screen and the barcode screen; each choice starts its
     * screen and then dismisses the dialog, while Cancel only dismisses it.
     */
    private void openDialog() {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(RewardsFirstLevelActivity.this, R.style.AppCompatAlertDialogStyle);
        LayoutInflater inf = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the builder supplies the dialog's container.
        View dialogView = inf.inflate(R.layout.reward_alert_selection_dialof_view, null);
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btn_cancel_rasdv);
        TextView texViewSel1 = (TextView) dialogView.findViewById(R.id.sel_1_rasdv);
        TextView texViewSel2 = (TextView) dialogView.findViewById(R.id.sel_2_rasdv);
        dialogBuilder.setView(dialogView);
        final Dialog b = dialogBuilder.create();
        texViewSel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RewardsFirstLevelActivity.this, OffersRewardPage.class);
                startActivity(intent);
                b.dismiss();
            }
        });
        texViewSel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RewardsFirstLevelActivity.this, BarcodePage.class);
                // Sends the label exactly as shown, e.g. "320/500", or whatever it held before the
                // first response filled it.
                String rewardvalue = rewardPointTxtRFLA.getText().toString();
                intent.putExtra("BalanceValue", balanceValue);
                intent.putExtra("RewardsValues", rewardvalue);
                intent.putExtra("Time", timeValue);
                // Along with From=true, the static values copied in onCreate are forwarded; extras
                // that were missing travel on as null.
                intent.putExtra("From", true);
                intent.putExtra("RewardCardNumber", rewardCardNumber);
                startActivity(intent);
                b.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });
        b.show();
    }
}
