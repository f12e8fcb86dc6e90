/*
 * Loads the user's reward point balance and the list of reward offers from the server with one
 * authenticated GET, then fills a progress bar, two text views and a recycler list. onCreateView
 * wires the recycler to an adapter over the shared offer list, empties that list and calls
 * getPointBalanceOffers, which builds and queues the request; the Volley listeners later write the
 * parsed reply into that list and the views. Both the success and the error listener may replace
 * the access token saved under "Token" in the default shared preferences, which the next request
 * reads. Tapping Redeem on an item converts it to a RewardsRedeemAvailableItemList and passes it
 * to OffersRewardPage.redeem.
 */
package com.lanvilor.app.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Activity.OffersRewardPage;
import com.lanvilor.app.Adapters.RewardsRedeemAdapter;
import com.lanvilor.app.AllConstants;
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

/**
 * Tab fragment that fetches the point balance and reward offers once per view creation and shows
 * them in a progress bar, a greeting and a recycler list. An item's Redeem hands the offer on.
 */
public class FragTabRewardsCorpPage extends Fragment implements RewardsRedeemAdapter.onClickItem {

    private TextView nameWPointsTVFTRCP;
    private TextView pointsShowTVFTRCP;
    private ProgressBar progressbarPBFTRCP;
    private RecyclerView recyclerViewFTRCP;
    private RewardsRedeemAdapter rewardsRedeemAdapter;
    /**
     * The adapter is built over this same list object, so the response handler only has to append
     * items and call notifyDataSetChanged for them to appear.
     */
    private List<RewardsRedeemItemList> rewardsRedeemItemLists = new ArrayList<>();
    /**
     * Last balance received from the server, also copied into AllConstants.rewardpoint; stays 0
     * until a successful reply that contains point_info.
     */
    private int rewardPoints=0;
    /**
     * The Activity captured by this instance's onCreate. It is read in callbacks that can arrive
     * after the view is gone.
     */
    private Activity myActivity;

    private TextView redeemItemTVFTRCP;
    private TextView locNameTVFTRCP;
    private TextView endDaysTVFTRCP;
    private Button redeemBtnFTRCP;

    public FragTabRewardsCorpPage(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FragCropRewards","onCreate");
        // Captured once here; the request setup and both listeners use it instead of calling
        // getActivity() again.
        myActivity=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("FragCorpRewards","onCreateView");
        View view=inflater.inflate(R.layout.frag_tab_rewards_corp_page,container,false);

        nameWPointsTVFTRCP=(TextView)view.findViewById(R.id.name_with_points_ftrcp);
        progressbarPBFTRCP=(ProgressBar)view.findViewById(R.id.progress_bar_ftrcp);
        pointsShowTVFTRCP=(TextView)view.findViewById(R.id.points_show_ftrcp);

        recyclerViewFTRCP=(RecyclerView)view.findViewById(R.id.recycler_view_rewards_corp);
        // The fragment itself is passed as the click listener, so Redeem clicks from the adapter
        // arrive in onClickChange.
        rewardsRedeemAdapter=new RewardsRedeemAdapter(rewardsRedeemItemLists,this);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(myActivity.getApplicationContext());
        recyclerViewFTRCP.setLayoutManager(layoutManager);
        recyclerViewFTRCP.setItemAnimator(new DefaultItemAnimator());
        recyclerViewFTRCP.setAdapter(rewardsRedeemAdapter);
        
        // Called on every onCreateView, while the offer list field survives view recreation, so
        // the list is emptied first and each new view loads the offers afresh.
        rewardsRedeemItemLists.clear();
        getPointBalanceOffers();
        return  view;
    }


    /**
     * Builds and queues the balance-and-offers request and returns at once; results land
     * asynchronously in the two listeners defined here, which must exist first because the request
     * takes them as constructor arguments.
     */
    private void getPointBalanceOffers(){
        Log.d("Downloading it", "Again");
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null error, or one without a networkResponse, is treated as an unreachable
                // server.
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if(error.networkResponse.headers!=null) {
                            Map<String, String> responseHeaders = error.networkResponse.headers;
                            // the server may hand out a refreshed access token even on errors
                            String tokenChanged = responseHeaders.get("a_t");
                            if(tokenChanged!= null) {
                                // This uses myActivity like the rest of the code, so it still
                                // works if the fragment has detached by the time the error arrives.
                                SharedPreferences.Editor editorToken = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext()).edit();
                                editorToken.putString("Token", tokenChanged);
                                editorToken.apply();
                            }
                        }
                        // Only an error that carries a body produces a message; an error with a
                        // networkResponse but no body ends silently, and any failure while
                        // building the strings is caught by the outer catch and only printed.
                        if (error.networkResponse.data != null) {
                            try {
                                String body;
                                //get response body and parse with appropriate encoding
                                body = new String(error.networkResponse.data);
                                String body1 = new String(error.networkResponse.data, "UTF-8");

                                try {
                                    Log.d("boddy",body1);
                                    Log.d("Boby:::::::::",body);
                                    Log.d("Body Error",String.valueOf(error.networkResponse.data));

                                    // Expects a body of the form {"errorCode": ...,
                                    // "errorMessage": ...}. If either key is missing, a
                                    // JSONException is thrown, caught below, and the user sees
                                    // a short generic message.
                                    JSONObject jsonData = new JSONObject(body);

                                    String mess1 ="";
                                    String msg = jsonData.getString("errorMessage");
                                    Log.d("Error Message",msg);
                                    String code = jsonData.getString("errorCode");
                                    // For example, errorCode "E1" with errorMessage "Bad request"
                                    // becomes the two-line dialog text E1, then Bad request.
                                    mess1 = code + "\n" + msg;

                                    // T002 is handled as an expired session: the login screen is
                                    // started, the toast shown, and the hosting activity finished
                                    // so it is removed from the back stack.
                                    if (code.equals("T002")) {

                                        Intent i = new Intent(myActivity, LoginPage.class);
                                        startActivity(i);
                                        Toast.makeText(myActivity, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        myActivity.finish();
                                    } else {
                                        android.app.AlertDialog dialogAlert;
                                        // The app's AppCompatAlertDialogStyle theme is applied
                                        // only from Lollipop on; older versions get the default
                                        // dialog theme.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            dialogAlert = new android.app.AlertDialog.Builder(myActivity, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            dialogAlert = new android.app.AlertDialog.Builder(myActivity).create();
                                        }

                                        dialogAlert.setTitle("Error !!");
                                        dialogAlert.setMessage(mess1);
                                        // The listener does nothing extra, so pressing OK just
                                        // dismisses the dialog.
                                        dialogAlert.setButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });

                                        dialogAlert.show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(myActivity, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    // Reached when no networkResponse exists, as with a timeout or no connection,
                    // so there is no server message to show.
                    Toast.makeText(myActivity,"Server Down",Toast.LENGTH_LONG).show();
                }



            }
        };

        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                if (response != null) {
                    try {

                        // A missing "at" key throws JSONException, which skips all parsing below;
                        // the catch only prints the trace, so the views stay as they were.
                        String gettingNewAT = response.getString("at");
                        SharedPreferences tokenPreferenceStore = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
                        // When no token is saved yet the default "Setit" is compared instead, so
                        // any returned token longer than four characters that differs from it is
                        // stored.
                        String getAtPrefStore = tokenPreferenceStore.getString("Token", "Setit");

                        // store the returned access token when it differs from the saved one
                        if (gettingNewAT.length() > 4 && !getAtPrefStore.equals(gettingNewAT)) {
                            SharedPreferences.Editor editorToken = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext()).edit();
                            editorToken.putString("Token", gettingNewAT);
                            editorToken.apply();
                        }

                        JSONObject getJsonAll = response.getJSONObject("all");
                        // Only statusCode 0 counts as success; any other value is just logged and
                        // the views are left unchanged.
                        int statusCode = getJsonAll.getInt("statusCode");

                        Log.d("All Data",getJsonAll.toString());
                        if (statusCode == 0) {

                            JSONObject companySettingsData = getJsonAll.getJSONObject("data");
                            Log.d("CompanySettingsData :",companySettingsData.toString());

                            // point_info and reward_offers are each optional; a reply lacking one
                            // still updates the other.
                            if (companySettingsData.has("point_info")) {

                                JSONObject pointInfoData = companySettingsData.getJSONObject("point_info");

                                String rewardPointBalance=pointInfoData.getString("reward_point_balance");
                                String maxrewardPoint=pointInfoData.getString("max_reward_point");

                                // Balance and maximum are read twice, as strings for the display
                                // text and as ints for the progress bar; both must be numeric or
                                // getInt throws and the rest of the parsing is skipped.
                                int maxrewardPointforProgress= pointInfoData.getInt("max_reward_point");
                                rewardPoints = pointInfoData.getInt("reward_point_balance");

                                // Puts the balance into the static AllConstants.rewardpoint, where
                                // it is visible app-wide.
                                AllConstants.rewardpoint=rewardPoints;

                                // Max is set before progress, since setProgress clamps to the
                                // current max. Example: max 500 and balance 125 fill a quarter of
                                // the bar, the greeting reads "Hi <fname>, You have 125 points"
                                // and the counter shows "125 / 500".
                                progressbarPBFTRCP.setMax(maxrewardPointforProgress);
                                // The animated setProgress overload exists only from Android N
                                // (API 24); older versions jump straight to the value.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    progressbarPBFTRCP.setProgress(rewardPoints, true);
                                }else{
                                    progressbarPBFTRCP.setProgress(rewardPoints);
                                }
                                // The first name comes from the fragment arguments under "fname",
                                // so those arguments must be set when the fragment is created.
                                String nameAndPoints = "Hi ".concat(getArguments().getString("fname")).concat(", You have ").concat(rewardPointBalance).concat(" points");
                                nameWPointsTVFTRCP.setText(nameAndPoints);

                                String pointsText =rewardPointBalance.concat(" / ").concat(maxrewardPoint);
                                pointsShowTVFTRCP.setText(pointsText);

                            }

                            if (companySettingsData.has("reward_offers")) {

                                JSONArray myRewardOffers=companySettingsData.getJSONArray("reward_offers");

                                int maxLoop = myRewardOffers.length();

                                if (maxLoop != 0) {
                                    // Every offer field read below is required: one missing key
                                    // throws and aborts the whole loop, so offers already appended
                                    // stay in the list but the notifyDataSetChanged call below is
                                    // skipped.
                                    for (int i = 0; i < maxLoop; i++) {

                                        JSONObject myRewardOffersObject = myRewardOffers.getJSONObject(i);
                                        String mongoID = myRewardOffersObject.getString("_id");
                                        String companyid = myRewardOffersObject.getString("company_id");
                                        String storeid = myRewardOffersObject.getString("store_id");
                                        String offerid = myRewardOffersObject.getString("offer_id");
                                        String offerDetail = myRewardOffersObject.getString("offer_detail");
                                        int reqPoints=myRewardOffersObject.getInt("required_reward_point");
                                        String time = myRewardOffersObject.getString("time");
                                        String expireAt = myRewardOffersObject.getString("expired_at");
                                        String docID = myRewardOffersObject.getString("activated_reward_offer_doc_id");
                                        boolean isAvailable = myRewardOffersObject.getBoolean("isAvailable");

                                        JSONArray offerItems=myRewardOffersObject.getJSONArray("offer_items");

                                        boolean previousBehindRed;
                                        boolean isFirstPosition;
                                        // Each offer after the first records whether the previous
                                        // offer is available; get(i-1) is offer i-1 because the
                                        // list was emptied before the request and exactly one item
                                        // is appended per offer. Example: for offers available,
                                        // unavailable, available, the third gets previousBehindRed
                                        // false and isFirstPosition false.
                                        if(i==0){
                                            previousBehindRed=false;
                                            isFirstPosition=true;
                                        }else{
                                            previousBehindRed=rewardsRedeemItemLists.get(i-1).isAvailable();
                                            isFirstPosition=false;
                                        }

                                        //First call Item Offers List
                                        List<RewardsRedeemChildItemList> rewardsRedeemChildItemLists=new ArrayList<>();
                                        int maxerLoop=offerItems.length();

                                        // Each offer_items entry becomes one child item built from
                                        // its upccode and description, all created with the third
                                        // flag false.
                                        for(int j=0;j<maxerLoop;j++){

                                            JSONObject offerItemObject= offerItems.getJSONObject(j);
                                            String upcCode=offerItemObject.getString("upccode");
                                            String offerDescription=offerItemObject.getString("description");

                                            rewardsRedeemChildItemLists.add(new RewardsRedeemChildItemList(upcCode,offerDescription,false));
                                        }
                                        //Second call RewardsRedeemItemList
                                        rewardsRedeemItemLists.add(new RewardsRedeemItemList(mongoID, companyid, storeid, offerid, offerDetail, rewardsRedeemChildItemLists, reqPoints, time, expireAt, docID, isAvailable, previousBehindRed,isFirstPosition));

                                    }
                                    // Refreshes the whole list once after all offers are added,
                                    // rather than once per item.
                                    rewardsRedeemAdapter.notifyDataSetChanged();
                                }
                            }

                        }else{
                            Log.d("Response Value:::::::",getJsonAll.toString());
                        }
                    } catch (JSONException er) {
                        er.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::","Response is Null");
                }
            }
        };
        // Reads the saved token, sending "Null" as its value when none has been stored.
        SharedPreferences tokenPreference = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
        String getAccessToken = tokenPreference.getString("Token", "Null");

        // Produces local time in the form yyyy-MM-ddTHHmmss: the pattern itself has no T, so the
        // first ten characters (the date part) are cut off, a T appended, and the six digits of
        // hour, minute and second added back.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddHHmmss");
        String time = dateFormat.format(Calendar.getInstance().getTime());
        String correct_time = time.substring(0, 10);
        correct_time = correct_time + "T";
        String rest_time = time.substring(10);
        correct_time = correct_time + rest_time;
        Log.d("TimeFullPrint:", correct_time);


        String urlEndpoint="reward_point/point_balance_and_offers?client_time=";
        // The client time is appended unencoded as the client_time query value; it holds only
        // digits, hyphens and T, so nothing needs escaping.
        String urlFull="https://api.rewards-app.example:7293/api/mobile/".concat(urlEndpoint).concat(correct_time);
        Log.d("Url",urlFull);

        JsonObjectRequestVolleyGET custoMerchJsonObjectRequest = new JsonObjectRequestVolleyGET(urlFull, null, getAccessToken, response, errorListener);

        // Caching is off so each view creation fetches a fresh balance rather than a cached reply.
        custoMerchJsonObjectRequest.setShouldCache(false);

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(custoMerchJsonObjectRequest, "FragTabRewardsCorpPage");
    }

    /** Redeem hands the offer on as the offers screen does (OffersRewardPage.redeem). */
    @Override
    public void onClickChange(RewardsRedeemItemList obj) {
        // Uses getActivity() rather than myActivity, so it runs with whichever activity the
        // fragment is attached to at tap time; all thirteen fields are copied across in the same
        // order.
        OffersRewardPage.redeem(getActivity(), new RewardsRedeemAvailableItemList(obj.getItemId(), obj.getCompanyId(), obj.getStoreId(),
                obj.getOfferId(), obj.getOfferDetail(), obj.getRewardsRedeemChildItemLists(), obj.getRequiredRewardPoint(), obj.getTime(),
                obj.getExpiredAt(), obj.getActivatedRewardOfferDocId(), obj.isAvailable(), obj.isPrevoiusAvailable(), obj.isFirstItem()));
    }
}
